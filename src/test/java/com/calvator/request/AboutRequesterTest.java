package com.calvator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvator.util.NBVersion;
import com.calvator.xfer.settings.BotzWareInfoContainer;

import org.junit.Test;

public class AboutRequesterTest extends StandInTestCase
{
    @Test
    public void readsModelAndVersion()
    {
        AboutRequester about = new AboutRequester(host);
        about.run();
        assertTrue(about.isSuccess());
        assertEquals("nb500", about.getModel());
        assertEquals(new NBVersion("4.2.1.45"), about.getCurrentVersion());
        assertNull(about.getUpgradeVersion());
        assertFalse(about.isUpgradeAvailable());
    }

    @Test
    public void subclassesReadTheSame()
    {
        // Each subclass reads the same answer, so all four report the same model.
        for (AboutRequester about : new AboutRequester[] { new MassConfigAboutRequester(host),
                new RaptorOnlyAboutRequester(host), new RebootAboutRequester(host), new RootPasswordAboutRequestor(host) })
        {
            about.run();
            assertEquals("nb500", about.getModel());
        }
    }

    @Test
    public void upgradeFromAServerVersionString()
    {
        AboutRequester about = new AboutRequester(host);
        about.run();
        // A server string of the form "4.2.1 (Build 46)" becomes a version; build 46 is above the
        // current 45, so an upgrade is available, and a plain string carries no description.
        about.setExtraneousData("4.2.1 (Build 46)");
        assertEquals(new NBVersion("V4_2_1_46"), about.getUpgradeVersion());
        assertTrue(about.isUpgradeAvailable());
        assertNull(about.getDescription());

        // Build 45 equals the current version, so there is no upgrade; a string without a build
        // part yields no version at all.
        about.setExtraneousData("4.2.1 (Build 45)");
        assertFalse(about.isUpgradeAvailable());
        about.setExtraneousData("4.2.1");
        assertNull(about.getUpgradeVersion());
    }

    @Test
    public void upgradeFromAReleaseContainer()
    {
        AboutRequester about = new AboutRequester(host);
        about.run();
        about.setExtraneousData(new BotzWareInfoContainer(new NBVersion("4.3.0.1"), "Fixes"));
        assertTrue(about.isUpgradeAvailable());
        assertEquals("Fixes", about.getDescription());
        about.setExtraneousData(new BotzWareInfoContainer(new NBVersion("4.1.9.99"), "Older"));
        assertFalse(about.isUpgradeAvailable());
    }

    @Test
    public void modelFallsBackToTheBaseEnclosure()
    {
        // Once nbSoftUpgrade is deleted on the device, the model comes from the base enclosure
        // instead, in another form.
        VariableWriteRequester delete = new VariableWriteRequester(host);
        delete.getVariableWrite().deleteById("nbSoftUpgrade");
        delete.run();
        assertTrue(delete.isSuccess());

        AboutRequester about = new AboutRequester(host);
        about.run();
        assertEquals("NB-500", about.getModel());
    }

    @Test
    public void versionsCompare()
    {
        NBVersion v = NBVersion.buildNBVersion("2.1.1");
        // 2.1.1 equals (2.1, 1), is below (2.1, 2) and is above (2.0, 9), so the float part
        // decides before the last number does.
        assertEquals(0, v.compare(2.1f, 1));
        assertTrue(v.compare(2.1f, 2) < 0);
        assertTrue(v.compare(2.0f, 9) > 0);
        assertEquals(0, new NBVersion("2.5.0.7").compareTo(new NBVersion("2.5.0.9"), false));
        assertTrue(new NBVersion("2.5.0.7").compareTo(new NBVersion("2.5.0.9")) < 0);
        assertTrue(new NBVersion("2.10.0").compareTo(new NBVersion("2.9.0")) > 0);
    }
}
