package com.obmenix.isxc.massconfig;

/**
 * MassCfgProgress
 * 
 * This object aggregates the number of completed, successful and in process entities of the Mass Configuration process.
 * Clients employ methods of this object to present formatted or individual integer values to end users.
 * 
 */
public class MassCfgProgress implements Cloneable, Comparable<MassCfgProgress>
{
	// Internal define
	private static final String	TO_STRING	= "Completed: %d of %d, InProgress: %d, Successful: %d, Cancelled: %d";

	// total count of all entities loaded for this operation
	private int					totalCount;

	// count of all entities which have transitioned to in progress
	private int					inProgressCount;

	// count of all entities which have completed normally
	private int					completedCount;

	// count of all entities which have completed successfully
	private int					successfulCount;

	// count of all entities which have cancelled
	private int					cancelledCount;

	/**
	 * Public constructor.
	 */
	public MassCfgProgress()
	{

	}

	/**
	 * Supported Constructor
	 * @param totalCount
	 * 
	 */
	public MassCfgProgress(int totalCount)
	{
		this.totalCount = totalCount;
	}

	/**
	 * Supported Constructor
	 * @param totalCount
	 * @param completeCount
	 * @param successCount
	 */
	public MassCfgProgress(int totalCount, int completeCount, int successCount)
	{
		// In-progress and cancelled counts start at zero.
		this.totalCount = totalCount;
		this.completedCount = completeCount;
		this.successfulCount = successCount;
	}

	/**
	 * Supported Constructor
	 * @param totalCount
	 * @param completeCount
	 * @param successCount
	 * @param cancelledCount
	 */
	public MassCfgProgress(int totalCount, int completeCount, int successCount, int cancelledCount)
	{
		this.totalCount = totalCount;
		this.completedCount = completeCount;
		this.successfulCount = successCount;
		this.cancelledCount = cancelledCount;
	}

	/**
	 * simple total count increment.
	 */
	public void incTotalCount()
	{
		++totalCount;
	}

	/**
	 * simple in progress count increment.
	 */
	public void incInProgressCount()
	{
		++inProgressCount;
	}

	/**
	 * Multi-operation method, dual behavior argument.
	 * 
	 * @param decInProgress
	 *            true will decrement the in progress flag also, supports self management of a tracked entity (in process
	 *            or not), exposed here for convenience of the client.
	 */
	public void incCompletedCount(boolean decInProgress)
	{
		if (decInProgress)
		{
			// Nothing clamps this; a decrement without a matching incInProgressCount drives
			// inProgressCount below zero.
			--inProgressCount;
		}

		++completedCount;
	}

	/**
	 * Multi-operation method, dual behavior argument.
	 * 
	 * @param successful
	 *            true will increment the successful count also.
	 * @param decInProgress
	 *            true will decrement the in progress flag also, supports self management of a tracked entity (in process
	 *            or not), exposed here for convenience of the client.
	 */
	public void incCompletedCount(boolean successful, boolean decInProgress)
	{
		if (decInProgress)
		{
			--inProgressCount;
		}

		// Every completion is counted whether or not it succeeded, so successful is a subset of
		// completed.
		++completedCount;

		if (successful)
		{
			++successfulCount;
		}
	}

	/**
	 * simple successful count increment.
	 */
	public void incSuccessfulCount()
	{
		// Raises successfulCount alone; calling it along with incCompletedCount(true, ...) for the
		// same entity counts that success twice.
		++successfulCount;
	}

	/**
	 * Simple cancelled count increment.
	 */
	public void incCancelledCount()
	{
		++cancelledCount;
	}

	/**
	 * Get the absolute number of entities under control of this operation.
	 * 
	 * @return int, total count of entities for this operation.
	 */
	public int getTotalCount()
	{
		return totalCount;
	}

	/**
	 * Get the number of entities currently being processed.
	 * 
	 * @return int, number of entities currently being processed.
	 */
	public int getInProgressCount()
	{
		return inProgressCount;
	}

	/**
	 * Get the number of entities which have cancelled.
	 * 
	 * @return int, number of entities which have cancelled.
	 */
	public int getCancelledCount()
	{
		return cancelledCount;
	}

	/**
	 * Get the number of entities which have completed.
	 * 
	 * @return int, number of entities which have completed.
	 */
	public int getCompletedCount()
	{
		return completedCount;
	}

	/**
	 * Get the number of entities waiting to be processed.
	 * 
	 * @return int, number of entities waiting to be processed.
	 */
	public int getPendingCount()
	{
		// Pending is whatever is neither in progress, completed nor cancelled. Example: total 10,
		// in progress 2, completed 5, cancelled 1 gives 2. If the other counts exceed the total,
		// the result is negative.
		return (totalCount - (inProgressCount + completedCount + cancelledCount));
	}

	/**
	 * Get the number of entities which have been successfully processed.
	 * 
	 * @return total count of successfully processed entities.
	 */
	public int getSuccessfulCount()
	{
		return successfulCount;
	}

	/**
	 * True when the number of complete entities equals the number of total entities. Zero count condition considered
	 * complete.
	 * 
	 * @return boolean, true when all entities have completed, else false
	 */
	public boolean isComplete()
	{
		// Cancelled entities count toward completion, and successes are already inside completed.
		// Example: total 4, completed 3, cancelled 1 is complete. With every count at zero this is
		// true.
		return totalCount == (completedCount + cancelledCount);
	}

	/**
	 * Reset all member values to zero
	 */
	public void reset()
	{
		totalCount = 0;
		completedCount = 0;
		successfulCount = 0;
		cancelledCount = 0;
		inProgressCount = 0;
	}

	/**
	 * Copy of this object.
	 * 
	 * @return MassCfgProgress, clone of this object
	 * @throws CloneNotSupportedException
	 */
	@Override
	public MassCfgProgress clone() throws CloneNotSupportedException
	{
		// super.clone copies every int field; the assignments below leave the same values. The
		// exception cannot arise because the class implements Cloneable.
		MassCfgProgress clone = (MassCfgProgress) super.clone();
		clone.totalCount = totalCount;
		clone.inProgressCount = inProgressCount;
		clone.completedCount = completedCount;
		clone.successfulCount = successfulCount;
		clone.cancelledCount = cancelledCount;

		return clone;
	}

	/**
	 * Flatten the object to a defined format.
	 * 
	 * @return String description of the MassCfgProgress object state.
	 */
	@Override
	public String toString()
	{
		// Argument order must follow TO_STRING: completed, total, in progress, successful,
		// cancelled.
		return String.format(TO_STRING, completedCount, totalCount, inProgressCount, successfulCount, cancelledCount);
	}

	/**
	 * Equal when each member variable is the same value.
	 * 
	 * @return boolean, true when this object equals the supplied object argument
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean equals = false;

		if (object instanceof MassCfgProgress)
		{
			MassCfgProgress other = (MassCfgProgress) object;
			equals = (this.totalCount == other.totalCount && 
					this.inProgressCount == other.inProgressCount && 
					this.completedCount == other.completedCount && 
					this.successfulCount == other.successfulCount && 
					this.cancelledCount == other.cancelledCount);
		}

		return equals;
	}

	/**
	 * Hash based on each member variable value.
	 * 
	 * @return int, hash code of this object
	 */
	@Override
	public int hashCode()
	{
		// Each count gets its own power of 31 as a weight, so equal sums spread across different
		// fields usually hash apart; overflow simply wraps.
		return totalCount + (31 * inProgressCount) + (31 * 31 * completedCount) + (31 * 31 * 31 * successfulCount) + (31 * 31 * 31 * 31 * cancelledCount);
	}

	/**
	 * Orders only by the completed fraction of the total; in-progress, successful and cancelled
	 * counts are ignored, so this can return 0 for objects that equals rejects. A zero total
	 * counts as progress 0.
	 */
	@Override
	public int compareTo(MassCfgProgress other)
	{
		if (other == this)
		{
			return 0;
		}

		//divide by zero check
		float thisProg = (totalCount > 0) ? ((float) completedCount / totalCount) : 0.0f;
		float otherProg = (other.totalCount > 0) ? ((float) other.completedCount / other.totalCount) : 0.0f;

		// Example: 3 of 4 gives 0.75, which ranks above 1 of 2 at 0.5.
		if (thisProg == otherProg)
		{
			return 0;
		}

		if (thisProg > otherProg)
		{
			return 1;
		}

		return -1;
	}
}
