package com.calvator.xfer.events;

import java.io.Serializable;

/**
 * Base class of the events sent by the server and on the EventChannel.
 */
public class ServerEvent implements Serializable
{
    private static final long serialVersionUID = 1L;
}
