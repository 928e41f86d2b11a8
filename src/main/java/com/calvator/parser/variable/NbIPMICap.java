package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * What the device's IPMI support allows.
 */
public class NbIPMICap extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
