package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Camera requester for a particular camera specified by enclosure, keyed by
 * the enclosure ID.
 */
public class MassConfigCameraMotionRequester
extends CameraRequester
{
    public MassConfigCameraMotionRequester(Host host, String encId)
    {
        super(host, encId);
        // Keyed by enclosure id, one key per camera enclosure.
        setRequestKey(encId);
    }
}
