package com.calvator.parser.variable;

import com.calvator.parser.datatype.UInt32Type;

/**
 * A debug level: the system's (id nbDebugLevel) or a component's; its value is the level.
 */
public class NbDebugLevelCls extends Variable<UInt32Type>
{
    private static final long serialVersionUID = 1L;
}
