package com.calvator.ssl;

/**
 * Told when the key store of the application changes.
 */
public interface KeyStoreListener
{
    public void keyStoreEvent(KeyStoreEvent ev);
}
