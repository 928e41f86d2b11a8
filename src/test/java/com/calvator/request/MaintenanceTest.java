/*
 * Runs maintenance requesters first against a host whose runs fail and then against the working
 * one, through cloneRequester or setHost, to show that a failed requester can still be reused.
 * Reboot completion is detected by polling BotzVerifier until it reports the device down and then
 * answering again.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.nls.UnresolvedMemo;
import com.calvator.util.BotzVerifier;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * Configuration time, reboot, clock sync and the device's log, run against the stand-in.
 */
public class MaintenanceTest extends StandInTestCase
{
    /**
     * A shared host on port 1 of the loopback address; every run against it in this file is
     * asserted to fail.
     */
    private static final Host DOWN = Host.create("127.0.0.1:1");

    @Test
    public void readsTheConfigurationTime()
    {
        ConfigTimeRequester time = new ConfigTimeRequester(host);
        time.run();
        // Once nbConfigUpdTime is deleted from the device, the same requester's rerun gives -1.
        assertEquals(1700000000000L, time.getConfigTime());

        VariableWriteRequester delete = new VariableWriteRequester(host);
        delete.getVariableWrite().deleteById("nbConfigUpdTime");
        delete.run();
        time.run();
        assertEquals(-1, time.getConfigTime());
    }

    /** Polls the device until the verifier gives the code, for up to five seconds. */
    private void awaitVerify(int code) throws InterruptedException
    {
        // Makes up to 100 checks 50 milliseconds apart, then asserts once more so that a timeout
        // fails showing the last code.
        for (int i = 0; i < 100 && BotzVerifier.verify(host, true) != code; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(code, BotzVerifier.verify(host, true));
    }

    @Test
    public void rebootsAndComesBack() throws Exception
    {
        RebootRequester down = new RebootRequester(DOWN);
        down.run();
        assertFalse(down.isSuccess());
        assertTrue(((UnresolvedMemo) down.getHttpError().getMemo()).getMessage().startsWith("Unable to reboot device"));

        MassConfigWriteRequester reboot = down.cloneRequester(host);
        reboot.run();
        assertTrue(reboot.isSuccess());
        awaitVerify(BotzVerifier.DOWN);
        // The device must first be seen down, so that an answering check cannot pass before the
        // reboot has started.
        awaitVerify(BotzVerifier.ANSWERS);
    }

    @Test
    public void clockSyncShowsInTheLog()
    {
        MassConfigWriteRequester ntp = SupportRequester.newNtpDate(DOWN);
        ntp.run();
        assertFalse(ntp.isSuccess());
        ntp = ntp.cloneRequester(host);
        ntp.run();
        assertTrue(ntp.isSuccess());

        MassConfigViewLogsRequester logs = new MassConfigViewLogsRequester(host);
        logs.run();
        assertTrue(logs.isSuccess());
        assertTrue(logs.getMessages().contains("ntpdate: clock set"));
    }

    @Test
    public void aSecondRunGivesItsOwnCode()
    {
        MassConfigWriteRequester ntp = SupportRequester.newNtpDate(DOWN);
        ntp.run();
        assertFalse(ntp.isSuccess());
        // setHost points the same failed requester at the working host instead of cloning it, and
        // the requester is then run again.
        ntp.setHost(host);
        run(ntp);
    }

    @Test
    public void logsOfAPostOnlyHostAreNotFetched()
    {
        // With this host the run succeeds with return code 0 and empty messages, while the failing
        // host below gives failure.
        MassConfigViewLogsRequester logs = new MassConfigViewLogsRequester(new Host("127.0.0.1", device.getPort(), false, null, true));
        logs.run();
        assertTrue(logs.isSuccess());
        assertEquals(0, logs.getURLReturnCode());
        assertEquals("", logs.getMessages());

        logs = new MassConfigViewLogsRequester(DOWN);
        logs.run();
        assertFalse(logs.isSuccess());
    }
}
