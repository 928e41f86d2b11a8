package com.calvator.net.url;

import com.calvator.nls.Memo;

import java.io.Serializable;

/**
 * The error of a failed HTTP request, as a message for the user.
 */
public class HttpError implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Memo _memo;

    public HttpError(Memo memo)
    {
        _memo = memo;
    }

    public Memo getMemo()
    {
        return _memo;
    }

    @Override
    public String toString()
    {
        return String.valueOf(_memo);
    }
}
