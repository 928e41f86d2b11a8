package com.calvator.parser.variable;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.util.NBVersion;
import com.obmenix.varlib.model.devices.Severity;

/**
 * An enclosure: the device itself (the base enclosure, id nbBaseEnclosure) or a pod attached to
 * it. The base enclosure's nbProductData slot holds its product strings, such as "model" and
 * "appversion".
 */
public class NbEnclosure extends Variable<StructType> implements NbLocatable
{
    private static final long serialVersionUID = 1L;

    public boolean isBaseEnclosure()
    {
        return "nbBaseEnclosure".equals(getId());
    }

    /**
     * A product string of the nbProductData slot, or null.
     */
    public String getProductString(String key)
    {
        StructType productData = (StructType) get("nbProductData");
        return productData != null ? productData.getFieldString(key) : null;
    }

    /**
     * The version of the enclosure's software, from the appversion product string, or null.
     */
    public NBVersion getVersion()
    {
        String version = getProductString("appversion");
        return version != null ? NBVersion.buildNBVersion(version) : null;
    }

    /**
     * True for a camera pod, whose device class is nbOwl.
     */
    public boolean isOwl()
    {
        return "nbOwl".equals(getVariableClass());
    }

    /**
     * True for a sensor pod, whose device class is nbHawk.
     */
    public boolean isHawk()
    {
        return "nbHawk".equals(getVariableClass());
    }

    /**
     * The enclosure supports the unplug severity, as it does each setting below, when the device
     * gives it the setting's slot.
     */
    public boolean isUnplugSeveritySupported()
    {
        return containsKey("nbEncUnplugSev");
    }

    public boolean isUnplugProfileSupported()
    {
        return containsKey("nbEncUnplugProfile");
    }

    public boolean supportsAudibleAlarm()
    {
        return containsKey("nbErrorStatusAlarmCfg");
    }

    public boolean supportsIncludeUPSShutdown()
    {
        return containsKey("nbUPSIncludeShutdownBtn");
    }

    /**
     * Sets the severity of the alert raised when the enclosure is unplugged.
     */
    public void setUnplugSeverity(Severity severity)
    {
        put("nbEncUnplugSev", new StringType(severity.name()));
    }

    /**
     * Sets the id of the alert profile used when the enclosure is unplugged.
     */
    public void setUnplugProfile(String profileId)
    {
        put("nbEncUnplugProfile", new StringType(profileId));
    }
}
