package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's DNS settings; its value holds the name servers and the domain.
 */
public class NbDNSSettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
