package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The choices the device offers for its rack access settings.
 */
public class NbRackAccessOptions extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
