package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The DNS settings the device is using now, as set or as given by DHCP.
 */
public class NbDNSSettingsStatus extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
