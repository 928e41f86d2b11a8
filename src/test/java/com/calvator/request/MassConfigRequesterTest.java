/*
 * Runs MassConfigRequester and the lower NBCRequester calls against the inherited server host,
 * sending a payload of two targets that each carry mail settings. Listener callbacks may arrive on
 * the Swing event thread, so tests flush that thread before counting, and results are collected in
 * a synchronized list. The compressed default and the uncompressed direct mode must give the same
 * feedback, result and completed status.
 */
package com.calvator.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.xfer.settings.EmailSettings;
import com.calvator.xfer.settings.MassConfigDataContainer;
import com.calvator.xfer.settings.MassConfigPayload;
import com.calvator.xfer.settings.RequestContainer;
import com.calvator.xfer.settings.ResultContainer;
import com.obmenix.isxc.util.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * NBCRequester and MassConfigRequester against the stand-in central server.
 */
public class MassConfigRequesterTest extends StandInTestCase
{
    /** Collects what the requesters hand their listeners. */
    private final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * Adds each feedback object in arrival order; the tests expect one per target host.
     */
    private final IFeedbackListener feedback = new IFeedbackListener() {
        public void feedbackReceived(NBCRequester requester, Object data)
        {
            received.add(data);
        }
    };

    /**
     * Builds a payload of two pending about requests, one per host, each carrying mail settings
     * that the server is expected to mark ok.
     */
    private MassConfigPayload payload()
    {
        List<MassConfigDataContainer> targets = new ArrayList<MassConfigDataContainer>();
        for (String bot : new String[] { "192.0.2.10", "192.0.2.11" })
        {
            MassConfigDataContainer data = new MassConfigDataContainer(Host.create(bot), new MassConfigAboutRequester(Host.create(bot)), null, "about");
            data.setRequestStatus(MassConfigDataContainer.REQUEST_PENDING);
            EmailSettings mail = new EmailSettings();
            mail.setFromAddress("ops@example.com");
            mail.setSmtpServer1("smtp.example.com");
            mail.setSmtpPort1("25");
            data.setExtraneousData(mail);
            targets.add(data);
        }
        return new MassConfigPayload(targets);
    }

    /** Runs anything queued on the Swing event thread. */
    private static void flushEventThread() throws Exception
    {
        // invokeAndWait on an empty task returns only after earlier queued events have run, so any
        // feedback posted with invokeLater has been delivered.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
            }
        });
    }

    @Test
    public void feedbackAndResultComeBack() throws Exception
    {
        MassConfigRequester compressed = new MassConfigRequester(host, payload(), "about", feedback);
        MassConfigRequester direct = new MassConfigRequester(host, payload(), "about", feedback);
        // This requester sends uncompressed and calls the listener directly instead of through
        // invokeLater; the loop checks both variants with the same assertions.
        direct.setDoUncompressed(true);
        direct.setRunInvokeLater(false);
        for (MassConfigRequester req : new MassConfigRequester[] { compressed, direct })
        {
            // The list is cleared for each variant so that the count of two belongs to this run
            // alone.
            received.clear();
            req.run();
            flushEventThread();
            assertTrue(req.wasSuccess());
            assertNull(req.getProblemMessage());
            assertEquals(2, received.size());
            MassConfigDataContainer first = (MassConfigDataContainer) received.get(0);
            // Feedback arrives in payload order: the first container belongs to the first host, is
            // marked complete, and has its mail settings marked ok.
            assertEquals(Host.create("192.0.2.10"), first.getHost());
            assertEquals(MassConfigDataContainer.REQUEST_COMPLETE, first.getRequestStatus());
            assertTrue(((EmailSettings) first.getExtraneousData()).isOk());
            assertEquals(2, ((MassConfigPayload) req.getResultObject()).getRequestContainers().size());
        }
    }

    @Test
    public void unreadableRequestGetsTheServersError()
    {
        // A null payload makes the server reply with an error. No feedback reaches the listener,
        // no result object is set, and the problem message equals the server's text.
        MassConfigRequester req = new MassConfigRequester(host, null, "about", feedback);
        req.setRunInvokeLater(false);
        req.run();
        assertFalse(req.wasSuccess());
        assertTrue(received.isEmpty());
        assertNull(req.getResultObject());
        assertEquals("The server could not read the request: The request holds no mass configuration payload", req.getErrorMsgFromServer());
        assertEquals(req.getErrorMsgFromServer(), req.getProblemMessage());
    }

    /** A requester of the central server, as its subclasses use NBCRequester's calls. */
    private static class ServerCalls extends NBCRequester
    {
        ServerCalls(Host nbcHost)
        {
            super(nbcHost);
        }

        /**
         * Empty, because the test calls the request methods directly rather than running the
         * requester.
         */
        public void run()
        {
        }
    }

    @Test
    public void otherCallsReachTheServer() throws Exception
    {
        ServerCalls server = new ServerCalls(host);
        RequestContainer request = new RequestContainer();
        request.setPayload(payload());
        // doPostObject returns the server's ResultContainer, whose returned object is the payload
        // with both containers.
        ResultContainer posted = server.doPostObject("/nbc/MassConfig/about", request);
        assertTrue(server.wasSuccess());
        assertEquals(2, ((MassConfigPayload) posted.getReturnedObject()).getRequestContainers().size());

        ResultContainer got = (ResultContainer) server.doGetObject("/nbc/MassConfig/about", null);
        assertEquals(2, ((MassConfigPayload) got.getReturnedObject()).getRequestContainers().size());
        // doGet returns the raw response text, which begins with the XML element naming the result
        // container class.
        assertTrue(server.doGet("/nbc/MassConfig/about", null).startsWith("<com.calvator.xfer.settings.ResultContainer>"));

        final List<byte[]> frames = new ArrayList<byte[]>();
        IRawFeedbackListener raw = new IRawFeedbackListener() {
            public void rawFeedbackReceived(NBCRequester requester, byte[] rawData, long captureTime)
            {
                frames.add(rawData);
            }
        };
        // The payload becomes two byte frames; each raw post delivers both to the listener, so two
        // posts give four frames.
        request.setPayload(new ArrayList<byte[]>(Arrays.asList(new byte[] { 1, 2 }, new byte[] { 3 })));
        assertTrue(server.doPostObjectRaw("/nbc/frames", request, raw));
        // The second call adds a true flag. Both posts succeed, and once the event thread is
        // flushed, the fourth frame equals the second frame sent.
        assertTrue(server.doPostObjectRaw("/nbc/frames", request, raw, true));
        flushEventThread();
        assertEquals(4, frames.size());
        assertArrayEquals(new byte[] { 3 }, frames.get(3));
    }
}
