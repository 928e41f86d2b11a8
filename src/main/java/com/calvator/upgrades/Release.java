package com.calvator.upgrades;

import com.calvator.util.NBVersion;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A release in the update folder: its sub folder, the models it is for and its software version.
 */
public class Release
{
    private final String _subDir;
    private final List<String> _models;
    private final RaptorVersion _version;

    /**
     * @param props the release's release.properties (see UpgradeSystem)
     */
    public Release(String subDir, Properties props)
    {
        _subDir = subDir;
        _models = Arrays.asList(props.getProperty("models", "").trim().split("\\s+"));
        _version = new RaptorVersion(new NBVersion(props.getProperty("version")), props.getProperty("root"), props.getProperty("boot"));
    }

    public String getSubDir()
    {
        return _subDir;
    }

    public RaptorVersion getVersion()
    {
        return _version;
    }

    public boolean isFor(String model)
    {
        return _models.contains(model);
    }
}
