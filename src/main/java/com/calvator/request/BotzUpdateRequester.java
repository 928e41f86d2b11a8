package com.calvator.request;

import com.obmenix.isxc.util.Host;

import java.util.List;

/**
 * Requester used to perform Update Target Manager requests.
 */
public class BotzUpdateRequester extends SensorListRequester 
{
//PRIVATE MEMBERS
	/** Variable id of the sensor set to query. */
	private final String _sensorSetId;
	/** If set, is the start time of the alerts. */
	private long _errorCondStartTime;
	
//CONSTRUCTOR
	/**
	 * Constructor.
	 * @param host The target host to perform the request.
	 * @param encId The enclosure id.
	 * @param setId The variable id of the sensor set to query.
	 */
	public BotzUpdateRequester(Host host, String encId, String setId) {
		super(host);
		if(encId != null) {
			addEnclosure(encId);
		}
		_sensorSetId = setId;
		// -1 means no alert start time. The error-condition query is added only for values above
		// zero.
		_errorCondStartTime = -1;
		// Bad-class errors are ignored, so a missing class does not fail the whole query.
		setIgnoreBadClassError(true);
	}
	
	/**
	 * Sets the start time for alerts the requester should locate for 
	 * the Target Manager attention.
	 * @param errorCondStartTime The start time of the alerts.
	 */
	public void setLoadErrorTime(long errorCondStartTime) {
		_errorCondStartTime = errorCondStartTime;
	}
	
	@Override
	protected String getXMLQuery()
	{
		StringBuilder buf = new StringBuilder(1024);
		buf.append("<variable-query>");
		//bring in Enclosure class
		buf.append("<result-filter incguid=\"yes\">");
		
		//only need the fields that an enclosure uses
		buf.append("<incmeta slotid=\"nbDockedToEncID\"/><incmeta slotid=\"nbIsIntegratedPod\"/><incmeta slotid=\"nbEncMenuIcons\"/>");
		buf.append("<incmeta slotid=\"nbEnum\"/>");
		buf.append("<incmeta slotid=\"nbErrorStatus\"/>");
		buf.append("<incmeta slotid=\"nbLabel\"/><incmeta slotid=\"nbSortPrio\"/>");
		
		//remote link fields of the enclosure
		buf.append("<incmeta slotid=\"nbRmtLinkCfgID\"/><incmeta slotid=\"nbRmtLinkObjectID\"/>");
		
		buf.append("</result-filter>");
		buf.append("<type-class-query class=\"nbEnclosure\"/>");
		
		// Sensor and sensor-set queries are repeated for each enclosure id, each filtered by
		// nbEncID. With a null list none of them are added.
		List<String> encIdList = getEnclosureList();
		if(encIdList != null) {       
		        // only need fields which provide button info, alert status, sensor name, sensor history time, sensor's enclosure id,
		        //  portid for IO modules (naming), sensor units id, printf strings, and applicable settings
			buf.append("<result-filter><incmeta slotid=\"nbButtonValSet\"/>");
			buf.append("<incmeta slotid=\"nbEncID\"/>");
			buf.append("<incmeta slotid=\"nbEnum\"/>");
			buf.append("<incmeta slotid=\"nbErrorStatus\"/>");
			buf.append("<incmeta slotid=\"nbLabel\"/>");
			buf.append("<incmeta slotid=\"nbHistoryTime\"/>");
			buf.append("<incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/>");
			//printf formatting
			buf.append("<incmeta slotid=\"nbPrintfFmt\"/>");
			buf.append("<incmeta slotid=\"nbPrintfAdvFmt\"/>");
			//sensor types
			buf.append("<incmeta slotid=\"nbPromptOnValSet\"/>");
			buf.append("<incmeta slotid=\"nbSensorMonitored\"/>");
			buf.append("<incmeta slotid=\"nbSwitchValSet\"/>");
			//units id
			buf.append("<incmeta slotid=\"nbUnitsID\"/>");
			buf.append("</result-filter>");
			for(int i = 0; i < encIdList.size(); i++) {
				//add sensor classes for each enclosure
				buf.append("<type-class-query class=\"nbSensor\"><metadata slotid=\"nbEncID\"><varid-val>");
				buf.append(encIdList.get(i));
				buf.append("</varid-val></metadata></type-class-query>");
			}
		}
		
		//now get the enclosure sets
		buf.append("<result-filter incguid=\"yes\"><incmeta/></result-filter>");
		buf.append("<type-class-query class=\"nbEnclosureSet\"/>");
		
		//remote link status
		buf.append("<type-class-query class=\"nbRmtLinkStatus\"/>");
        buf.append("<type-class-query class=\"nbRmtLinkCliStatus\"/>");
		
		if(encIdList != null) {
			for(int i = 0; i < encIdList.size(); i++) {
				//add sensor set classes for each enclosure
				buf.append("<type-class-query class=\"nbSensorSet\"><metadata slotid=\"nbEncID\"><varid-val>");
				buf.append(encIdList.get(i));
				buf.append("</varid-val></metadata></type-class-query>");
			}
		}
		
		// need sensor for current sensorset so get it
		if(_sensorSetId != null) {
			// The set id itself is not put in the query; it only switches on this filter. The
			// filter follows variable-id values of the alerting set queried below.
			buf.append("<result-filter follow-varid-val=\"yes\" incguid=\"yes\"><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta/></result-filter>");
		}
		
		//get the Alertingset
		buf.append("<id-query varid=\"nbSensorSet_Alerting\"/>");

		//get error conditions for start time of alerts
		if(_errorCondStartTime > 0) {
			//limit the data we get back for the error conditions
			buf.append("<result-filter><incmeta slotid=\"nbEncID\"/></result-filter>");
			// Matches error conditions whose starttime is at or after the given time and returns
			// only their enclosure id.
			buf.append("<type-class-query class=\"nbErrorCond\"><struct-match fieldid=\"starttime\" value=\"");
			buf.append(_errorCondStartTime);
			buf.append("\" op=\"ge\"/></type-class-query>");
		}

		buf.append("</variable-query>");

		return buf.toString();
	}
}
