package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Requester for updating NbRackAccess objects.
 */
public class RackAccessWriteRequester extends MassConfigWriteRequester {

    /**
     * Create Requester to add, edit or delete RackAccess objects.
     * @param host Host/Device to read/write to.
     */
    public RackAccessWriteRequester( Host host ) {
        // Nothing is queued here. The write starts empty.
        super( host );
    }

    /**
     * Cloning is not supported; always returns null.
     */
    public MassConfigWriteRequester cloneRequester( Host host ) {
	return null;
    }

}
