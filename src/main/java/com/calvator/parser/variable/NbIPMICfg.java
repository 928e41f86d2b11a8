package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * An IPMI device that the device monitors.
 */
public class NbIPMICfg extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
