package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * One remote alert engine of the device.
 */
public class NbRmtRAEConfig extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
