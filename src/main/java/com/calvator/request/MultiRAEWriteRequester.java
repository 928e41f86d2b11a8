/*
 * Writes multi-RAE and remote RAE configuration variables to a host, adding only whichever of the
 * two is non-null to the write set.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbMultiRAEConfig;
import com.calvator.parser.variable.NbRmtRAEConfig;

public class MultiRAEWriteRequester extends MassConfigWriteRequester
{
	public MultiRAEWriteRequester(Host host)
	{
		super(host);
	}
	
    public MultiRAEWriteRequester(Host host, NbMultiRAEConfig multiRAEConfig, NbRmtRAEConfig rmtRAEConfig)
    {
    	super(host);
    	if (multiRAEConfig != null)
    	   getVariableWrite().add(multiRAEConfig);
    	if (rmtRAEConfig != null)
    	   getVariableWrite().add(rmtRAEConfig);
    }

	/**
	 * Returns null for any host, so this requester is not copied per host through this method.
	 */
	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		return null;
	}
	    
}
