package com.calvator.model.devices;

import java.io.Serializable;

/**
 * The user and password that a device's own pages ask for.
 */
public class BotAuthentication implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _user;
    private final String _password;

    public BotAuthentication(String user, String password)
    {
        _user = user;
        _password = password;
    }

    public String getUser()
    {
        return _user;
    }

    public String getPassword()
    {
        return _password;
    }
}
