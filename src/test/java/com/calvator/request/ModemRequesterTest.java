/*
 * Drives the modem-backed requesters against the base class's host. The PPP and SMS settings are
 * each read, changed in one field, written back and read again to see the new value, and dial-out
 * and cancel are checked through the connected field of the PPP status. Deleting the modem
 * settings variable makes the PPP read fail and report the modem as unplugged.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbPPPInterface;
import com.calvator.parser.variable.NbSMSSettings;

import org.junit.Test;

/**
 * PPP, dial-out and SMS over the stand-in's modem.
 */
public class ModemRequesterTest extends StandInTestCase
{
    /**
     * Each call runs a new read and fails the test unless it succeeds, so callers see the device's
     * state after any earlier write.
     */
    private PPPRequester readPPP()
    {
        PPPRequester ppp = new PPPRequester(host);
        ppp.run();
        assertTrue(ppp.isSuccess());
        return ppp;
    }

    @Test
    public void writesPPPReadWithItsModem()
    {
        PPPRequester ppp = readPPP();
        assertFalse(ppp.isUnplugged());
        assertEquals("Internal modem", ppp.getSettings().getLabel());
        NbPPPInterface face = ppp.getPPP();
        face.getValue().setField("phone", new StringType("5550111"));
        PPPWriteRequester write = new PPPWriteRequester(host, face);
        write.run();
        assertTrue(write.isSuccess());
        assertEquals("5550111", readPPP().getPPP().getValue().getFieldString("phone"));
    }

    @Test
    public void dialOutAndCancelShowInTheStatus()
    {
        assertEquals("false", readPPP().getPPPStatus().getValue().getFieldString("connected"));
        // Dialling out sets connected to true and the cancel that follows sets it back to false,
        // each checked by a fresh read.
        for (boolean dialOut : new boolean[] { true, false })
        {
            PPPDialOutRequester dial = new PPPDialOutRequester(host, dialOut);
            dial.run();
            assertTrue(dial.isSuccess());
            assertEquals(String.valueOf(dialOut), readPPP().getPPPStatus().getValue().getFieldString("connected"));
        }
    }

    @Test
    public void writesSMSReadWithItsModem()
    {
        SMSRequester sms = new SMSRequester(host);
        sms.run();
        assertTrue(sms.isSuccess());
        assertEquals("Internal modem", sms.getSettings().getLabel());
        NbSMSSettings settings = sms.getSMS();
        settings.getValue().setField("smsc", new StringType("5550122"));
        SMSWriteRequester write = new SMSWriteRequester(host, settings);
        write.run();
        assertTrue(write.isSuccess());
        // Running the same SMS requester again rereads the settings, so getSMS then shows the
        // written value.
        sms.run();
        assertEquals("5550122", sms.getSMS().getValue().getFieldString("smsc"));
    }

    @Test
    public void modemGoneReadsAsUnplugged()
    {
        VariableWriteRequester unplug = new VariableWriteRequester(host);
        // Removes the modem's settings variable through the generic variable writer. After that,
        // the PPP read fails with the unplugged flag set.
        unplug.getVariableWrite().deleteById("nbModemSettings_0");
        unplug.run();
        assertTrue(unplug.isSuccess());
        PPPRequester ppp = new PPPRequester(host);
        ppp.run();
        assertFalse(ppp.isSuccess());
        assertTrue(ppp.isUnplugged());
    }
}
