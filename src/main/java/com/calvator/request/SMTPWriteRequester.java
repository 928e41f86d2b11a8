package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbSMTPSettings;
import com.calvator.parser.variable.Variable;

import java.util.Iterator;

public class SMTPWriteRequester extends MassConfigWriteRequester {

    /**
     * This append requester form teh following settings for the SMTP settings
     * on a device.
     * 
     * @param host
     *            The host to perform the settings appending on
     */
    public SMTPWriteRequester(Host host) {
        super(host);
    }

    /**
     * Used with the normal constructor to set the SMTP settings for the device
     * 
     * @param smtp
     *            The SMTP settings to write
     */
    public void setNbSMTPSettings(NbSMTPSettings smtp) {
        // A null argument is ignored and nothing is queued.
        if (smtp != null) {
            getVariableWrite().update(smtp);
        }
    }

    /**
     * Clones this SMTP from these settings.
     * 
     * @return A cloned instance of this.
     */
    public MassConfigWriteRequester cloneRequester(Host host) {
        SMTPWriteRequester retval = new SMTPWriteRequester(host);

        // Copies only the updates queued so far. A clone made before setNbSMTPSettings carries no
        // settings, and later changes to this requester are not carried over.
        Iterator<Variable<?>> updates = getVariableWrite().getUpdateVariables();
        while (updates.hasNext()) {
            Variable<?> var = updates.next();
            retval.getVariableWrite().update(var);
        }
        return retval;
    }

}
