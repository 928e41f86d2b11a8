/*
 * Chooses how query results are split into clips: by motion, by time, or not at all, together with
 * an int value.
 */
package com.calvator.surveillance.model;

public class QueryClipSplit
{
	public static final int TYPE_MOTION = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_NONE = 3;

	private int _type;
	private int _value;

	public QueryClipSplit() {
		// Defaults to no split with value 0.
		this(QueryClipSplit.TYPE_NONE, 0);
	}

	public QueryClipSplit(int type, int value) {
		_type = type;
		_value = value;
	}

	public boolean isNone() { return _type == TYPE_NONE; }
	public boolean isTime() { return _type == TYPE_TIME; }
	public boolean isMotion() { return _type == TYPE_MOTION; }

	public int getType() { return _type; }
	public void setType(int v) {
		// Accepts 0 through 3, including 2, which has no named constant; the constructors do not
		// check the type at all.
		if (v >= TYPE_MOTION && v <= TYPE_NONE) {
			_type = v;
		} else {
			throw new IllegalArgumentException("Invalid type: " + v);
		}
	}

	public int getValue() { return _value; }
	public void setValue(int v) { _value = v; }
}
