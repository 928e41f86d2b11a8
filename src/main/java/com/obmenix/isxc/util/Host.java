package com.obmenix.isxc.util;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The address of a device or server: a host name or IP address, a port and whether it is reached
 * over https. A post-only host is one that posts its data to the server and cannot be contacted
 * directly.
 */
public class Host implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _hostName;
    private final int _port;
    private final boolean _ssl;
    private final String _botId;
    private final boolean _postOnly;

    /**
     * @param hostName the host name or IP address
     * @param port the port, or -1 for the protocol's default
     * @param ssl true to use https
     * @param botId the id of the device, or null to use the host string
     * @param postOnly true when the host cannot be contacted directly
     */
    public Host(String hostName, int port, boolean ssl, String botId, boolean postOnly)
    {
        _hostName = hostName;
        _port = port;
        _ssl = ssl;
        _botId = botId;
        _postOnly = postOnly;
    }

    /**
     * Creates a host from an address such as "10.0.0.153", "10.0.0.153:8080" or
     * "https://10.0.0.153:8443".
     */
    public static Host create(String address)
    {
        boolean ssl = address.startsWith("https://");
        String rest = address.replaceFirst("^https?://", "");
        int port = -1;
        int colon = rest.lastIndexOf(':');
        if (colon > 0)
        {
            port = Integer.parseInt(rest.substring(colon + 1));
            rest = rest.substring(0, colon);
        }
        return new Host(rest, port, ssl, null, false);
    }

    public URL createURL(String page) throws MalformedURLException
    {
        return new URL(createURLAsString(page));
    }

    public String createURLAsString(String page)
    {
        return (_ssl ? "https://" : "http://") + getHostString() + (page.startsWith("/") ? "" : "/") + page;
    }

    /**
     * The id of the device; the host string when none was given.
     */
    public String getBotId()
    {
        return _botId != null ? _botId : getHostString();
    }

    public String getHostName()
    {
        return _hostName;
    }

    /**
     * The host name with its port, if one was given.
     */
    public String getHostString()
    {
        return _port == -1 ? _hostName : _hostName + ":" + _port;
    }

    /**
     * True when the host names this machine's loopback interface.
     */
    public boolean isLocalHost()
    {
        return "localhost".equals(_hostName) || _hostName.startsWith("127.") || "::1".equals(_hostName);
    }

    public boolean isPostOnly()
    {
        return _postOnly;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Host))
        {
            return false;
        }
        Host other = (Host) obj;
        return _hostName.equals(other._hostName) && _port == other._port && _ssl == other._ssl
                && getBotId().equals(other.getBotId()) && _postOnly == other._postOnly;
    }

    @Override
    public int hashCode()
    {
        return getHostString().hashCode();
    }

    @Override
    public String toString()
    {
        return getHostString();
    }
}
