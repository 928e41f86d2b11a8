/*
 * Checks three mass configuration models. The first is how MassConfigDataContainer maps an HTTP
 * return code to a request status and to its queued and valid-data flags. The second is how
 * TimeoutEntry applies its timeout and port. The third is which fields EmailSettings needs before
 * isOk holds. No device is started; the hosts only fill in the Requesters.
 */
package com.calvator.xfer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.request.MassConfigAboutRequester;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * The rules of the models sent with a mass configuration.
 */
public class MassConfigModelsTest
{
    @Test
    public void statusFollowsTheHttpCode()
    {
        MassConfigAboutRequester reader = new MassConfigAboutRequester(Host.create("192.0.2.10"));
        MassConfigDataContainer data = new MassConfigDataContainer(reader.getHost(), reader, null, "about");
        assertEquals("about", reader.getRequestGroup());

        data.setRequestStatusFromHttpRC(4000);
        // 4000 maps to TARGET_READY and counts as a queued job.
        assertEquals(MassConfigDataContainer.TARGET_READY, data.getRequestStatus());
        assertTrue(data.isJobQueued());
        data.setRequestStatusFromHttpRC(4001);
        assertEquals(MassConfigDataContainer.REQUEST_EXECUTING, data.getRequestStatus());
        assertFalse(data.hasValidData());
        data.setRequestStatusFromHttpRC(404);
        // Both 4001 and 404 map to REQUEST_EXECUTING, and there is no valid data yet.
        assertEquals(MassConfigDataContainer.REQUEST_EXECUTING, data.getRequestStatus());
        data.setRequestStatusFromHttpRC(4002);
        assertEquals(MassConfigDataContainer.REQUEST_RETRY, data.getRequestStatus());
        data.setRequestStatusFromHttpRC(-1);
        assertEquals(MassConfigDataContainer.TARGET_OFFLINE, data.getRequestStatus());
        // -1 gives TARGET_OFFLINE, yet the job still counts as queued, unlike after 403.
        assertTrue(data.isJobQueued());
        data.setRequestStatusFromHttpRC(403);
        assertEquals(MassConfigDataContainer.TARGET_NOT_AUTHORIZED, data.getRequestStatus());
        assertFalse(data.isJobQueued());
        data.setRequestStatusFromHttpRC(304);
        // 304 maps to REQUEST_FAILED, while 200 gives REQUEST_COMPLETE with valid data.
        assertEquals(MassConfigDataContainer.REQUEST_FAILED, data.getRequestStatus());
        data.setRequestStatusFromHttpRC(200);
        assertEquals(MassConfigDataContainer.REQUEST_COMPLETE, data.getRequestStatus());
        assertTrue(data.hasValidData());
    }

    @Test
    public void timeoutIsAppliedInMilliseconds()
    {
        TimeoutEntry entry = new TimeoutEntry("about", 0, 20);
        MassConfigAboutRequester req = new MassConfigAboutRequester(Host.create("192.0.2.10"));
        entry.apply(req);
        // The entry's 20 is applied as 20 * 1000 = 20000 ms, and its port of 0 reads back as 80.
        assertEquals(20000, req.getTimeout());
        assertEquals(80, entry.getPort());
    }

    @Test
    public void emailNeedsSenderServerAndPort()
    {
        EmailSettings mail = new EmailSettings();
        mail.setSmtpServer1("smtp.example.com");
        mail.setSmtpPort1("25");
        assertFalse(mail.isOk());
        mail.setFromAddress("ops@example.com");
        assertTrue(mail.isOk());
        mail.setSmtpPort1("");
        // An empty port string fails isOk just as a missing sender address does.
        assertFalse(mail.isOk());
    }
}
