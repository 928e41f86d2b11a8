package com.obmenix.isxc.massconfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mass Configuration result.
 *
 */
public class MassCfgResult
{
	/**
	 * Standard date formatting for application use.
	 */
	protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("h:mm:ss");
	
	private static final String	TO_STRING		= "Status: %s, Completed Time: %s, Diffs: %s";
	
	private final MassCfgStatus status;

	/**
	 * Null unless a constructor supplies it; the caller's Date is stored by reference, not copied.
	 */
	private Date completedTime;
	
	/**
	 * Boxed so that an absent difference count stays null and prints as null.
	 */
	private Long diffCount;

    /**
     * Supported Constructor
     * 
     * @param status MassCfgStatus, status of completed Mass Configuration
     */
    public MassCfgResult(MassCfgStatus status)
    {
        this.status = status;
    }

    /**
     * Supported Constructor
     * 
     * @param status MassCfgStatus, status of completed Mass Configuration
     * @param completedTime Date, time at which the status was assigned.
     */
    public MassCfgResult(MassCfgStatus status, Date completedTime)
    {
        this(status);
        this.completedTime = completedTime;
    }
    
    /**
     * Supported Constructor
     * 
     * @param status MassCfgStatus, status of completed Mass Configuration
     * @param completedTime Date, time at which the status was assigned.
     * @param diffCount Long, number of differences
     */
    public MassCfgResult(MassCfgStatus status, Date completedTime, Long diffCount)
    {
        // Chains through the shorter constructors so status and time are assigned in one place.
        this(status, completedTime);
        this.diffCount = diffCount;
    }

	/**
	 * Get the status of Mass Configuration.
	 * @return MassCfgStatus, describes the status of the Mass Configuration.
	 */
	public MassCfgStatus getStatus()
	{
		return status;
	}

	/**
	 * Get the time at which complete processing occurred.
	 * @return Date, time at which complete processing occurred.
	 */
	public Date getCompletedTime()
	{
		return completedTime;
	}

	/**
	 * Get the number of differences.
	 * @return Long, number of differences.
	 */
	public Long getDiffCount()
	{
		return diffCount;
	}
	
	/**
	 * Flatten the object to a String.
	 * @return String representation of the MassCfgResult object state.
	 */
	@Override
	public String toString()
	{
		// A missing time prints as null. The h:mm:ss pattern has no date and no AM/PM, so 14:05:09
		// prints as 2:05:09.
		String date = (completedTime == null) ? null : DATE_FORMAT.format(completedTime);
		return String.format(TO_STRING, status, date, diffCount);
	}

}
