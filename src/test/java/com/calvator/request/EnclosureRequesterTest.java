/*
 * Covers listing enclosures, reading one enclosure with its DIN ports and sensor types, and
 * writing labels, unplug settings, pod labels and the alarm test flag. Expected values such as
 * eight enclosures or the label Rack 4 pod come from the device data served on the inherited host.
 * Each write is verified by reading the enclosure again through a new requester, never by
 * inspecting the object that was written. Writes built on a failing host are run through
 * cloneRequester onto the working host.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.variable.NbAudioIn;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbDINSensorType;
import com.calvator.parser.variable.NbEnclosure;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Severity;

import java.util.List;

import org.junit.Test;

public class EnclosureRequesterTest extends StandInTestCase
{
    /**
     * Runs a new EnclosureRequester for one id and returns its enclosure after asserting success.
     * Later checks call it again so they see what the device stored, not the locally edited
     * object.
     */
    private NbEnclosure readEnclosure(String id)
    {
        EnclosureRequester enclosure = new EnclosureRequester(host, id);
        enclosure.run();
        assertTrue(enclosure.isSuccess());
        return enclosure.getEnclosure();
    }

    /**
     * Lists every enclosure typed as NbEnclosure, in the order the list requester gives; the tests
     * index into that list by position.
     */
    private List<NbEnclosure> readEnclosures()
    {
        EnclosureListRequester list = new EnclosureListRequester(host);
        list.run();
        assertTrue(list.isSuccess());
        return list.getVariableList(NbEnclosure.class);
    }

    @Test
    public void listsEnclosuresAndTheSetsOfOneParent()
    {
        List<NbEnclosure> enclosures = readEnclosures();
        assertEquals(8, enclosures.size());
        assertTrue(enclosures.get(0).isBaseEnclosure());
        assertTrue(enclosures.get(2).isHawk());
        assertFalse(enclosures.get(2).isOwl());
        assertTrue(enclosures.get(4).isOwl());

        EnclosureListRequester list = new EnclosureListRequester(host);
        // Requesting the child enclosure sets of hawk1 adds exactly one variable after the eight
        // enclosures, so it sits at index 8, right after the enclosure list.
        list.addChildEnclosureSets("nbEnclosure_hawk1");
        list.run();
        assertTrue(list.isSuccess());
        assertEquals(enclosures.size() + 1, list.getVariableSet().getVariableSize());
        assertEquals("nbEnclosureSet_rack4", list.getVariableSet().getVariable(enclosures.size()).getId());
    }

    @Test
    public void readsAnEnclosureWithItsDINPortsAndTypes()
    {
        EnclosureRequester enclosure = new EnclosureRequester(host, "nbEnclosure_hawk1");
        enclosure.run();
        assertTrue(enclosure.isSuccess());
        assertEquals("Rack 4 pod", enclosure.getEnclosure().getLabel());
        assertTrue(enclosure.containsDINPorts());
        assertEquals(2, enclosure.getDINSensorTypes().size());
        // addDINSensorType appends to the requester's local list without a run, so the count grows
        // from two to three at once.
        enclosure.addDINSensorType(new NbDINSensorType());
        assertEquals(3, enclosure.getDINSensorTypes().size());

        enclosure = new EnclosureRequester(host, "nbEnclosure_owl1");
        enclosure.run();
        assertTrue(enclosure.getEnclosure().isOwl());
        assertFalse(enclosure.containsDINPorts());
    }

    @Test
    public void writesTheLabelAndTheSupportedSettings()
    {
        NbEnclosure hawk = readEnclosure("nbEnclosure_hawk1");
        hawk.setLabel("Rack 4 rear");
        hawk.setUnplugSeverity(Severity.CRITICAL);
        hawk.setUnplugProfile("nbAlertProfile_night");
        // put stores a raw named field on the enclosure; the read-back returns it as the string
        // true.
        hawk.put("nbUPSIncludeShutdownBtn", new BoolType(true));
        EnclosureWriteRequester write = new EnclosureWriteRequester(host, hawk);
        write.run();
        assertTrue(write.isSuccess());

        hawk = readEnclosure("nbEnclosure_hawk1");
        assertEquals("Rack 4 rear", hawk.getLabel());
        assertEquals("CRITICAL", hawk.getStringValue("nbEncUnplugSev"));
        assertEquals("nbAlertProfile_night", hawk.getStringValue("nbEncUnplugProfile"));
        assertEquals("true", hawk.getStringValue("nbUPSIncludeShutdownBtn"));
    }

    @Test
    public void writesManyEnclosuresEachWithWhatItSupports()
    {
        List<NbEnclosure> enclosures = readEnclosures();
        for (NbEnclosure enc : enclosures)
        {
            enc.setLabel(enc.getId() + " new");
            // Severity is set only where isUnplugSeveritySupported allows it. After the write, the
            // base enclosure still reads a null severity while owl1 reads INFO.
            if (enc.isUnplugSeveritySupported())
            {
                enc.setUnplugSeverity(Severity.INFO);
            }
        }
        EnclosureWriteRequester write = new EnclosureWriteRequester(host, enclosures);
        write.run();
        assertTrue(write.isSuccess());

        assertEquals("nbBaseEnclosure new", readEnclosure("nbBaseEnclosure").getLabel());
        assertNull(readEnclosure("nbBaseEnclosure").getStringValue("nbEncUnplugSev"));
        assertEquals("INFO", readEnclosure("nbEnclosure_owl1").getStringValue("nbEncUnplugSev"));

        enclosures.get(0).setLabel("Cloned");
        // The clone aimed at the working host must carry the edited list, because runs against the
        // original's host fail.
        run(new EnclosureWriteRequester(Host.create("127.0.0.1:1"), enclosures).cloneRequester(host));
        assertEquals("Cloned", readEnclosure(enclosures.get(0).getId()).getLabel());
    }

    @Test
    public void appliesTheLabelToANewHawk()
    {
        NbEnclosure hawk = readEnclosure("nbEnclosure_hawk1");
        hawk.setLabel("Rack 4 front");
        hawk.setUnplugSeverity(Severity.WARNING);
        EnclosureWriteRequester write = new EnclosureWriteRequester(host, hawk);
        // applyToNewHawk sends the label to hawk2. Afterwards hawk2 has Rack 4 front, hawk1 keeps
        // Rack 4 pod, and hawk1's severity reads ERROR rather than the WARNING set here.
        write.applyToNewHawk(readEnclosure("nbEnclosure_hawk2"));
        write.run();
        assertTrue(write.isSuccess());

        assertEquals("Rack 4 front", readEnclosure("nbEnclosure_hawk2").getLabel());
        hawk = readEnclosure("nbEnclosure_hawk1");
        assertEquals("Rack 4 pod", hawk.getLabel());
        assertEquals("ERROR", hawk.getStringValue("nbEncUnplugSev"));
    }

    @Test
    public void readsAPodAndWritesItsLabels()
    {
        MassConfigEnclosureLabelRequester pod = new MassConfigEnclosureLabelRequester(host, "nbEnclosure_owl1");
        pod.run();
        assertTrue(pod.isSuccess());
        // The request key is the enclosure id the requester was built with.
        assertEquals("nbEnclosure_owl1", pod.getRequestKey());
        NbEnclosure owl = pod.getEnclosure();
        NbCamera camera = pod.getVariable(NbCamera.class);
        NbAudioIn mic = pod.getVariable(NbAudioIn.class);
        owl.setLabel("Back door pod");
        camera.setLabel("Back door camera");
        mic.setLabel("Back door microphone");

        // The last argument is null. The owl, camera and microphone labels are written, while the
        // pod's audio out keeps its Door speaker label.
        MassConfigPodLabelWriteRequester write = new MassConfigPodLabelWriteRequester(host, owl, camera, mic, null);
        write.run();
        assertTrue(write.isSuccess());

        // Rerunning the same requester reloads the pod, so the getters below show the device's
        // state after the write.
        pod.run();
        assertEquals("Back door pod", pod.getEnclosure().getLabel());
        assertEquals("Back door camera", pod.getVariable(NbCamera.class).getLabel());
        assertEquals("Back door microphone", pod.getVariable(NbAudioIn.class).getLabel());
        assertEquals("Door speaker", pod.getVariableSet().getVariable("nbAudioOut_owl1").getLabel());
    }

    @Test
    public void testsTheAlarm()
    {
        NbEnclosure hawk = readEnclosure("nbEnclosure_hawk1");
        // The flag is put on the enclosure before TestAlarmRequester sends it, and the read-back
        // shows the device stored true.
        hawk.put("nbErrorStatusAlarmTest", new BoolType(true));
        TestAlarmRequester test = new TestAlarmRequester(host, hawk);
        test.run();
        assertTrue(test.isSuccess());
        assertEquals("true", readEnclosure("nbEnclosure_hawk1").getStringValue("nbErrorStatusAlarmTest"));
    }
}
