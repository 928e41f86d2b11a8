/*
 * Exercises the port listing and the writers of dry-contact types, port definitions and port
 * labels against the device at the inherited host. Each test writes and then re-reads through
 * PortListRequester. readPorts runs a listing either for every enclosure (null id) or for one
 * named enclosure, and stops the test if it failed. newType and define build the sensor-type and
 * port-definition values the writers send. The counts asserted depend on the device's state at the
 * start of each test and on what that same test wrote before re-reading.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableWriteResults;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.NbDINSensorType;
import com.calvator.parser.variable.NbRelayOutPort;
import com.calvator.parser.variable.NbSensorType;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

public class PortListRequesterTest extends StandInTestCase
{
    /**
     * With a null encId the per-enclosure DIN getter comes back empty, as the first test shows. A
     * name fills the per-enclosure getters for that enclosure only. The success check here means
     * no later getter reads from a failed listing.
     */
    private PortListRequester readPorts(String encId)
    {
        PortListRequester ports = new PortListRequester(host, encId);
        ports.run();
        assertTrue(ports.isSuccess());
        return ports;
    }

    /**
     * Builds an unsaved type from an id and label only; the tests pass either a wildcard id or the
     * id a port already names.
     */
    private static NbDINSensorType newType(String id, String label)
    {
        NbDINSensorType type = new NbDINSensorType();
        type.setId(id);
        type.setLabel(label);
        return type;
    }

    /**
     * Replaces the port's nbDINSensorDef with a struct whose only field is typeid. After a write
     * and re-read, that value is what getTypeId returns for the port.
     */
    private static void define(NbDINPort port, String typeId)
    {
        StructType def = new StructType();
        def.setField("typeid", new StringType(typeId));
        port.put("nbDINSensorDef", def);
    }

    @Test
    public void listsThePortsOfAllEnclosures()
    {
        PortListRequester ports = readPorts(null);
        // The 3 DIN ports plus the 2 relay-out ports match the 5 enclosure ports asserted below.
        // Only the per-enclosure DIN list stays empty when no enclosure is named.
        assertEquals(3, ports.getDINPorts().length);
        assertEquals(2, ports.getRelayOutPorts().length);
        assertEquals(2, ports.getDINSensorTypes().length);
        assertEquals(2, ports.getRelayOutTypes().length);
        assertEquals(4, ports.getSensorTypesArray().size());
        assertEquals("Degrees Celsius", ports.getUnits()[0].getLabel());
        assertEquals(2, ports.getEnclosures().length);
        assertEquals(5, ports.getEnclosurePorts().length);
        assertEquals(0, ports.getDINEnclosurePorts().length);
        assertEquals("nb500", ports.getSoftUpgrade().getArchitectureId());
    }

    @Test
    public void listsThePortsOfOneEnclosure()
    {
        PortListRequester ports = readPorts("nbEnclosure_hawk1");
        assertEquals("Rack 4 pod", ports.getEnclosure().getLabel());
        // For one enclosure there are 4 ports, 2 of them DIN.
        assertEquals(4, ports.getEnclosurePorts().length);
        NbDINPort[] din = ports.getDINEnclosurePorts();
        assertEquals(2, din.length);
        assertEquals("nbDINSensorType_door", din[0].getTypeId());
        // The second DIN port starts without a definition, so its type id is null. The write tests
        // rely on this.
        assertNull(din[1].getTypeId());
        assertEquals("nbRelayOutType_strike", ports.getRelayOutEnclosurePorts()[1].getTypeId());
        assertTrue(ports.containsDINPorts());
    }

    @Test
    public void writesDryContactTypes()
    {
        // The id ends in a wildcard. The id read back from getSensorType after the run is the one
        // later looked up to find the "Leak" label.
        DryContactWriteRequester write = new DryContactWriteRequester(host, newType("nbDINSensorType_*", "Leak"));
        write.run();
        assertTrue(write.isSuccess());
        String id = write.getSensorType().getId();

        // The array constructor sends both types in one request. The 2 existing types plus 1 plus
        // 2 give the 5 asserted after re-reading.
        write = new DryContactWriteRequester(host, new NbSensorType[] { newType("nbDINSensorType_*", "Motion"),
                newType("nbDINSensorType_*", "Vibration") });
        write.run();
        assertTrue(write.isSuccess());

        PortListRequester ports = readPorts(null);
        assertEquals(5, ports.getDINSensorTypes().length);
        assertEquals("Leak", ports.getVariableSet().getVariable(id).getLabel());
    }

    @Test
    public void writesPortDefinitionsAndLabels()
    {
        PortListRequester ports = readPorts("nbEnclosure_hawk1");
        NbDINPort cleared = ports.getDINEnclosurePorts()[0];
        NbDINPort defined = ports.getDINEnclosurePorts()[1];
        // Putting null removes the definition. After the write, the re-read port's
        // getDINSensorDefinition is null.
        cleared.put("nbDINSensorDef", null);
        define(defined, "nbDINSensorType_smoke");
        NbRelayOutPort relay = ports.getRelayOutEnclosurePorts()[0];
        relay.setLabel("Siren");

        // This requester is built on another address and is never run itself. Only the clone made
        // for host is run, and the re-read shows both queued ports and the later label update
        // arrived.
        EnclosureWriteRequester write = new EnclosureWriteRequester(Host.create("127.0.0.1:1"));
        write.add(defined);
        write.add(cleared);
        // cloneRequester returns the MassConfigWriteRequester type, so the clone is cast back
        // before adding the relay label update.
        MassConfigWriteRequester clone = write.cloneRequester(host);
        ((EnclosureWriteRequester) clone).updatePortLabel(relay);
        clone.run();
        assertTrue(clone.isSuccess());

        PortListRequester read = readPorts("nbEnclosure_hawk1");
        NbDINPort[] din = read.getDINEnclosurePorts();
        assertNull(din[0].getDINSensorDefinition());
        assertEquals("nbDINSensorType_smoke", din[1].getTypeId());
        assertEquals("Siren", read.getRelayOutEnclosurePorts()[0].getLabel());
    }

    @Test
    public void massConfigWritesNewTypesFirstAndDeletesOldOnes()
    {
        PortListRequester read = readPorts("nbEnclosure_hawk1");
        NbDINPort[] din = read.getDINEnclosurePorts();
        // The port now names nbDINSensorType_leak, a type that only this same write adds. The
        // ports are queued before the type, yet the run succeeds with no failed results.
        define(din[1], "nbDINSensorType_leak");
        MassConfigEnclosureWriteRequester write = new MassConfigEnclosureWriteRequester(host);
        write.add(din[0]);
        write.add(din[1]);
        write.addSensorType(newType("nbDINSensorType_leak", "Leak"));
        // The first listed type is the door type, as the null lookup after the re-read confirms.
        // Adding leak and deleting door keeps the count at 2.
        write.delSensorType(read.getDINSensorTypes()[0]);
        write.run();
        assertTrue(write.isSuccess());
        assertEquals(0, write.getVariableWriteResults().size());

        read = readPorts("nbEnclosure_hawk1");
        din = read.getDINEnclosurePorts();
        assertNull(din[0].getDINSensorDefinition());
        assertEquals("nbDINSensorType_leak", din[1].getTypeId());
        assertEquals(2, read.getDINSensorTypes().length);
        assertNull(read.getVariableSet().getVariable("nbDINSensorType_door"));

        // a type that no queued port uses
        write = new MassConfigEnclosureWriteRequester(host);
        // getVariable returns a general variable, so it is cast to NbSensorType for delSensorType.
        // Deleting leak drops the count from 2 to 1.
        write.delSensorType((NbSensorType) read.getVariableSet().getVariable("nbDINSensorType_leak"));
        run(write);
        assertEquals(1, readPorts(null).getDINSensorTypes().length);
    }

    @Test
    public void massConfigKeepsOnlyTheFailuresThatAreNotDeletes()
    {
        NbDINPort[] din = readPorts("nbEnclosure_hawk1").getDINEnclosurePorts();
        MassConfigEnclosureWriteRequester write = new MassConfigEnclosureWriteRequester(host);
        write.add(din[0]);
        // This type does not exist on the device, and the port id set next names no port either,
        // so both of those operations fail.
        write.delSensorType(newType("nbDINSensorType_gone", "Gone"));
        din[1].setId("nbDINPort_gone");
        write.updatePortLabel(din[1]);
        // The run is not a success. Of the failures, only the one that is not a delete is kept,
        // and its operation code is asserted as 1.
        write.run();
        assertFalse(write.isSuccess());
        VariableWriteResults results = write.getVariableWriteResults();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getOperation());
    }
}
