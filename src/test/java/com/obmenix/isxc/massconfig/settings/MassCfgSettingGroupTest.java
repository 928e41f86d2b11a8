/*
 * Tests how settings are grouped, matched and written. Settings match by title, and groups match
 * by title plus their chain of parents. Each setting writes one name=value line per id it holds,
 * with an optional section header before each line. The write helper joins the output of every
 * setting of a group in order, and modeSetting builds the same list setting under any section, so
 * tests can add equal-titled settings from different sections.
 */
package com.obmenix.isxc.massconfig.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MassCfgSettingGroupTest
{
    private static String write(MassCfgSettingGroup group, boolean includeSection) throws Exception
    {
        StringWriter out = new StringWriter();
        for (MassCfgSetting setting : group.getSettings())
        {
            setting.writeTo(out, includeSection);
        }
        return out.toString();
    }

    private static MassCfgSetting modeSetting(String section)
    {
        MassCfgSetting mode = new MassCfgSetting("Mode");
        mode.addId(new MassCfgId(section, "mode"));
        Map<String, String> modes = new LinkedHashMap<String, String>();
        modes.put("0", "Off");
        modes.put("1", "On");
        // The list allows "0" and "1" and starts at "1", so every mode line written reads mode=1.
        mode.setValue(new MassCfgValueList(modes, "1"));
        return mode;
    }

    @Test
    public void settingsAreComposedAndWrittenAsSettingsFile() throws Exception
    {
        MassCfgSettingGroup network = new MassCfgSettingGroup("Network");
        // Built from an id, the setting takes its title from the id's name, "port"; the second id,
        // under section https, makes it write twice.
        MassCfgSetting port = new MassCfgSetting(new MassCfgId("http", "port"));
        port.addId(new MassCfgId("https", "port"));
        MassCfgValueInteger portValue = new MassCfgValueInteger(1, 65535);
        portValue.set("8080");
        port.setValue(portValue);
        assertTrue(network.addSetting(port));
        assertTrue(network.addSetting(modeSetting("http")));
        MassCfgSetting name = new MassCfgSetting(new MassCfgId("http", "name"));
        // This value is never set, so it is written as name=null.
        name.setValue(new MassCfgValueString(0, 10, ".*"));
        network.addSetting(name);

        assertEquals("port", port.getTitle());
        assertSame(network, port.getParent());
        assertEquals("[http]\nport=8080\n[https]\nport=8080\n[http]\nmode=1\n[http]\nname=null\n",
                write(network, true));
        // Without sections only the key lines remain, still one per id.
        assertEquals("port=8080\nport=8080\nmode=1\nname=null\n", write(network, false));
    }

    @Test
    public void settingsAreFoundByTitleAndGroupsByTitleAndParent()
    {
        MassCfgSettingGroup root = new MassCfgSettingGroup("Root");
        MassCfgSettingGroup network = new MassCfgSettingGroup("Network");
        MassCfgSettingGroup dns = new MassCfgSettingGroup("DNS");
        assertTrue(root.addSubGroup(network));
        network.addSubGroup(dns);
        MassCfgSetting mode = modeSetting("dns");
        dns.addSetting(mode);

        // a setting of the same title is the same setting, and is not added twice
        assertFalse(dns.addSetting(new MassCfgSetting("Mode")));
        // The deep search reaches the Mode setting inside dns, two levels below root; the shallow
        // search looks only at root's own settings and misses it.
        assertTrue(root.containsSetting(new MassCfgSetting("Mode"), true));
        assertFalse(root.containsSetting(mode, false));
        assertSame(network, root.getSettingContainer(mode));
        assertSame(dns, dns.getSettingContainer(mode));
        assertNull(root.getSettingContainer(new MassCfgSetting("Other")));

        // a group is the same group when its title and parents match
        MassCfgSettingGroup loose = new MassCfgSettingGroup("DNS");
        // A parentless DNS group does not match, nor does one under a parentless Network; only
        // once its chain reads Root, Network, DNS does the deep search match it, while the shallow
        // search still does not.
        assertFalse(root.containsGroup(loose, true));
        MassCfgSettingGroup otherNetwork = new MassCfgSettingGroup("Network");
        otherNetwork.addSubGroup(loose);
        assertFalse(root.containsGroup(loose, true));
        new MassCfgSettingGroup("Root").addSubGroup(otherNetwork);
        assertFalse(root.containsGroup(loose, false));
        assertTrue(root.containsGroup(loose, true));
        // network already holds a DNS subgroup, so another with the same title and parent is
        // refused.
        assertFalse(network.addSubGroup(new MassCfgSettingGroup("DNS")));

        // a group that already holds subgroups still finds them once it gets a parent
        MassCfgSettingGroup time = new MassCfgSettingGroup("Time");
        MassCfgSettingGroup ntp = new MassCfgSettingGroup("NTP");
        time.addSubGroup(ntp);
        root.addSubGroup(time);
        assertTrue(time.containsGroup(ntp, false));
        assertFalse(time.addSubGroup(ntp));
    }

    @Test
    public void mergeAddsNewSettingsAndJoinsTheIdsOfKnownOnes() throws Exception
    {
        MassCfgSettingGroup target = new MassCfgSettingGroup("Target");
        target.addSetting(modeSetting("a"));
        MassCfgSettingGroup source = new MassCfgSettingGroup("Source");
        source.addSetting(modeSetting("b"));

        // Merging a source whose only setting is already known adds no setting and returns false;
        // once the source holds a setting of a new title, the next merge returns true.
        assertFalse(target.mergeSettings(source));
        source.addSetting(new MassCfgSetting(new MassCfgId("c", "name")));
        assertTrue(target.mergeSettings(source));

        assertEquals(2, target.getSettings().size());
        // Mode was merged twice, yet the text shows sections a and b once each, so it holds two
        // ids; the name setting comes across under section c.
        assertEquals("[a]\nmode=1\n[b]\nmode=1\n[c]\nname=null\n", write(target, true));
        assertTrue(new MassCfgSettingGroup("Empty").getSettings().isEmpty());
    }
}
