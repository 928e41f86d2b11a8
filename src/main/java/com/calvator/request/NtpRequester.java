package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbNTPSettings;

public class NtpRequester extends MassConfigSetRequester
{
	public NtpRequester(Host host)
	{
		super(host);
	}
	
	public NbNTPSettings getNbNTPSettings()
	{
		// Relies on the settings being the first variable; the query asks only for nbNTPSettings.
		return (NbNTPSettings)getVariableSet().getVariable(0);
	}	
	
	@Override
	public void run()
	{

		/*
		 * On a server, post-only hosts use the stored configuration and its timestamp;
		 * other hosts are tried directly first, falling back to a queued request.
		 */
		if (isServer()) {
			if (getHost().isPostOnly()) {
				super.run();
				if (isSuccess()) {
					RequestTransport transport = this.getBotServiceRequestTransport();
					long time = transport.getBotConfigTime(this);
					// -1 means no stored time is available, and the parsed timestamp is kept.
					if (time != -1) {
						getVariableSet().setTimeStamp (time);
					}
				}
			}
			else {
				setRunDirect(true);
				super.run();	

				if (!this.isSuccess()) {
					// Cleared before the retry so the second attempt takes the queued path.
					setRunDirect(false);
					super.run();
				}
			}
		}
		// Otherwise, we will just do it!
		else {
			super.run();
		}
	}
	
	@Override
	protected String getXMLQuery()
	{
		
		return
				"<variable-query>" +
					"<result-filter><incmeta/></result-filter>" + 
					 "<type-class-query class=\"nbNTPSettings\"/>"+  
				"</variable-query>";				
	}
}
