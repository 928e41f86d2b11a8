package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A receiver of the device's APC traps.
 */
public class NbAPCTrapReceiverSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
