package com.calvator.net.url;

import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * The client's state, able to drop the credentials of one host and port.
 */
public class CommonsHttpState extends HttpState
{
    public void removeCredentials(String host, int port)
    {
        setCredentials(new AuthScope(host, port), null);
    }
}
