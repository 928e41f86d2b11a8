package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A rack access card presented at a door that the device does not know yet.
 */
public class NbRackAccessUnregisteredCard extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
