/*
 * Tests each kind of mass configuration value: strings, passwords, integers, lists,
 * daylight-saving rules and RAPX users. Each value is checked with isValid, which returns a
 * ValidityCheckResult, and changed with set, which throws IllegalArgumentException with a fixed
 * message for text it refuses; assertRejected checks that message. The tests also pin how clones
 * stay apart from the original and which inputs count as null.
 */
package com.obmenix.isxc.massconfig.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmenix.isxc.massconfig.settings.MassCfgValue.ValidityCheckResult;
import com.obmenix.isxc.massconfig.settings.MassCfgValueDST.DSTTypes;
import com.obmenix.isxc.massconfig.settings.MassCfgValueRAPXUser.DayOfTheWeek;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MassCfgValueTest
{
    /**
     * A full user entry of twelve comma-separated fields: a status, a second field, door access, a
     * start and end time for each day from Sunday to Saturday, then a name and a contact.
     */
    private static final String USER = "Enabled, 12-34, BothDoors, Sun(00:00,00:00), Mon(08:00,17:30), "
            + "Tue(08:00,17:30), Wed(08:00,17:30), Thu(08:00,17:30), Fri(08:00,17:30), Sat(09:15,12:00), "
            + "Jane Doe, x100";
    /**
     * Eight fields: the ordinal, weekday, month and time of the start, then the same four for the
     * end.
     */
    private static final String DST = "Second, Sunday, March, 2:00, First, Sunday, November, 14:30";

    private static void assertRejected(MassCfgValue value, String text, String message)
    {
        try
        {
            value.set(text);
            fail(text);
        }
        catch (IllegalArgumentException e)
        {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void typedValuesAreValidatedSetAndCloned() throws Exception
    {
        Map<String, String> modes = new LinkedHashMap<String, String>();
        modes.put("0", "Off");
        modes.put("1", "On");
        MassCfgValue[] values = {new MassCfgValueString(1, 8, "[a-z]*"), new MassCfgValuePassword(1, 8, ".*"),
                new MassCfgValueInteger(0, 10), new MassCfgValueList(modes), new MassCfgValueDST(),
                new MassCfgValueRAPXUser()};
        String[] texts = {"abc", "secret", "7", "1", DST, USER};
        for (int i = 0; i < values.length; i++)
        {
            assertEquals(texts[i], ValidityCheckResult.VALID_VALUE, values[i].isValid(texts[i]));
            values[i].set(texts[i]);
            assertEquals(texts[i], values[i].get());
            assertFalse(texts[i], values[i].isNull());
            MassCfgValue clone = values[i].clone();
            // Clearing the original after cloning leaves the clone's text unchanged, so each clone
            // holds its own value.
            values[i].set(null);
            assertEquals(texts[i], clone.get());
        }
        assertTrue(new MassCfgValueInteger(0, 10).isNull());
        assertEquals("On", ((MassCfgValueList) values[3]).translate("1"));
    }

    @Test
    public void textValuesCheckLengthBeforeCharacters()
    {
        MassCfgValueString value = new MassCfgValueString(2, 4, "[a-z]*");
        // "A" is both too short and uppercase, and TOO_SHORT is returned, so length is checked
        // before the pattern; null counts as valid.
        assertEquals(ValidityCheckResult.TOO_SHORT, value.isValid("A"));
        assertEquals(ValidityCheckResult.TOO_LONG, value.isValid("abcde"));
        assertEquals(ValidityCheckResult.INVALID_FORMAT, value.isValid("aB"));
        assertEquals(ValidityCheckResult.VALID_VALUE, value.isValid(null));

        // neither text value checks what it is given
        value.set("A");
        assertEquals("A", value.get());
        MassCfgValuePassword password = new MassCfgValuePassword(2, 4, "[a-z]*");
        password.set("TOO LONG");
        assertEquals("TOO LONG", password.get());
    }

    @Test
    public void integersOutsideTheirRangeOrFormatAreRefused()
    {
        MassCfgValueInteger value = new MassCfgValueInteger(0, 10);
        value.set("10");
        assertEquals(ValidityCheckResult.OUT_OF_RANGE, value.isValid("-1"));
        // 2147483648 is one past the largest int, so it fails to parse and is reported as a format
        // error, not as out of range.
        assertEquals(ValidityCheckResult.INVALID_FORMAT, value.isValid("2147483648"));
        assertRejected(value, "11", "11 outside range: 0 to 10");
        // A leading space is not trimmed and makes the text invalid; both refused sets leave the
        // earlier 10 in place.
        assertRejected(value, " 5", "Invalid Integer format:  5");
        assertEquals("10", value.get());
        value.set(null);
        assertTrue(value.isNull());
    }

    @Test
    public void listValuesTranslateOnlyTheirAllowedValues()
    {
        Map<String, String> modes = new LinkedHashMap<String, String>();
        modes.put("0", "Off");
        modes.put("1", "On");
        modes.put("2", "On");
        // The starting value "9" is not among the allowed keys, yet it is held as given, though it
        // translates to null and fails validation.
        MassCfgValueList value = new MassCfgValueList(modes, "9");

        assertEquals("9", value.get());
        assertNull(value.translate("9"));
        assertEquals(ValidityCheckResult.UNKNOWN_VALUE, value.isValid("9"));
        assertEquals(ValidityCheckResult.VALID_VALUE, value.isValid(null));
        assertEquals(modes, value.getAllowedValues());
        // Two keys share the text On, and the inverted map keeps the later key, 2.
        assertEquals("{Off=0, On=2}", value.getAllowedText().toString());
    }

    @Test
    public void daylightSavingTakesTagsOrEightFields()
    {
        MassCfgValueDST value = new MassCfgValueDST();
        assertTrue(value.isNull());
        value.set(DST);
        assertEquals(DSTTypes.CUSTOM, value.getType());
        assertEquals("November", value.getCustomEnd().month());

        value.set("Traditional US");
        assertEquals("Traditional US", value.get());
        // Setting the CUSTOM type after a tag brings back the eight fields set before, so the
        // custom rule outlives a switch to a tag.
        value.set(DSTTypes.CUSTOM);
        assertEquals(DST, value.get());

        String sevenFields = "Second, Sunday, March, 2:00, First, Sunday, November";
        assertEquals(ValidityCheckResult.INVALID_FORMAT, value.isValid(sevenFields));
        // Seven fields fail, as does an eighth field that is not a time.
        assertEquals(ValidityCheckResult.INVALID_FORMAT, value.isValid(DST.replace("14:30", "late")));
        assertRejected(value, sevenFields, "Invalid format: " + sevenFields);
        assertRejected(value, "On", "Invalid format: On");
        value.set((String) null);
        assertNull(value.get());
    }

    @Test
    public void rapxUsersNeedStatusDoorsSevenDaysNameAndContact()
    {
        MassCfgValueRAPXUser user = new MassCfgValueRAPXUser();
        assertEquals("Not Configured", user.get());
        user.set(USER);
        assertEquals("Jane Doe", user.getName());
        assertEquals(MassCfgValueRAPXUser.DoorAccess.BOTHDOORS, user.getDoorAccess());
        assertEquals(MassCfgValueRAPXUser.TimeRange.toMillis(9, 15, 0), user.getTimeRange(DayOfTheWeek.SATURDAY).getStart());

        MassCfgValueRAPXUser clone = user.clone();
        // Changing Monday's end on the original leaves the clone's text unchanged, so the clone
        // does not share the day ranges.
        user.getTimeRange(DayOfTheWeek.MONDAY).setEnd(0);
        assertEquals(USER, clone.get());

        // a day whose times do not parse is left out, which leaves the user incomplete
        String badDay = USER.replace("Mon(08:00,17:30)", "Mon(8,17)");
        assertEquals(ValidityCheckResult.INVALID_FORMAT, user.isValid(badDay));
        user.set(badDay);
        assertNull(user.getTimeRange(DayOfTheWeek.MONDAY));
        assertTrue(user.isNull());

        // Not Configured is a valid value, and once set it is not null, unlike a user left
        // incomplete by a bad day.
        assertEquals(ValidityCheckResult.VALID_VALUE, user.isValid("Not Configured"));
        assertRejected(user, "Enabled, 1, BothDoors", "Unable to parse value: Enabled, 1, BothDoors");
        user.set("Not Configured");
        assertFalse(user.isNull());
        assertEquals("Not Configured", user.get());
    }
}
