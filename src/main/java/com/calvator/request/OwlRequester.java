/*
 * Queries one enclosure by its id, together with the cameras, audio inputs and outputs and sensors
 * whose nbEncID metadata matches it. It then queries switches, buttons, IPMI enclosures and alert
 * profiles, and bad-class errors in the reply are ignored.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class OwlRequester extends MassConfigSetRequester
{
	/**
	 * Used as the enclosure id in the id query and in each per-class metadata match.
	 */
	private final String _nbEncId;
	
	public OwlRequester(Host host, String nbEncId)
	{
		super(host);
		_nbEncId = nbEncId;
		setIgnoreBadClassError(true);
	}

	/**
	 * The filter that follows nbPortID covers switches, buttons and IPMI enclosures; the one
	 * naming nbLabel covers only alert profiles.
	 */
	@Override
	protected String getXMLQuery()
	{		
		// Filters sit between the queries, so reordering changes which filter precedes which
		// query. The id is placed unescaped in five places.
		return
			"<variable-query>" +
			"<result-filter><incmeta/></result-filter>" +
			"<id-query varid=\""+_nbEncId+"\"/>" +
			"<type-class-query class=\"nbCamera\">" +
				"<metadata slotid=\"nbEncID\">" +
					"<varid-val>"+_nbEncId+"</varid-val>" +
				"</metadata>" +
			"</type-class-query>" +
			"<type-class-query class=\"nbAudioIn\">" +
				"<metadata slotid=\"nbEncID\">" +
					"<varid-val>"+_nbEncId+"</varid-val>" +
				"</metadata>" +
			"</type-class-query>" +
			"<type-class-query class=\"nbAudioOut\">" +
				"<metadata slotid=\"nbEncID\">" +
					"<varid-val>"+_nbEncId+"</varid-val>" +
				"</metadata>" +
			"</type-class-query>" +
			"<type-class-query class=\"nbSensor\">" +
				"<metadata slotid=\"nbEncID\">" +
					"<varid-val>"+_nbEncId+"</varid-val>" +
				"</metadata>" +
			"</type-class-query>" +
			"<result-filter>" + 
				"<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>" +
				"<incmeta/>" +  
			"</result-filter>" +
			"<type-class-query class=\"nbSwitch\"/>" + 
			"<type-class-query class=\"nbButton\"/>" + 
			"<type-class-query class=\"nbIPMIEnclosure\"/>" + 
			"<result-filter>" + 
				"<incmeta slotid=\"nbLabel\"/>" +
				"<incmeta/>" +  
			"</result-filter>" +
			"<type-class-query class=\"nbAlertProfile\"/>" +  
			"</variable-query>";
	}
}
