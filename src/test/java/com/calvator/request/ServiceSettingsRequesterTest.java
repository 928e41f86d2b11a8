/*
 * Reads each group of service settings from a freshly started device, changes one field, writes it
 * back with the matching write Requester, and reads again to check the change. Several writes go
 * through cloneRequester. In those cases the original is built for a host on port 1 and is never
 * run. Only the clone, aimed at the live device, runs, so the read-back shows that the clone
 * carried the settings. StandInTestCase builds a new device for every test, so one test's writes
 * never reach another.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvator.parser.datatype.BoolType;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.UInt32Type;
import com.calvator.parser.datatype.UtcType;
import com.calvator.parser.variable.NbAPCTrapReceiverSettings;
import com.calvator.parser.variable.NbClock;
import com.calvator.parser.variable.NbDNSSettings;
import com.calvator.parser.variable.NbDynDNSCnf;
import com.calvator.parser.variable.NbFTPDSettings;
import com.calvator.parser.variable.NbIPFilterSettings;
import com.calvator.parser.variable.NbNTPSettings;
import com.calvator.parser.variable.NbProxySettings;
import com.calvator.parser.variable.NbSMTPSettings;
import com.calvator.parser.variable.NbSNMPSettings;
import com.obmenix.isxc.util.Host;

import org.junit.Test;

/**
 * DNS, IP filter, NTP, proxy, e-mail, SNMP and APC settings, read and written on the stand-in.
 */
public class ServiceSettingsRequesterTest extends StandInTestCase
{
    @Test
    public void writesDNSAndDynamicDNS()
    {
        DNSRequester dns = run(new DNSRequester(host));
        assertEquals("192.0.2.53", dns.getStatus().getValue().getFieldString("dns1"));
        // The device file provides the dynamic DNS variables, so support is reported and the
        // capabilities can be read.
        assertTrue(dns.supportsDynamicDNS());
        assertEquals("dyndns,noip", dns.getDynamicDNSCapabilities().getValue().getFieldString("services"));
        NbDNSSettings settings = dns.getSettings();
        settings.getValue().setField("dns1", new StringType("198.51.100.53"));
        NbDynDNSCnf dyn = dns.getDynamicDNSSettings();
        dyn.getValue().setField("hostname", new StringType("lab.example.net"));

        DNSWriteRequester write = new DNSWriteRequester(host, settings);
        // The dynamic DNS settings travel in the same write as the plain DNS settings, and both
        // read back changed.
        write.setDynamicDNSSettings(dyn);
        run(write);
        dns = run(new DNSRequester(host));
        assertEquals("198.51.100.53", dns.getSettings().getValue().getFieldString("dns1"));
        assertEquals("lab.example.net", dns.getDynamicDNSSettings().getValue().getFieldString("hostname"));

        // the clone carries the settings only
        MassConfigWriteRequester clone = run(write.cloneRequester(host));
        assertFalse(clone.toString().contains("<update>"));
    }

    @Test
    public void deviceWithoutDynamicDNSStillLoads()
    {
        VariableWriteRequester delete = new VariableWriteRequester(host);
        // Both dynamic DNS variables are deleted in one write, so the next DNSRequester finds
        // neither.
        delete.getVariableWrite().deleteById("nbDynDNSCap");
        delete.getVariableWrite().deleteById("nbDynDNSCnf");
        run(delete);
        DNSRequester dns = run(new DNSRequester(host));
        assertFalse(dns.supportsDynamicDNS());
        // The read still succeeds and the plain DNS settings still load.
        assertEquals("example.net", dns.getSettings().getValue().getFieldString("domain"));
    }

    @Test
    public void writesTheIPFilter()
    {
        IPFilterRequester filter = run(new IPFilterRequester(host));
        // IPFilterRequester also carries the DNS settings, reached here through getDNS.
        assertEquals("example.net", filter.getDNS().getValue().getFieldString("domain"));
        NbIPFilterSettings settings = filter.getIPFilter();
        settings.getValue().setField("enabled", new BoolType(true));
        run(new IPFilterWriteRequester(host, settings));
        // Field values read back as strings, so BoolType(true) compares as "true".
        assertEquals("true", run(new IPFilterRequester(host)).getIPFilter().getValue().getFieldString("enabled"));
    }

    @Test
    public void writesTheClockThenNTPSettings()
    {
        NbNTPSettings ntp = run(new NtpRequester(host)).getNbNTPSettings();
        assertEquals("pool.ntp.example", ntp.getValue().getFieldString("server1"));
        ntp.getValue().setField("enabled", new BoolType(true));
        NbClock clock = new NbClock();
        clock.setId("nbClock");
        // A fixed UTC value in milliseconds. Only the write's success and the variable id are
        // checked, not the clock read back.
        clock.setValue(new UtcType(1800000000000L));

        // The clock and the NTP settings go in one write, and getVariableId reports the clock's
        // id.
        NtpWriteRequester write = run(new NtpWriteRequester(host, ntp, clock));
        assertEquals("nbClock", write.getVariableId());
        assertEquals("true", run(new NtpRequester(host)).getNbNTPSettings().getValue().getFieldString("enabled"));
    }

    @Test
    public void writesTheProxy()
    {
        NbProxySettings proxy = run(new ProxyRequester(host)).getProxySettings();
        proxy.getValue().setField("port", new UInt32Type(8080));
        run(new ProxyWriteRequester(host, proxy));
        // UInt32Type(8080) reads back as the string "8080".
        assertEquals("8080", run(new ProxyRequester(host)).getProxySettings().getValue().getFieldString("port"));
    }

    @Test
    public void testMailFollowsTheSMTPSettings()
    {
        TestEmailServerRequester test = run(new TestEmailServerRequester(host, "ops@example.net"));
        // The device's SMTP settings start out configured, so the test mail succeeds.
        assertTrue(test.isEmailSuccess());

        NbSMTPSettings smtp = run(new SMTPRequester(host)).getVariable(NbSMTPSettings.class);
        assertTrue(smtp.isConfigured());
        // A blank server makes isConfigured false, as the read after the write shows.
        smtp.getValue().setField("server", new StringType(" "));
        // Built for a host on port 1 and never run itself; only its clone for host writes.
        SMTPWriteRequester write = new SMTPWriteRequester(Host.create("127.0.0.1:1"));
        write.setNbSMTPSettings(smtp);
        run(write.cloneRequester(host));
        assertFalse(run(new SMTPRequester(host)).getVariable(NbSMTPSettings.class).isConfigured());

        test = run(new TestEmailServerRequester(host, "ops@example.net"));
        // With no server configured, the same test mail now fails.
        assertFalse(test.isEmailSuccess());
    }

    @Test
    public void writesSNMPThroughAClone()
    {
        NbSNMPSettings snmp = run(new SNMPRequester(host)).getVariable(NbSNMPSettings.class);
        snmp.getValue().setField("community", new StringType("private"));
        // The same clone pattern: the original SNMP write is never run, and only the clone reaches
        // host.
        run(new SNMPWriteRequester(Host.create("127.0.0.1:1"), snmp).cloneRequester(host));
        snmp = run(new SNMPRequester(host)).getVariable(NbSNMPSettings.class);
        assertEquals("private", snmp.getValue().getFieldString("community"));
    }

    @Test
    public void writesAPCSettings()
    {
        APCRequester apc = run(new APCRequester(host));
        NbFTPDSettings ftpd = apc.getVariable(NbFTPDSettings.class);
        ftpd.getValue().setField("enabled", new BoolType(false));
        NbSNMPSettings snmp = apc.getVariable(NbSNMPSettings.class);
        snmp.getValue().setField("community", new StringType("apc"));
        NbAPCTrapReceiverSettings trap = apc.getVariable(NbAPCTrapReceiverSettings.class);
        trap.getValue().setField("ipaddr", new StringType("192.0.2.163"));

        // All three settings are set on one requester and go out in the single run below.
        APCWriteRequester write = new APCWriteRequester(host);
        write.setFTPDSettings(ftpd);
        write.setSNMPSettings(snmp);
        write.setAPCTrapReceiverSettings(trap);
        run(write);
        apc = run(new APCRequester(host));
        assertEquals("false", apc.getVariable(NbFTPDSettings.class).getValue().getFieldString("enabled"));
        assertEquals("apc", apc.getVariable(NbSNMPSettings.class).getValue().getFieldString("community"));
        assertEquals("192.0.2.163", apc.getVariable(NbAPCTrapReceiverSettings.class).getValue().getFieldString("ipaddr"));
    }
}
