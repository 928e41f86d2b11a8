package com.obmenix.isxc.massconfig.settings;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps a variable representing RAPX User settings.
 */
public class MassCfgValueRAPXUser implements MassCfgValue, Cloneable
{

	// Convenience constants.
	private static final long MILLIS_IN_SEC = 1000;
	/**
	 * 60,000 ms per minute and 3,600,000 ms per hour; for example 08:30 is 8 * 3,600,000 + 30 *
	 * 60,000 = 30,600,000 ms.
	 */
	private static final long MILLIS_IN_MIN = 60 *  MILLIS_IN_SEC;
	private static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MIN;
	
	// two-digit formatter for output
    private static final NumberFormat TWODIG_FORMAT;
    static
    {
        // Locale.US keeps the digits ASCII whatever the default locale is. Exactly two integer
        // digits pads 8 to "08", and no grouping or fraction is printed.
        TWODIG_FORMAT = NumberFormat.getInstance(Locale.US);
        TWODIG_FORMAT.setMaximumIntegerDigits(2);
        TWODIG_FORMAT.setMinimumIntegerDigits(2);
        TWODIG_FORMAT.setMaximumFractionDigits(0);
        TWODIG_FORMAT.setParseIntegerOnly(true);
        TWODIG_FORMAT.setGroupingUsed(false);
    }
	
	// String delimiters for toString/FromString.
	private static final String PART_DELIMITER = ", ";
	/**
	 * get(), set() and the patterns all share these delimiters, so changing one changes the stored
	 * text format in every place at once.
	 */
	private static final String HR_MIN_DELIMITER = ":";
	private static final String TIME_RANGE_DELIMITER = ",";
	/**
	 * get() writes this text for an unconfigured user, and isValid() accepts it.
	 */
	private static final String USER_NOT_CONFIGURED_VALUE = "Not Configured";
	
	/** Pattern of Hour:Minute where inputs are numeric digits. */
	public static final Pattern TIME_PATTERN = Pattern.compile("(\\d\\d)" + HR_MIN_DELIMITER + "(\\d\\d)");
	
	// Format of a single user access entry: Day(StartTime,EndTime)
	private static final String USER_ACCESS_ENTRY_FORMAT = "%s(%s)";
	// Pattern for a single user access entry, capturing day, start time and end time. (ex: Mon(08:00,17:30))
	private static final Pattern USER_ACCESS_ENTRY_PATTERN = Pattern.compile("(\\w{3})\\(([^" +
			TIME_RANGE_DELIMITER + "]*)" + TIME_RANGE_DELIMITER + "([^\\)]*)\\)");
	
	// Pattern for the full value including delimiters and spaces:
	// status, card id, door access, seven day entries, name, contact.
	private static final Pattern FULL_PATTERN = Pattern.compile(
			"(" + AccessStatus.ENABLED + "|" +
				  AccessStatus.DISABLED  + "|" +
				  AccessStatus.DELETE  + "), " +
			"[\\d-]+, " +
			"(" + DoorAccess.FRONTDOOR + "|" +
				  DoorAccess.REARDOOR + "|" +
				  DoorAccess.BOTHDOORS + "), " +
			"((" +
			DayOfTheWeek.SUNDAY.toString() + "|" +
			DayOfTheWeek.MONDAY.toString() + "|" +
			DayOfTheWeek.TUESDAY.toString() + "|" +
			DayOfTheWeek.WEDNESDAY.toString() + "|" +
			DayOfTheWeek.THURSDAY.toString() + "|" +
			DayOfTheWeek.FRIDAY.toString() + "|" +
			DayOfTheWeek.SATURDAY.toString() + 
			")\\(\\d\\d:\\d\\d\\" + TIME_RANGE_DELIMITER + 
			 "\\d\\d:\\d\\d\\)" + PART_DELIMITER + ")" +
			"{7}[^,]+, [^,]+");
	
	// --------------------------------
	// ---- Instance Variables --------
	// --------------------------------
	
	private boolean isConfigured;
	
	// These are the required parameters coming from the config variable.
	private AccessStatus accessStatus;
	private DoorAccess doorAccess;
	/**
	 * Insertion order is kept, so get() writes the days in the order they were put, not Sunday
	 * first. Putting a day that is already present keeps its original position.
	 */
	private Map<DayOfTheWeek, TimeRange> userAccess = new LinkedHashMap<DayOfTheWeek, TimeRange>(7);
	private String name;
	private String contact;
	private String cardId;
	
	// --------------------------------
	// ---- Public Methods ------------
	// --------------------------------
	
	
	
	/**
	 * Returns the current value as a String.
	 */
	@Override
	public String get()
	{
		// Output is status, card id, door, one Day(HH:MM,HH:MM) per stored day, then name and
		// contact, all joined by ", ". A null field is written as "null".
		if (this.isConfigured) {
		
			StringBuilder sb = new StringBuilder();
			sb.append(this.accessStatus).append(PART_DELIMITER).append(
					  this.cardId).append(PART_DELIMITER).append(
 					  this.doorAccess).append(PART_DELIMITER);
		
			// Go through every day of the week and add the Day(StartTime,EndTime) to the output.
			// Entries come out in the order they were added.
			for (Map.Entry<DayOfTheWeek, TimeRange> entry : this.userAccess.entrySet()) {
		
				// The value part comes from TimeRange.toString(), giving for example
				// "Mon(08:00,17:30)".
				sb.append(String.format(USER_ACCESS_ENTRY_FORMAT, entry.getKey(), entry.getValue())).append(PART_DELIMITER);
			}
		
			sb.append(this.name).append(PART_DELIMITER).append(
					  this.contact);
		
			return sb.toString();
		}
		return USER_NOT_CONFIGURED_VALUE;
	}

	/**
	 * Returns true if the user is configured but any required field is missing.
	 */
	@Override
	public boolean isNull()
	{
		// If configured, check whether anything is missing.
		if(this.isConfigured) {
			// Fewer than seven stored days counts as missing. A day that set() skipped because its
			// times did not parse makes this true.
			return accessStatus == null || doorAccess == null ||
					this.userAccess.size() < 7 ||
					this.name == null || this.contact == null ||
					this.cardId == null;
		}
		return false;
	}
	
	/**
	 * Used to perform input validation against the new value.
	 * 
	 * @param newValue the new value that is to be applied;
	 * 		  Setting to null indicates an unsetting of value.
	 * @return VALID_VALUE unless value does not match the expected format.
	 */
	@Override
	public ValidityCheckResult isValid(String newValue)
	{
		// null is accepted as valid. Otherwise the text must have exactly seven day entries in
		// two-digit HH:MM form, and name and contact must contain no comma. Only the digit count
		// is checked, not hour or minute ranges.
		if (newValue == null || FULL_PATTERN.matcher(newValue).matches() ||
			USER_NOT_CONFIGURED_VALUE.equals(newValue)) {
			return ValidityCheckResult.VALID_VALUE;
		}
		return ValidityCheckResult.INVALID_FORMAT;
	}
	
	/**
	 * Sets this object to the value being imported.
	 * 
	 * @param value value to set
	 */
	@Override
	public void set(String value)
	{
		if (value != null)
		{
			// Only parts 0 to 11 are read, and anything after index 11 is ignored.
			String[] parts = value.split(PART_DELIMITER);
			
			// Any text without ", " is treated as unconfigured, and the other fields keep their
			// previous values.
			if (parts.length == 1) {
				// Indicates a not configured value.
				this.isConfigured = false;
				return;
			}
			else if (parts.length < 12) {
				// A configured value needs at least 12 parts.
				throw new IllegalArgumentException("Unable to parse value: " + value);
			}
			
			// The flag is set before the fields are parsed. If valueOf() or valueOfAbbreviation()
			// throws, the object stays marked configured.
			this.isConfigured = true;
			
			// Fields are broken up and applied to the object.
			accessStatus = AccessStatus.valueOf(parts[0].toUpperCase());
			cardId = parts[1];
			// Upper-casing the display text, for example "BothDoors" to "BOTHDOORS", yields the
			// constant name, so valueOf() finds the constant.
			doorAccess = DoorAccess.valueOf(parts[2].toUpperCase());
			
			// Clearing here keeps days from an earlier value from surviving.
			userAccess.clear();
			
			// Parts 3 to 9 are the seven day entries. An entry that does not match is skipped
			// silently, and that day stays absent.
			for (int i = 3; i<10; i++) {
				
				Matcher fullMatcher = USER_ACCESS_ENTRY_PATTERN.matcher(parts[i]);
				if (fullMatcher.matches()) {
					
					// This throws IllegalArgumentException for an unknown three-letter day.
					DayOfTheWeek day = DayOfTheWeek.valueOfAbbreviation(fullMatcher.group(1));
					
					Matcher startMatcher = TIME_PATTERN.matcher(fullMatcher.group(2));
					Matcher endMatcher = TIME_PATTERN.matcher(fullMatcher.group(3));
					
					if (startMatcher.matches() && endMatcher.matches()) {
						
						long startHr = Long.parseLong(startMatcher.group(1));
						long startMin = Long.parseLong(startMatcher.group(2));
						// For example "17:30" gives 17 * 3,600,000 + 30 * 60,000 = 63,000,000 ms.
						long start = TimeRange.toMillis(startHr, startMin, 0);
						
						long endHr = Long.parseLong(endMatcher.group(1));
						long endMin = Long.parseLong(endMatcher.group(2));
						long end = TimeRange.toMillis(endHr, endMin, 0);
						
						TimeRange range = new TimeRange(start, end);
						// A repeated day overwrites the earlier range and leaves fewer than seven
						// entries.
						userAccess.put(day, range);
						
					}
					
				} 
			} 
			
			// Name and contact are always read from indices 10 and 11.
			name = parts[10];
			contact = parts[11];
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the contact
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * @return the cardId
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * @param cardId the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * @return the accessStatus
	 */
	public AccessStatus getAccessStatus() {
		return accessStatus;
	}

	/**
	 * @param accessStatus the accessStatus to set
	 */
	public void setAccessStatus(AccessStatus accessStatus) {
		this.accessStatus = accessStatus;
	}

	/**
	 * @return the doorAccess
	 */
	public DoorAccess getDoorAccess() {
		return doorAccess;
	}

	/**
	 * @param doorAccess the doorAccess to set
	 */
	public void setDoorAccess(DoorAccess doorAccess) {
		this.doorAccess = doorAccess;
	}
	
	/**
	 * Returns the time range being used to restrict access.
	 * 
	 * @param day the day to retrieve
	 * @return the time range
	 */
	public TimeRange getTimeRange(DayOfTheWeek day) {
		// Returns null for a day that has not been set.
		return userAccess.get(day);
	}
	
	/**
	 * Sets the time range being used to restrict access.
	 * 
	 * @param day the day to set
	 * @param timeRange the time range to set
	 */
	public void setTimeRange(DayOfTheWeek day, TimeRange timeRange) {
		this.userAccess.put(day, timeRange);
	}

	/**
	 * Returns whether values are configured.
	 * @return the isConfigured
	 */
	public boolean isConfigured() {
		return isConfigured;
	}

	/**
	 * Sets whether the user is configured to access any doors among any day(s).
	 * @param isConfigured the isConfigured to set
	 */
	public void setConfigured(boolean isConfigured) {
		this.isConfigured = isConfigured;
	}

	@Override
	public MassCfgValueRAPXUser clone() {
		
		try {
			// super.clone() copies every field, including isConfigured. Only the map is rebuilt,
			// with cloned ranges, so the copy shares no map or TimeRange with this object.
			MassCfgValueRAPXUser clone = (MassCfgValueRAPXUser)super.clone();
			
			clone.accessStatus = this.accessStatus;
			clone.cardId = this.cardId;
			clone.contact = this.contact;
			clone.doorAccess = this.doorAccess;
			clone.name = this.name;
			
			clone.userAccess = new LinkedHashMap<DayOfTheWeek, TimeRange>();
			for (Map.Entry<DayOfTheWeek, TimeRange> entry : this.userAccess.entrySet()) {
				
				clone.userAccess.put(entry.getKey(), entry.getValue().clone());
			}
			
			return clone;
			
		} catch (CloneNotSupportedException e) {
	
			// This cannot be reached, because the class implements Cloneable.
			throw new RuntimeException(e);
		}
	}
	
	// --------------------------------
	// ---- Static Internal Classes ---
	// --------------------------------
	
	/** StartTime and EndTime. */
	public static class TimeRange implements Cloneable {
		
		private long start;
		private long end;
		
		/**
		 * Initializes start and end times in milliseconds.
		 * 
		 * @param start
		 * @param end
		 */
		public TimeRange(long start, long end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * @return the start
		 */
		public long getStart() {
			return start;
		}

		/**
		 * @param start the start to set
		 */
		public void setStart(long start) {
			this.start = start;
		}

		/**
		 * @return the end
		 */
		public long getEnd() {
			return end;
		}

		/**
		 * @param end the end to set
		 */
		public void setEnd(long end) {
			this.end = end;
		}
		
		/**
		 * Returns a time duration in the milliseconds format. May be greater than 24 hours.
		 * 
		 * @param hour	hour portion of the time
		 * @param min	minute portion of the time
		 * @param sec	second portion of the time
		 * @return the duration in milliseconds
		 */
		public static long toMillis(long hour, long min, long sec) {
			
			// No range check is made, so 25 hours gives 90,000,000 ms.
			return (hour * MILLIS_IN_HOUR) + (min * MILLIS_IN_MIN) + (sec * MILLIS_IN_SEC);
		}
		
		/**
		 * Returns just the hour component of the current time.
		 * 
		 * @param time the time to convert
		 * @return the hour in 24-hour time.
		 */
		public static int getHour(long time) {
			
			// Taking the value mod 24 wraps past midnight. For example getHour(63,000,000) = 17,
			// and 25 hours gives 1.
			return (int)((time/MILLIS_IN_HOUR) % TimeUnit.DAYS.toHours(1)); 
		}
		
		/**
		 * Returns just the min component of the current time.
		 * 
		 * @param time the time to convert
		 * @return the minute in 60-minute time.
		 */
		public static int getMin(long time) {
			
			// getMin(63,000,000) = 1050 % 60 = 30.
			return (int)((time/MILLIS_IN_MIN) % TimeUnit.HOURS.toMinutes(1)); 
		}
		
		/**
		 * Returns just the second component of the current time.
		 * 
		 * @param time the time to convert
		 * @return the second in 60-second time
		 */
		public static int getSec(long time) {
			
			return (int)((time/MILLIS_IN_SEC) % TimeUnit.MINUTES.toSeconds(1)); 
		}
		
		@Override
		public int hashCode() {
			
			return (int) ((start ^ (start >>> 32)) +
						  31 * (end ^ (end >>> 32)));
		}
		
		@Override
		public boolean equals(Object obj) {
			
			boolean equals = false;
			
			if (obj instanceof TimeRange) {
				
				TimeRange tr = (TimeRange)obj;
				return this.start == tr.start &&
					   this.end == tr.end; 
			}
			
			return equals;
		}
		
		@Override
		public String toString() {
			
			int startHr = getHour(start);
			int startMin = getMin(start);
			int endHr = getHour(end);
			int endMin = getMin(end);
			
			// Seconds are dropped. Only whole-minute times under 24 hours survive a round trip
			// through set().
			return TWODIG_FORMAT.format(startHr) + HR_MIN_DELIMITER + 
				   TWODIG_FORMAT.format(startMin) + TIME_RANGE_DELIMITER +
				   TWODIG_FORMAT.format(endHr) + HR_MIN_DELIMITER +
				   TWODIG_FORMAT.format(endMin);
		}
		
		@Override
		public TimeRange clone() {
			
			try {
				TimeRange clone = (TimeRange)super.clone();
				
				clone.start = start;
				clone.end = end;
				
				return clone;
			} catch (CloneNotSupportedException e) {
	
				throw new RuntimeException(e);
			}
		}
	}
	
	/** Three letter abbreviation. */
	public static enum DayOfTheWeek {
		
		SUNDAY("Sun"),
		MONDAY("Mon"),
		TUESDAY("Tue"),
		WEDNESDAY("Wed"),
		THURSDAY("Thu"),
		FRIDAY("Fri"),
		SATURDAY("Sat");
		
		private final String value;
		
		/**
		 * Returns the DayOfTheWeek enum constant that matches provided abbreviation.
		 *  <p>This method is different from Enum.valueOf in that it is case insensitive. </p>
		 * @param value the action type value
		 * @return one of the DayOfTheWeek constants
		 */
		public static DayOfTheWeek valueOfAbbreviation(String value) {
			
			// The match ignores case, so "mon" gives MONDAY.
			for (DayOfTheWeek day : DayOfTheWeek.values()) {
				
				if (day.value.equalsIgnoreCase(value)) {
					return day;
				}
			}
			throw new IllegalArgumentException("Unknown enum value: " + value);
		}
		
		private DayOfTheWeek(String value) {
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			return value;
		}
	}
	
	public static enum AccessStatus {
		
		ENABLED("Enabled"),
		DISABLED("Disabled"),
		DELETE("Delete");
		
		private final String value;
		
		private AccessStatus(String value) {
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			// get() and FULL_PATTERN use this text. set() finds the constant by upper-casing it,
			// so each constant name must equal its text in upper case.
			return value;
		}
	}

	public static enum DoorAccess {
		
		FRONTDOOR("FrontDoor"),
		REARDOOR("RearDoor"),
		BOTHDOORS("BothDoors");
		
		private final String value;
		
		private DoorAccess(String value) {
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			// The same rule applies here: each constant name must be its display text in upper
			// case.
			return value;
		}
	}
}
