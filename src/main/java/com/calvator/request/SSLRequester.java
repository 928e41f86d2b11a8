package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class SSLRequester extends MassConfigSetRequester {

    /**
     * This span the set requester to set get the SSL information on the device
     * 
     * @param host
     */
    public SSLRequester(Host host) {
        super(host);
    }

    protected String getXMLQuery() {
        // Reads the single variable with id nbInstalledCert and includes its type flags.
        return "<variable-query><result-filter inctypeflags=\"yes\"><incmeta/></result-filter><id-query varid=\"nbInstalledCert\"/></variable-query>";
    }

}
