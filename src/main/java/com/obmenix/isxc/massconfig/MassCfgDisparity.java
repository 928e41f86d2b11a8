package com.obmenix.isxc.massconfig;

/**
 * 
 * Provides disparity values.
 *
 */
public class MassCfgDisparity
{
	private static final String	TO_STRING	= "Expected: %s, Actual:%s";		//Reused format

	private final String		expected;										//Expected value
	private final String		actual;											//Actual value

	
	/**
	 * supported constructor
	 * @param expected
	 * 	the value expected in the configuration
	 * @param actual
	 * 	what we actually got
	 */
	public MassCfgDisparity(final String expected, final String actual) throws NullPointerException
	{
		// Only expected is required; a null actual is kept as given and toString prints it as
		// null.
		if (null == expected)
		{
			throw new NullPointerException("Unexpected null argument");
		}

		this.expected = expected;
		this.actual = actual;
	}
	
	/**
	 * @return the actual
	 */
	public String getActual()
	{
		return actual;
	}

	/**
	 * @return the expected
	 */
	public String getExpected()
	{
		return expected;
	}

	/**
	 * Flatten an object.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Argument order follows TO_STRING: expected first, then actual.
		return String.format(TO_STRING, expected, actual);
	}

}
