/*
 * Reads a host's alert profiles under a request key prefixed with "da", apart from a plain alert
 * profile read. setDefaultAlertProfile replaces the read set with a one-item set holding the given
 * profile.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbAlertProfile;

public class MassConfigDisableAlertsRequester
extends AlertProfileRequester
{
    public MassConfigDisableAlertsRequester(Host host)
    {
        super(host);
        setRequestKey("da" + getRequestKey());
    }
    
    protected String getXMLQuery()
    {
        return "<variable-query><result-filter><incmeta/></result-filter><type-class-query class=\"nbAlertProfile\"/></variable-query>";
    }

    public void setDefaultAlertProfile(NbAlertProfile newDefault)
    {
        // Any variables read earlier are dropped; the set then holds only the new default.
        _set = new VariableSet();
        _set.add(newDefault);
    }
}
