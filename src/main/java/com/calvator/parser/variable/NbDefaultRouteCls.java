package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's default route; its value holds the gateway.
 */
public class NbDefaultRouteCls extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
