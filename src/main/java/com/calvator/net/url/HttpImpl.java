package com.calvator.net.url;

/**
 * Base of the HTTP clients: runs the request its hints describe and keeps the result.
 */
public abstract class HttpImpl
{
    protected HttpHints hints;

    protected HttpImpl(HttpHints hints)
    {
        this.hints = hints;
    }

    public abstract HttpResult getResult();

    protected abstract void performExec();

    /**
     * Tells the hints' listener, if any, that the request has completed.
     */
    protected void notifyListener()
    {
        if (hints.getListener() != null)
        {
            hints.getListener().httpComplete(getResult());
        }
    }
}
