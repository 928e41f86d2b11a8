package com.calvator.xfer.settings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the server: the object it works on and named text parameters.
 */
public class RequestContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Object _payload;
    private final Map<String, String> _parms = new HashMap<String, String>();

    public Object getPayload()
    {
        return _payload;
    }

    public void setPayload(Object payload)
    {
        _payload = payload;
    }

    public void addParm(String name, String value)
    {
        _parms.put(name, value);
    }
}
