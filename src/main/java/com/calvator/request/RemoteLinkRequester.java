/*
 * Builds the XML variable query for remote link data. With no config id it requests every
 * nbRmtLinkCap, nbRmtLinkCfg, nbRmtLinkStatus and nbEnclosure variable. With an id it requests all
 * nbRmtLinkCfg and nbEnclosure variables plus that id and its status id.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;

public class RemoteLinkRequester extends MassConfigSetRequester {

    private String _rmtLinkCfgId;

    /**
     * This span the set requester to configure get the remote link information
     * on the device
     * 
     * @param host
     */
    public RemoteLinkRequester(Host host) {
        super(host);
        // The two-argument constructor chains here, so both ignore flags are set on every
        // instance.
        setIgnoreBadClassError(true);
        setIgnoreBadVariableError(true);
    }

    public RemoteLinkRequester(Host host, String rmtLinkCfgId) {
        this(host);
        _rmtLinkCfgId = rmtLinkCfgId;
    }

    protected String getXMLQuery() {
        if (_rmtLinkCfgId == null) {
            return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbRmtLinkCap\"/><type-class-query class=\"nbRmtLinkCfg\"/><type-class-query class=\"nbRmtLinkStatus\"/><type-class-query class=\"nbEnclosure\"/></variable-query>";
        }
        // For an id "L1" this adds id-queries for "L1" and "L1_STATUS".
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbRmtLinkCfg\"/><type-class-query class=\"nbEnclosure\"/><id-query varid=\"" + _rmtLinkCfgId + "\"/><id-query varid=\"" + _rmtLinkCfgId + "_STATUS\"/></variable-query>";
    }

}
