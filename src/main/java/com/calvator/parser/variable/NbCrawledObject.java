package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * An SNMP crawler: the SNMP device it reads and how. The default one, nbCrawledObject_Default,
 * holds the settings new crawlers start from.
 */
public class NbCrawledObject extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    public boolean isDefault()
    {
        return "nbCrawledObject_Default".equals(getId());
    }
}
