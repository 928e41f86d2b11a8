package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's settings for its remote alert engines.
 */
public class NbMultiRAEConfig extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
