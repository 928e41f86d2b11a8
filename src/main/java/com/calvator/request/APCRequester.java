package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * The APCRequester can be used to get a list of the values for the APC variables on the target device.
 */
public class APCRequester extends MassConfigSetRequester
{	
	/**
	 * Constructor.
	 * 
	 * @param host host to request APC data from
	 */
	public APCRequester(Host host)
	{
		super(host);

	}
	
	/**
	 * Builds the query to get APC variables.
	 * @return the query XML
	 */
	@Override
	protected String getXMLQuery()
	{
		// These are the three classes that APCWriteRequester writes back. incmeta adds each
		// variable's metadata.
		return "<variable-query>" +
					   "<result-filter><incmeta/></result-filter>" + // include meta info, mainly slotid
						"<type-class-query class=\"nbFTPDSettings\"/>" +
						"<type-class-query class=\"nbAPCTrapReceiverSettings\"/>" +
						"<type-class-query class=\"nbSNMPSettings\"/>" +
					   "</variable-query>";
	}
}
