/*
 * Checks camera media on the device at host: pictures per camera mode, audio clip files, a pod's
 * surveillance camera and settings, and whether signed clips can be made for a server. Each test
 * reads through a requester, mostly via run, and asserts on the returned data; failure cases call
 * run directly so isSuccess and the empty results can be checked.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.camera.SurveillanceCameraSettings;
import com.calvator.parser.variable.NbCamera;
import com.calvator.surveillance.request.bot.SurveillanceRequester;

import org.junit.Test;

/**
 * Pictures, audio clips, signed clips and surveillance settings of the cameras.
 */
public class CameraMediaTest extends StandInTestCase
{
    @Test
    public void readsACamerasPictureInOneOfItsModes()
    {
        NbCamera camera = run(new CameraRequester(host, "nbEnclosure_owl2")).getCamera();
        long before = System.currentTimeMillis();
        // Mode 1 of this camera is "320x240", so the icon read back must be 320 by 240 pixels.
        CameraImageRequester image = run(new CameraImageRequester(host, camera, 1));
        assertEquals(320, image.getImageIcon().getIconWidth());
        assertEquals(240, image.getImageIcon().getIconHeight());
        assertTrue(image.getData().length > 0);
        // The timestamp is taken no earlier than the clock reading just before the request.
        assertTrue(image.getTimeStamp() >= before);

        // the bot UID form names no camera of the device
        image = new CameraImageRequester(host, "B1", camera.getId());
        image.run();
        assertFalse(image.isSuccess());
        assertNull(image.getData());

        // With false as the last argument the bytes are read but getImageIcon stays null.
        ImageRequester bytes = run(new ImageRequester(host, "/images/nbCamera_owl1/0/campic.jpg", false));
        assertNull(bytes.getImageIcon());
    }

    @Test
    public void readsTheAudioClipsEvenWithoutTheFileCapabilities()
    {
        AudioClipRequester clips = run(new AudioClipRequester(host));
        assertEquals("Warning tone", clips.getVariableSet().getVariable("nbAudioClipFileObj_2").getLabel());
        // Three variables come back: the capabilities variable and the two clips.
        assertEquals(3, clips.getVariableSet().getVariableSize());

        run(new DeleteRequester(host, clips.getVariableSet().getVariable("nbFileObjCapabilities")));
        // The same requester is run again; the count drops only by the deleted capabilities
        // variable, from 3 to 2, so the clips are still read.
        run(clips);
        assertEquals(2, clips.getVariableSet().getVariableSize());
    }

    @Test
    public void readsAPodsSurveillanceCameraAndSettings()
    {
        SurveillanceRequester surveillance = run(new SurveillanceRequester(host, "nbEnclosure_owl2"));
        assertEquals("nbCamera_owl2", surveillance.getSurveillanceCamera().getId());
        assertTrue(surveillance.isDriveConfigured());
        assertEquals("nbc1", surveillance.getSurveillanceAgentSettings().getValue().getFieldString("correlator"));
        // Looking up with both correlators finds the settings, while nbc9 alone finds none.
        SurveillanceCameraSettings settings = surveillance.getSurveillanceSettings("nbc9", "nbc1");
        assertEquals("5", settings.getFieldString("fps"));
        assertNull(surveillance.getSurveillanceSettings("nbc9"));

        // the first pod's camera has no surveillance settings; no camera, none either
        assertNull(run(new SurveillanceRequester(host, "nbEnclosure_owl1")).getSurveillanceSettings("nbc1"));
        // A pod id the device does not have gives no camera, and settings lookups then return
        // null.
        surveillance = run(new SurveillanceRequester(host, "nbEnclosure_none"));
        assertNull(surveillance.getSurveillanceCamera());
        assertNull(surveillance.getSurveillanceSettings("nbc1"));
    }

    @Test
    public void signedClipsNeedTheFormatAndTheServersAlertActionToSignPictures()
    {
        // Server nbc1 has the alert action that signs pictures, so signed clips are supported for
        // it.
        assertTrue(run(new SignedAVISupportRequester(host, "nbc1")).supportsSignedAVIs());
        // another server has no alert action on the device
        SignedAVISupportRequester other = new SignedAVISupportRequester(host, "nbc2");
        other.run();
        assertFalse(other.supportsSignedAVIs());
    }
}
