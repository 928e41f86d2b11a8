/*
 * Holds the server's answer to a request as a serializable value that cannot change once built. A
 * success carries return code 0 and the returned object with no problem or message. A failure
 * carries the caller's code, the problem and the message with no object. Both public constructors
 * delegate to the private one, so each field is set in one place.
 */
package com.calvator.xfer.settings;

import java.io.Serializable;

/**
 * The server's answer to a request: a return code (0 = done), the object returned, or the
 * problem and the error message for the user.
 */
public class ResultContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int _returnCode;
    private final Object _returnedObject;
    private final Throwable _problem;
    private final String _nlsErrorMsg;

    public ResultContainer(Object returnedObject)
    {
        this(0, returnedObject, null, null);
    }

    public ResultContainer(int returnCode, Throwable problem, String nlsErrorMsg)
    {
        // The returned object is null on this path, so getReturnedObject gives null for every
        // result built with a problem.
        this(returnCode, null, problem, nlsErrorMsg);
    }

    private ResultContainer(int returnCode, Object returnedObject, Throwable problem, String nlsErrorMsg)
    {
        _returnCode = returnCode;
        _returnedObject = returnedObject;
        _problem = problem;
        _nlsErrorMsg = nlsErrorMsg;
    }

    public int getReturnCode()
    {
        return _returnCode;
    }

    public Object getReturnedObject()
    {
        return _returnedObject;
    }

    public Throwable getProblem()
    {
        return _problem;
    }

    public String getNlsErrorMsg()
    {
        return _nlsErrorMsg;
    }
}
