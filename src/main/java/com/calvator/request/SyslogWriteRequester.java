/*
 * Queues the debug level and remote log variables as whole-variable adds, plus optional component
 * debug levels, for the inherited write requester to send.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbDebugLevelCls;
import com.calvator.parser.variable.NbRemoteLogCls;
import com.calvator.parser.variable.Variable;

import java.util.Iterator;

/**
 * Writes the nbDebugLevel and nbRemoteLog variable information to a CalvaTor.
 *
 */
public class SyslogWriteRequester extends MassConfigWriteRequester
{

    public SyslogWriteRequester(Host host, NbDebugLevelCls level, NbRemoteLogCls remote)
    {
        super(host);
        getVariableWrite().add(level);
        getVariableWrite().add(remote);
    }

    public void addComponentLevel(NbDebugLevelCls compLevel)
    {
        // A null component level is skipped, not queued.
        if ( compLevel != null )
            getVariableWrite().add(compLevel);
    }


    private SyslogWriteRequester(Host host)
    {
        super(host);
    }


    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        SyslogWriteRequester retval = new SyslogWriteRequester(host);

        // The clone for another host is rebuilt by re-adding each variable queued on this
        // requester's write list, including any component levels added after construction.
        Iterator<Variable<?>> adds = getVariableWrite().getAddVariables();
        while(adds.hasNext())
        {
            Variable<?> var = adds.next();
            retval.getVariableWrite().add(var);
        }

        return(retval);
    }
}
