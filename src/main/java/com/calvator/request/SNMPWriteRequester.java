package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbSNMPSettings;

import java.util.Iterator;

public class SNMPWriteRequester extends MassConfigWriteRequester {

    /**
     * This constructor takes in the SNMP settings to be written out
     * 
     * @param host
     *            The host to perform the settings appending on
     * @param snmp
     *            The new SNMP settings to set
     */
    public SNMPWriteRequester(Host host, NbSNMPSettings snmp) {
        super(host);
        getVariableWrite().update(snmp);
    }

    /**
     * This method clones this requester.
     * 
     * @see com.calvator.request.MassConfigWriteRequester#cloneRequester(Host)
     */
    public com.calvator.request.MassConfigWriteRequester cloneRequester(Host host) {
        // The clone carries only the first queued NbSNMPSettings. If none is queued, null is
        // passed to the constructor and handed to update().
        return new SNMPWriteRequester(host, getCurrentSNMPSettings());
    }

    /**
     * Finds the current snmp settings set on this write requester
     * 
     * @return The currently set SNMPSettings
     */
    private NbSNMPSettings getCurrentSNMPSettings() {
        NbSNMPSettings snmp = null;
        Iterator<?> updates = getVariableWrite().getUpdateVariables();
        while (updates.hasNext()) {
            Object obj = updates.next();
            // The first match wins; any later SNMP settings in the update list are ignored.
            if (obj instanceof NbSNMPSettings) {
                snmp = (NbSNMPSettings) obj;
                break;
            }
        }

        return snmp;
    }

}
