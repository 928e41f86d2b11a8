/*
 * Queries the server for variables of type class nbConfigUpdTimeCls and reads the UTC value of
 * nbConfigUpdTime from the parsed reply.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.datatype.UtcType;
import com.calvator.parser.variable.Variable;

public class ConfigTimeRequester extends VariableSetRequester
{
    public ConfigTimeRequester(Host host)
    {
        super(host, 3);
    }


    public long getConfigTime()
    {
        // Stays -1 when the request failed or the reply lacks nbConfigUpdTime, so callers can tell
        // "unknown" from a real time.
        long cfgTime = -1;

        if (isSuccess()) {
            Variable<?> var = getVariableSet().getVariable("nbConfigUpdTime");
            if (var != null) {
                cfgTime = ((UtcType)var.getValue()).getValue();
            }
        }

        return cfgTime;
    }

    protected String getXMLQuery()
    {
        return "<variable-query><type-class-query class=\"nbConfigUpdTimeCls\"/></variable-query>";
    }

}
