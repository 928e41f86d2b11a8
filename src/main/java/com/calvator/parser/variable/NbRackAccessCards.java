package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The rack access cards that the device knows.
 */
public class NbRackAccessCards extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
