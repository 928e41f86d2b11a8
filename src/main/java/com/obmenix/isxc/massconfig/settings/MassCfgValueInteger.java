/*
 * Holds an optional integer limited to an inclusive range given at construction; set runs isValid
 * first and turns each result other than VALID_VALUE into an IllegalArgumentException with a
 * matching message.
 */
package com.obmenix.isxc.massconfig.settings;

public class MassCfgValueInteger implements MassCfgValue, Cloneable
{
	private static final String FORMAT_ERR_MSG = "Invalid Integer format: %s";
	private static final String RANGE_ERR_MSG = "%s outside range: %d to %d";
	
	/**
	 * Boxed so that null can mean no value; get and isNull both test for it.
	 */
	private Integer	value;
	private int		max;
	private int		min;
	
	public MassCfgValueInteger(int min, int max)
	{
		this.min = min;
		this.max = max;
	}
	
	public String get()
	{
		if (value != null)
		{
			return this.value.toString();
		}
		return null;
	}
	
	public int getMin()
	{
		return min;
	}

	public int getMax()
	{
		return max;
	}

	public boolean isNull()
	{
		return null == value;
	}

	public ValidityCheckResult isValid(String value)
	{
		if (value != null)
		{
			try
			{
				int v = Integer.parseInt(value);
				// Both bounds are inclusive: with min 1 and max 10, "10" is valid, "0" and "11"
				// are out of range, and "1.5" fails parsing and counts as an invalid format.
				if (min > v || v > max)
				{
					return ValidityCheckResult.OUT_OF_RANGE;
				}
			}
			catch (final NumberFormatException e)
			{
				return ValidityCheckResult.INVALID_FORMAT;
			}
		}
		
		return ValidityCheckResult.VALID_VALUE;
	}

	public void set(String value) throws IllegalArgumentException
	{
		final ValidityCheckResult isValid = isValid(value);
		if (ValidityCheckResult.VALID_VALUE.equals(isValid))
		{
			// A null input passed isValid, so it clears the stored value.
			this.value = value == null ? null : Integer.valueOf(value);
		}
		else if (ValidityCheckResult.OUT_OF_RANGE.equals(isValid))
		{
			throw new IllegalArgumentException(String.format(RANGE_ERR_MSG, value, min, max));
		}
		else
		{
			throw new IllegalArgumentException(String.format(FORMAT_ERR_MSG, value));
		}
	}

	@Override
	public MassCfgValueInteger clone() throws CloneNotSupportedException
	{
		final MassCfgValueInteger clone = (MassCfgValueInteger) super.clone();
		
		clone.value = this.value;
		clone.max = this.max;
		clone.min = this.min;
		
		return clone;
	}
}
