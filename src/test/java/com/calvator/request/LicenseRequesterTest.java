/*
 * Tests reading licensable functions and keys, writing single keys and batches that add and remove
 * keys, and checks the device after each step with a fresh list read. Keys are installed directly
 * on the inherited device object rather than through a requester, so that the removal and reboot
 * paths can be reached. The last test restarts that device on its old port so that waitForReboot
 * can see it return.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.VariableSet;
import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.NbLicensableFunc;
import com.calvator.parser.variable.NbLicenseKey;

import java.io.File;

import org.junit.Test;

import standin.StandInDevice;

/**
 * The licence jobs. The stand-in refuses every key written to it; only installLicense, a test's
 * own call, licenses a function.
 */
public class LicenseRequesterTest extends StandInTestCase
{
    /**
     * Lists licence functions and keys in a new requester and asserts success, so each call
     * reflects the device's current state.
     */
    private VariableSet readLicenses()
    {
        LicenseListRequester list = new LicenseListRequester(host);
        list.run();
        assertTrue(list.isSuccess());
        return list.getVariableSet();
    }

    /**
     * Builds a new key variable with id nbLicenseKey_* and a key string the device refuses; every
     * failing key write here sends it.
     */
    private static NbLicenseKey newKey()
    {
        NbLicenseKey key = new NbLicenseKey();
        key.setId("nbLicenseKey_*");
        StructType value = new StructType();
        value.setField("key", new StringType("not-a-key"));
        key.setValue(value);
        return key;
    }

    @Test
    public void readsFunctionsAndKeys() throws Exception
    {
        VariableSet set = readLicenses();
        assertEquals(3, set.getVariableList(NbLicensableFunc.class).size());
        for (NbLicensableFunc func : set.getVariableList(NbLicensableFunc.class))
        {
            assertFalse(func.isLicensed());
        }
        assertTrue(set.getVariableList(NbLicenseKey.class).isEmpty());

        // installLicense returns the id of the key it creates, and the next list read must show
        // that id as its first key.
        String keyId = device.installLicense("nbLicensableFunc_storage");
        set = readLicenses();
        assertTrue(((NbLicensableFunc) set.getVariable("nbLicensableFunc_storage")).isLicensed());
        assertFalse(((NbLicensableFunc) set.getVariable("nbLicensableFunc_deepcrawlers")).isLicensed());
        assertEquals(keyId, set.getVariableList(NbLicenseKey.class).get(0).getId());
    }

    @Test
    public void aKeyWrittenIsRefused()
    {
        LicenseKeyWriteRequester write = new LicenseKeyWriteRequester(host, newKey());
        write.run();
        assertFalse(write.isSuccess());
        // Code 2 is what each refused write returns in this file. The HTTP error carries the
        // device's message as an UnresolvedMemo.
        assertEquals(2, write.getVariableWriteResults().get(0).getResult());
        assertEquals("Error saving license key settings", ((UnresolvedMemo) write.getHttpError().getMemo()).getMessage());
        assertTrue(readLicenses().getVariableList(NbLicenseKey.class).isEmpty());

        // so is every write that would license a function without a key
        NbLicensableFunc storage = (NbLicensableFunc) readLicenses().getVariable("nbLicensableFunc_storage");
        storage.put("nbIsLicensed", new BoolType(true));
        NbLicensableFunc added = new NbLicensableFunc();
        added.setId("nbLicensableFunc_*");
        added.put("nbIsLicensed", new BoolType(true));
        VariableWriteRequester licence = new VariableWriteRequester(host);
        licence.getVariableWrite().add(added);
        licence.getVariableWrite().add("nbLicensableFunc_deepcrawlers", "nbIsLicensed", new BoolType(true));
        licence.getVariableWrite().update(storage);
        licence.run();
        // All three operations come back with code 2, in the order they were queued: the add of a
        // new function, the add of one field by id, and the update.
        for (int op = 0; op < 3; op++)
        {
            assertEquals(2, licence.getVariableWriteResults().get(op).getResult());
        }
        VariableSet set = readLicenses();
        assertEquals(3, set.getVariableList(NbLicensableFunc.class).size());
        for (NbLicensableFunc func : set.getVariableList(NbLicensableFunc.class))
        {
            assertFalse(func.isLicensed());
        }
    }

    @Test
    public void aBatchFailsWhenOneWriteFails() throws Exception
    {
        String keyId = device.installLicense("nbLicensableFunc_deepcrawlers");
        VariableSet set = readLicenses();
        NbLicensableFunc crawlers = (NbLicensableFunc) set.getVariable("nbLicensableFunc_deepcrawlers");

        LicenseListWriteRequester write = new LicenseListWriteRequester(host);
        // Queues three operations in order: two key adds, the second with no function, then the
        // removal of the installed key.
        write.addLicenseKey(newKey(), crawlers);
        write.addLicenseKey(newKey(), null);
        write.removeLicenseKey((NbLicenseKey) set.getVariable(keyId), crawlers);
        write.run();
        // One refused add makes the whole batch report failure, yet the removal at index 2 still
        // succeeds and no reboot watch starts.
        assertFalse(write.isSuccess());
        assertFalse(write.isRebooting());
        VariableWriteResults results = write.getVariableWriteResults();
        assertEquals(3, results.size());
        assertEquals(2, results.get(1).getResult());
        assertTrue(results.get(2).isSuccess());
        set = readLicenses();
        assertTrue(set.getVariableList(NbLicenseKey.class).isEmpty());
        // the function of the removed key is unlicensed
        assertFalse(((NbLicensableFunc) set.getVariable("nbLicensableFunc_deepcrawlers")).isLicensed());
    }

    @Test
    public void removingAKeyThatNeedsARebootWaitsForTheDevice() throws Exception
    {
        String keyId = device.installLicense("nbLicensableFunc_wireless");
        VariableSet set = readLicenses();
        LicenseListWriteRequester write = new LicenseListWriteRequester(host);
        // Removing the wireless key is the case here in which a successful write starts a reboot
        // watch.
        write.removeLicenseKey((NbLicenseKey) set.getVariable(keyId), (NbLicensableFunc) set.getVariable("nbLicensableFunc_wireless"));
        write.run();
        assertTrue(write.isSuccess());
        assertTrue(write.isRebooting());

        // the device goes down, then comes back on the same port
        int port = device.getPort();
        device.stop();
        // Three seconds pass with the device stopped before a new device is built from
        // stubs/device.xml and started on the same port; only then is waitForReboot expected to
        // return.
        Thread.sleep(3000);
        device = new StandInDevice(new File("stubs/device.xml"));
        device.start(port);
        write.waitForReboot();
        assertFalse(write.isRebooting());
    }
}
