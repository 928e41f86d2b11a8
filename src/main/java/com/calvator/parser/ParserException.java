package com.calvator.parser;

/**
 * The device's answer could not be read; the cause tells why.
 */
public class ParserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ParserException(Throwable cause)
    {
        super(cause);
    }
}
