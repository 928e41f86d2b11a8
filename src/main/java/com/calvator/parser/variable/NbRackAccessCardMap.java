package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A rack access card mapped to the doors it opens.
 */
public class NbRackAccessCardMap extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
