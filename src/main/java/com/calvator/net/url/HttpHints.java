package com.calvator.net.url;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Describes one HTTP request: its URL, mode (0 = GET, 1 = POST), form parameters or query, body,
 * timeout, locale and SSL socket factory.
 */
public class HttpHints
{
    private final URL _url;
    private short _mode;
    private List<NameValuePair> _parameters;
    private String _query;
    private int _timeout = -1;
    private Locale _locale;
    private HttpRequest _request;
    private SSLSocketFactory _sslSocketFactory;
    private HttpListener _listener;
    private String _user;
    private String _password;

    public HttpHints(URL url)
    {
        _url = url;
    }

    public URL getURL()
    {
        return _url;
    }

    public void setMode(short mode)
    {
        _mode = mode;
    }

    public short getMode()
    {
        return _mode;
    }

    public void addParameter(String name, String value)
    {
        if (_parameters == null)
        {
            _parameters = new ArrayList<NameValuePair>();
        }
        _parameters.add(new NameValuePair(name, value));
    }

    /**
     * The form parameters, or null when none was added.
     */
    public NameValuePair[] getParameters()
    {
        return _parameters == null ? null : _parameters.toArray(new NameValuePair[_parameters.size()]);
    }

    public void setQuery(String query)
    {
        _query = query;
    }

    public String getQuery()
    {
        return _query;
    }

    /**
     * @param timeout the socket timeout in milliseconds; negative for the default
     */
    public void setTimeout(int timeout)
    {
        _timeout = timeout;
    }

    public int getTimeout()
    {
        return _timeout;
    }

    public void setLocale(Locale locale)
    {
        _locale = locale;
    }

    public Locale getLocale()
    {
        return _locale;
    }

    /**
     * A body to POST in place of form parameters.
     */
    public void setHttpRequest(HttpRequest request)
    {
        _request = request;
    }

    public HttpRequest getHttpRequest()
    {
        return _request;
    }

    public void setSSLSocketFactory(SSLSocketFactory factory)
    {
        _sslSocketFactory = factory;
    }

    public SSLSocketFactory getSSLSocketFactory()
    {
        return _sslSocketFactory;
    }

    /**
     * The listener told when the request has completed.
     */
    public void setListener(HttpListener listener)
    {
        _listener = listener;
    }

    public HttpListener getListener()
    {
        return _listener;
    }

    /**
     * The user to authenticate as; null for no credentials of the request's own.
     */
    public String getUser()
    {
        return _user;
    }

    public String getPassword()
    {
        return _password;
    }
}
