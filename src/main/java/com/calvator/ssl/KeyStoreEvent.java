package com.calvator.ssl;

import java.util.EventObject;

/**
 * Tells that the key store of the application has changed.
 */
public class KeyStoreEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public KeyStoreEvent(Object source)
    {
        super(source);
    }
}
