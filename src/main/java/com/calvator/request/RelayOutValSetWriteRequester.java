/*
 * Queues a single write to a relay output's value-set slot, nbSwitchValSet for switches and
 * nbButtonValSet for buttons, either from a sensor object or from an ID and flags.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.variable.sensor.NbSensor;

public class RelayOutValSetWriteRequester extends VariableWriteRequester
{
    public RelayOutValSetWriteRequester(Host host, NbSensor relayOut)
    {
        super(host);

        getVariableWrite().add(relayOut, relayOut.isRelayOutSwitch() ? "nbSwitchValSet" : "nbButtonValSet");
    }

    public RelayOutValSetWriteRequester(Host host, String sensorId, boolean isSwitch, boolean val)
    {
        super(host);

        // Only switches take the given value; for a button, true is written whatever val is.
        if(isSwitch)
            getVariableWrite().add(sensorId, "nbSwitchValSet", new BoolType(val));
        else
            getVariableWrite().add(sensorId, "nbButtonValSet", new BoolType(true));
    }
}
