package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The settings of a modem plugged into the device, used for PPP and SMS.
 */
public class NbModemSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
