package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The device's remote log; its value holds the address of the syslog server.
 */
public class NbRemoteLogCls extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
