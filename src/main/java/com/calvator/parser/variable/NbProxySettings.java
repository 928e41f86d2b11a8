package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * The proxy server the device reaches outside servers through.
 */
public class NbProxySettings extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;
}
