package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's NTP settings; its value holds the time servers.
 */
public class NbNTPSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
