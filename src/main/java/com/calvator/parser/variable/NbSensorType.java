package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A type of sensor or output that a port's definition names.
 */
public class NbSensorType extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
