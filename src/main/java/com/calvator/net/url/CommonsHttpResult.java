/*
 * Holds the outcome of one request from CommonsHttpClient: either the executed commons-httpclient
 * method with its status and authenticated user, or the exception that stopped it with its status.
 * Body, content length and close() all go through the method. Once close() has released the
 * connection the method is dropped, so later reads see an empty body and length -1, while the
 * return code and URL kept by HttpResult still answer.
 */
package com.calvator.net.url;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.security.cert.CertificateException;

import org.apache.commons.httpclient.HttpMethodBase;

/**
 * The result of a request run by CommonsHttpClient: either the executed method, or the exception
 * that stopped it.
 */
public class CommonsHttpResult extends HttpResult
{
    /**
     * Zero bytes, so every read returns -1 at once; one instance is shared by all results.
     */
    private static final InputStream EMPTY = new ByteArrayInputStream(new byte[0]);

    /**
     * Not final because close() clears it.
     */
    private HttpMethodBase _method;
    private final Exception _exception;
    private final String _user;

    public CommonsHttpResult(HttpHints hints, int rc, HttpMethodBase method, String user)
    {
        super(hints.getURL(), rc);
        _method = method;
        _exception = null;
        _user = user;
    }

    public CommonsHttpResult(HttpHints hints, int rc, Exception e)
    {
        super(hints.getURL(), rc);
        _method = null;
        _exception = e;
        _user = null;
    }

    @Override
    public boolean cannotConnect()
    {
        // Only a ConnectException thrown directly counts here; its causes are not searched, unlike
        // isBadCertificate.
        return _exception instanceof ConnectException;
    }

    @Override
    public boolean isBadCertificate()
    {
        // Walks the whole cause chain, since a CertificateException may arrive wrapped inside
        // another exception.
        for (Throwable t = _exception; t != null; t = t.getCause())
        {
            if (t instanceof CertificateException)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public InputStream getInputStream()
    {
        InputStream in = null;
        if (_method != null)
        {
            try
            {
                in = _method.getResponseBodyAsStream();
            }
            catch (IOException e)
            {
                // no body to read
            }
        }
        // A failed or null body read falls back to EMPTY, so getResult() and getResultString()
        // never see null.
        return in != null ? in : EMPTY;
    }

    @Override
    public int getContentLength()
    {
        // Is -1 for an exception result and after close().
        return _method != null ? (int) _method.getResponseContentLength() : -1;
    }

    @Override
    public String getUser()
    {
        return _user;
    }

    /**
     * The exception that stopped the request, or null.
     */
    public Exception getException()
    {
        return _exception;
    }

    @Override
    public void close()
    {
        if (_method != null)
        {
            // Returns the connection to the client; nulling the method makes a second close() do
            // nothing.
            _method.releaseConnection();
            _method = null;
        }
    }
}
