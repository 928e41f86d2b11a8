package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A licence key entered on the device; its value holds the key.
 */
public class NbLicenseKey extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
