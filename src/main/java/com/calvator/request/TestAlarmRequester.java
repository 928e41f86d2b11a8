/*
 * Queues only the nbErrorStatusAlarmTest slot of the given enclosure for the inherited write
 * requester to send.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.Variable;

/**
 * Triggers an alarm test on an enclosure.
 *
 */
public class TestAlarmRequester extends MassConfigWriteRequester
{
    public TestAlarmRequester(Host host, NbEnclosure enc)
    {
        super(host);
        getVariableWrite().add(enc, "nbErrorStatusAlarmTest");
    }

    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // Returns null, so no copy is produced for another host.
        return(null);
    }
}
