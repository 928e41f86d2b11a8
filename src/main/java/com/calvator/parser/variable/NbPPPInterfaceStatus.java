package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The state of the device's PPP interface.
 */
public class NbPPPInterfaceStatus extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
