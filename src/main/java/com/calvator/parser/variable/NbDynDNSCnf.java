package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's dynamic DNS configuration.
 */
public class NbDynDNSCnf extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
