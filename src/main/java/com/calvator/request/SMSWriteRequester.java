package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbSMSSettings;

public class SMSWriteRequester extends MassConfigWriteRequester {

    /**
     * This span the write requester to set the SMS settings on the device
     * 
     * @param host
     * @param sms
     *            The SMS settings to set on the device
     */
    public SMSWriteRequester(Host host, NbSMSSettings sms) {
        super(host);
        // Queued as an update. This requester cannot be cloned, so each host needs its own
        // instance.
        getVariableWrite().update(sms);
    }

    /**
     * Callers receive null.
     */
    public MassConfigWriteRequester cloneRequester(Host host) {
        // cloning is not supported
        return null;
    }

}
