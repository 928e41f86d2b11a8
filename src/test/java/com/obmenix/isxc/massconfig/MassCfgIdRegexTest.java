/*
 * Checks MassCfgIdRegex, a MassCfgId whose section and key are regular expressions. It covers
 * equality and ordering against plain ids by whole match, the capture groups of each part, null
 * parts that match anything, and MassCfgSetting.addId refusing a regex id with the same texts.
 * Plain ids, unlike regex ids, are also compared by their unique id.
 */
package com.obmenix.isxc.massconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.massconfig.settings.MassCfgId;
import com.obmenix.isxc.massconfig.settings.MassCfgSetting;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MassCfgIdRegexTest
{
    @Test
    public void regexIdsMatchPlainIdsAndCaptureTheirParts()
    {
        MassCfgIdRegex regex = new MassCfgIdRegex("([a-z]+)-(\\d+)", "port(\\d)?");
        MassCfgId id = new MassCfgId("eth-3", "port");

        assertTrue(regex.equals(id));
        assertEquals(0, regex.compareTo(id));
        assertEquals(Arrays.asList("eth", "3"), regex.getSectionCaptures("eth-3"));
        assertEquals(Collections.singletonList((String) null), regex.getKeyCaptures("port"));
        // Captures are the match's groups in order. An optional group that took no part gives
        // null, so "port" yields one null while "port2" yields "2".
        assertEquals(Arrays.asList("2"), regex.getKeyCaptures("port2"));
    }

    @Test
    public void idsMatchOnlyWhole()
    {
        MassCfgIdRegex regex = new MassCfgIdRegex("eth-\\d", "port");
        MassCfgId id = new MassCfgId("eth-3x", "port");
        assertFalse(regex.equals(id));
        // A failed match sorts the regex after the plain id, with a positive result.
        assertEquals(1, Integer.signum(regex.compareTo(id)));
        assertTrue(regex.getSectionCaptures("eth-3").isEmpty());
        // A match must cover the whole text, so "(e)" against "e1" gives no captures.
        assertTrue(new MassCfgIdRegex("(e)", "k").getSectionCaptures("e1").isEmpty());

        // plain ids are told apart by their unique id as well
        MassCfgId twin = new MassCfgId("eth-3x", "port");
        assertEquals(id, twin);
        twin.incUniqueId();
        assertFalse(id.equals(twin));
        // After incUniqueId the twin no longer equals id and sorts after it, while toString is
        // unchanged.
        assertEquals(-1, id.compareTo(twin));
        assertEquals(id.toString(), twin.toString());
    }

    @Test
    public void nullPartsAreWildcardsAndRegexIdsOfTheSameTextsAreOne() throws Exception
    {
        MassCfgIdRegex anySection = new MassCfgIdRegex(null, "port");
        assertTrue(anySection.equals(new MassCfgId("https", "port")));
        assertFalse(anySection.equals(new MassCfgId("https", "mode")));
        // A null key likewise matches any key.
        assertTrue(new MassCfgIdRegex("http", null).equals(new MassCfgId("http", "mode")));

        MassCfgSetting port = new MassCfgSetting("Port");
        assertTrue(port.addId(new MassCfgIdRegex("eth-\\d", "port")));
        // A second regex id with the same section and key texts is refused.
        assertFalse(port.addId(new MassCfgIdRegex("eth-\\d", "port")));
        StringWriter out = new StringWriter();
        port.writeTo(out, false);
        // With no value set, writeTo prints the id's key followed by =null.
        assertEquals("port=null\n", out.toString());
    }
}
