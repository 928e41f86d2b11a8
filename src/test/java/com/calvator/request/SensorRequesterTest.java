/*
 * Tests the sensor listing, history, update, wireless-configuration and rack-access requesters
 * against the device at host. Most steps go through the inherited run helper, whose returned
 * requester is chained straight into getters. readSensor fetches one sensor by id and is the
 * read-back step after each SensorWriteRequester. Writes made earlier in a test change what later
 * reads in that same test return, so the order of steps within a test matters.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.ListType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbRackAccessCardMap;
import com.calvator.parser.variable.NbRackAccessCards;
import com.calvator.parser.variable.NbRackAccessUnregisteredCard;
import com.calvator.parser.variable.NbUnits;
import com.calvator.parser.variable.NbUser;
import com.calvator.parser.variable.NbWirelessSensorCnf;
import com.calvator.parser.variable.sensor.NbDoorSensor;
import com.calvator.parser.variable.sensor.NbSensor;
import com.obmenix.isxc.util.Host;

import java.util.List;

import org.junit.Test;

public class SensorRequesterTest extends StandInTestCase
{
    /**
     * Each call builds and runs a new MassConfigSensorRequester, so the returned sensor reflects
     * the device's current state, not an earlier copy.
     */
    private NbSensor readSensor(String id)
    {
        return run(new MassConfigSensorRequester(host, id)).getSensor();
    }

    @Test
    public void listsAllSensorsLabelledByTheirPorts()
    {
        SensorListRequester all = run(new SensorListRequester(host));
        VariableSet set = all.getVariableSet();
        // Without enclosure or class filters, all 11 sensors and 4 units come back. getSensorList
        // stays null; it is filled only when filters are set, as the next test shows.
        assertEquals(11, all.getVariableList(NbSensor.class).size());
        assertEquals(4, all.getVariableList(NbUnits.class).size());
        assertNull(all.getSensorList());
        // The display label is taken from the port, while getLabel keeps the sensor's own label.
        // For this sensor that is "Door switch" against "Dry contact 1".
        assertEquals("Dry contact 1", set.getVariable("nbDryContactSnr_hawk1_1").getDisplayLabel());
        assertEquals("Room temperature", set.getVariable("nbTempSensor_base").getDisplayLabel());
        assertTrue(set.getVariable("nbAlinkRADoorSensor_hawk2_1") instanceof NbDoorSensor);

        MassConfigSensorRequester one = run(new MassConfigSensorRequester(host, "nbDryContactSnr_hawk1_1"));
        assertEquals("Door switch", one.getSensor().getLabel());
        assertEquals("Dry contact 1", one.getSensor().getDisplayLabel());
        assertEquals(1, one.getUsers().size());

        // every sensor is renamed by its sensor write
        for (NbSensor sensor : all.getVariableList(NbSensor.class))
        {
            sensor.setLabel("Renamed " + sensor.getId());
            // With the third argument true, the label is written, so every relisted sensor carries
            // its "Renamed" label.
            run(new SensorWriteRequester(host, sensor, true));
        }
        for (NbSensor sensor : run(new SensorListRequester(host)).getVariableList(NbSensor.class))
        {
            assertEquals("Renamed " + sensor.getId(), sensor.getLabel());
        }
    }

    @Test
    public void listsTheSensorsOfEnclosures()
    {
        SensorListRequester list = new SensorListRequester(host);
        list.addEnclosure("nbEnclosure_hawk1");
        list.addEnclosure("nbBaseEnclosure");
        list.setSensorClassName("nbHumidSensor");
        // Filtering by two enclosures and by the humidity class leaves 1 sensor. Asking for users
        // adds 1 NbUser to the same response.
        list.setGetUsers(true);
        run(list);
        assertEquals(1, list.getSensorList().size());
        assertEquals("nbHumidSensor_hawk1", list.getSensorList().get(0).getId());
        assertEquals(1, list.getVariableList(NbUser.class).size());

        // every pod's sensors, the well-known kinds pruned: the relay switch and button and the
        // wireless status sensor stay
        SensorPodListRequester pods = run(new SensorPodListRequester(host));
        assertEquals(8, pods.getVariableList(NbEnclosure.class).size());
        list = new SensorListRequester(host);
        // Adds every enclosure in the pod listing's set, 8 here. Pruning then leaves 3 sensors,
        // and the wireless status sensor is last.
        list.addEnclosures(pods.getVariableSet());
        list.setPruneWellKnownSensors(true);
        List<NbSensor> kept = run(list).getVariableList(NbSensor.class);
        assertEquals(3, kept.size());
        assertEquals("nbWirelessStatusSensor_1", kept.get(2).getId());
    }

    @Test
    public void listsSensorsWithoutValuesAndWithHistory()
    {
        SensorListLiteRequester lite = new SensorListLiteRequester(host);
        // The lite listing with a class filter returns 1 temperature sensor and still carries its
        // units variable.
        lite.setSensorClassName("nbTempSensor");
        run(lite);
        assertEquals(1, lite.getSensorList().size());
        assertEquals("Degrees Celsius", lite.getVariableSet().getVariable("nbUnits_degC").getLabel());

        lite = new SensorListLiteRequester(host);
        lite.addEnclosure("nbEnclosure_hawk1");
        run(lite);
        // Filtering by enclosure instead returns that enclosure's 4 sensors, with the percentage
        // units included.
        assertEquals(4, lite.getVariableList(NbSensor.class).size());
        assertNotNull(lite.getVariableSet().getVariable("nbUnits_pct"));

        // The history listing, with no filters, returns all 11 sensors and all 8 enclosures.
        SensorHistoryListRequester history = run(new SensorHistoryListRequester(host));
        assertEquals(11, history.getVariableList(NbSensor.class).size());
        assertEquals(8, history.getVariableList(NbEnclosure.class).size());
    }

    @Test
    public void writesASensorAndTheSlotsOfRelayOutputs()
    {
        NbSensor humid = readSensor("nbHumidSensor_hawk1");
        humid.setLabel("Rack 4 top humidity");
        humid.setHistoryTime(600);
        humid.put("nbSensorPlugged", new BoolType(false));
        // With true, the label, history time and plugged flag are all written, and each reads back
        // as set.
        run(new SensorWriteRequester(host, humid, true));
        humid = readSensor("nbHumidSensor_hawk1");
        assertEquals("Rack 4 top humidity", humid.getLabel());
        assertEquals(600, humid.getHistoryTime());
        assertEquals("false", humid.getStringValue("nbSensorPlugged"));

        NbSensor relaySwitch = readSensor("nbSwitch_hawk1_1");
        NbSensor button = readSensor("nbButton_hawk1_2");
        // Sets the same relay slots on the switch and the button; each then gets its own schedule
        // slots.
        for (NbSensor relay : new NbSensor[] { relaySwitch, button })
        {
            relay.setLabel("not written");
            relay.setHistoryTime(60);
            relay.put("nbPromptOnValSet", new BoolType(true));
            relay.put("nbValSetACL", new StringType("nbUser_1"));
        }
        relaySwitch.put("nbSwitchOnSched", new StringType("Mon-Fri 08:00"));
        relaySwitch.put("nbSwitchOffSched", new StringType("Mon-Fri 18:00"));
        button.put("nbButtonSched", new StringType("Sat 12:00"));
        // With false, the label is not written, so the switch keeps "Beacon". The prompt flag, ACL
        // and schedules do arrive.
        run(new SensorWriteRequester(host, relaySwitch, false));
        run(new SensorWriteRequester(host, button, false));
        relaySwitch = readSensor("nbSwitch_hawk1_1");
        button = readSensor("nbButton_hawk1_2");
        assertEquals("Beacon", relaySwitch.getLabel());
        assertEquals("true", relaySwitch.getStringValue("nbPromptOnValSet"));
        assertEquals("Mon-Fri 18:00", relaySwitch.getStringValue("nbSwitchOffSched"));
        assertEquals("nbUser_1", button.getStringValue("nbValSetACL"));
        assertEquals("Sat 12:00", button.getStringValue("nbButtonSched"));
    }

    @Test
    public void writesManySensorsReplacesOneAndClones()
    {
        NbSensor temp = readSensor("nbTempSensor_base");
        NbSensor dry = readSensor("nbDryContactSnr_hawk1_1");
        temp.setHistoryTime(120);
        dry.setHistoryTime(30);
        // The array constructor writes both history times, 120 and 30, in one request.
        run(new SensorWriteRequester(host, new NbSensor[] { temp, dry }));
        assertEquals(120, readSensor("nbTempSensor_base").getHistoryTime());
        assertEquals(30, readSensor("nbDryContactSnr_hawk1_1").getHistoryTime());
        temp.setHistoryTime(90);
        // Built on another address; only the clone made for host runs, and it carries the changed
        // 90.
        run(new SensorWriteRequester(Host.create("127.0.0.1:1"), new NbSensor[] { temp }).cloneRequester(host));
        assertEquals(90, readSensor("nbTempSensor_base").getHistoryTime());

        // the replacement takes the label and history time of the sensor it replaces
        SensorWriteRequester write = new SensorWriteRequester(host, readSensor("nbHumidSensor_hawk1"), true);
        // The wireless status sensor then reads back the humidity sensor's "Rack 4 humidity" label
        // and its 300 history time.
        write.replaceSensor(readSensor("nbWirelessStatusSensor_1"));
        run(write);
        NbSensor replacement = readSensor("nbWirelessStatusSensor_1");
        assertEquals("Rack 4 humidity", replacement.getLabel());
        assertEquals(300, replacement.getHistoryTime());

        temp.setLabel("Room temperature (north)");
        // The single-sensor form clones the same way, carrying the new label to host.
        write = new SensorWriteRequester(Host.create("127.0.0.1:1"), temp, true);
        run(write.cloneRequester(host));
        assertEquals("Room temperature (north)", readSensor("nbTempSensor_base").getLabel());
    }

    @Test
    public void readsUpdateTargetsWithTheAlertingSensorsAndNewErrors()
    {
        BotzUpdateRequester update = new BotzUpdateRequester(host, "nbEnclosure_hawk1", "nbSensorSet_Alerting");
        // With this load-error time set, nbErrorCond_2 comes back and nbErrorCond_1 does not.
        update.setLoadErrorTime(1700000300000L);
        // the device has no remote link client status class: that error is ignored
        VariableSet set = run(update).getVariableSet();
        // The bad-class answer is kept as the query error response, and the other variables are
        // still returned.
        assertEquals("nbVarQueryCGI_badclass", set.getQueryErrorResponse());
        // Naming an enclosure and a sensor set returns 8 enclosures, 5 sensors, and the set and
        // status variables checked below.
        assertEquals(8, set.getVariableList(NbEnclosure.class).size());
        assertEquals(5, set.getVariableList(NbSensor.class).size());
        assertNotNull(set.getVariable("nbTempSensor_base"));
        assertEquals("Dry contact 1", set.getVariable("nbDryContactSnr_hawk1_1").getDisplayLabel());
        assertNotNull(set.getVariable("nbSensorSet_hawk1"));
        assertNotNull(set.getVariable("nbEnclosureSet_rack4"));
        assertNotNull(set.getVariable("nbRmtLinkCfg_1_STATUS"));
        assertNotNull(set.getVariable("nbErrorCond_2"));
        assertNull(set.getVariable("nbErrorCond_1"));

        // With null enclosure and set, no sensors, no hawk1 set and no error condition come back,
        // but the alerting set does.
        set = run(new BotzUpdateRequester(host, null, null)).getVariableSet();
        assertEquals(0, set.getVariableList(NbSensor.class).size());
        assertNotNull(set.getVariable("nbSensorSet_Alerting"));
        assertNull(set.getVariable("nbSensorSet_hawk1"));
        assertNull(set.getVariable("nbErrorCond_2"));
    }

    @Test
    public void writesTheWirelessSensorConfiguration()
    {
        WirelessSensorConfigRequester read = run(new WirelessSensorConfigRequester(host));
        assertTrue(read.isConfigured());
        assertEquals("WS-0001", read.getVariableSet().getVariable("nbWirelessStatusSensor_1").getStringValue("nbSerialNum"));
        NbWirelessSensorCnf config = read.getConfig();
        // The struct is changed in place and then written whole; the channel reads back as the
        // string "20".
        config.getValue().setField("channel", new UInt32Type(20));
        run(new WirelessSensorConfigWriteRequester(host, config));
        assertEquals("20", run(new WirelessSensorConfigRequester(host)).getConfig().getValue().getFieldString("channel"));

        // Deleting the wireless pod is enough for isConfigured to turn false.
        run(new DeleteRequester(host, read.getVariableSet().getVariable("nbWirelessPod")));
        assertFalse(run(new WirelessSensorConfigRequester(host)).isConfigured());
    }

    @Test
    public void registersARackAccessCard()
    {
        // The rack-access read gathers 1 door sensor, 2 enclosures and 1 card map in one response.
        RackAccessRequester access = run(new RackAccessRequester(host));
        List<NbDoorSensor> doors = access.getDoorSensors();
        assertEquals(1, doors.size());
        assertEquals(2, access.getEnclosures().size());
        assertEquals("nbEnclosure_hawk2", access.getEnclosures().get(1).getId());
        assertEquals(1, access.getRackAccessCardMaps().size());
        RackAccessSettingsRequester settings = run(new RackAccessSettingsRequester(host));
        assertEquals("10", settings.getRackAccessSettings().getValue().getFieldString("unlocksecs"));
        assertEquals("2000", settings.getRackAccessOptions().getValue().getFieldString("maxcards"));
        // The first unregistered card supplies the card id used by both the new map and the cards
        // list.
        NbRackAccessUnregisteredCard card = run(new RackAccessUnregisteredRequester(host)).getNbRackAccessUnregisteredCards().get(0);

        // map the card to the door, add it to the cards, drop it from the unregistered ones
        NbRackAccessCardMap map = new NbRackAccessCardMap();
        // Wildcard id, so the write adds a new map: the map count goes from 1 to 2, and the new
        // one is last.
        map.setId("nbRackAccessCardMap_*");
        map.setLabel("A. Jones");
        map.setValue(new StructType());
        map.getValue().setField("cardid", card.getValue().getField("cardid"));
        map.getValue().setField("doorid", new StringType(doors.get(0).getId()));
        // The card id is appended to the list inside this variable, which is then sent as an
        // update.
        NbRackAccessCards cards = access.getRackAccessCards();
        ((ListType) cards.getValue().getField("cards")).getItems().add(card.getValue().getField("cardid"));
        // A single write carries the add, the update and the delete. Afterwards no unregistered
        // cards remain.
        RackAccessWriteRequester write = new RackAccessWriteRequester(host);
        write.getVariableWrite().add(map);
        write.getVariableWrite().update(cards);
        write.getVariableWrite().delete(card);
        run(write);

        access = run(new RackAccessRequester(host));
        assertEquals(2, access.getRackAccessCardMaps().size());
        assertEquals("A. Jones", access.getRackAccessCardMaps().get(1).getLabel());
        // getFieldString renders the cards list as its items joined by commas, 2 after the append.
        assertEquals("04A1B2C3,04FFEE01", access.getRackAccessCards().getValue().getFieldString("cards"));
        assertTrue(run(new RackAccessUnregisteredRequester(host)).getNbRackAccessUnregisteredCards().isEmpty());

        // a device without the cards variable still answers the rest
        run(new DeleteRequester(host, access.getRackAccessCards()));
        // With the cards variable deleted, the read still succeeds, and getRackAccessCards is
        // null.
        assertNull(run(new RackAccessRequester(host)).getRackAccessCards());
    }
}
