package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The settings of the device's surveillance agent, which sends its cameras' clips to a central
 * server.
 */
public class NbSurveilSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
