/*
 * Checks backing up and restoring the device configuration through the Botz requesters. A backup
 * taken with the password holds the current settings; a label changed afterwards shows whether the
 * restore put them back after the device reboots. Restore is shown to leave every licensable
 * function unlicensed even when the data says otherwise, and missing passwords, data or a wrong
 * password are refused with nothing changed. readLabel gives the base enclosure's label, the value
 * all restore checks compare.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.NlsStringType;
import com.calvator.parser.variable.NbLicensableFunc;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * Backup and restore of the device's configuration.
 */
public class BotzBackupRequesterTest extends StandInTestCase
{
    private String readLabel()
    {
        AboutRequester about = new AboutRequester(host);
        about.run();
        return about.getVariableSet().getVariable("nbBaseEnclosure").getLabel();
    }

    @Test
    public void backupAndRestoreCheckTheHost()
    {
        // A host on port 1 of the local machine, where the test expects no device to answer.
        Host down = Host.create("127.0.0.1:1");
        for (MassConfigSetRequester req : new MassConfigSetRequester[] { new BotzBackupRequester(host), new BotzRestoreRequester(host),
                new BotzBackupRequester(down), new BotzRestoreRequester(down) })
        {
            req.run();
            // Each requester succeeds exactly when it points at the live host; both against the
            // down host fail.
            assertEquals(req.getHost() == host, req.isSuccess());
        }
    }

    @Test
    public void restoresTheBackupAndWaitsForTheReboot()
    {
        BotzBackupWriteRequester backup = new BotzBackupWriteRequester(host);
        backup.setPassword("admin");
        backup.run();
        assertTrue(backup.isSuccess());
        // The backup holds the label as it is now, so restoring it later must bring "Server Room"
        // back.
        assertTrue(new String(backup.getBackupData()).contains("Server Room"));

        // Changing the label to "Lab" makes the restore visible in the check at the end.
        VariableWriteRequester label = new VariableWriteRequester(host);
        label.getVariableWrite().add("nbBaseEnclosure", "nbLabel", new NlsStringType("Lab"));
        label.run();
        assertEquals("Lab", readLabel());

        // a backup licenses no function
        String data = new String(backup.getBackupData()).replace("\"nbIsLicensed\"><bool>false", "\"nbIsLicensed\"><bool>true");
        assertTrue(data.contains("\"nbIsLicensed\"><bool>true"));
        BotzRestoreWriteRequester restore = new BotzRestoreWriteRequester(host);
        restore.setRestoreData(data.getBytes());
        restore.setPassword("admin");
        restore.run();
        assertTrue(restore.isSuccess());
        // A successful restore leaves the device rebooting; waitForReboot blocks until isRebooting
        // turns false.
        assertTrue(restore.isRebooting());
        restore.waitForReboot();
        assertFalse(restore.isRebooting());
        assertEquals("Server Room", readLabel());
        // Every licensable function must read as unlicensed, although the restored data marked
        // them licensed.
        for (NbLicensableFunc func : run(new LicenseListRequester(host)).getVariableList(NbLicensableFunc.class))
        {
            assertFalse(func.isLicensed());
        }
    }

    @Test
    public void wrongPasswordOrNoDataIsRefused()
    {
        BotzBackupWriteRequester backup = new BotzBackupWriteRequester(host);
        // No password was set, so the device answers 403.
        backup.run();
        assertFalse(backup.isSuccess());
        assertEquals(403, backup.getURLReturnCode());

        BotzRestoreWriteRequester restore = new BotzRestoreWriteRequester(host);
        restore.setPassword("admin");
        // A password but no restore data fails; the second try has data but the wrong password.
        restore.run();
        assertFalse(restore.isSuccess());
        restore.setRestoreData("<variable-set/>".getBytes());
        restore.setPassword("guess");
        restore.run();
        assertFalse(restore.isSuccess());
        // Neither failed restore starts a reboot, and the label is still the one from the start.
        assertFalse(restore.isRebooting());
        assertEquals("Server Room", readLabel());
    }
}
