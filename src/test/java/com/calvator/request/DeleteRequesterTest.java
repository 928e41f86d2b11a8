/*
 * Checks that DeleteRequester removes variables given as objects, as ids and as single struct
 * slots in one run, by reading the port variable set with PortListRequester before and after. The
 * clone test builds the requester against a host whose runs fail and runs only the copy made for
 * the working host, so a successful deletion shows that cloneRequester carries the added variables
 * over.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.VariableSet;
import com.calvator.parser.variable.NbDINPort;
import com.calvator.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

public class DeleteRequesterTest extends StandInTestCase
{
    /**
     * Reads every port variable in a new requester and fails the test if the read fails, so each
     * call reflects what the device holds at that moment.
     */
    private VariableSet readPorts()
    {
        PortListRequester ports = new PortListRequester(host, null);
        ports.run();
        assertTrue(ports.isSuccess());
        return ports.getVariableSet();
    }

    @Test
    public void deletesVariablesIdsAndSlots()
    {
        VariableSet set = readPorts();
        Variable<?> door = set.getVariable("nbDINSensorType_door");
        Variable<?> smoke = set.getVariable("nbDINSensorType_smoke");
        DeleteRequester delete = new DeleteRequester(host, new Variable<?>[] { door, smoke });
        delete.add("nbRelayOutType_beacon");
        delete.addSlot("nbDINPort_hawk1_1", "nbDINSensorDef", "struct");
        // The first variable in the constructor array is the one getDeleteVariable returns.
        // getDeleteVariables counts only the two array entries, not the id or slot added
        // afterwards.
        assertEquals(door, delete.getDeleteVariable());
        assertEquals(2, delete.getDeleteVariables().size());
        delete.run();
        assertTrue(delete.isSuccess());

        set = readPorts();
        assertNull(set.getVariable("nbDINSensorType_door"));
        assertNull(set.getVariable("nbDINSensorType_smoke"));
        assertNull(set.getVariable("nbRelayOutType_beacon"));
        // The slot deletion clears only the nbDINSensorDef field and leaves the port variable in
        // place; otherwise getVariable would give null and this call would throw.
        assertNull(((NbDINPort) set.getVariable("nbDINPort_hawk1_1")).getDINSensorDefinition());

        // the same variable is gone now
        delete = new DeleteRequester(host, door);
        delete.run();
        assertFalse(delete.isSuccess());
    }

    @Test
    public void cloneDeletesTheSameVariablesOnAnotherHost()
    {
        Variable<?> door = readPorts().getVariable("nbDINSensorType_door");
        DeleteRequester delete = new DeleteRequester(Host.create("127.0.0.1:1"));
        delete.add(door);
        MassConfigWriteRequester clone = delete.cloneRequester(host);
        clone.run();
        assertTrue(clone.isSuccess());
        assertNull(readPorts().getVariable("nbDINSensorType_door"));
    }
}
