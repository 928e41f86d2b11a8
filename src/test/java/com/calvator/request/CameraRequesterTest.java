/*
 * Checks reading and writing the cameras, microphones and speakers of the pods on the device at
 * host. CameraListRequester lists all sources with their pod labels, CameraRequester and its mass
 * config subclasses read one pod by enclosure id, and OwlRequester reads a whole pod. Writes go
 * through CameraWriteRequester, which sends only named slots, and OwlWriteRequester, which sends a
 * pod's labels and settings together. Both can be retargeted to another pod, and the tests read
 * both pods afterwards to see that only the target changed.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.variable.CameraAssocSensors;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbAudioOut;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbEnclosure;
import com.obmenix.varlib.model.devices.Severity;

import org.junit.Test;

public class CameraRequesterTest extends StandInTestCase
{
    /**
     * Reads the whole pod whose enclosure id is given.
     */
    private OwlRequester readOwl(String encId)
    {
        return run(new OwlRequester(host, encId));
    }

    @Test
    public void listsCamerasAndMicrophonesLabelledWithTheirPods()
    {
        VariableSet set = run(new CameraListRequester(host)).getVariableSet();
        // Cameras and microphones take their pod's label as display label; the base enclosure
        // shows its own label.
        assertEquals("Door camera pod", set.getVariable("nbCamera_owl1").getDisplayLabel());
        assertEquals("Loading bay pod", set.getVariable("nbCamera_owl2").getDisplayLabel());
        assertEquals("Loading bay pod", set.getVariable("nbAudioIn_owl2").getDisplayLabel());
        assertEquals("Server Room", set.getVariable("nbBaseEnclosure").getDisplayLabel());
    }

    @Test
    public void readsOnePodsCameraWithItsLimitsButtonsAndSwitches()
    {
        CameraRequester camera = run(new CameraRequester(host, "nbEnclosure_owl2"));
        assertEquals("nbCamera_owl2", camera.getCamera().getId());
        // Mode 1 is the one CameraImageRequester asks for when it reads pictures at 320 by 240.
        assertEquals("320x240", camera.getCamera().getMode(1));
        VariableSet set = camera.getVariableSet();
        // Only the requested pod's microphone is included, not the other pod's.
        assertNotNull(set.getVariable("nbAudioIn_owl2"));
        assertNull(set.getVariable("nbAudioIn_owl1"));
        assertNotNull(set.getVariable("nbCaptureLimit"));
        assertNotNull(set.getVariable("nbRelayOutPort_hawk1_2"));
        assertNotNull(set.getVariable("nbEnclosure_hawk1"));
        assertTrue(set.getVariable("nbEnclosure_owl2") instanceof NbEnclosure);

        // Each mass config requester is keyed by the enclosure id it was given, and reads that
        // pod's camera.
        CameraRequester[] keyed = { new MassConfigCameraCaptureRequester(host, "nbEnclosure_owl1"),
                new MassConfigCameraModesRequester(host, "nbEnclosure_owl1"), new MassConfigCameraMotionRequester(host, "nbEnclosure_owl1") };
        for (CameraRequester req : keyed)
        {
            assertEquals("nbEnclosure_owl1", req.getRequestKey());
            assertEquals("nbCamera_owl1", run(req).getCamera().getId());
        }

        // A pod id the device does not have makes the read fail, so run is called directly here.
        camera = new CameraRequester(host, "nbEnclosure_none");
        camera.run();
        assertFalse(camera.isSuccess());
    }

    @Test
    public void writesCameraAndMicrophoneSlotsAndAppliesThemToAnotherSource()
    {
        NbCamera camera = run(new CameraRequester(host, "nbEnclosure_owl2")).getCamera();
        NbAudioIn mic = run(new CameraRequester(host, "nbEnclosure_owl2")).getVariable(NbAudioIn.class);
        camera.setInteractiveRatePercent(80);
        camera.setDisabled(true);
        mic.put("nbAudioIntEnable", new BoolType(true));
        CameraWriteRequester write = new CameraWriteRequester(host);
        // Each add names one slot, so only these three slots are written, not the whole variable.
        write.add(camera, "nbCameraMaxIntPct");
        write.add(camera, "nbCameraDisable");
        write.add(mic, "nbAudioIntEnable");
        run(write);
        CameraRequester owl2 = run(new CameraRequester(host, "nbEnclosure_owl2"));
        assertEquals(80, owl2.getCamera().getInteractiveRatePercent());
        assertEquals("true", owl2.getCamera().getStringValue("nbCameraDisable"));
        assertEquals("true", owl2.getVariable(NbAudioIn.class).getStringValue("nbAudioIntEnable"));

        // the same slots on the first pod's camera and microphone, written by a clone
        CameraRequester owl1 = run(new CameraRequester(host, "nbEnclosure_owl1"));
        camera.setInteractiveRatePercent(60);
        // Retargets the written slots to the first pod's camera and microphone; the clone then
        // writes them with the camera's current rate of 60.
        write.applyToNewSource(owl1.getCamera(), owl1.getVariable(NbAudioIn.class));
        run(write.cloneRequester(host));
        owl1 = run(new CameraRequester(host, "nbEnclosure_owl1"));
        assertEquals(60, owl1.getCamera().getInteractiveRatePercent());
        // The camera label is not one of the written slots, so the first pod keeps its own label.
        assertEquals("Door camera", owl1.getCamera().getLabel());
        assertEquals("true", owl1.getVariable(NbAudioIn.class).getStringValue("nbAudioIntEnable"));
        // The second pod is untouched by the clone and keeps the 80 written earlier.
        assertEquals(80, run(new CameraRequester(host, "nbEnclosure_owl2")).getCamera().getInteractiveRatePercent());
    }

    @Test
    public void writesAPodsSettings()
    {
        OwlRequester owl = readOwl("nbEnclosure_owl2");
        NbEnclosure enc = owl.getVariable(NbEnclosure.class);
        NbCamera camera = owl.getVariable(NbCamera.class);
        NbAudioIn mic = owl.getVariable(NbAudioIn.class);
        NbAudioOut speaker = owl.getVariable(NbAudioOut.class);
        enc.setLabel("Dock pod");
        camera.setLabel("Dock camera");
        mic.setLabel("Dock microphone");
        mic.put("nbAudioIntEnableOnAlarm", new BoolType(true));
        speaker.setLabel("Dock speaker");
        // The associated sensor list holds one sensor id, which reads back as that plain id
        // string.
        CameraAssocSensors sensors = new CameraAssocSensors();
        sensors.getItems().add(new StringType("nbDryContactSnr_hawk1_1"));

        OwlWriteRequester write = new OwlWriteRequester(host, enc, camera);
        write.setAudioIn(mic);
        write.setAudioOut(speaker);
        write.setInteractiveRatePercent(25);
        write.setMaxMode(2);
        write.setDisabled(true);
        write.setSchedule("Mon-Fri 08:00-18:00");
        // The read below still shows the schedule set on the line before, so a null schedule does
        // not clear it.
        write.setSchedule(null);
        write.setAssocSensors(sensors);
        // The severity is stored by its enum name and reads back as "CRITICAL".
        write.setUnplugSeverity(Severity.CRITICAL);
        write.setUnplugProfile("nbAlertProfile_night");
        run(write);

        owl = readOwl("nbEnclosure_owl2");
        VariableSet set = owl.getVariableSet();
        enc = owl.getVariable(NbEnclosure.class);
        camera = owl.getVariable(NbCamera.class);
        assertEquals("Dock pod", enc.getLabel());
        assertEquals("CRITICAL", enc.getStringValue("nbEncUnplugSev"));
        assertEquals("nbAlertProfile_night", enc.getStringValue("nbEncUnplugProfile"));
        assertEquals("Dock camera", camera.getLabel());
        assertEquals(25, camera.getInteractiveRatePercent());
        // The max mode set as the number 2 reads back as the string "2".
        assertEquals("2", camera.getStringValue("nbCameraMaxIntMode"));
        assertEquals("true", camera.getStringValue("nbCameraDisable"));
        assertEquals("Mon-Fri 08:00-18:00", camera.getStringValue("nbCameraDisableSched"));
        assertEquals("nbDryContactSnr_hawk1_1", camera.getStringValue("nbCameraAssocSensors"));
        assertEquals("Dock microphone", set.getVariable("nbAudioIn_owl2").getLabel());
        assertEquals("true", set.getVariable("nbAudioIn_owl2").getStringValue("nbAudioIntEnableOnAlarm"));
        assertEquals("Dock speaker", set.getVariable("nbAudioOut_owl2").getLabel());
    }

    @Test
    public void appliesAPodsLabelsAndRateToANewOwl()
    {
        OwlRequester owl2 = readOwl("nbEnclosure_owl2");
        NbEnclosure enc = owl2.getVariable(NbEnclosure.class);
        NbCamera camera = owl2.getVariable(NbCamera.class);
        enc.setLabel("Dock pod");
        camera.setLabel("Dock camera");
        // The requester is built from the second pod's variables with their new labels, but only
        // applied to the first pod.
        OwlWriteRequester write = new OwlWriteRequester(host, enc, camera);
        write.setDisabled(true);
        write.setInteractiveRatePercent(30);

        OwlRequester owl1 = readOwl("nbEnclosure_owl1");
        NbEnclosure newEnc = owl1.getVariable(NbEnclosure.class);
        NbCamera newCamera = owl1.getVariable(NbCamera.class);
        // Retargets the write to the first pod; its enclosure and camera take the labels and the
        // rate of 30.
        write.applyToNewOwl(newCamera, newEnc);
        run(write);
        owl1 = readOwl("nbEnclosure_owl1");
        assertEquals("Dock pod", owl1.getVariable(NbEnclosure.class).getLabel());
        assertEquals("Dock camera", owl1.getVariable(NbCamera.class).getLabel());
        assertEquals(30, owl1.getVariable(NbCamera.class).getInteractiveRatePercent());
        // The disabled flag is not carried over to the new pod, so that slot stays empty.
        assertNull(owl1.getVariable(NbCamera.class).getStringValue("nbCameraDisable"));
        // The second pod keeps its old label, since its own variables were never written.
        assertEquals("Loading bay pod", readOwl("nbEnclosure_owl2").getVariable(NbEnclosure.class).getLabel());

        // a clone writes the labels alone
        newEnc.setLabel("Front pod");
        newCamera.setLabel("Front camera");
        newCamera.setInteractiveRatePercent(90);
        // The clone sends the new labels, but not the rate of 90, which stays at 30.
        run(write.cloneRequester(host));
        owl1 = readOwl("nbEnclosure_owl1");
        assertEquals("Front pod", owl1.getVariable(NbEnclosure.class).getLabel());
        assertEquals("Front camera", owl1.getVariable(NbCamera.class).getLabel());
        assertEquals(30, owl1.getVariable(NbCamera.class).getInteractiveRatePercent());
    }
}
