/*
 * Date range for a query in one of three modes: all time, absolute start and stop, or relative,
 * where the stored start is an offset back from the current clock. The getters work out the range
 * again on every call.
 */
package com.calvator.surveillance.model;

/**
 * May be absolute (long start/stop times) or relative (long start time, stop = now).
 */
public class QueryDate
{
	public static final int TYPE_ALL = 0;
	public static final int TYPE_ABSOLUTE = 1;
	public static final int TYPE_RELATIVE = 2;

	private int _type;

	private long _startTime;
	private long _stopTime;

	/**
	 * Leaves type 0, all time, with both times 0.
	 */
	public QueryDate() {
	}

	public QueryDate(int type) {
		this(type, 0L);
	}

	public QueryDate(int type, long relativeTime) {
		this();
		setType(type);
		// Stores relativeTime into the start field whatever the type.
		setRelativeTime(relativeTime);
	}

	public int getType() { return _type; }
	public void setType(int v) {
		if (v >= TYPE_ALL && v <= TYPE_RELATIVE) {
			_type = v;
		} else {
			throw new IllegalArgumentException("Invalid query date type: " + v);
		}
	}

	public boolean isAll() { return _type == TYPE_ALL; }
	public boolean isAbsolute() { return _type == TYPE_ABSOLUTE; }
	public boolean isRelative() { return _type == TYPE_RELATIVE; }

	public long getStartTime() {
		if (isAll()) return 0L;
		// All time gives 0; relative gives now minus the stored offset, so offset 3600000 at clock
		// 10000000 gives 6400000; absolute gives the stored start.
		return isRelative()
			? (System.currentTimeMillis() - _startTime)
			: _startTime;
	}

	public void setStartTime(long v) { _startTime = v; }

	public long getStopTime() {
		if (isAll()) return 0L;
		// Relative stop reads the clock again, so start and stop may come from slightly different
		// instants.
		return isRelative()
			? System.currentTimeMillis()
			: _stopTime;
	}

	public void setStopTime(long v) { _stopTime = v; }

	public long getRelativeTime() { return _startTime; }
	/**
	 * Shares the start field with setStartTime, so setting one overwrites the other.
	 */
	public void setRelativeTime(long v) { _startTime = v; }

	@Override
	public String toString() {
		return "type=" + getType() + "; start=" + getStartTime() + "; stop=" + getStopTime();
	}
}
