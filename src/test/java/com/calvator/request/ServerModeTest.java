/*
 * Checks that once a WebAppTransport is set as the bot-service transport, Requesters aimed at a
 * bot host hand every call to it, while a Requester aimed at the started device's own host does
 * not. The @Before method builds the transport around the device's host and installs it through a
 * static setter. The @After method clears it again, because that static setting would otherwise
 * carry into later tests. Each test then reads the transport's pages list to see which calls went
 * through it and in what order.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbIPInterface;
import com.calvator.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Server mode: a web application sets its RequestTransport, and the Requesters hand it their
 * requests for the bots it reaches (here, a bot that only it reaches, at the stand-in).
 */
public class ServerModeTest extends StandInTestCase
{
    /**
     * Requests for this bot succeed only because the transport forwards them to the device started
     * by StandInTestCase.
     */
    private final Host bot = new Host("bot-7.example", -1, false, "bot-7", true);
    private WebAppTransport transport;

    @Before
    public void setTransport()
    {
        // JUnit runs the superclass @Before first, so host is already set here. The model string
        // is used only by getBotModel.
        transport = new WebAppTransport(host, "nb500");
        Requester.setBotServiceRequestTransport(transport);
    }

    @After
    public void clearTransport()
    {
        // The setter is static, so leaving the transport in place would route other test classes'
        // requests through it.
        Requester.setBotServiceRequestTransport(null);
    }

    @Test
    public void xmlReadsAndWritesGoThroughTheTransport()
    {
        NetworkRequester read = new NetworkRequester(bot);
        read.run();
        assertTrue(read.isSuccess());
        NbIPInterface face = read.getNbIPInterfaces().get(0);
        face.getValue().setField("ipaddr", new StringType("192.0.2.77"));
        NetworkWriteRequester write = new NetworkWriteRequester(bot);
        write.addNbIPInterface(face);
        write.run();
        assertTrue(write.isSuccess());
        read = new NetworkRequester(bot);
        read.run();
        assertEquals("192.0.2.77", read.getNbIPInterfaces().get(0).getValue().getFieldString("ipaddr"));
        // One xmlQuery per read and one xmlWrite for the write, recorded in call order.
        assertEquals(Arrays.asList("xmlQuery", "xmlWrite", "xmlQuery"), transport.pages);

        // this machine is reached directly
        AboutRequester about = new AboutRequester(host);
        about.run();
        assertTrue(about.isSuccess());
        // Still three entries, because the AboutRequester targets host directly and the transport
        // records nothing for it.
        assertEquals(3, transport.pages.size());
    }

    @Test
    public void anExistingCentralServerActionIsDeletedBeforeItIsAdded()
    {
        Variable<?> action = run(new AlertActionListRequester(bot)).getVariableSet().getVariable("nbc1_nbAlertAct_nbSendHTTPnbc");
        run(new AlertActionWriteRequester(bot, (NbAlertAction) action));
        // One list read, then two writes from a single AlertActionWriteRequester: as the test name
        // says, the existing action is deleted first and then added.
        assertEquals(Arrays.asList("xmlQuery", "xmlWrite", "xmlWrite"), transport.pages);
    }

    @Test
    public void deviceActionsAreHandedToTheTransport()
    {
        BotzRestoreWriteRequester restore = new BotzRestoreWriteRequester(bot);
        restore.setRestoreData(new byte[] { 1, 2, 3 });
        restore.setPassword("secret");
        Requester[] requesters = { new ImageRequester(bot, "/images/cam1/0/campic.jpg", false), new BotzBackupWriteRequester(bot),
                restore, new PPPDialOutRequester(bot, true), new RebootRequester(bot), new TestAlertRequester(bot, "nbAlertAction_2") };
        for (Requester req : requesters)
        {
            req.run();
        }
        // Each device action records exactly one page, in the order the requesters ran.
        assertEquals(Arrays.asList("/images/cam1/0/campic.jpg", "/backup.cfg", "/restore.cfg", "/cgi-bin/nbPPPDialoutNowCGI", "/reboot",
                "/testalertact"), transport.pages);
        assertTrue(restore.isSuccess());
        // 4000 is the fixed code that addFileUploadBotJob returns for a queued job, and the
        // restore still counts as a success.
        assertEquals(4000, restore.getURLReturnCode());
        assertEquals("restorecfg", transport.uploads.get(0)[0].first);
    }

    @Test
    public void ntpOfAPostOnlyBotTakesTheStoredConfigurationTime()
    {
        NtpRequester ntp = new NtpRequester(bot);
        ntp.run();
        assertTrue(ntp.isSuccess());
        // The time comes from getBotConfigTime rather than from a second query, so configTime
        // follows the single xmlQuery.
        assertEquals(Arrays.asList("xmlQuery", "configTime"), transport.pages);
        assertEquals(WebAppTransport.CONFIG_TIME, ntp.getVariableSet().getTimeStamp());
    }
}
