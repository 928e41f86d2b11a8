package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's locale settings; its value holds the language and formats the device uses.
 */
public class NbLocaleSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
