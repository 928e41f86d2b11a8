/*
 * Exercises the network reader and writer against the base class's host. A read with no id returns
 * the IP interfaces, the default route and the interface status variables. A read by one status id
 * returns just that status and the route, and an unknown id fails with the bad-variable flag.
 * Writes change or remove interfaces and the route and are checked by reading back, and the clone
 * methods are checked to carry the same variable write, compared as XML, onto a new requester or
 * host.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.NbDefaultRouteCls;
import com.calvator.parser.variable.NbIPInterface;
import com.obmenix.isxc.util.Host;

import java.util.List;

import org.junit.Test;

public class NetworkRequesterTest extends StandInTestCase
{
    /**
     * Runs a fresh full read, fails unless it succeeds, and returns its interfaces.
     */
    private List<NbIPInterface> readInterfaces()
    {
        NetworkRequester network = new NetworkRequester(host);
        network.run();
        assertTrue(network.isSuccess());
        return network.getNbIPInterfaces();
    }

    @Test
    public void readsInterfacesAndDefaultRoute()
    {
        NetworkRequester network = new NetworkRequester(host);
        network.run();
        assertTrue(network.isSuccess());
        List<NbIPInterface> faces = network.getNbIPInterfaces();
        assertEquals(2, faces.size());
        assertEquals("nbIPInterface_eth0", faces.get(0).getId());
        assertEquals("Public LAN", faces.get(0).getLabel());
        assertEquals("192.0.2.1", network.getDefaultRoute().getValue().getFieldString("gateway"));
        assertNotNull(network.getVariableSet().getVariable("nbIPInterfaceStatus_eth1"));
    }

    @Test
    public void readsOneInterfaceStatusById()
    {
        NetworkRequester network = new NetworkRequester(host, "nbIPInterfaceStatus_eth1");
        network.run();
        assertTrue(network.isSuccess());
        // The set holds two variables: the requested status, read as variable 0, and the default
        // route. No interfaces come back.
        assertEquals(2, network.getVariableSet().getVariableSize());
        assertEquals("false", ((StructType) network.getVariableSet().getVariable(0).getValue()).getFieldString("linkup"));
        assertNotNull(network.getDefaultRoute());
        assertTrue(network.getNbIPInterfaces().isEmpty());
    }

    @Test
    public void unknownStatusIdFails()
    {
        NetworkRequester network = new NetworkRequester(host, "nbIPInterfaceStatus_eth9");
        network.run();
        assertFalse(network.isSuccess());
        assertTrue(network.isBadVariable());
    }

    @Test
    public void writesAnInterfaceAndTheRoute()
    {
        NetworkRequester network = new NetworkRequester(host);
        network.run();
        NbIPInterface face = network.getNbIPInterfaces().get(1);
        face.getValue().setField("ipaddr", new StringType("198.51.100.99"));
        NbDefaultRouteCls route = network.getDefaultRoute();
        route.getValue().setField("gateway", new StringType("198.51.100.1"));

        NetworkWriteRequester write = new NetworkWriteRequester(host);
        write.addNbIPInterface(face);
        write.updateDefaultRoute(route);
        // Passing null after a route still leaves the route to be written, as the gateway read
        // back after the run shows. The interface was added once, so the write holds one
        // interface.
        write.updateDefaultRoute(null);
        assertEquals(1, write.getNbIPInterfaces().size());
        write.run();
        assertTrue(write.isSuccess());

        network = new NetworkRequester(host);
        network.run();
        assertEquals("198.51.100.99", network.getNbIPInterfaces().get(1).getValue().getFieldString("ipaddr"));
        assertEquals("198.51.100.1", network.getDefaultRoute().getValue().getFieldString("gateway"));
    }

    @Test
    public void removesAnInterface()
    {
        NbIPInterface face = readInterfaces().get(0);
        NetworkWriteRequester write = new NetworkWriteRequester(host);
        write.removeNBIPInterface(face);
        write.run();
        assertTrue(write.isSuccess());
        assertEquals(1, readInterfaces().size());

        // a second delete of the same interface fails on the device
        write.run();
        assertFalse(write.isSuccess());
    }

    @Test
    public void cloneWritesTheSameInterfacesToAnotherHost() throws Exception
    {
        List<NbIPInterface> faces = readInterfaces();
        faces.get(0).getValue().setField("netmask", new StringType("255.255.0.0"));
        // Built for a host at port 1 and never run. cloneRequester carries the same variable
        // write, equal as XML, over to host, where the change to the first interface and the
        // removal of the second both take effect.
        NetworkWriteRequester write = new NetworkWriteRequester(Host.create("127.0.0.1:1"));
        write.addNbIPInterface(faces.get(0));
        write.removeNBIPInterface(faces.get(1));

        NetworkWriteRequester clone = (NetworkWriteRequester) write.cloneRequester(host);
        assertEquals(host, clone.getHost());
        assertEquals(write.getVariableWrite().toXml(), clone.getVariableWrite().toXml());
        clone.run();
        assertTrue(clone.isSuccess());
        faces = readInterfaces();
        assertEquals(1, faces.size());
        assertEquals("255.255.0.0", faces.get(0).getValue().getFieldString("netmask"));
    }

    @Test
    public void variablesAndWritesAreCopiedThroughXml()
    {
        NbIPInterface face = readInterfaces().get(0);
        NetworkWriteRequester write = new NetworkWriteRequester(host);
        // cloneVariable returns a separate NbIPInterface whose value and label equal the
        // original's.
        NbIPInterface copy = (NbIPInterface) write.cloneVariable(face);
        assertEquals(face.getValue(), copy.getValue());
        assertEquals("Public LAN", copy.getLabel());

        write.addNbIPInterface(face);
        // cloneWriteRequester keeps the source's host, and cloneVariableWrite yields a write with
        // matching XML, so the copy can be run on its own.
        NetworkWriteRequester writeCopy = (NetworkWriteRequester) write.cloneWriteRequester(write);
        assertEquals(host, writeCopy.getHost());
        assertEquals(write.getVariableWrite().toXml(), write.cloneVariableWrite(write.getVariableWrite()).toXml());
        writeCopy.run();
        assertTrue(writeCopy.isSuccess());
    }
}
