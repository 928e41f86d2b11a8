package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A handler of a serial port: what the device does with the port.
 */
public class NbSerialPortHandler extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
