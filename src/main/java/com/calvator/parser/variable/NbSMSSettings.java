package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's SMS settings; its nbModemID slot names the modem that sends them.
 */
public class NbSMSSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
