package com.calvator.net.url;

/**
 * An HTTP client whose running request can be aborted.
 */
public interface IAbortableClient
{
    public void abort();
}
