/*
 * Sends an update of an error condition to mark an alert resolved, either passing a given
 * NbErrorCond through or building one whose ID is derived from the alert's GUID.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.VarUtils;
import com.obmenix.varlib.model.alert.Alert;
import com.calvator.parser.variable.NbErrorCond;

/**
 * Requester to call to resolve an alert
 *
 */
public class ResolveAlertRequester extends VariableWriteRequester
{

    public ResolveAlertRequester(Host host, NbErrorCond error)
    {
        super(host);
        getVariableWrite().update(error);
    }

    public ResolveAlertRequester(Host host, Alert alert)
    {
        super(host);

        // Only the manual-resolve flag, note and resolving user are set on this newly built
        // object.
        NbErrorCond error = new NbErrorCond(VarUtils.convertGuidToVarId(alert.getGuid()));
        error.setManuallyResolved(true);
        error.setResolvedNote(alert.getManualResolveNote());
        error.setResolvedUid(alert.getManualResolveUser());

        getVariableWrite().update(error);
    }

}
