/*
 * Collects alert profile adds and id-based deletes into this host's single variable write, which
 * the base class sends. deleteProfile needs only the variable id, not the profile object.
 */
package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbAlertProfile;

public class MassConfigAlertProfileListWriteRequester
extends MassConfigWriteRequester
{
    public MassConfigAlertProfileListWriteRequester(Host host)
    {
        super(host);
    }
    
    public void addProfile(NbAlertProfile profile)
    {
        getVariableWrite().add(profile);
    }
    
    public void deleteProfile(String varId)
    {
        getVariableWrite().deleteById(varId);
    }
    
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // not implemented
        return null;
    }
}
