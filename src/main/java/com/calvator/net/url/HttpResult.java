package com.calvator.net.url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The result of one HTTP request. The return code is the HTTP status, or -1 for a timeout, -2
 * for any other failure and -3 for an SSL failure; a bot service transport answers 4000 for a
 * request it has queued. The code and URL still answer after close().
 */
public abstract class HttpResult
{
    private final URL _url;
    private final int _rc;

    protected HttpResult(URL url, int rc)
    {
        _url = url;
        _rc = rc;
    }

    public int getURLReturnCode()
    {
        return _rc;
    }

    public String getURLReturnCodeString()
    {
        return HttpUtils.getURLReturnCodeString(_rc);
    }

    public boolean isSuccess()
    {
        return _rc == HttpURLConnection.HTTP_OK;
    }

    /**
     * True when the host could not be reached at all.
     */
    public abstract boolean cannotConnect();

    /**
     * True when the host's certificate is not trusted.
     */
    public abstract boolean isBadCertificate();

    /**
     * The body, or an empty stream when there is none.
     */
    public abstract InputStream getInputStream();

    /**
     * @return the length of the body, or -1 when unknown
     */
    public abstract int getContentLength();

    /**
     * The user that the request authenticated as, or null.
     */
    public abstract String getUser();

    public abstract void close();

    public URL getURL()
    {
        return _url;
    }

    public byte[] getResult() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = getInputStream();
        byte[] buf = new byte[8192];
        int num;
        while ((num = in.read(buf)) != -1)
        {
            out.write(buf, 0, num);
        }
        return out.toByteArray();
    }

    /**
     * The body as UTF-8 text.
     */
    public String getResultString() throws IOException
    {
        return new String(getResult(), "UTF-8");
    }
}
