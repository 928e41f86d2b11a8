package com.calvator.parser.variable;

import com.calvator.parser.datatype.UtcType;

/**
 * The device's clock; its value is the device's time.
 */
public class NbClock extends Variable<UtcType>
{
    private static final long serialVersionUID = 1L;
}
