/*
 * Covers the relay-output requesters: reading relay sensors together with their ports, reading
 * switches alone, writing relay-out types, and setting switch and button values either from a
 * sensor object or by id. Each write is checked with a fresh read. readRelaySensors is that read,
 * and the tests rely on the switch coming before the button in its list.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.variable.NbRelayOutPort;
import com.calvator.parser.variable.NbRelayOutType;
import com.calvator.parser.variable.sensor.NbSensor;

import java.util.List;

import org.junit.Test;

public class RelayOutRequesterTest extends StandInTestCase
{
    /**
     * Asserts success and keeps only the NbSensor entries of the response, dropping the ports that
     * come back with them.
     */
    private List<NbSensor> readRelaySensors()
    {
        RelayOutSensorRequester sensors = new RelayOutSensorRequester(host);
        sensors.run();
        assertTrue(sensors.isSuccess());
        return sensors.getVariableList(NbSensor.class);
    }

    private static NbRelayOutType newType(String label)
    {
        NbRelayOutType type = new NbRelayOutType();
        // A wildcard id, as in the dry-contact type writes; the id the device keeps is read back
        // through getRelayOutType.
        type.setId("nbRelayOutType_*");
        type.setLabel(label);
        return type;
    }

    @Test
    public void readsSwitchesAndButtonsWithTheirPorts()
    {
        RelayOutSensorRequester sensors = new RelayOutSensorRequester(host);
        sensors.run();
        assertTrue(sensors.isSuccess());
        List<NbSensor> list = sensors.getVariableList(NbSensor.class);
        // The same response holds 2 sensors, the switch first, and 2 NbRelayOutPort variables.
        assertEquals(2, list.size());
        assertTrue(list.get(0).isRelayOutSwitch());
        assertEquals(2, sensors.getVariableList(NbRelayOutPort.class).size());

        RelayOutSwitchRequester switches = new RelayOutSwitchRequester(host);
        switches.run();
        assertTrue(switches.isSuccess());
        // The switch requester returns just one variable, the switch, and getVariable picks it out
        // by class.
        assertEquals(1, switches.getVariableSet().getVariableSize());
        assertEquals("nbSwitch_hawk1_1", switches.getVariable(NbSensor.class).getId());
    }

    @Test
    public void writesRelayOutTypes()
    {
        RelayOutWriteRequester write = new RelayOutWriteRequester(host, newType("Fan"));
        write.run();
        assertTrue(write.isSuccess());
        String id = write.getRelayOutType().getId();

        // The array form writes both types in one request. The existing 2 plus 1 plus 2 make the 5
        // relay-out types read afterwards.
        write = new RelayOutWriteRequester(host, new NbRelayOutType[] { newType("Horn"), newType("Lamp") });
        write.run();
        assertTrue(write.isSuccess());

        PortListRequester ports = new PortListRequester(host, null);
        ports.run();
        assertEquals(5, ports.getRelayOutTypes().length);
        assertEquals("Fan", ports.getVariableSet().getVariable(id).getLabel());
    }

    @Test
    public void setsASwitchAndPressesAButtonBySensor()
    {
        List<NbSensor> sensors = readRelaySensors();
        NbSensor relaySwitch = sensors.get(0);
        NbSensor button = sensors.get(1);
        // The requested value is stored on the sensor object itself, and the requester built from
        // that object writes it.
        relaySwitch.put("nbSwitchValSet", new BoolType(true));
        button.put("nbButtonValSet", new BoolType(true));
        RelayOutValSetWriteRequester write = new RelayOutValSetWriteRequester(host, relaySwitch);
        write.run();
        assertTrue(write.isSuccess());
        write = new RelayOutValSetWriteRequester(host, button);
        write.run();
        assertTrue(write.isSuccess());

        sensors = readRelaySensors();
        assertEquals("true", sensors.get(0).getStringValue("nbSwitchValSet"));
        assertEquals("true", sensors.get(1).getStringValue("nbButtonValSet"));
    }

    @Test
    public void setsASwitchAndPressesAButtonById()
    {
        // The read-back values pin down the behaviour for these exact flag pairs: the switch sent
        // true, false reads "false", and the button sent false, false reads "true".
        RelayOutValSetWriteRequester write = new RelayOutValSetWriteRequester(host, "nbSwitch_hawk1_1", true, false);
        write.run();
        assertTrue(write.isSuccess());
        write = new RelayOutValSetWriteRequester(host, "nbButton_hawk1_2", false, false);
        write.run();
        assertTrue(write.isSuccess());

        List<NbSensor> sensors = readRelaySensors();
        assertEquals("false", sensors.get(0).getStringValue("nbSwitchValSet"));
        assertEquals("true", sensors.get(1).getStringValue("nbButtonValSet"));
    }
}
