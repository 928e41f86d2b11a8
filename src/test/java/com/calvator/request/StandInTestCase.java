package com.calvator.request;

import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.util.Host;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import standin.StandInDevice;

/**
 * Starts a fresh stand-in device on a free port for each test.
 */
public abstract class StandInTestCase
{
    protected StandInDevice device;
    protected Host host;

    @Before
    public void startDevice() throws Exception
    {
        device = new StandInDevice(new File("stubs/device.xml"));
        device.start(0);
        host = Host.create("127.0.0.1:" + device.getPort());
    }

    @After
    public void stopDevice()
    {
        device.stop();
    }

    /**
     * Runs the Requester and checks that it succeeded.
     */
    protected <R extends Requester> R run(R req)
    {
        req.run();
        assertTrue(req.isSuccess());
        return req;
    }
}
