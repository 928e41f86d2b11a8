/*
 * Checks, against the device at host, that IPMI devices with their enclosure, remote links, remote
 * alert engines and serial port handlers can be read, added, changed and deleted. Each test reads
 * with a requester, changes the returned variables, writes them back with the matching write
 * requester, then reads again to see the result. New variables come from create and get their real
 * id from the device's write reply. The tests share only the device state set up by
 * StandInTestCase.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.VariableSet;
import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.NbEnclosure;
import com.calvator.parser.variable.NbIPMICfg;
import com.calvator.parser.variable.NbMultiRAEConfig;
import com.calvator.parser.variable.NbRmtLinkCfg;
import com.calvator.parser.variable.NbRmtRAEConfig;
import com.calvator.parser.variable.NbSerialPort;
import com.calvator.parser.variable.NbSerialPortHandler;
import com.calvator.parser.variable.Variable;

import org.junit.Test;

/**
 * IPMI devices, remote links, remote alert engines and serial ports, configured on the stand-in.
 */
public class AttachedDeviceRequesterTest extends StandInTestCase
{
    /** A variable made as a caller makes a new one: the id asks the device for one. */
    private static <V extends Variable<StructType>> V create(V var, String field, String value)
    {
        // For NbIPMICfg this gives its variable class followed by "_*"; the id the device assigns
        // is read back afterwards through getVariableId on the write requester.
        var.setId(var.getVariableClass() + "_*");
        // A fresh StructType is needed because getValue is dereferenced on the next line to set
        // the one string field.
        var.setValue(new StructType());
        var.getValue().setField(field, new StringType(value));
        return var;
    }

    @Test
    public void configuresIPMIDevicesAndTheirEnclosure()
    {
        // run returns the same requester it is given, so reads chain straight into getters here
        // and below.
        IPMIRequester ipmi = run(new IPMIRequester(host));
        assertEquals("1.5,2.0", ipmi.getIPMICapabilities().getValue().getFieldString("versions"));
        NbIPMICfg cfg = ipmi.getVariable(NbIPMICfg.class);
        cfg.getValue().setField("user", new StringType("root"));
        NbEnclosure enc = ipmi.getVariable(NbEnclosure.class);
        enc.setLabel("Web server");
        enc.put("nbEncUnplugSev", new StringType("critical"));
        // One write requester carries the config change plus both enclosure slots, so a single run
        // updates all three.
        IPMIWriteRequester update = new IPMIWriteRequester(host, cfg, false);
        update.setEnclosureLabel(enc);
        update.setEnclosureUnplugSeverity(enc);
        run(update);
        // The device already holds one config, so after this add the list read below has 2
        // entries.
        String added = run(new IPMIWriteRequester(host, create(new NbIPMICfg(), "ipaddr", "192.0.2.31"))).getVariableId();

        ipmi = run(new IPMIRequester(host));
        assertEquals(2, ipmi.getVariableList(NbIPMICfg.class).size());
        assertEquals("root", ipmi.getVariable(NbIPMICfg.class).getValue().getFieldString("user"));
        assertEquals("Web server", ipmi.getVariable(NbEnclosure.class).getLabel());
        assertEquals("critical", ipmi.getVariable(NbEnclosure.class).getStringValue("nbEncUnplugSev"));

        // Deletion takes either a variable or a bare id string; both forms are used so that both
        // configs go.
        IPMIWriteRequester delete = new IPMIWriteRequester(host);
        delete.deleteIPMIDevice(cfg);
        delete.deleteIPMIDevice(added);
        run(delete);
        assertTrue(run(new IPMIRequester(host)).getVariableList(NbIPMICfg.class).isEmpty());
    }

    @Test
    public void overTheIPMILimitGivesItsMessage()
    {
        // the device holds one and takes sixteen
        IPMIWriteRequester write = new IPMIWriteRequester(host);
        // With the one config already held, 16 new ones would make 17, one over the limit of 16
        // named in the message.
        for (int i = 0; i < 16; i++)
        {
            write.getVariableWrite().add(create(new NbIPMICfg(), "ipaddr", "192.0.2." + (40 + i)));
        }
        // Called directly rather than through run so the failure and its memo can be inspected.
        write.run();
        assertFalse(write.isSuccess());
        UnresolvedMemo memo = (UnresolvedMemo) write.getHttpError().getMemo();
        assertTrue(memo.getMessage().startsWith("The maximum number of IPMI devices per management device is 16."));
    }

    @Test
    public void addsAndDeletesRemoteLinks()
    {
        NbRmtLinkCfg old = run(new RemoteLinkRequester(host)).getVariable(NbRmtLinkCfg.class);
        String added = run(new RemoteLinkWriteRequester(host, create(new NbRmtLinkCfg(), "host", "198.51.100.8"))).getVariableId();
        // Asking for one link by id also brings its status variable, named as the id plus
        // "_STATUS", while both link configs stay in the list.
        RemoteLinkRequester one = run(new RemoteLinkRequester(host, old.getId()));
        assertNotNull(one.getVariableSet().getVariable(old.getId() + "_STATUS"));
        assertEquals(2, one.getVariableList(NbRmtLinkCfg.class).size());

        RemoteLinkWriteRequester delete = new RemoteLinkWriteRequester(host);
        delete.deleteRemoteLink(old);
        delete.deleteRemoteLink(added);
        run(delete);
        // Querying by the added id after the delete must return no link configs at all.
        assertTrue(run(new RemoteLinkRequester(host, added)).getVariableList(NbRmtLinkCfg.class).isEmpty());
    }

    @Test
    public void writesRemoteAlertEngines()
    {
        NbMultiRAEConfig multi = new NbMultiRAEConfig();
        multi.setId("nbMultiRAEConfig");
        multi.setValue(new StructType());
        multi.getValue().setField("enabled", new BoolType(true));
        // Result 0 belongs to the multi config written first; result 1 is the new remote alert
        // engine, whose assigned id is taken below.
        MultiRAEWriteRequester write = run(new MultiRAEWriteRequester(host, multi, create(new NbRmtRAEConfig(), "host", "198.51.100.9")));
        final String added = write.getVariableWriteResults().get(1).getVariableId();

        // An anonymous requester overrides getXMLQuery to fetch the multi config by class and the
        // new engine by id in one query; added is final so the override can use it.
        VariableSet set = run(new VariableSetRequester(host) {
            protected String getXMLQuery()
            {
                return "<variable-query><type-class-query class=\"nbMultiRAEConfig\"/><id-query varid=\"" + added + "\"/></variable-query>";
            }
        }).getVariableSet();
        assertEquals("true", set.getVariable(NbMultiRAEConfig.class).getValue().getFieldString("enabled"));
        assertEquals("198.51.100.9", set.getVariable(NbRmtRAEConfig.class).getValue().getFieldString("host"));
    }

    @Test
    public void addsHandlersAndLabelsSerialPorts()
    {
        SerialPortRequester ports = run(new SerialPortRequester(host));
        NbSerialPort port = ports.getVariable(NbSerialPort.class);
        NbSerialPortHandler old = ports.getVariable(NbSerialPortHandler.class);
        NbSerialPortHandler handler = create(new NbSerialPortHandler(), "type", "modem");
        // The handler is tied to its port by storing the port's id in nbSerialPortID.
        handler.put("nbSerialPortID", new StringType(port.getId()));
        SerialPortWriteRequester write = new SerialPortWriteRequester(host);
        write.add(handler);
        write.delete(old);
        write.setSerialPortLabel(port, "Console");
        // Add, delete and label all go out in this one run.
        run(write);
        try
        {
            // The rejection happens at add time, before any run, because old carries an id the
            // device already assigned.
            write.add(old);
            fail("an existing handler was added again");
        }
        catch (IllegalArgumentException e)
        {
            // only new handlers are added
        }

        ports = run(new SerialPortRequester(host));
        assertEquals("Console", ports.getVariable(NbSerialPort.class).getLabel());
        // One handler remains: the old one was deleted and the modem one added.
        assertEquals(1, ports.getVariableList(NbSerialPortHandler.class).size());
        assertEquals("modem", ports.getVariable(NbSerialPortHandler.class).getValue().getFieldString("type"));
    }
}
