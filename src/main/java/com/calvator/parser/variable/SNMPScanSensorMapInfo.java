package com.calvator.parser.variable;

import java.io.Serializable;

/**
 * A kind of sensor that a number found by the SNMP scan can become: its sensor class and the id
 * of its units.
 */
public class SNMPScanSensorMapInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _sensorClass;
    private final String _unitsId;

    public SNMPScanSensorMapInfo(String sensorClass, String unitsId)
    {
        _sensorClass = sensorClass;
        _unitsId = unitsId;
    }

    public String getSensorClass()
    {
        return _sensorClass;
    }

    public String getUnitsId()
    {
        return _unitsId;
    }
}
