package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Responsible for retrieving the Camera capture configuration for a specific
 * enclosure, keyed by the enclosure ID.
 */
public class MassConfigCameraCaptureRequester
extends CameraRequester
{
    private final String _encID;

    /**
     * Creates a CameraCaptureRequester for the specified enclosure
     * @param host Host of the device
     * @param encId Enclosure ID of the device
     */
    public MassConfigCameraCaptureRequester(Host host, String encId)
    {
        super(host, encId);
        _encID = encId;
        // The enclosure id is the request key, so requesters for different enclosures on one host
        // carry different keys.
        setRequestKey(_encID);
    }
}
