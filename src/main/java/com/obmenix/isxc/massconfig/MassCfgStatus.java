package com.obmenix.isxc.massconfig;

/**
 * MassCfgStatus
 * 
 * Description of the result of Mass Configuration, present as a ENUM describing the most recent steps in the process including:
 * <li>completion</li>
 * <li>failure</li>
 * <li>success</li>
 * (including transfer (get and put) cases).
 *
 */
public enum MassCfgStatus
{
	//A configuration is waiting to be retrieved
	PENDING(0),
	//The configuration retrieval has been skipped
	CANCELLED(1),
	//The configuration fragment has been written to the staged file
	CFG_PUT(2),
	//The configuration is being loaded
	CFG_LOADING(3),
	//The configuration is being retrieved
	CFG_GET(4),
	//The configuration retrieval and diff operation was successful
	CFG_SUCCESS(5),
	//Diffs exist in the configuration during a test
	CFG_DIFFS_EXIST(6),

	//The AOS was unable to connect to the provided URL
	GET_TRANSFER_FAILURE_CONNECT(7),
	//The AOS was unable to login using the supplied credentials
	GET_TRANSFER_FAILURE_LOGIN(8),
	//The AOS was unable to retrieve the requested file
	GET_TRANSFER_FAILURE_TRANSFER(9),
	//The operation timed out
	GET_TRANSFER_FAILURE_TIMEOUT(10),
	//The operation failed for unknown reasons
	GET_TRANSFER_FAILURE_UNKNOWN(11),

	//The AOS was unable to connect to the provided URL
	PUT_TRANSFER_FAILURE_CONNECT(12),	
	//The AOS was unable to login using the supplied credentials
	PUT_TRANSFER_FAILURE_LOGIN(13),	
	//The AOS was unable to transfer the requested file
	PUT_TRANSFER_FAILURE_TRANSFER(14),	
	//The operation timed out
	PUT_TRANSFER_FAILURE_TIMEOUT(15),	
	//The operation failed for unknown reasons
	PUT_TRANSFER_FAILURE_UNKNOWN(16);	

	/**
	 * value() and valueOf(int) must stay inverses; a new constant needs a matching case, or
	 * valueOf throws for its number.
	 */
	private final int value;
	
	private MassCfgStatus(final int value)
	{
		this.value = value;
	}
	
	/**
	 * Value of the ENUM entry.
	 * 
	 * @return int the value assigned to ENUM
	 */
	public int value()
	{
		return value;
	}

	/**
	 * Get a Mass Configuration status from an int value.
	 * 
	 * @param value integer value of the Mass Configuration Status
	 * @return MassCfgStatus, the enum value resolved given the integer
	 * @throws IllegalArgumentException when the value doesn't match the ENUM range.
	 */
	public static MassCfgStatus valueOf(final int value) throws IllegalArgumentException
	{
		// Maps by the declared value rather than the ordinal; the two currently coincide, running
		// 0 to 16.
		switch (value)
		{
			case 0:
				return PENDING;
			case 1:
				return CANCELLED;
			case 2:
				return CFG_PUT;
			case 3:
				return CFG_LOADING;
			case 4:
				return CFG_GET;
			case 5:
				return CFG_SUCCESS;
			case 6:
				return CFG_DIFFS_EXIST;
			case 7:
				return GET_TRANSFER_FAILURE_CONNECT;
			case 8:
				return GET_TRANSFER_FAILURE_LOGIN;
			case 9:
				return GET_TRANSFER_FAILURE_TRANSFER;
			case 10:
				return GET_TRANSFER_FAILURE_TIMEOUT;
			case 11:
				return GET_TRANSFER_FAILURE_UNKNOWN;
			case 12:
				return PUT_TRANSFER_FAILURE_CONNECT;
			case 13:
				return PUT_TRANSFER_FAILURE_LOGIN;
			case 14:
				return PUT_TRANSFER_FAILURE_TRANSFER;
			case 15:
				return PUT_TRANSFER_FAILURE_TIMEOUT;
			case 16:
				return PUT_TRANSFER_FAILURE_UNKNOWN;
		}

		// Any value below 0 or above 16 ends here.
		throw new IllegalArgumentException("Unknown MassCfgResult value: " + value);
	}
	
	/**
	 * 
	 * @return boolean, true if the status is a transfer failure or differences exist.
	 */
	public boolean isFailure()
	{
		boolean isFailure = false;

		// CFG_DIFFS_EXIST counts as a failure alongside the transfer errors; CANCELLED,
		// CFG_SUCCESS and the in-process states do not.
		switch (this)
		{
			case GET_TRANSFER_FAILURE_CONNECT:
			case GET_TRANSFER_FAILURE_LOGIN:
			case GET_TRANSFER_FAILURE_TRANSFER:
			case GET_TRANSFER_FAILURE_TIMEOUT:
			case GET_TRANSFER_FAILURE_UNKNOWN:
			case PUT_TRANSFER_FAILURE_CONNECT:
			case PUT_TRANSFER_FAILURE_LOGIN:
			case PUT_TRANSFER_FAILURE_TRANSFER:
			case PUT_TRANSFER_FAILURE_TIMEOUT:
			case PUT_TRANSFER_FAILURE_UNKNOWN:
			case CFG_DIFFS_EXIST:
				isFailure = true;
				break;
			default:
				break;
		}

		return isFailure;
	}

	/**
	 * True when the status is a failure, success or cancellation, that is, the configuration process has concluded.
	 * 
	 * @return boolean, true when the configuration has concluded state, but might be success or failed instance.
	 */
	public boolean isComplete()
	{
		boolean isComplete = false;

		// Every failure counts as complete, as do CFG_SUCCESS and CANCELLED; PENDING, CFG_PUT,
		// CFG_LOADING and CFG_GET are still running.
		switch (this)
		{
			//--Failures 
			case GET_TRANSFER_FAILURE_CONNECT:
			case GET_TRANSFER_FAILURE_LOGIN:
			case GET_TRANSFER_FAILURE_TRANSFER:
			case GET_TRANSFER_FAILURE_TIMEOUT:
			case GET_TRANSFER_FAILURE_UNKNOWN:
			case PUT_TRANSFER_FAILURE_CONNECT:
			case PUT_TRANSFER_FAILURE_LOGIN:
			case PUT_TRANSFER_FAILURE_TRANSFER:
			case PUT_TRANSFER_FAILURE_TIMEOUT:
			case PUT_TRANSFER_FAILURE_UNKNOWN:
			case CFG_DIFFS_EXIST:
				//--No file, but the process concluded in some manner
			case CFG_SUCCESS:
			case CANCELLED:
				isComplete = true;
				break;
			default:
				break;
		}

		return isComplete;
	}

	/**
	 * True when the operation was cancelled.
	 * @return boolean, true when the operation was cancelled, else false.
	 */
	public boolean isCancelled()
	{
		// Enum constants are singletons, so this is the same as comparing with ==.
		return CANCELLED.equals(this);
	}
}
