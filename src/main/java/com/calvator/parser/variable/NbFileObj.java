package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A file the device keeps, such as the picture of a map.
 */
public class NbFileObj extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
