package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The configuration of the device's wireless sensor network.
 */
public class NbWirelessSensorCnf extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
