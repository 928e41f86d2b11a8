package com.calvator.upgrades;

import com.calvator.util.NBVersion;

/**
 * A version of the device software in the update folder: its number and its two image files.
 */
public class RaptorVersion
{
    private final NBVersion _version;
    private final String _rootImgFile;
    private final String _bootImgFile;

    public RaptorVersion(NBVersion version, String rootImgFile, String bootImgFile)
    {
        _version = version;
        _rootImgFile = rootImgFile;
        _bootImgFile = bootImgFile;
    }

    public NBVersion getVersion()
    {
        return _version;
    }

    public String getRootImgFile()
    {
        return _rootImgFile;
    }

    public String getBootImgFile()
    {
        return _bootImgFile;
    }
}
