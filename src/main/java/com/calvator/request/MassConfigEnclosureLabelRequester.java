/*
 * Builds a query for one enclosure, identified by the id given at construction, and the variables
 * that hang off it. These are its DIN ports, cameras and audio inputs and outputs whose nbEncID
 * metadata names that id, plus all DIN sensor types, switches, buttons, IPMI enclosures and alert
 * profiles. Because the id is also the request key, results are kept per enclosure.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class MassConfigEnclosureLabelRequester
extends EnclosureRequester
{
    private final String _nbEncId;

    public MassConfigEnclosureLabelRequester(Host host, String nbEncId)
    {
        super(host, nbEncId);
        _nbEncId = nbEncId;
        setRequestKey(_nbEncId);
    }

    protected String getXMLQuery()
    {
        // define the filtering to be used to get an Enclosure and all of its children.
        // create the filters that will become part of the metadata for the children.
        return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta slotid=\"nbEncFolderID\" follow-slot=\"yes\"/><incmeta/></result-filter>" +
            "<id-query varid=\"" + _nbEncId + "\"/>" +
            "<type-class-query class=\"nbDINPort\"><metadata slotid=\"nbEncID\">" +
                "<varid-val>" + _nbEncId + "</varid-val>" +
            "</metadata></type-class-query>" +
            "<type-class-query class=\"nbCamera\"><metadata slotid=\"nbEncID\">" +
                "<varid-val>" + _nbEncId + "</varid-val>" +
            "</metadata></type-class-query>" +
            "<type-class-query class=\"nbAudioIn\"><metadata slotid=\"nbEncID\">" +
                "<varid-val>" + _nbEncId + "</varid-val>" +
            "</metadata></type-class-query>" +
            "<type-class-query class=\"nbAudioOut\"><metadata slotid=\"nbEncID\">" +
                "<varid-val>" + _nbEncId + "</varid-val>" +
            "</metadata></type-class-query>" +
            "<type-class-query class=\"nbDINSensorType\"/>" +
            "<result-filter><incmeta slotid=\"nbPortID\" follow-slot=\"yes\"/><incmeta/></result-filter>" +
            "<type-class-query class=\"nbSwitch\"/>" +
            "<type-class-query class=\"nbButton\"/>" +
            "<type-class-query class=\"nbIPMIEnclosure\"/>" +
            "<result-filter><incmeta slotid=\"nbLabel\"/><incmeta/></result-filter>" +
            "<type-class-query class=\"nbAlertProfile\"/>" +
            "</variable-query>";
    }
}
