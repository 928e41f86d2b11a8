package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * This class will generlaly be used to set the Root Password for devices that
 * are freshly out of the box and need passwords set up before they can log in.
 * 
 */
public class RootPasswordAboutRequestor extends RaptorOnlyAboutRequester {

    /**
     * Adds no behavior of its own; everything comes from RaptorOnlyAboutRequester.
     */
    public RootPasswordAboutRequestor(Host host) {
        super(host);
    }
}
