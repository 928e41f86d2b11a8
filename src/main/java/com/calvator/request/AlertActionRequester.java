/*
 * Fetches one alert action by its variable id, limited to the nbSMTPSettings class with full
 * metadata, and logs that id before running the inherited request.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

import org.apache.log4j.Logger;

public class AlertActionRequester extends MassConfigSetRequester
{
	private final String _actionId;

	public AlertActionRequester(Host host, String actionId)
	{
		super(host);
		_actionId = actionId;
	}

	@Override
	protected String getXMLQuery() 
	{
		// _actionId goes straight into a double-quoted attribute, so it must not contain a double
		// quote.
		return "<variable-query><result-filter><incmeta/></result-filter><id-query varid=\"" + _actionId + "\"/><type-class-query class=\"nbSMTPSettings\"/></variable-query>";
	}	
	
	@Override
	public void run()
	{
		Logger.getLogger(this.getClass()).debug("alert action id is " + this._actionId);
		super.run();
	}
}
