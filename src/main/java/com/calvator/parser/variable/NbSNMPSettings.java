package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's SNMP agent settings.
 */
public class NbSNMPSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
