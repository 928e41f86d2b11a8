package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * This class is a set requester for the SMTP settings in a calvator device
 * configuration. It allows for reading and setting of the device's SMTP
 * settings.
 * 
 */
public class SMTPRequester extends MassConfigSetRequester {

    /**
     * This span the set requester to set get the SMTP information on the device
     * 
     * @param host
     */
    public SMTPRequester(Host host) {
        super(host);
    }

    /**
     * This method implements the getXMLQuery method specifically for SMTP.
     * 
     * @see com.calvator.request.MassConfigSetRequester#getXMLQuery()
     */
    protected String getXMLQuery() {
        // No id filter, so every nbSMTPSettings variable on the device comes back with its
        // metadata.
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbSMTPSettings\"/></variable-query>";
    }

}
