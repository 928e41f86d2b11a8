/*
 * Queues one proxy-settings update and can rebuild the same write for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbProxySettings;
import com.calvator.parser.variable.Variable;

import java.util.Iterator;

/**
 * Requester for updating information for the NbProxySettings Variable.
 * @see com.calvator.parser.variable.NbProxySettings
 */
public class ProxyWriteRequester extends MassConfigWriteRequester 
{

    public ProxyWriteRequester( Host host, NbProxySettings proxy ) {
	super( host );
	getVariableWrite().update( proxy );
    }
    
    /**
     * Uses the first queued NbProxySettings update and passes that same object to the new
     * requester without copying it. Returns null when no such update is queued.
     */
    public MassConfigWriteRequester cloneRequester( Host host ) {
	ProxyWriteRequester retval = null;
	
	Iterator<Variable<?>> updates = getVariableWrite().getUpdateVariables();
	while ( updates.hasNext() ) {
	    Variable<?> var = updates.next();
	    if ( var instanceof NbProxySettings ) {
		retval = new ProxyWriteRequester( host, (NbProxySettings)var );
		break;
	    }
	}
	
	return retval;
    }

}
