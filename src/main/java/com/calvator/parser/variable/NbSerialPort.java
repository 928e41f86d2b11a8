package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A serial port of the device.
 */
public class NbSerialPort extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
