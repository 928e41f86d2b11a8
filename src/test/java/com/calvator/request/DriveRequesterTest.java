/*
 * Exercises DriveRequester's read of the capture store configuration, its state and the storage
 * licence, and DriveWriteRequester's write with its optional reboot watch. Every read goes through
 * readDrive, which asserts success. A read after variables are deleted therefore shows that the
 * requester tolerates their absence by returning null. The reboot test shares one write requester
 * among several threads to show that waitForReboot returns for each concurrent caller once the
 * reboot ends.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbCaptureStoreConfig;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

public class DriveRequesterTest extends StandInTestCase
{
    /**
     * Runs a new DriveRequester and returns it only after asserting success, so callers can use
     * its getters directly.
     */
    private DriveRequester readDrive()
    {
        DriveRequester drive = new DriveRequester(host);
        drive.run();
        assertTrue(drive.isSuccess());
        return drive;
    }

    @Test
    public void readsConfigStateAndLicence()
    {
        DriveRequester drive = readDrive();
        assertEquals("usb", drive.getConfig().getValue().getFieldString("drive"));
        assertTrue(drive.getState().isConfiguredDrive());
        assertEquals("nbLicensableFunc_storage", drive.getExtendedStorage().getId());
        assertFalse(drive.getExtendedStorage().isLicensed());
    }

    @Test
    public void deviceWithoutStorageReadsNothing() throws Exception
    {
        NbCaptureStoreConfig config = readDrive().getConfig();
        VariableWriteRequester delete = new VariableWriteRequester(host);
        delete.getVariableWrite().deleteById("nbCaptureStoreConfig");
        delete.getVariableWrite().deleteById("nbCaptureStoreState");
        delete.run();
        DriveRequester drive = readDrive();
        assertNull(drive.getConfig());
        assertNull(drive.getState());

        // a write of the configuration that the device refuses reboots nothing
        DriveWriteRequester write = new DriveWriteRequester(host, config);
        write.run();
        assertFalse(write.isSuccess());
        // Gives the device a pause before the next read; because readDrive asserts success, the
        // refused write is shown to have left the device answering.
        Thread.sleep(200);
        readDrive();

        delete = new VariableWriteRequester(host);
        delete.getVariableWrite().deleteById("nbLicensableFunc_storage");
        delete.run();
        assertNull(readDrive().getExtendedStorage());
    }

    @Test
    public void writesTheConfigAndWaitsForTheReboot() throws Exception
    {
        NbCaptureStoreConfig config = readDrive().getConfig();
        config.getValue().setField("drive", new StringType("nfs"));
        DriveWriteRequester write = new DriveWriteRequester(host, config);
        // Marks the write as one after which the device restarts, so a successful run leaves
        // isRebooting true until the reboot is over.
        write.setWillReboot();
        write.run();
        assertTrue(write.isSuccess());
        assertTrue(write.isRebooting());
        // two waiters: each is woken when the reboot ends
        final DriveWriteRequester rebooting = write;
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++)
        {
            waiters[i] = new Thread() { public void run() { rebooting.waitForReboot(); } };
            waiters[i].start();
        }
        for (Thread waiter : waiters)
        {
            // Each waiter gets up to ten seconds; a thread still alive after that means
            // waitForReboot did not return for every caller.
            waiter.join(10000);
            assertFalse(waiter.isAlive());
        }
        // A further call after the waiters have finished must also return, and isRebooting is then
        // false.
        write.waitForReboot();
        assertFalse(write.isRebooting());
        assertEquals("nfs", readDrive().getConfig().getValue().getFieldString("drive"));

        // a write that fails starts no reboot watch
        write = new DriveWriteRequester(Host.create("127.0.0.1:1"), config);
        write.setWillReboot();
        write.run();
        assertFalse(write.isSuccess());
        assertFalse(write.isRebooting());
    }
}
