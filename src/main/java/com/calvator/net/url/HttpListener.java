package com.calvator.net.url;

/**
 * Told when an HTTP request has completed, whether it succeeded or not.
 */
public interface HttpListener
{
    public void httpComplete(HttpResult result);
}
