/*
 * Writes NTP settings, optionally with a clock variable, to a host, and rebuilds the same write
 * for another host.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbClock;
import com.calvator.parser.variable.NbNTPSettings;

import java.util.Iterator;

public class NtpWriteRequester extends MassConfigWriteRequester
{
	public NtpWriteRequester(Host host, NbNTPSettings ntp, NbClock clock)
	{
		super(host);
		this.getVariableWrite().add(clock);
		this.getVariableWrite().add(ntp);
	}

	public NtpWriteRequester(Host host, NbNTPSettings ntp)
	{
		super(host);
		this.getVariableWrite().add(ntp);
	}

	@Override
	public MassConfigWriteRequester cloneRequester(Host host)
	{
		// Relies on the clock being added before the settings, as the three-argument constructor
		// does: if the first added variable is a clock, the next one is taken as the settings;
		// otherwise the first is the settings.
		Iterator<?> adds = this.getVariableWrite().getAddVariables();
		Object settings = adds.next();
		NtpWriteRequester retval = null;
		if(settings instanceof NbClock){
			NbClock clock = (NbClock)settings;
			NbNTPSettings ntp = (NbNTPSettings)adds.next();
			retval = new NtpWriteRequester(host, ntp, clock);
		}else{
			NbNTPSettings ntp = (NbNTPSettings)settings;
			retval = new NtpWriteRequester(host, ntp);			
		}
		return retval;
	}
}
