/*
 * Queues writes of one relay-out variable or an array of them through the inherited variable
 * write, and keeps the object or array for callers to read back after the request.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbRelayOutType;

public class RelayOutWriteRequester extends VariableWriteRequester
{
    private final NbRelayOutType _relayOut;
    /**
     * Exactly one of _relayOut and _relayOuts is non-null, depending on which constructor ran.
     */
    private final NbRelayOutType[] _relayOuts;

    public RelayOutWriteRequester(Host host, NbRelayOutType relayOut)
    {
        super(host);

        _relayOut = relayOut;
        _relayOuts = null;
        getVariableWrite().add(relayOut);
    }

    public RelayOutWriteRequester(Host host, NbRelayOutType[] relayOuts)
    {
        super(host);

        for(int cnt = 0; cnt < relayOuts.length; ++cnt)
        {
            getVariableWrite().add(relayOuts[cnt]);
        }

        _relayOut = null;
        _relayOuts = relayOuts;
    }

    public NbRelayOutType getRelayOutType()
    {
        // Copies the ID reported by the write into the object before returning it; throws
        // NullPointerException when built from an array.
        _relayOut.setId(getVariableId());
        return _relayOut;
    }

    public NbRelayOutType[] getRelayOutTypes()
    {
        return _relayOuts;
    }
}
