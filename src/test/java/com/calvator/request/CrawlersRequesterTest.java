/*
 * Checks the SNMP crawlers on the device at host: the crawlers, their definition files and
 * enclosures, the SNMP scan data, and how licensing and user options are read on newer and older
 * devices. Reads go through CrawlersRequester, with the scan flag choosing scan data over the
 * normal set. Writes go through CrawlersWriteRequester, whose flag tells new crawlers from changes
 * to existing ones. Older devices are simulated by deleting variables and writing an older product
 * version, and an empty device by restarting device from an empty variable set.
 */
package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.nls.UnresolvedMemo;
import com.calvator.parser.datatype.StringType;
import com.calvator.parser.datatype.StructType;
import com.calvator.parser.variable.NbCrawledObject;
import com.calvator.parser.variable.NbSNMPEnclosure;
import com.calvator.parser.variable.NbUnits;
import com.calvator.parser.variable.SNMPScanSensorMapInfo;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Severity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import standin.StandInDevice;

/**
 * The SNMP crawlers of the stand-in, their definition files and the SNMP scan.
 */
public class CrawlersRequesterTest extends StandInTestCase
{
    /**
     * Builds a crawler with the given id and ipaddr field; an id ending in "_*" makes it a new
     * crawler whose id the device assigns.
     */
    private static NbCrawledObject newCrawler(String id, String ipaddr)
    {
        NbCrawledObject crawler = new NbCrawledObject();
        crawler.setId(id);
        crawler.setValue(new StructType());
        crawler.getValue().setField("ipaddr", new StringType(ipaddr));
        return crawler;
    }

    @Test
    public void readsTheCrawlersAndTheirDefinitionFiles() throws Exception
    {
        CrawlersRequester crawlers = run(new CrawlersRequester(host));
        assertEquals(1, crawlers.getCrawlers().length);
        assertEquals("UPS crawler", crawlers.getCrawlers()[0].getLabel());
        assertEquals("nbCrawledObject_Default", crawlers.getDefaultCrawler().getId());
        assertEquals(1, crawlers.getDDFs().length);
        assertEquals("nbCrawledDDF_ups", crawlers.getDDFs()[0].getId());
        assertEquals("custom.ddf", crawlers.getCustomDDF().getValue().getFieldString("file"));
        // Without the scan flag no scan definition files are read, so the user scan file is null
        // too.
        assertEquals(0, crawlers.getScanDDFs().length);
        assertNull(crawlers.getUserScanDDF());
        assertEquals("Room UPS", crawlers.getEnclosures()[0].getLabel());
        assertEquals(12, crawlers.getOIDsVersion());
        assertEquals("nb500", crawlers.getSoftUpgrade().getArchitectureId());
        assertTrue(crawlers.supportsV3());
        // Entry 4 of the user options is the SHA and AES form, one a device supporting v3 lists.
        assertEquals("authPriv-SHA-AES", crawlers.getSnmpUserOptions().get(4).getName());

        // the crawler capabilities decide, whatever the licensable function says
        device.installLicense("nbLicensableFunc_deepcrawlers");
        crawlers = run(new CrawlersRequester(host));
        assertFalse(crawlers.getCrawlerCapabilities().canAddDDFS());
        assertFalse(crawlers.isAdvancedCrawlersLicensed());
    }

    @Test
    public void readsTheSNMPScan()
    {
        // The true flag reads the SNMP scan, which brings the two scan files but no crawler
        // definition files.
        CrawlersRequester scan = run(new CrawlersRequester(host, true));
        assertEquals(2, scan.getScanDDFs().length);
        assertEquals("user_scan.ddf", scan.getUserScanDDF().getValue().getFieldString("file"));
        assertEquals(0, scan.getDDFs().length);
        // the device's custom definition file is not asked for: a new one stands in
        assertTrue(scan.getCustomDDF().isCustom());
        assertNull(scan.getCustomDDF().getLabel());
        SNMPScanSensorMapInfo fans = scan.getSNMPScanSensorMapInfo().get(1);
        assertEquals("nbFanSpeedSensor", fans.getSensorClass());
        assertEquals("nbUnits_rpm", fans.getUnitsId());
        // getUnits must list the same units in the same order as the NbUnits array of the set.
        List<NbUnits> units = Arrays.asList((NbUnits[]) scan.getVariableArray(NbUnits.class));
        assertTrue(units.size() > 1);
        assertEquals(units, scan.getUnits());
    }

    @Test
    public void olderDevicesGiveTheLicenceAndUserOptionsOtherwise() throws Exception
    {
        // a device of software 2.4 that has no crawler capabilities and reports no user options
        VariableWriteRequester older = new VariableWriteRequester(host);
        older.getVariableWrite().deleteById("nbCrawlerCapabilities");
        older.getVariableWrite().deleteById("nbSNMPScanUserOpts");
        older.getVariableWrite().deleteById("nbSNMPScanNumSensorMap");
        StructType product = new StructType();
        product.setField("appversion", new StringType("2.4.9.1"));
        older.getVariableWrite().add("nbBaseEnclosure", "nbProductData", product);
        run(older);

        CrawlersRequester crawlers = run(new CrawlersRequester(host));
        assertNull(crawlers.getCrawlerCapabilities());
        assertFalse(crawlers.isAdvancedCrawlersLicensed());
        assertFalse(crawlers.supportsV3());
        // With no options reported, 3 user options are given, entry 2 being "authPriv", and v3 is
        // not supported.
        assertEquals("authPriv", crawlers.getSnmpUserOptions().get(2).getName());
        assertEquals(3, crawlers.getSnmpUserOptions().size());
        assertTrue(run(new CrawlersRequester(host, true)).getSNMPScanSensorMapInfo().isEmpty());

        // Without crawler capabilities the installed licence alone decides, so the check turns
        // true.
        device.installLicense("nbLicensableFunc_deepcrawlers");
        assertTrue(run(new CrawlersRequester(host)).isAdvancedCrawlersLicensed());
    }

    @Test
    public void aDeviceReportingNothingHasNoCrawlersNorDefinitionFiles() throws Exception
    {
        File empty = File.createTempFile("empty", ".xml");
        empty.deleteOnExit();
        FileWriter out = new FileWriter(empty);
        out.write("<variable-set/>");
        out.close();
        // The running device is replaced by one serving the empty set; its host is built from
        // getPort rather than reusing host.
        device.stop();
        device = new StandInDevice(empty);
        device.start(0);
        CrawlersRequester crawlers = run(new CrawlersRequester(Host.create("127.0.0.1:" + device.getPort())));
        assertEquals(0, crawlers.getCrawlers().length);
        assertEquals(0, crawlers.getDDFs().length);
    }

    @Test
    public void writesCrawlersTheirEnclosureAndTheirScan()
    {
        CrawlersRequester crawlers = run(new CrawlersRequester(host));
        NbCrawledObject crawler = crawlers.getCrawlers()[0];
        crawler.getValue().setField("community", new StringType("private"));
        NbSNMPEnclosure enc = crawlers.getEnclosures()[0];
        enc.setLabel("Room UPS 2");
        enc.setUnplugSeverity(Severity.CRITICAL);
        // The false flag writes changes to an existing crawler; the true flag on the next write
        // adds a new one.
        CrawlersWriteRequester write = new CrawlersWriteRequester(host, crawler, false);
        write.setEnclosureLabel(enc);
        write.setEnclosureUnplugSeverity(enc);
        run(write);
        String added = run(new CrawlersWriteRequester(host, Collections.singletonList(newCrawler("nbCrawledObject_*", "192.0.2.41")), true))
                .getVariableId();
        // Scan now and scan pause go to the same crawler in one write.
        CrawlersWriteRequester scan = new CrawlersWriteRequester(host);
        scan.setScanNow(crawler, true);
        scan.setScanPause(crawler, true);
        run(scan);

        crawlers = run(new CrawlersRequester(host));
        // The original crawler and the added one, whose assigned id is second in the list.
        assertEquals(2, crawlers.getCrawlers().length);
        crawler = crawlers.getCrawlers()[0];
        assertEquals("private", crawler.getValue().getFieldString("community"));
        assertEquals("true", crawler.getStringValue("nbSNMPScanNow"));
        assertEquals("true", crawler.getStringValue("nbSNMPScanPause"));
        assertEquals(added, crawlers.getCrawlers()[1].getId());
        assertEquals("Room UPS 2", crawlers.getEnclosures()[0].getLabel());
        assertEquals("CRITICAL", crawlers.getEnclosures()[0].getStringValue("nbEncUnplugSev"));
    }

    @Test
    public void overTheCrawlerLimitGivesItsMessage()
    {
        // a crawler the device does not have: a failure, but not the limit
        CrawlersWriteRequester write = new CrawlersWriteRequester(host, newCrawler("nbCrawledObject_9", "192.0.2.49"), false);
        write.run();
        assertFalse(write.isSuccess());
        assertFalse(((UnresolvedMemo) write.getHttpError().getMemo()).getMessage().contains("maximum"));

        // the device holds two and takes 48
        List<NbCrawledObject> many = new ArrayList<NbCrawledObject>();
        // With the 2 crawlers held, 47 new ones make 49, one over the limit of 48.
        for (int i = 0; i < 47; i++)
        {
            many.add(newCrawler("nbCrawledObject_*", "198.51.100." + i));
        }
        // The true flag sends them all as new crawlers in one write.
        write = new CrawlersWriteRequester(host, many, true);
        write.run();
        assertFalse(write.isSuccess());
        UnresolvedMemo memo = (UnresolvedMemo) write.getHttpError().getMemo();
        assertTrue(memo.getMessage().startsWith("The maximum number of crawlers per management device is 48."));
    }
}
