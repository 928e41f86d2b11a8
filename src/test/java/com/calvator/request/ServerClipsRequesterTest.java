/*
 * Runs a surveillance-clip request through a subclass that fills in the query parameters and
 * counts attempts. It checks that each clip in the answer reaches the target's
 * handleXmlRequestCallback, that error pages become the requester's HTTP error, and that an
 * unreachable server is retried and reported on the EventChannel. ClipsRequester overrides
 * decorateHttpHints to add host, camera and time parameters, and overrides doRequest to count
 * tries before handing the request to the base class.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.event.EventChannel;
import com.calvator.net.url.HttpHints;
import com.calvator.net.url.HttpResult;
import com.calvator.surveillance.model.Clip;
import com.calvator.xfer.events.CommunicationsLostEvent;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

/**
 * AbstractXmlServerCallbackRequesterSurveillanceClips and its bases against the stand-in central
 * server's clip page.
 */
public class ServerClipsRequesterTest extends StandInTestCase
{
    /** The target of the callbacks. */
    private static class ClipList
    {
        /**
         * Collects clips in the order the callbacks deliver them, duplicates included.
         */
        final List<Clip> clips = new ArrayList<Clip>();

        /**
         * Nothing here calls this directly. The clips it collects show that the requester invokes
         * it with itself and each clip.
         */
        @SuppressWarnings("unused")
        void handleXmlRequestCallback(AbstractXmlServerCallbackRequester requester, Clip clip)
        {
            clips.add(clip);
        }
    }

    /** Asks for a camera's clips over a time, naming the device as the server's pages take it. */
    private static class ClipsRequester extends AbstractXmlServerCallbackRequesterSurveillanceClips
    {
        private final String camera;
        /**
         * Counts doRequest calls, including retries; read by the lost-server test.
         */
        int attempts;

        ClipsRequester(Host host, String page, String camera, Object target)
        {
            super(host, page, target);
            this.camera = camera;
            // Keeps the callbacks off the event thread so that, right after run(), the target's
            // list can be asserted.
            setRunCallbackInEventThread(false);
        }

        @Override
        protected HttpHints decorateHttpHints(HttpHints hints) throws IOException
        {
            // The device host is serialized with objectToXml. It is this host that the
            // communications-lost event reports.
            hints.addParameter("host", objectToXml(Host.create("192.0.2.10")));
            // With a null camera the parameter is left out, and the server answers 400 with "No
            // camera was named".
            if (camera != null)
            {
                hints.addParameter("camera", camera);
            }
            // The window runs from 0 to 150000, and the third clip starts at 120000, inside it.
            hints.addParameter("start", "0");
            hints.addParameter("stop", "150000");
            return hints;
        }

        @Override
        protected HttpResult doRequest(HttpHints hints)
        {
            // Incremented before delegating, so every retry the base class makes through doRequest
            // is counted; against the lost server that is 3.
            attempts++;
            return super.doRequest(hints);
        }
    }

    @Test
    public void clipsReachTheTarget()
    {
        ClipList target = new ClipList();
        ClipsRequester req = new ClipsRequester(host, "/surveillance/clips", "nbCamera_1", target);
        req.run();
        assertTrue(req.isSuccess());
        assertEquals(3, target.clips.size());
        assertEquals("nbCamera_1", target.clips.get(2).getCameraId());
        assertEquals(120000, target.clips.get(2).getStartTime());
        assertEquals(30, target.clips.get(2).getFrameCount());

        // the same clips fetched again are the same clips
        new ClipsRequester(host, "/surveillance/clips", "nbCamera_1", target).run();
        // After two runs the list holds 6 clips, but the set keeps 3, so refetched clips compare
        // equal to the first ones.
        assertEquals(3, new HashSet<Clip>(target.clips).size());
    }

    @Test
    public void errorAnswersBecomeTheHttpError()
    {
        ClipsRequester req = new ClipsRequester(host, "/surveillance/clips", null, new ClipList());
        req.run();
        assertFalse(req.isSuccess());
        assertEquals(400, req.getURLReturnCode());
        assertEquals("No camera was named", req.getHttpError().getMemo().getMessage());

        req = new ClipsRequester(host, "/surveillance/none", "nbCamera_1", new ClipList());
        req.run();
        // A missing page is reported with its status code and reason in the memo's information.
        assertEquals("HTTP error: 404, Not Found", req.getHttpError().getMemo().getInformation());

        // a page that answers text, not objects
        req = new ClipsRequester(host, "/syslog.txt", "nbCamera_1", new ClipList());
        req.run();
        assertFalse(req.isSuccess());
    }

    @Test
    public void lostServerIsRetriedThenReported() throws IOException
    {
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there.
        ServerSocket socket = new ServerSocket(0);
        int freePort = socket.getLocalPort();
        socket.close();
        final List<Object> events = new ArrayList<Object>();
        Observer observer = new Observer() {
            public void update(Observable channel, Object event)
            {
                events.add(event);
            }
        };
        // The observer is removed in the finally block so it does not keep collecting events after
        // this test.
        EventChannel.getInstance().addObserver(observer);
        try
        {
            Host lost = Host.create("127.0.0.1:" + freePort);
            ClipsRequester req = new ClipsRequester(lost, "/surveillance/clips", "nbCamera_1", new ClipList());
            req.run();
            assertEquals(3, req.attempts);
            assertFalse(req.isSuccess());
            // Three attempts produce a single event, sent after the retries.
            assertEquals(1, events.size());
            assertEquals(Host.create("192.0.2.10"), ((CommunicationsLostEvent) events.get(0)).getHost());

            // a request naming no host of its own
            new AbstractXmlServerCallbackRequesterSurveillanceClips(lost, "/surveillance/clips", new ClipList()).run();
            // Without the subclass's host parameter, the event carries a null host.
            assertEquals(2, events.size());
            assertNull(((CommunicationsLostEvent) events.get(1)).getHost());
        }
        finally
        {
            EventChannel.getInstance().deleteObserver(observer);
        }
    }
}
