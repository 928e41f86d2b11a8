package com.calvator.parser.variable;

import com.calvator.parser.datatype.StructType;

/**
 * A definition file of the SNMP crawlers, telling which values of a kind of SNMP device become
 * sensors. The custom one, nbCrawledDDF_Custom, holds the user's own definitions.
 */
public class NbCrawledDDF extends Variable<StructType>
{
    private static final long serialVersionUID = 1L;

    private static final String CUSTOM_ID = "nbCrawledDDF_Custom";

    /**
     * A new, empty custom definition file.
     */
    public static NbCrawledDDF createCustom()
    {
        NbCrawledDDF ddf = new NbCrawledDDF();
        ddf.setId(CUSTOM_ID);
        ddf.setValue(new StructType());
        return ddf;
    }

    public boolean isCustom()
    {
        return CUSTOM_ID.equals(getId());
    }
}
