/*
 * Requests every variable of type class nbSwitch, without a result filter, with bad-class errors
 * ignored.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class RelayOutSwitchRequester extends VariableSetRequester
{
    public RelayOutSwitchRequester(Host host)
    {
        super(host, 3);
        setIgnoreBadClassError(true);
    }

    protected String getXMLQuery()
    {
        return "<variable-query><type-class-query class=\"nbSwitch\"/></variable-query>";
    }
}
