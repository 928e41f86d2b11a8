package com.calvator.request;

import com.obmenix.isxc.util.Host;

/**
 * Camera requester for the camera modes of the selected devices, keyed by
 * the enclosure ID.
 */
public class MassConfigCameraModesRequester
extends CameraRequester
{
    private final String _encID;

    /**
     * Creates a Group Configuration camera requester.
     * @param host Host for the server
     * @param encId The enclosure ID of the camera encoder
     */
    public MassConfigCameraModesRequester(Host host, String encId)
    {
        super(host, encId);
        _encID = encId;
        // Keyed by enclosure id, so each enclosure's camera modes carry their own key.
        setRequestKey(_encID);
    }
}
