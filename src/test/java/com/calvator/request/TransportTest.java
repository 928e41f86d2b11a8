/*
 * Runs the HTTP layer under the Requesters against the started device and checks how each outcome
 * is reported: an HTTP error status, no listener on the port, a read timeout, an unknown variable
 * class, a plain POST, and a Requester with no host. BadQueryRequester sends a query the device
 * rejects. It counts how often getXMLQuery is called, which gives the number of send attempts.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.net.url.HttpResult;
import com.calvator.nls.UnresolvedMemo;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;

import org.junit.Test;

/**
 * The HTTP transport under the Requesters, run through them against the stand-in device.
 */
public class TransportTest extends StandInTestCase
{
    /** A query that the device cannot read. */
    private static class BadQueryRequester extends VariableSetRequester
    {
        /**
         * Raised once per getXMLQuery call, so it counts how many times the query was sent.
         */
        int attempts;

        BadQueryRequester(Host host, int retries)
        {
            // retries goes straight to VariableSetRequester; in noConnectionIsRetriedThenReported,
            // a value of 2 yields two attempts.
            super(host, retries);
        }

        protected String getXMLQuery()
        {
            attempts++;
            // An unclosed element, which the device answers with HTTP 400.
            return "<variable-query>";
        }
    }

    @Test
    public void httpErrorCodeIsReported()
    {
        BadQueryRequester req = new BadQueryRequester(host, 0);
        req.run();
        assertFalse(req.isSuccess());
        assertEquals(400, req.getURLReturnCode());
        UnresolvedMemo memo = (UnresolvedMemo) req.getHttpError().getMemo();
        assertEquals("HTTP error: 400, Bad Request", memo.getInformation());
        // The memo carries the status and reason, and its message names the failing Requester
        // class.
        assertTrue(memo.getMessage().contains(BadQueryRequester.class.getName()));
    }

    @Test
    public void noConnectionIsRetriedThenReported() throws IOException
    {
        // Binding port 0 picks a free port; closing the socket right away leaves nothing listening
        // there when the request is sent.
        ServerSocket socket = new ServerSocket(0);
        int freePort = socket.getLocalPort();
        socket.close();

        BadQueryRequester req = new BadQueryRequester(Host.create("127.0.0.1:" + freePort), 2);
        req.run();
        assertEquals(2, req.attempts);
        assertFalse(req.isSuccess());
        // -2 is the code reported when no connection can be made.
        assertEquals(-2, req.getURLReturnCode());
        assertEquals("HTTP error: -2, Unable to connect", ((UnresolvedMemo) req.getHttpError().getMemo()).getInformation());
    }

    @Test
    public void readTimeoutIsReportedAsTimeout() throws IOException
    {
        // takes the connection and never answers
        ServerSocket silent = new ServerSocket(0);
        try
        {
            BadQueryRequester req = new BadQueryRequester(Host.create("127.0.0.1:" + silent.getLocalPort()), 0);
            // setTimeout takes milliseconds; the silent socket never answers, so the read gives up
            // after 300 ms.
            req.setTimeout(300);
            req.run();
            // -1 marks a timeout, distinct from the -2 used for no connection.
            assertEquals(-1, req.getURLReturnCode());
            assertTrue(req.getHttpError().getMemo().getInformation().startsWith("Timeout occurred."));
        }
        finally
        {
            silent.close();
        }
    }

    @Test
    public void badClassIsAnErrorUnlessIgnored()
    {
        VariableSetRequester req = new VariableSetRequester(host) {
            protected String getXMLQuery()
            {
                return "<variable-query><type-class-query class=\"nbNoSuchClass\"/><id-query varid=\"nbDefaultRoute\"/></variable-query>";
            }
        };
        req.run();
        assertFalse(req.isSuccess());
        // The problem details are the device's error key, a newline, then the query that was sent.
        assertEquals("nbVarQueryCGI_badclass\n" + req.getXMLQuery(), req.getProblemDetailsForLog());
        req.setIgnoreBadClassError(true);
        // Ignoring the bad class turns the same finished result into a success without running
        // again, keeping the one variable the id query found.
        assertTrue(req.isSuccess());
        assertEquals(1, req.getVariableSet().getVariableSize());
    }

    @Test
    public void postArgsReachTheDevice() throws Exception
    {
        final String args = "QUERY=" + URLEncoder.encode("<variable-query><id-query varid=\"nbDefaultRoute\"/></variable-query>", "UTF-8");
        Requester req = new Requester(host) {
            boolean found;

            public void run()
            {
                try
                {
                    // With post set to true, args go to /xmlQuery, and the answer must contain the
                    // queried id.
                    HttpResult result = doRequest(true, "/xmlQuery", args);
                    found = result.getResultString().contains("id=\"nbDefaultRoute\"");
                    result.close();
                }
                catch (IOException e)
                {
                    found = false;
                }
            }

            public boolean isSuccess()
            {
                // Success needs both an OK HTTP status and the id in the answer; an IOException
                // clears found.
                return isHttpOk() && found;
            }
        };
        req.run();
        assertTrue(req.isSuccess());
    }

    @Test
    public void noHostGivesNoResult()
    {
        VariableWriteRequester req = new VariableWriteRequester(null);
        req.run();
        assertFalse(req.isSuccess());
        // A null host means no request is made at all, so there is no HttpResult.
        assertNull(req.getHttpResult());
    }
}
