package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * The AlertActionClassListRequester can be used to get a list of all alert action classes on a device.
 * Specific alert action objects are not returned.
 */

public class AlertActionClassListRequester extends MassConfigSetRequester 
{
	/**
	 * Constructor.
	 * 
	 * @param host host to request a class list from
	 */
	public AlertActionClassListRequester(Host host)
	{
		super(host);
		
	}

	/**
	 * Builds the query to get list of Alert Action Classes.
	 * @return the query XML
	 */
	@Override
	protected String getXMLQuery()
	{
		// Only the class type is queried, so individual nbAlertAction objects are not returned.
		return "<variable-query>" +
					   "<result-filter><incmeta/></result-filter>" + // include meta info, mainly slotid
					   "<type-class-query class=\"nbAlertActionClass\"/>" +
					   "</variable-query>";
	}
}
