package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * The AlertActionListRequester can be used to get a list of all alert action classes and specific alert actions on a device
 */
public class AlertActionListRequester extends MassConfigSetRequester
{
	/**
	 * Constructor.
	 * 
	 * @param host host to request alert action data from
	 */
	public AlertActionListRequester(Host host)
	{
		super(host);
	}
	
	/**
	 * Builds the query to get alert action classes and alert actions.
	 * @return the query XML
	 */
	@Override
	protected String getXMLQuery()
	{
		// The second result-filter sits before the nbAlertAction query and names only the nbLabel
		// slot for metadata.
		return "<variable-query>" +
					   "<result-filter><incmeta/></result-filter>" + // include meta info, mainly slotid
					   "<type-class-query class=\"nbAlertActionClass\"/>" +
					   "<result-filter><incmeta slotid=\"nbLabel\"/></result-filter>" +
					   "<type-class-query class=\"nbAlertAction\"/>" +
					   "</variable-query>";
	}	
}
