/*
 * Exercises the alert requesters against the inherited host. The tests list action classes and
 * actions, write, delete and test actions in a batch, read and edit alert profiles and their
 * schedules, and disable alerts. They also list, detail and resolve error conditions. Each test
 * changes the device and then reads it back with a fresh requester, so assertions check what the
 * device holds rather than the objects that were sent. The helpers wrap run, which gives back the
 * requester it ran, and sort ids so that lists compare without depending on answer order.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UtcType;
import com.calvator.parser.variable.AlertProfileSchedule;
import com.calvator.parser.variable.NbAlertAction;
import com.calvator.parser.variable.NbAlertActionClass;
import com.calvator.parser.variable.NbAlertProfile;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbErrorCond;
import com.calvator.parser.variable.NbErrorType;
import com.calvator.parser.variable.NbGraphFileSet;
import com.calvator.parser.variable.NbSMTPSettings;
import com.calvator.parser.variable.Variable;
import com.calvator.request.nbc.MassConfigAlertProfileLevelsRequester;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.alert.Alert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AlertRequesterTest extends StandInTestCase
{
    /**
     * A new requester on each call, so the result reflects writes made since the last read.
     */
    private VariableSet readActions()
    {
        return run(new AlertActionListRequester(host)).getVariableSet();
    }

    /**
     * The action lives only in memory until written; below, an id ending in * is used for an
     * action the device should create.
     */
    private NbAlertAction newAction(String id, String to)
    {
        NbAlertAction action = new NbAlertAction();
        action.setId(id);
        action.setClassPath("nbAlertAction/nbSendEmail");
        action.setValue(new StructType());
        action.getValue().setField("to", new StringType(to));
        return action;
    }

    /**
     * A new read each call, so profile edits made earlier in the test show up.
     */
    private NbAlertProfile readDefaultProfile()
    {
        return run(new AlertProfileRequester(host)).getDefaultAlertProfile();
    }

    private List<String> labels(NbAlertProfile profile)
    {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < profile.getScheduleSize(); i++)
        {
            labels.add(profile.getSchedule(i).getLabel());
        }
        return labels;
    }

    /**
     * Sorting makes comparisons independent of the order in which the device returns variables.
     */
    private List<String> ids(List<? extends Variable<?>> vars)
    {
        List<String> ids = new ArrayList<String>();
        for (Variable<?> var : vars)
        {
            ids.add(var.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Runs the given requester and returns the sorted ids of the error conditions in its answer.
     */
    private List<String> openErrors(ErrorRequester errors)
    {
        return ids(run(errors).getVariableList(NbErrorCond.class));
    }

    @Test
    public void listsAlertActionClassesAndActions()
    {
        // The class list answer holds action classes and no actions.
        VariableSet classes = run(new AlertActionClassListRequester(host)).getVariableSet();
        assertNotNull(classes.getVariable("nbSendEmail"));
        assertEquals(0, classes.getVariableList(NbAlertAction.class).size());

        VariableSet set = readActions();
        // The action list answer carries the same classes as the class list, besides the actions
        // themselves.
        assertEquals(ids(classes.getVariableList(NbAlertActionClass.class)), ids(set.getVariableList(NbAlertActionClass.class)));
        NbAlertAction mail = (NbAlertAction) set.getVariable("nbAlertAction_1");
        assertEquals("ops@example.net", mail.getParameter("to").getSetting().getStringValue());

        // Asking for one action returns two variables: the action and the SMTP settings.
        VariableSet one = run(new AlertActionRequester(host, "nbAlertAction_2")).getVariableSet();
        assertEquals(2, one.getVariableSize());
        assertEquals("Turn the beacon on", one.getVariable(NbAlertAction.class).getLabel());
        assertNotNull(one.getVariable(NbSMTPSettings.class));
    }

    @Test
    public void readsTheActionsOfOneClassWithTheirLabelledChoices()
    {
        VariableSet classes = run(new AlertActionClassListRequester(host)).getVariableSet();
        MassConfigAlertActionRequester actions = new MassConfigAlertActionRequester(host, (NbAlertActionClass) classes.getVariable("nbSetSwitch"), 2);
        // Before any run there are no actions, so getAlertActions is null rather than empty.
        assertNull(actions.getAlertActions());
        // With an action id set, the read returns that action alone.
        actions.setActionId("nbAlertAction_2");
        run(actions);
        assertEquals(Arrays.asList("nbAlertAction_2"), ids(actions.getAlertActions()));
        assertEquals("nbAlertAction_2", actions.getAlertAction().getId());
        // the switch choices are labelled with their pod and port, the camera with its pod
        VariableSet parms = new VariableSet();
        parms.getVariables().addAll(actions.getActionParms());
        assertEquals("Rack 4 pod - Relay 1", parms.getVariable("nbSwitch_hawk1_1").getDisplayLabel());
        assertEquals("Door camera pod", parms.getVariable("nbCamera_owl1").getDisplayLabel());
        assertEquals("Rack 4 pod", parms.getVariable("nbRelayOutPort_hawk1_1").getDisplayLabel());

        // a "singlesel" parameter without a class asks for no class of its own
        AlertParameterRequester email = run(new AlertParameterRequester(host,
                Arrays.asList((NbAlertActionClass) classes.getVariable("nbSendEmail"))));
        // The two sizes match only when the whole answer holds enclosures and nothing else.
        assertEquals(email.getVariableList(NbEnclosure.class).size(), email.getVariableSet().getVariableSize());
    }

    @Test
    public void writesDeletesAndTestsAlertActions()
    {
        // One batch adds a new action together with a profile edit, updates an existing action,
        // deletes nbAlertAction_2 and tests nbAlertAction_1.
        VariableSet before = readActions();
        NbAlertAction mail = (NbAlertAction) before.getVariable("nbAlertAction_1");
        mail.getValue().setField("to", new StringType("noc@example.net"));
        NbAlertAction night = newAction("nbAlertAction_*", "night@example.net");
        NbAlertProfile profile = readDefaultProfile();
        profile.setLabel("Default (edited)");

        AlertActionWriteRequester add = new AlertActionWriteRequester(host, night);
        add.updateAlertProfile(profile);
        AlertActionListWriteRequester list = new AlertActionListWriteRequester(host);
        list.addAlertWriteRequester(add);
        list.addAlertWriteRequester(new AlertActionWriteRequester(host, mail));
        list.addAlertDeleteRequester(new DeleteRequester(host, before.getVariable("nbAlertAction_2")));
        list.addAlertActionTestRequester(new TestAlertRequester(host, "nbAlertAction_1"));
        run(list);
        // The batch ends with HTTP 200; the write results follow the order the writes were added,
        // giving the new id for the add and null for the update.
        assertEquals(200, list.getURLReturnCode());
        String newId = list.getAlertActionWriteResults().get(0);
        assertEquals(Arrays.asList(newId, null), list.getAlertActionWriteResults());

        // Expected afterwards: the earlier ids, minus the deleted one, plus the new id, sorted as
        // ids() sorts.
        List<String> expected = ids(before.getVariableList(NbAlertAction.class));
        expected.remove("nbAlertAction_2");
        expected.add(newId);
        Collections.sort(expected);
        VariableSet set = readActions();
        assertEquals(expected, ids(set.getVariableList(NbAlertAction.class)));
        assertEquals("noc@example.net", ((NbAlertAction) set.getVariable("nbAlertAction_1")).getValue().getFieldString("to"));
        assertEquals("night@example.net", ((NbAlertAction) set.getVariable(newId)).getValue().getFieldString("to"));
        assertEquals("Default (edited)", readDefaultProfile().getLabel());
    }

    @Test
    public void aFailedWriteStopsTheListBeforeItsDeletes()
    {
        VariableSet before = readActions();
        NbAlertAction mail = (NbAlertAction) before.getVariable("nbAlertAction_1");
        mail.setLabel("Mail the operators now");
        // The second write names nbAlertAction_9, an id the device does not have, as
        // testsOnlyAnActionTheDeviceHas also shows.
        AlertActionListWriteRequester list = new AlertActionListWriteRequester(host);
        list.addAlertWriteRequester(new AlertActionWriteRequester(host, mail));
        list.addAlertWriteRequester(new AlertActionWriteRequester(host, newAction("nbAlertAction_9", "x@example.net")));
        list.addAlertWriteRequester(new AlertActionWriteRequester(host, newAction("nbAlertAction_*", "y@example.net")));
        list.addAlertDeleteRequester(new DeleteRequester(host, mail));
        list.run();
        assertFalse(list.isSuccess());
        // A single null result means only the first write, an update, ran before the failure; the
        // add never produced an id.
        assertEquals(Arrays.asList((String) null), list.getAlertActionWriteResults());
        VariableSet set = readActions();
        // The set of ids is unchanged, so neither the add nor the delete of the same action ran,
        // yet the first write's label stayed on the device.
        assertEquals(ids(before.getVariableList(NbAlertAction.class)), ids(set.getVariableList(NbAlertAction.class)));
        assertEquals("Mail the operators now", set.getVariable("nbAlertAction_1").getLabel());
    }

    @Test
    public void testsOnlyAnActionTheDeviceHas()
    {
        // A test made for another address and cloned onto host runs for an existing action; a test
        // of an action id the device lacks does not succeed.
        run(new TestAlertRequester(Host.create("127.0.0.1:1"), "nbAlertAction_2").cloneRequester(host));
        TestAlertRequester missing = new TestAlertRequester(host, "nbAlertAction_9");
        missing.run();
        assertFalse(missing.isSuccess());
    }

    @Test
    public void readsTheProfilesAndWhatTheDeviceSupports()
    {
        AlertProfileRequester read = run(new AlertProfileRequester(host));
        NbAlertProfile profile = read.getDefaultAlertProfile();
        assertEquals("nbAlertProfile_default", profile.getId());
        // The default profile holds two schedules and the global one holds one; getAlertProfile
        // returns the default profile's own object.
        assertEquals(Arrays.asList("Business hours", "Nights"), labels(profile));
        assertEquals(Arrays.asList("Always"), labels(read.getGlobalAlertProfile()));
        assertSame(profile, read.getAlertProfile());
        // The actions gathered by the profile read match those of the action list.
        assertEquals(ids(readActions().getVariableList(NbAlertAction.class)), ids(new ArrayList<NbAlertAction>(read.getNbAlertActions().values())));
        assertTrue(read.isCaptureFieldSupported());
        assertTrue(read.isMapFieldSupported());

        // captures came with 2.1, maps with 2.4
        NbEnclosure base = new NbEnclosure();
        // A base enclosure reporting appversion 2.2.0 replaces the readings; 2.2.0 is at least 2.1
        // but below 2.4, so captures stay supported and maps do not.
        base.put("nbProductData", new StructType());
        ((StructType) base.get("nbProductData")).setField("appversion", new StringType("2.2.0"));
        VariableSet old = new VariableSet();
        old.add(base);
        read.setCurrentReadings(old);
        assertTrue(read.isCaptureFieldSupported());
        assertFalse(read.isMapFieldSupported());
        // Replacing the readings also drops the profiles, so the default profile is now null.
        assertNull(read.getDefaultAlertProfile());
    }

    @Test
    public void writesAddsAndDeletesProfiles()
    {
        NbAlertProfile global = run(new AlertProfileRequester(host)).getGlobalAlertProfile();
        global.setLabel("Device faults");
        // The edit to the global profile is written through a clone of a requester built for
        // another address.
        run(new AlertProfileWriteRequester(Host.create("127.0.0.1:1"), global).cloneRequester(host));
        assertEquals("Device faults", run(new AlertProfileRequester(host)).getGlobalAlertProfile().getLabel());

        // The copy is made from the default profile; its * id makes a new profile, whose id
        // list.getVariableId gives after the run.
        NbAlertProfile weekend = new NbAlertProfile(readDefaultProfile());
        weekend.setId("nbAlertProfile_*");
        weekend.setLabel("Weekend");
        MassConfigAlertProfileListWriteRequester list = new MassConfigAlertProfileListWriteRequester(host);
        list.addProfile(weekend);
        // The same batch deletes the global profile, which then reads back as null.
        list.deleteProfile("nbAlertProfile_global");
        run(list);
        AlertProfileRequester read = run(new AlertProfileRequester(host));
        assertNull(read.getGlobalAlertProfile());
        NbAlertProfile added = (NbAlertProfile) read.getVariableSet().getVariable(list.getVariableId());
        assertEquals("Weekend", added.getLabel());
        // The added profile has no schedules, while the default keeps its two.
        assertEquals(0, added.getScheduleSize());
        assertEquals(2, readDefaultProfile().getScheduleSize());
    }

    @Test
    public void readsTheLevelsOfAScheduleThenDeletesIt()
    {
        // A copy of the default profile's second schedule, Nights.
        AlertProfileSchedule nights = new AlertProfileSchedule(readDefaultProfile().getSchedule(1));
        MassConfigAlertProfileLevelsRequester levels = new MassConfigAlertProfileLevelsRequester(host);
        levels.setSchedule(nights);
        // nothing read yet: the schedule set
        assertSame(nights, levels.getSchedule());
        run(levels);
        assertEquals("nbAlertProfile_default", levels.getDefaultAlertProfile().getId());
        // After the run, the requester holds a schedule read from the device: a different object
        // with the same label.
        assertNotSame(nights, levels.getSchedule());
        assertEquals("Nights", levels.getSchedule().getLabel());

        // Deleting by the copied schedule removes Nights from the default profile.
        run(new MassConfigAlertProfileScheduleDeleteRequester(host, nights));
        assertEquals(Arrays.asList("Business hours"), labels(readDefaultProfile()));
    }

    @Test
    public void disablesTheDefaultProfilesAlertsUntilATime()
    {
        // Only the default profile takes the disable-until time in milliseconds; the global
        // profile stays at 0.
        run(new MassConfigDisableAlertsWriteRequester(host, 1800000000000L));
        MassConfigDisableAlertsRequester read = run(new MassConfigDisableAlertsRequester(host));
        assertEquals(new UtcType(1800000000000L), read.getDefaultAlertProfile().getValue().getField("disableuntil"));
        assertEquals(new UtcType(0), read.getGlobalAlertProfile().getValue().getField("disableuntil"));
    }

    @Test
    public void listsOpenErrorConditionsWithTheirTypes()
    {
        ErrorRequester all = new ErrorRequester(host);
        // With no filter, two conditions are open and no error types come back.
        assertEquals(Arrays.asList("nbErrorCond_2", "nbErrorCond_3"), openErrors(all));
        assertEquals(0, all.getVariableList(NbErrorType.class).size());

        ErrorRequester hawk = new ErrorRequester(host);
        // Limiting to the hawk1 enclosure and asking for types leaves one condition, together with
        // its two error types and its sensor.
        hawk.addEnclosure("nbEnclosure_hawk1");
        hawk.setRequestErrorTypes(true);
        assertEquals(Arrays.asList("nbErrorCond_3"), openErrors(hawk));
        assertEquals(2, hawk.getVariableList(NbErrorType.class).size());
        assertNotNull(hawk.getVariableSet().getVariable("nbDryContactSnr_hawk1_1"));

        // history back to before the resolved condition's end
        hawk.setResolveTimeHistory((int) ((System.currentTimeMillis() - 1700000000000L) / 1000));
        // The history is the number of seconds since 1700000000000 ms, counted at run time, so the
        // resolved nbErrorCond_1 joins the list.
        assertEquals(Arrays.asList("nbErrorCond_1", "nbErrorCond_3"), openErrors(hawk));
    }

    @Test
    public void readsOneErrorConditionWithItsFileSets()
    {
        // One condition's detail gives its enclosure, port, sensor and error-type labels, the
        // export support flags, and its file sets.
        ErrorDetailRequester detail = run(new ErrorDetailRequester(host, "nbErrorCond_3"));
        assertEquals("nbErrorCond_3", detail.getErrorCond().getId());
        assertEquals("Rack 4 pod", detail.getEnclosureLabel());
        assertEquals("Dry contact 1", detail.getPortLabel());
        assertEquals("Door switch", detail.getSensor().getLabel());
        assertEquals("nbErrorType_doorOpen", detail.getErrorType().getId());
        assertEquals("Door open", detail.getErrorTypeLabel());
        assertTrue(detail.isAVIExportSupported());
        assertTrue(detail.isSignedAVIExportSupported());
        assertEquals(Arrays.asList("nbGraphFileSet_3"), ids(detail.getVariableList(NbGraphFileSet.class)));
        // One file set of each kind: JPEG sequence, audio and map.
        assertEquals(1, detail.getJPEGSeqFileSets().size());
        assertEquals(1, detail.getAudioFileSets().size());
        assertEquals(1, detail.getMapFileSets().size());
    }

    @Test
    public void resolvesErrorConditionsByHand()
    {
        // The Alert names the condition by a GUID ending in nbErrorCond_2, and it carries a note
        // and a user; that condition is then no longer open.
        run(new ResolveAlertRequester(host, new Alert("NB500-000123:nbErrorCond_2", "Fan replaced", "admin")));
        assertEquals(Arrays.asList("nbErrorCond_3"), openErrors(new ErrorRequester(host)));
        ErrorRequester recent = new ErrorRequester(host);
        // A 60-second history brings back the condition just resolved, with the note and user
        // stored in its value.
        recent.setResolveTimeHistory(60);
        assertEquals(Arrays.asList("nbErrorCond_2", "nbErrorCond_3"), openErrors(recent));
        NbErrorCond resolved = (NbErrorCond) recent.getVariableSet().getVariable("nbErrorCond_2");
        assertEquals("Fan replaced", resolved.getValue().getFieldString("resolvenote"));
        assertEquals("admin", resolved.getValue().getFieldString("resolveuid"));
        assertEquals("nbTempSensor_base", resolved.getSensorId());

        NbErrorCond door = run(new ErrorDetailRequester(host, "nbErrorCond_3")).getErrorCond();
        // The other form takes a condition flagged as resolved by hand; afterwards no condition
        // stays open.
        door.setManuallyResolved(true);
        run(new ResolveAlertRequester(host, door));
        assertEquals(0, openErrors(new ErrorRequester(host)).size());
    }
}
