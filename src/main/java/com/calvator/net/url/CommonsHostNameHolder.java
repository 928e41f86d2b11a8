package com.calvator.net.url;

/**
 * Holds the name of the host that the current thread is connecting to over https, so that a
 * custom trust manager's host name check can read it.
 */
public class CommonsHostNameHolder
{
    private static final ThreadLocal<String> HOST_NAME = new ThreadLocal<String>();

    public static void setHostName(String hostName)
    {
        HOST_NAME.set(hostName);
    }

    public static String getHostName()
    {
        return HOST_NAME.get();
    }
}
