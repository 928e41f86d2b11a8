/*
 * Requests every nbSwitch and nbButton variable with metadata, following each one's nbPortID slot,
 * with setIgnoreBadClassError enabled.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class RelayOutSensorRequester extends VariableSetRequester
{
    public RelayOutSensorRequester(Host host)
    {
        super(host, 3);
        setIgnoreBadClassError(true);
    }

    protected String getXMLQuery()
    {
        return "<variable-query><result-filter><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta/></result-filter><type-class-query class=\"nbSwitch\"/><type-class-query class=\"nbButton\"/></variable-query>";
    }
}
