package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Responsible for getting all of the data required for the about page for
 * the mass config selected group of devices.  As such, this class is
 * responsible for the communications, and for storing the response data.
 */
public class MassConfigAboutRequester
extends AboutRequester
{
    /**
     * Adds only a constructor; all behavior comes from AboutRequester.
     */
    public MassConfigAboutRequester(Host host)
    {
        super(host);
    }
}
