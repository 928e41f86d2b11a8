package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * What the device's dynamic DNS client supports; only devices with one have this variable.
 */
public class NbDynDNSCap extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
