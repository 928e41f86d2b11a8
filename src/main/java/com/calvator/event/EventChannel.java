package com.calvator.event;

import com.calvator.xfer.events.ServerEvent;

import java.util.Observable;

/**
 * The channel on which events of the application are sent; observers added to it receive each
 * event sent.
 */
public class EventChannel extends Observable
{
    private static final EventChannel INSTANCE = new EventChannel();

    public static EventChannel getInstance()
    {
        return INSTANCE;
    }

    public void send(ServerEvent event)
    {
        setChanged();
        notifyObservers(event);
    }
}
