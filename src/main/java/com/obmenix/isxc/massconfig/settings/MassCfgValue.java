package com.obmenix.isxc.massconfig.settings;

/**
 * An interface to the configuration item's value(s).
 * 
 */
public interface MassCfgValue extends Cloneable
{
	public static final String FORMAT_ERR_MSG = "Invalid format: %s";
	/**
	 * Takes the value, then min and max as integers, e.g. "12 outside range: 0 to 10".
	 */
	public static final String RANGE_ERR_MSG = "%s outside range: %d to %d";
	
	public static enum ValidityCheckResult
	{
		/**
		 * The DST, Integer and List variants report a null value as VALID_VALUE.
		 */
		VALID_VALUE, INVALID_FORMAT, TOO_LONG, TOO_SHORT, OUT_OF_RANGE, UNKNOWN_VALUE;
	}
	
	/**
	 * Retrieves the configuration value.
	 * 
	 * @return the configuration value
	 */
	public String get();
	
	/**
	 * Sets the configuration value.
	 * 
	 * @param value
	 * @throws IllegalArgumentException
	 */
	public void set(String value) throws IllegalArgumentException;
	
	/**
	 * Checks whether the value specified meets validity requirements.
	 * 
	 * @param value
	 * @return the result of the check
	 */
	public ValidityCheckResult isValid(String value);
	
	/**
	 * Checks whether the value is absent.
	 * 
	 * @return true if no value is present
	 */
	public boolean isNull();
	
	/**
	 * Returns a clone of the configuration value.
	 * 
	 * @return the clone
	 */
	public MassCfgValue clone() throws CloneNotSupportedException;

}
