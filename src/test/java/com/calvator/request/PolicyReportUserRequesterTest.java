/*
 * Tests the policy, report and user requesters against the base class's host, mostly through the
 * inherited run helper, which hands back the requester so its results can be read. Policy classes
 * and blocks are read both alone and per sensor, and blocks are written. The sensor and camera
 * list writers are checked to run their writers in order, pass over a failed delete, stop at a
 * failed write, and, with more than one target, apply each writer to every sensor or camera pod.
 * Periodic reports are read with the device's feature flags and then replaced or added, and users
 * are read and written with matching by user id.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbCamera;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbPeriodicReport;
import com.calvator.parser.variable.NbPolicyBlock;
import com.calvator.parser.variable.NbPolicyClass;
import com.calvator.parser.variable.NbUser;
import com.calvator.parser.variable.NbUserSecurity;
import com.calvator.parser.variable.Variable;
import com.calvator.parser.variable.sensor.NbSensor;
import com.calvator.request.nbc.CameraListWriteRequester;
import com.calvator.request.nbc.SensorListWriteRequester;
import com.obmenix.isxc.util.Host;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Policy classes and the policy blocks (thresholds) on sensors, read and written alone and
 * through the mass configuration's sensor and camera list writers; periodic reports and users.
 */
public class PolicyReportUserRequesterTest extends StandInTestCase
{

    private List<NbPolicyClass> readClasses()
    {
        // Classes come back in the device's order; index 0 is the class the tests call high.
        return run(new PolicyClassRequester(host)).getVariableList(NbPolicyClass.class);
    }

    private List<NbPolicyBlock> readBlocks(String sensorId)
    {
        // Only the blocks attached to the given sensor id.
        return run(new PolicyBlockRequester(host, sensorId)).getPolicyBlocks();
    }

    private NbSensor readSensor(String id)
    {
        return run(new MassConfigSensorRequester(host, id)).getSensor();
    }

    /** A new "too high" block on the sensor, made from the device's first block. */
    private NbPolicyBlock newBlock(NbSensor sensor, String camera)
    {
        // The block's fields start from the first block on the base temperature sensor, and its
        // class is the device's first policy class; the label, a threshold of 27 and the camera
        // setting are set on top. The camera string is either a camera id or a word that the list
        // writers expand, as the tests below read back: ALLSOURCES becomes every camera, NOSOURCE
        // an empty setting, and SOURCESOURCE the camera of the pod the block lands on.
        NbPolicyBlock template = readBlocks("nbTempSensor_base").get(0);
        NbPolicyBlock block = new NbPolicyBlock(sensor, readClasses().get(0), template);
        block.setLabel("Too warm");
        block.addParameter("threshold", new UInt32Type(27));
        block.addParameter("camera", new StringType(camera));
        return block;
    }

    @Test
    public void readsPolicyClassesBlocksAndParameterChoices()
    {
        List<NbPolicyClass> classes = readClasses();
        assertEquals(2, classes.size());
        NbPolicyClass high = classes.get(0);
        // The first class has three parameters: index 1 chooses among cameras and is shown by
        // default, while index 2 is marked advanced.
        assertEquals(3, high.getParameterSize());
        assertEquals("multisel:nbCamera", high.getParameter(1).getSubType());
        assertFalse(high.getParameter(1).isAdvanced());
        assertTrue(high.getParameter(2).isAdvanced());

        // With no sensor id the reader returns all seven blocks on the device. By sensor id it
        // returns only the base temperature sensor's two, of which only the first belongs to the
        // high class and has a threshold of 30.
        assertEquals(7, run(new PolicyBlockRequester(host)).getPolicyBlocks().size());
        List<NbPolicyBlock> blocks = readBlocks("nbTempSensor_base");
        assertEquals(2, blocks.size());
        assertTrue(blocks.get(0).isInstanceOf(high));
        assertFalse(blocks.get(1).isInstanceOf(high));
        assertEquals("30", blocks.get(0).getParameter("threshold").getSetting().getStringValue());

        // the cameras the camera parameters choose from, labelled with their enclosure
        PolicyParameterRequester choices = run(new PolicyParameterRequester(host, classes.iterator()));
        assertEquals("Door camera pod", choices.getVariableSet().getVariable("nbCamera_owl1").getDisplayLabel());
    }

    @Test
    public void addsAPolicyBlockThenReplacesIt()
    {
        // getVariableId reports the id the device gave the newly written block.
        NbSensor humid = readSensor("nbHumidSensor_hawk1");
        PolicyBlockWriteRequester write = run(new PolicyBlockWriteRequester(host, newBlock(humid, "NOSOURCE")));
        assertEquals("nbPolicyBlock_8", write.getVariableId());

        NbPolicyBlock other = newBlock(humid, "nbCamera_owl1");
        // replacePolicyBlock swaps in the given object itself, and running the same writer again
        // writes it. It is then read back as the sensor's second block, with its camera id.
        write.replacePolicyBlock(other);
        assertTrue(other == write.getPolicyBlock());
        run(write);
        List<NbPolicyBlock> blocks = readBlocks("nbHumidSensor_hawk1");
        assertEquals(2, blocks.size());
        assertEquals("Too warm", blocks.get(1).getLabel());
        assertEquals("nbCamera_owl1", blocks.get(1).getParameter("camera").getSetting().getStringValue());
    }

    @Test
    public void readsTheThresholdsOfASensorWithItsUnits()
    {
        NbPolicyClass high = readClasses().get(0);
        // Only the high-class blocks of the base temperature sensor come back, one of them.
        // getPolicyBlock stays null until setPolicyBlockId names a block in that list, so the id
        // of a block outside the list also gives null.
        MassConfigSensorThreshRequester thresh = run(new MassConfigSensorThreshRequester(host, high, "nbTempSensor_base", 1, false));
        assertEquals(1, thresh.getPolicyBlocks().size());
        assertNull(thresh.getPolicyBlock());
        thresh.setPolicyBlockId("nbPolicyBlock_2");
        assertNull(thresh.getPolicyBlock());
        thresh.setPolicyBlockId("nbPolicyBlock_1");
        assertEquals("Room too hot", thresh.getPolicyBlock().getLabel());
        assertEquals("Room temperature", thresh.getSensor().getLabel());
        // Units are keyed by id, two for temperature; the humidity sensor has no high-class blocks
        // and a single unit.
        assertEquals(new TreeSet<String>(Arrays.asList("nbUnits_degC", "nbUnits_degF")), thresh.getUnits().keySet());

        thresh = run(new MassConfigSensorThreshRequester(host, high, "nbHumidSensor_hawk1", 1, false));
        assertEquals(0, thresh.getPolicyBlocks().size());
        assertEquals("[nbUnits_pct]", thresh.getUnits().keySet().toString());
    }

    @Test
    public void readsTheBlocksOfASensorWithItsPortUnitsAndParameters()
    {
        List<NbPolicyClass> classes = readClasses();
        // Reads, for one sensor, its blocks, the sensor and port by id, the units and the
        // parameter choices per class; the low class's choices end with the second camera.
        MassConfigPolicyBlockRequester read = run(new MassConfigPolicyBlockRequester(host, "nbDryContactSnr_hawk1_1", true, classes));
        assertEquals("Door open", read.getPolicyBlocks().get(0).getLabel());
        assertEquals("Dry contact 1", read.getSensorForId("nbDryContactSnr_hawk1_1").getDisplayLabel());
        assertEquals("nbEnclosure_hawk1", read.getPortForId("nbDINPort_hawk1_1").getEnclosureId());
        assertEquals(4, read.getUnits().size());
        List<?> choices = read.getParmsForClass("nbSimpleThreshPolicyClass_low");
        assertEquals("nbCamera_owl2", ((Variable<?>) choices.get(choices.size() - 1)).getId());

        // After haveUnitsAndPolicy, a rerun still reads the blocks, but getUnits becomes null.
        read.haveUnitsAndPolicy();
        run(read);
        assertEquals(1, read.getPolicyBlocks().size());
        assertNull(read.getUnits());

        // no block names the sensor, so no sensor comes back: nothing is kept
        read = run(new MassConfigPolicyBlockRequester(host, "nbSwitch_hawk1_1", true, classes));
        assertTrue(read.getPolicyBlocks().isEmpty());
        assertNull(read.getUnits());
        assertNull(read.getPolicyParms());
    }

    @Test
    public void theBlocksOfASensorAreReadThroughTheTransportWhenTheDirectReadFails()
    {
        List<NbPolicyClass> classes = readClasses();
        WebAppTransport transport = new WebAppTransport(host, "nb500");
        Requester.setBotServiceRequestTransport(transport);
        try
        {
            // The host is under the reserved .invalid domain, which never resolves, so the direct
            // read fails. Both queries then go through the installed transport as xmlQuery pages
            // and still return the sensor's two blocks.
            Host bot = new Host("bot-8.invalid", -1, false, "bot-8", false);
            MassConfigPolicyBlockRequester read = run(new MassConfigPolicyBlockRequester(bot, "nbTempSensor_base", false, classes));
            assertEquals(2, read.getPolicyBlocks().size());
            assertEquals(Arrays.asList("xmlQuery", "xmlQuery"), transport.pages);
        }
        finally
        {
            // Clears the static transport even if an assertion failed, so later tests talk to
            // their hosts directly.
            Requester.setBotServiceRequestTransport(null);
        }
    }

    @Test
    public void oneTargetRunsItsWritersInOrderAndStopsAtAFailure()
    {
        // Writers run in the order added, with one result set each. The sensor and id of the new
        // block are reported as the first policy result.
        NbSensor temp = readSensor("nbTempSensor_base");
        SensorListWriteRequester list = new SensorListWriteRequester(host);
        list.addRequest(new DeleteRequester(host, readBlocks("nbTempSensor_base").get(0)));
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(temp, "ALLSOURCES")));
        run(list);
        List<NbPolicyBlock> blocks = readBlocks("nbTempSensor_base");
        assertEquals(2, blocks.size());
        assertEquals("Room too cold", blocks.get(0).getLabel());
        assertEquals("Too warm", blocks.get(1).getLabel());
        // all the device's cameras
        assertEquals("nbCamera_owl1 nbCamera_owl2", blocks.get(1).getParameter("camera").getSetting().getStringValue());
        assertEquals("nbTempSensor_base", list.getPolicyResults().get(0).getSensorId());
        assertEquals(blocks.get(1).getId(), list.getPolicyResults().get(0).getPolicyId());
        assertEquals(2, list.getResultSets().size());

        // a failed delete is passed over; a failed write stops the run before the writers after it
        list = new SensorListWriteRequester(host);
        list.addRequest(new DeleteRequester(host, blocks.get(0)));
        // The second delete of the same block fails and is passed over.
        list.addRequest(new DeleteRequester(host, blocks.get(0)));
        // Renaming the sensor to an id the device lacks makes the sensor write fail. The policy
        // write after it never runs and has no id, while the first delete still took effect,
        // leaving one block.
        temp.setId("nbTempSensor_gone");
        list.addRequest(new SensorWriteRequester(host, temp, false));
        PolicyBlockWriteRequester policy = new PolicyBlockWriteRequester(host, newBlock(temp, "NOSOURCE"));
        list.addRequest(policy);
        list.run();
        assertFalse(list.isSuccess());
        assertNull(policy.getVariableId());
        assertEquals(1, readBlocks("nbTempSensor_base").size());
    }

    @Test
    public void manyTargetsGetACopyOfEachBlockOnEachSensor()
    {
        NbSensor temp = readSensor("nbTempSensor_base");
        NbSensor humid = readSensor("nbHumidSensor_hawk1");
        SensorListWriteRequester list = new SensorListWriteRequester(host);
        // With two targets, the writers are applied once per added sensor. The single block write
        // yields one policy result per sensor, in the order the sensors were added, and each
        // sensor's last block is a copy with the same label, threshold and all cameras. The
        // humidity sensor's first block is its copy, carrying the reported id.
        list.setNumTargets(2);
        list.addSensor(temp);
        list.addSensor(humid);
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(temp, "ALLSOURCES")));
        run(list);
        assertEquals(2, list.getPolicyResults().size());
        assertEquals("nbHumidSensor_hawk1", list.getPolicyResults().get(1).getSensorId());
        String humidBlockId = list.getPolicyResults().get(1).getPolicyId();
        for (String sensorId : new String[] { "nbTempSensor_base", "nbHumidSensor_hawk1" })
        {
            List<NbPolicyBlock> blocks = readBlocks(sensorId);
            NbPolicyBlock copy = blocks.get(blocks.size() - 1);
            assertEquals("Too warm", copy.getLabel());
            assertEquals("27", copy.getParameter("threshold").getSetting().getStringValue());
            assertEquals("nbCamera_owl1 nbCamera_owl2", copy.getParameter("camera").getSetting().getStringValue());
        }
        assertEquals(humidBlockId, readBlocks("nbHumidSensor_hawk1").get(0).getId());

        // a block without a label is copied without one
        NbPolicyBlock unlabelled = new NbPolicyBlock(temp, readClasses().get(0), readBlocks("nbTempSensor_base").get(0));
        unlabelled.addParameter("threshold", new UInt32Type(30));
        list = new SensorListWriteRequester(host);
        list.setNumTargets(2);
        list.addSensor(temp);
        list.addSensor(humid);
        list.addRequest(new PolicyBlockWriteRequester(host, unlabelled));
        run(list);
        List<NbPolicyBlock> blocks = readBlocks("nbHumidSensor_hawk1");
        assertNull(blocks.get(blocks.size() - 1).getLabel());
        assertEquals("30", blocks.get(blocks.size() - 1).getParameter("threshold").getSetting().getStringValue());

        // a write that fails is reported, and so is a camera list that cannot be read for all the cameras
        Host down = Host.create("127.0.0.1:1");
        for (String camera : new String[] { "NOSOURCE", "ALLSOURCES" })
        {
            list = new SensorListWriteRequester(down);
            list.setNumTargets(2);
            list.addSensor(temp);
            list.addRequest(new PolicyBlockWriteRequester(down, newBlock(temp, camera)));
            list.run();
            assertFalse(list.isSuccess());
        }
    }

    private NbCamera readCamera(String pod)
    {
        // The camera of a pod, found through the id of the pod's enclosure.
        return run(new CameraRequester(host, "nbEnclosure_" + pod)).getCamera();
    }

    @Test
    public void aCameraListWithOneTargetReplaysItsWritersAndStopsAtAFailure()
    {
        NbPolicyBlock doorBlock = readBlocks("nbDoorSensor_owl1").get(0);
        NbCamera camera = readCamera("owl1");
        // Only the named field, the interactive rate of 70 percent, is written.
        camera.setInteractiveRatePercent(70);
        CameraWriteRequester rate = new CameraWriteRequester(host);
        rate.add(camera, "nbCameraMaxIntPct");
        CameraListWriteRequester list = new CameraListWriteRequester(host);
        // With one target the writers are replayed as given: the block delete and the camera rate
        // both take effect.
        list.addRequest(new DeleteRequester(host, doorBlock));
        list.addRequest(rate);
        run(list);
        assertTrue(readBlocks("nbDoorSensor_owl1").isEmpty());
        assertEquals(70, readCamera("owl1").getInteractiveRatePercent());

        // a failed delete is passed over; a failed write stops the run before the writers after it
        list = new CameraListWriteRequester(host);
        list.addRequest(new DeleteRequester(host, doorBlock));
        list.addRequest(new DeleteRequester(host, readBlocks("nbCamMotSnr_owl1").get(0)));
        // A copy of the camera under an id the device lacks makes the camera write fail. The first
        // delete repeats an already removed block and is passed over, the motion block delete
        // succeeds, and the last delete never runs, so the second pod keeps its door block.
        NbCamera gone = new NbCamera(camera);
        gone.setId("nbCamera_gone");
        CameraWriteRequester fails = new CameraWriteRequester(host);
        fails.add(gone, "nbCameraMaxIntPct");
        list.addRequest(fails);
        list.addRequest(new DeleteRequester(host, readBlocks("nbDoorSensor_owl2").get(0)));
        list.run();
        assertFalse(list.isSuccess());
        assertTrue(readBlocks("nbCamMotSnr_owl1").isEmpty());
        assertEquals(1, readBlocks("nbDoorSensor_owl2").size());
    }

    @Test
    public void aCameraListWithManyTargetsRepointsItsWritersAtEachPod()
    {
        CameraListWriteRequester list = new CameraListWriteRequester(host);
        // With two targets, every writer built for the first pod is repointed at each pod. The
        // SOURCESOURCE block gets that pod's own camera, the ALLSOURCES block gets every camera,
        // and the sensor label, camera rate and enclosure label are applied on both pods.
        list.setNumTargets(2);
        NbSensor door = readSensor("nbDoorSensor_owl1");
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(door, "SOURCESOURCE")));
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(readSensor("nbCamMotSnr_owl1"), "ALLSOURCES")));
        door.setLabel("Pod door");
        list.addRequest(new SensorWriteRequester(host, door, true));
        NbCamera camera = readCamera("owl1");
        camera.setInteractiveRatePercent(70);
        CameraWriteRequester rate = new CameraWriteRequester(host);
        rate.add(camera, "nbCameraMaxIntPct");
        list.addRequest(rate);
        OwlRequester owl = run(new OwlRequester(host, "nbEnclosure_owl1"));
        owl.getVariable(NbEnclosure.class).setLabel("Camera pod");
        list.addRequest(new OwlWriteRequester(host, owl.getVariable(NbEnclosure.class), owl.getVariable(NbCamera.class)));
        run(list);
        for (String pod : new String[] { "owl1", "owl2" })
        {
            // the old blocks are gone; the new ones name the pod's camera, the motion one every camera
            List<NbPolicyBlock> doorBlocks = readBlocks("nbDoorSensor_" + pod);
            List<NbPolicyBlock> motionBlocks = readBlocks("nbCamMotSnr_" + pod);
            assertEquals(1, doorBlocks.size());
            assertEquals(1, motionBlocks.size());
            assertEquals("Too warm", doorBlocks.get(0).getLabel());
            assertEquals("nbCamera_" + pod, doorBlocks.get(0).getParameter("camera").getSetting().getStringValue());
            assertEquals("nbCamera_owl1 nbCamera_owl2", motionBlocks.get(0).getParameter("camera").getSetting().getStringValue());
            assertEquals("Pod door", readSensor("nbDoorSensor_" + pod).getLabel());
            assertEquals(70, readCamera(pod).getInteractiveRatePercent());
            assertEquals("Camera pod", run(new OwlRequester(host, "nbEnclosure_" + pod)).getVariable(NbEnclosure.class).getLabel());
        }
    }

    @Test
    public void aCameraListWithManyTargetsPassesOverTheSensorsAPodLacks()
    {
        NbSensor door = readSensor("nbDoorSensor_owl1");
        NbSensor motion = readSensor("nbCamMotSnr_owl2");
        // owl1 has no motion sensor, owl2 no door
        run(new DeleteRequester(host, readSensor("nbCamMotSnr_owl1")));
        run(new DeleteRequester(host, readSensor("nbDoorSensor_owl2")));
        CameraListWriteRequester list = new CameraListWriteRequester(host);
        list.setNumTargets(2);
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(door, "SOURCESOURCE")));
        list.addRequest(new PolicyBlockWriteRequester(host, newBlock(motion, "NOSOURCE")));
        door.setLabel("Pod door");
        list.addRequest(new SensorWriteRequester(host, door, true));
        // The door block and label land only on the first pod, with that pod's camera. The motion
        // block lands only on the second pod, where NOSOURCE reads back as an empty camera
        // setting.
        run(list);
        List<NbPolicyBlock> doorBlocks = readBlocks("nbDoorSensor_owl1");
        List<NbPolicyBlock> motionBlocks = readBlocks("nbCamMotSnr_owl2");
        assertEquals(1, doorBlocks.size());
        assertEquals("nbCamera_owl1", doorBlocks.get(0).getParameter("camera").getSetting().getStringValue());
        assertEquals(1, motionBlocks.size());
        assertEquals("", motionBlocks.get(0).getParameter("camera").getSetting().getStringValue());
        assertEquals("Pod door", readSensor("nbDoorSensor_owl1").getLabel());
    }

    private List<NbPeriodicReport> readReports()
    {
        return run(new PeriodicReportListRequester(host)).getVariableList(NbPeriodicReport.class);
    }

    private static NbUser newUser(String userId, String privSetId)
    {
        // An id ending in * gets a numbered id from the device when written. The privilege set is
        // stored with put rather than as a field of the struct.
        NbUser user = new NbUser();
        user.setId("nbUser_*");
        user.setValue(new StructType());
        user.getValue().setField("userid", new StringType(userId));
        user.put("nbPrivSetID", new StringType(privSetId));
        return user;
    }

    @Test
    public void readsTheReportsWithWhatTheDeviceSupports()
    {
        // The device holds three reports and has an email server configured.
        PeriodicReportListRequester list = run(new PeriodicReportListRequester(host));
        assertEquals(3, list.getVariableList(NbPeriodicReport.class).size());
        assertTrue(list.isEmailServerConfigured());
        // software 4.2.1 has sensor priorities; maps are not licensed
        assertTrue(list.isSensorPrioritySupported());
        assertFalse(list.isIncMapsSupported());

        // Reads the reports of the mailed class, two here. setReportId picks one of them by id,
        // and an id outside that class gives null.
        MassConfigPeriodicReportRequester mailed = run(new MassConfigPeriodicReportRequester(host, "nbPeriodicReport", 2));
        assertEquals(2, mailed.getReports().size());
        mailed.setReportId("nbPeriodicReport_2");
        assertEquals("Weekly summary", mailed.getReport().getLabel());
        mailed.setReportId("nbPeriodicReportPostOnly_1");
        assertNull(mailed.getReport());
        // a report id made by the central server for a posted report selects the posted class
        mailed.setReportId("nbPeriodicReport_nbPeriodicReportPostOnlyNBC");
        assertNull(mailed.getReport());
        // Selecting that id gives no report but switches the list to the posted class, whose first
        // entry is read here.
        assertEquals("Hourly post", mailed.getReports().get(0).getLabel());
    }

    @Test
    public void replacesTheReportListAndAddsReports()
    {
        // The writer takes the new list and the old one. The report left out of the new list, the
        // second, is removed, the kept reports keep their ids, and the changed schedule is
        // written.
        List<NbPeriodicReport> old = readReports();
        NbPeriodicReport daily = old.get(0);
        daily.getValue().setField("schedule", new StringType("daily 06:00"));
        NbPeriodicReport[] reports = { daily, old.get(2) };
        run(new PeriodicReportWriteRequester(host, reports, old.toArray(new NbPeriodicReport[0])));
        List<NbPeriodicReport> now = readReports();
        assertEquals(2, now.size());
        assertEquals("daily 06:00", now.get(0).getValue().getFieldString("schedule"));
        assertEquals("nbPeriodicReportPostOnly_1", now.get(1).getId());

        // A report with an id ending in * is added under an id the device assigns; getVariableId
        // returns that id, and a fresh read finds the new label under it.
        NbPeriodicReport monthly = new NbPeriodicReport();
        monthly.setId("nbPeriodicReport_*");
        monthly.setValue(new StructType());
        monthly.setLabel("Monthly summary");
        PeriodicReportWriteRequester add = run(new PeriodicReportWriteRequester(host, new NbPeriodicReport[] { monthly }));
        VariableSet set = run(new PeriodicReportListRequester(host)).getVariableSet();
        assertEquals("Monthly summary", set.getVariable(add.getVariableId()).getLabel());
    }

    @Test
    public void readsAllUsersOrOne()
    {
        // After a second user is added, a full read returns two users and one user security
        // variable; a read for one user id returns only that user.
        run(new UserWriteRequester(host, newUser("jdoe", "Viewer")));
        UserRequester all = run(new UserRequester(host));
        assertEquals(2, all.getVariableList(NbUser.class).size());
        assertTrue(all.getUser("admin").isAdmin());
        assertFalse(all.getUser("jdoe").isAdmin());
        assertEquals("Viewer", all.getUser("jdoe").getPrivSetId());
        assertEquals(1, all.getVariableList(NbUserSecurity.class).size());

        UserRequester one = run(new UserRequester(host, "jdoe"));
        assertEquals(1, one.getVariableList(NbUser.class).size());
        assertNull(one.getUser("admin"));
    }

    @Test
    public void writesUsersUnderTheirIdsOnTheDevice()
    {
        // Added under the * id, the user is given nbUser_2 by the device.
        UserWriteRequester add = run(new UserWriteRequester(host, newUser("jdoe", "Viewer")));
        assertEquals("nbUser_2", add.getUser().getId());

        // the same user as another device knows it, under that device's id
        NbUser jdoe = newUser("jdoe", "Administrator");
        jdoe.setId("nbUser_17");
        // The update names the user under another device's id. Running it rewrites the id to this
        // device's, matched by user id, and changes the user's privilege set, while also adding a
        // user and writing the security setting.
        UserWriteRequester update = new UserWriteRequester(host, jdoe);
        update.addUser(newUser("ops", "Administrator"));
        NbUserSecurity security = run(new UserRequester(host)).getVariable(NbUserSecurity.class);
        security.getValue().setField("pwminlen", new UInt32Type(8));
        update.updateUserSecurity(security);
        // admins through their privilege set, updated and added
        assertEquals("[jdoe, ops]", new TreeSet<String>(update.getAdminUsers().keySet()).toString());
        assertTrue(update.getAnAdminUser() != null);
        run(update);
        assertEquals("nbUser_2", jdoe.getId());
        UserRequester read = run(new UserRequester(host));
        assertEquals("Administrator", read.getUser("jdoe").getPrivSetId());
        assertEquals("ops", read.getVariableList(NbUser.class).get(2).getUserId());
        assertEquals("8", read.getVariable(NbUserSecurity.class).getValue().getFieldString("pwminlen"));

        // The delete also matches by user id despite the foreign id. A deleted user is not counted
        // as an admin, so getAnAdminUser is null.
        NbUser stale = newUser("jdoe", "Administrator");
        stale.setId("nbUser_17");
        UserWriteRequester delete = new UserWriteRequester(host, null);
        delete.deleteUser(stale);
        assertEquals(1, delete.getDeletedUsers().size());
        assertNull(delete.getAnAdminUser());
        run(delete);
        assertNull(run(new UserRequester(host, "jdoe")).getUser("jdoe"));
    }
}
