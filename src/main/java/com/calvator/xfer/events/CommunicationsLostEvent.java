package com.calvator.xfer.events;

import com.obmenix.isxc.util.Host;

/**
 * Sent when a host could not be reached. The host is null when the request named none of its
 * own.
 */
public class CommunicationsLostEvent extends ServerEvent
{
    private static final long serialVersionUID = 1L;

    private Host _host;

    public Host getHost()
    {
        return _host;
    }

    public void setHost(Host host)
    {
        _host = host;
    }
}
