package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's PPP interface; its nbModemID slot names the modem it dials out on.
 */
public class NbPPPInterface extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
