package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's rack access settings.
 */
public class NbRackAccessSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
