package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * About Requester that adds no behaviour of its own to AboutRequester.
 */
public class RaptorOnlyAboutRequester extends AboutRequester 
{

    /**
     * Passes the host straight through and adds no fields.
     */
    public RaptorOnlyAboutRequester( Host host ) {
	super( host );
    }

}
