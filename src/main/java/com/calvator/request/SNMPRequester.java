package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * This class is a set requester for the SNMP settings in a calvator device
 * configuration. It allows for reading and setting of the device's SNMP
 * settings.
 * 
 */
public class SNMPRequester extends MassConfigSetRequester {

    /**
     * Constructs a set requester for SNMP settings
     * 
     * @param host
     */
    public SNMPRequester(Host host) {
        super(host);
    }

    /**
     * This method implements the getXMLQuery method specifically for SNMP.
     * 
     * @see com.calvator.request.MassConfigSetRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // nbUser variables are read in the same query as the SNMP settings.
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbSNMPSettings\"/><type-class-query class=\"nbUser\"/></variable-query>";
    }

}
