package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbLocalAdmin;
import com.calvator.parser.variable.Variable;

/**
 * Sets the local root password for a CalvaTor.
 *
 */
public class SetRootPasswordRequester extends MassConfigWriteRequester
{
    private final NbLocalAdmin _admin;


    /**
     * The template for the local admin to use.  Any passwords will be
     * changed on all boxes the same way.  The passwords should be set
     * in the template.
     */
    public SetRootPasswordRequester(Host host, NbLocalAdmin admin)
    {
        super(host);
        // The template is queued as an update, not an add.
        getVariableWrite().update(admin);
        _admin = admin;
    }



    /**
     * clone the requester.
     */
    @Override
    public MassConfigWriteRequester cloneRequester(Host host)
    {
        // Each clone reuses the same template object, so every host receives the same passwords.
        return new SetRootPasswordRequester(host, _admin);
    }
}
