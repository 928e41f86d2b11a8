package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's IP filter: the addresses allowed to reach it.
 */
public class NbIPFilterSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
