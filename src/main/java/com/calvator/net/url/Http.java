package com.calvator.net.url;

import javax.net.ssl.X509TrustManager;

/**
 * Runs HTTP requests, and holds the settings that every request shares: the proxy, the SOCKS
 * proxy and a custom trust manager.
 */
public class Http
{
    private static X509TrustManager _trustManager;
    private static String _proxyHost = "";
    private static int _proxyPort = -1;
    private static String _socksHost = "";
    private static int _socksPort = -1;

    /**
     * Runs the request synchronously.
     * 
     * @return the result, or null when the hints are null
     */
    public static HttpResult execute(HttpHints hints)
    {
        if (hints == null)
        {
            return null;
        }
        return runClient(createClient(hints));
    }

    public static IAbortableClient createClient(HttpHints hints)
    {
        return new CommonsHttpClient(hints);
    }

    public static HttpResult runClient(IAbortableClient client)
    {
        HttpImpl impl = (HttpImpl) client;
        impl.performExec();
        return impl.getResult();
    }

    /**
     * The custom trust manager, or null for none.
     */
    public static X509TrustManager getTrustManager()
    {
        return _trustManager;
    }

    public static void setTrustManager(X509TrustManager trustManager)
    {
        _trustManager = trustManager;
    }

    /**
     * Sets the HTTP proxy, or with an empty host, the SOCKS proxy; a null host turns proxying off.
     */
    public static void setProxy(String proxyHost, int proxyPort, String socksHost, int socksPort)
    {
        _proxyHost = proxyHost == null ? "" : proxyHost;
        _proxyPort = proxyPort;
        _socksHost = socksHost == null ? "" : socksHost;
        _socksPort = socksPort;
    }

    /**
     * True when requests to the host go through a proxy; never for this machine.
     */
    public static boolean isProxied(String host)
    {
        return (!_proxyHost.isEmpty() || !_socksHost.isEmpty()) && !"localhost".equals(host) && !host.startsWith("127.");
    }

    /**
     * The HTTP proxy host; "" when requests go through the SOCKS proxy.
     */
    public static String getProxyHost()
    {
        return _proxyHost;
    }

    public static int getProxyPort()
    {
        return _proxyPort;
    }

    public static String getSocksHost()
    {
        return _socksHost;
    }

    public static int getSocksPort()
    {
        return _socksPort;
    }
}
