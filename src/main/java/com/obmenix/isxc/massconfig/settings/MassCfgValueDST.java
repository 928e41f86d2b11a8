/*
 * Holds a daylight-saving setting as one of three kinds: a traditional tag, a disabled tag, or a
 * custom pair of start and end endpoints. The string form read by set(String) and written by get()
 * is either one of the two tags or eight comma-separated fields, four per endpoint, where the
 * fourth and eighth are times in the H:mm pattern. The type field decides which other fields
 * matter, and isNull treats a custom type without both endpoints as absent.
 */
package com.obmenix.isxc.massconfig.settings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MassCfgValueDST implements MassCfgValue, Cloneable
{
	private static final String	DELIMITER	= ",";
	private static final String	CUSTOM_FORMAT	= "%s, %s, %s, %s, %s, %s, %s, %s";
	/**
	 * One shared formatter both parses and prints the time fields, so the text written by get()
	 * uses the same H:mm pattern that set and isValid accept.
	 */
	private static final DateFormat DATE_FORMAT	= new SimpleDateFormat("H:mm");
	/**
	 * Traditional US DST tag
	 */
	private static final String TRADITIONAL_TAG = "Traditional US";
	/**
	 * Disabled DST tag
	 */
	private static final String DISABLED_TAG	= "Disabled";
	private static final String	FORMAT_ERR_MSG	= "Invalid format: %s";
	
	/**
	 * Null until a set call; a null type makes get return null and isNull return true.
	 */
	private DSTTypes type;
	private CustomDSTElement customStart;
	private CustomDSTElement customEnd;
	
	@Override
	public String get()
	{
		if (type == null)
		{
			return null;
		}
		switch (type)
		{
		case CUSTOM:
			// A custom type given a null endpoint through set(CustomDSTElement, CustomDSTElement)
			// yields no text here rather than reaching the format call.
			if (customStart == null
					|| customEnd == null)
			{
				return null;
			}
			
            return String.format(
            		CUSTOM_FORMAT,
                    customStart.order,
                    customStart.day,
                    customStart.month,
                    DATE_FORMAT.format(customStart.time),
                    customEnd.order,
                    customEnd.day,
                    customEnd.month,
                    DATE_FORMAT.format(customEnd.time));
		// For the two predefined types the enum's tag is returned, which is the same string
		// set(String) matches.
		default:
			return type.value();
		}
	}
	
	@Override
	public void set(String value) throws IllegalArgumentException
	{
		if (value == null)
		{
			type = null;
			customStart = null;
			customEnd = null;
		}
		else if (TRADITIONAL_TAG.equals(value))
		{
			// Only the type changes here; custom endpoints from an earlier call stay but are
			// ignored by get while the type is not CUSTOM.
			type = DSTTypes.TRADITIONAL;
		}
		else if (DISABLED_TAG.equals(value))
		{
			type = DSTTypes.DISABLED;
		}
		else
		{
			String[] tokens = value.split(DELIMITER);
			// Splitting on commas must give exactly eight tokens, so a string with seven commas
			// passes this check while six or eight commas raise IllegalArgumentException.
			if (tokens.length != 8)
			{
				throw new IllegalArgumentException(String.format(FORMAT_ERR_MSG,
						value));
			}
			try
			{
				// Both times are parsed before either endpoint is replaced.
				CustomDSTElement start = new CustomDSTElement(
						tokens[0].trim(),
						tokens[1].trim(),
						tokens[2].trim(),
						DATE_FORMAT.parse(tokens[3]));
				customEnd = new CustomDSTElement(
						tokens[4].trim(),
						tokens[5].trim(),
						tokens[6].trim(),
						DATE_FORMAT.parse(tokens[7]));
				customStart = start;
				type = DSTTypes.CUSTOM;
			}
			catch (ParseException e)
			{
				// The parse failure is kept as the cause of the thrown exception.
				throw new IllegalArgumentException(String.format(FORMAT_ERR_MSG, value), e);
			}
		}
	}

	/**
	 * Sets the DST configuration to a pre-defined selection
	 * 
	 * @param type
	 */
	public void set(DSTTypes type)
	{
		this.type = type;
	}

	/**
	 * Sets custom parameters.
	 * 
	 * @param start
	 * @param end
	 */
	public void set(CustomDSTElement start, CustomDSTElement end)
	{
		this.type = DSTTypes.CUSTOM;
		this.customStart = start;
		this.customEnd = end;
	}

	/**
	 * Available types and corresponding values.
	 * 
	 */
	public static enum DSTTypes
	{
		TRADITIONAL(TRADITIONAL_TAG),
		/**
		 * CUSTOM has no tag, so get builds its text from the endpoints instead of calling value().
		 */
		CUSTOM(null),
		DISABLED(DISABLED_TAG);

		/**
		 * Tag value.
		 */
		private final String value;
		
		public String value()
		{
			return value;
		}
		
		/**
		 * @param value
		 */
		DSTTypes(String value)
		{
			this.value = value;
		}
	}
	
	public DSTTypes getType()
	{
		return type;
	}

	public CustomDSTElement getCustomStart()
	{
		return customStart;
	}

	public CustomDSTElement getCustomEnd()
	{
		return customEnd;
	}

	public ValidityCheckResult isValid(String value)
	{
		if (value == null)
		{
			return ValidityCheckResult.VALID_VALUE;
		}
		if (TRADITIONAL_TAG.equals(value))
		{
			return ValidityCheckResult.VALID_VALUE;
		}
		if (DISABLED_TAG.equals(value))
		{
			return ValidityCheckResult.VALID_VALUE;
		}
		
		// Mirrors set(String): null and the two tags pass, otherwise eight tokens are needed whose
		// fourth and eighth parse as times; the other six tokens are not inspected.
		String[] tokens = value.split(DELIMITER);
		if (tokens.length == 8)
		{
			try
			{
				DATE_FORMAT.parse(tokens[3]);
				DATE_FORMAT.parse(tokens[7]);
				return ValidityCheckResult.VALID_VALUE;
			}
			catch (ParseException e)
			{
				// Fall through
			}
		}
		return ValidityCheckResult.INVALID_FORMAT;
	}
	
	public boolean isNull()
	{
		if (type == null)
		{
			return true;
		}
		if (DSTTypes.CUSTOM.equals(type))
		{
			return customStart == null
					|| customEnd == null;
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		return get();
	}

	@Override
	public MassCfgValueDST clone() throws CloneNotSupportedException
	{
		// The endpoint objects are shared between original and clone, not duplicated.
		MassCfgValueDST clone = (MassCfgValueDST) super.clone();
		
		clone.type = this.type;
		clone.customStart = this.customStart;
		clone.customEnd = this.customEnd;
		
		return clone;
	}

	/**
	 * Container for custom DST parameters
	 */
	public static class CustomDSTElement
	{
		private final String order;
		private final String day;
		private final String month;
		private final Date time;
		
		public CustomDSTElement(String order, String day, String month, Date time)
		{
			this.order = order;
			this.day = day;
			this.month = month;
			this.time = time;
		}
		
		public String order()
		{
			return order;
		}
		
		public String day()
		{
			return day;
		}
		
		public String month()
		{
			return month;
		}
		
		public Date time()
		{
			return time;
		}
	}
}
