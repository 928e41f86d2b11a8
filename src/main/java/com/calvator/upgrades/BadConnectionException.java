package com.calvator.upgrades;

/**
 * The update folder could not be read.
 */
public class BadConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BadConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
