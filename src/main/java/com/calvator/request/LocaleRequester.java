/*
 * Supplies the query text that asks a host for its nbLocaleSettings variables with metadata
 * included.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class LocaleRequester
extends MassConfigSetRequester
{
    public LocaleRequester(Host host)
    {
        super(host);
    }

    protected String getXMLQuery()
    {
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbLocaleSettings\"/></variable-query>";
    }
}
