package com.obmenix.isxc.massconfig.settings;

import java.util.regex.Pattern;

/**
 * Represents a generic string for a mass config wrapper.
 * <p>Validation checks that all characters are within the allowed regex pattern,
 * and that the length is between specified min and max.</p>
 */
public class MassCfgValueString implements MassCfgValue, Cloneable
{
	
	protected int minLength;
	protected int maxLength;
	protected Pattern pattern;
	
	protected String value;
	
	/**
	 * Initializes the string wrapper with its length and character restrictions.
	 * 
	 * @param minLength	minimum number of characters
	 * @param maxLength	maximum number of characters
	 * @param regex  regex pattern string that includes all characters that may be contained in the string.
	 * 					(ex: [a-zABC])
	 */
	public MassCfgValueString(int minLength, int maxLength, String regex) {
		
		this.minLength = minLength;
		this.maxLength = maxLength;
		// The value is tested with matches(), so the regex must cover the whole string. For
		// example "[a-zABC]*" is needed, because "[a-zABC]" alone accepts only one character.
		this.pattern = Pattern.compile(regex);
	}

	/**
	 * Returns the current string value
	 * @return the value of the underlying value
	 */
	@Override
	public String get()
	{
		return this.value;
	}
	
	/**
	 * Sets the string value without validation.
	 * 
	 * @param value the value to set
	 */
	@Override
	public void set(String value) throws IllegalArgumentException
	{
		// No checks are made here; call isValid() first.
		this.value = value;
	}
	
	/**
	 * Used to perform input validation against the new value.
	 * 
	 * @param value the new value that is to be applied
	 * @return an enum containing the result of the validity check
	 */
	@Override
	public com.obmenix.isxc.massconfig.settings.MassCfgValue.ValidityCheckResult isValid(String value) {

		// Returning early here keeps the length checks from ever seeing null.
		if (value == null) {
			
			// If null, other variables will be checked instead.
			return ValidityCheckResult.VALID_VALUE;
		}
		else if (value.length() < minLength) {
			
			// Length is checked before the pattern, so a short value reports TOO_SHORT even when
			// its characters are also invalid.
			return ValidityCheckResult.TOO_SHORT;
		}
		else if (value.length() > maxLength) {
			
			return ValidityCheckResult.TOO_LONG;
		}
		else if(!pattern.matcher(value).matches()) {
			
			return ValidityCheckResult.INVALID_FORMAT;
		}
		
		return ValidityCheckResult.VALID_VALUE;
	}

	/**
	 * Returns true when the value is set to null.
	 * 
	 * @return a boolean indicating a null value state.
	 */
	@Override
	public boolean isNull()
	{
		return value == null;
	}
	
	@Override
	public String toString() {

		return value;
	}

	@Override
	public MassCfgValueString clone() throws CloneNotSupportedException
	{
		// super.clone() already copies every field, minLength included. The compiled Pattern is
		// immutable and is shared.
		MassCfgValueString clone = (MassCfgValueString)super.clone();
		
		clone.value = this.value;
		clone.maxLength = this.maxLength;
		clone.pattern = this.pattern;
		
		return clone;
	}
}
