package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The settings of the device's web server; its value holds the ports it serves.
 */
public class NbWebServerSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
