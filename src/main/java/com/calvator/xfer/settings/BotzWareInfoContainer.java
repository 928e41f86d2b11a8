package com.calvator.xfer.settings;

import com.calvator.util.NBVersion;

import java.io.Serializable;

/**
 * What the server knows of a software release for a device: its version and description.
 */
public class BotzWareInfoContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final NBVersion _version;
    private final String _description;

    public BotzWareInfoContainer(NBVersion version, String description)
    {
        _version = version;
        _description = description;
    }

    public NBVersion getVersion()
    {
        return _version;
    }

    public String getDescription()
    {
        return _description;
    }
}
