/*
 * Builds a variable query for enclosures and sensors with their location, label, status and port
 * metadata. It can also request map and file-object capabilities and one file object by id.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class LocationRequester
extends SensorListRequester
{
    private boolean _getMapInfo = false;
    private String _fileObjId;

    public LocationRequester(Host host)
    {
        super(host);
    }

    public void setGetMapInfo(boolean getMapInfo)
    {
        _getMapInfo = getMapInfo;
    }

    public void addFileObj(String fileObjId)
    {
        // Only one id is kept; a later call replaces the earlier one.
        _fileObjId = fileObjId;
    }
    
    protected String getXMLQuery()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<variable-query><result-filter><incmeta slotid=\"nbDockedToEncID\"/>");
        sb.append("<incmeta slotid=\"nbIsIntegratedPod\"/><incmeta slotid=\"nbEncMenuIcons\"/>");
        sb.append("<incmeta slotid=\"nbErrorStatus\"/><incmeta slotid=\"nbEncID\"/>");
        sb.append("<incmeta slotid=\"nbLabel\"/><incmeta slotid=\"nbLocationData\"/><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/></result-filter>");
        sb.append("<type-class-query class=\"nbEnclosure\"/><type-class-query class=\"nbSensor\"/>");
        // The map and file-object capability classes are queried only after setGetMapInfo(true).
        if (_getMapInfo){
            sb.append("<type-class-query class=\"nbMapCapabilities\"/>");
            sb.append("<type-class-query class=\"nbFileObjCapabilities\"/>");
        }
        if (_fileObjId != null){
            // The id is placed into the XML attribute exactly as given.
            sb.append("<id-query varid=\"").append(_fileObjId).append("\"/>");
        }
        sb.append("</variable-query>");
        return sb.toString();
    }
}
