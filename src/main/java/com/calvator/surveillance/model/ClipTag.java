/*
 * Serializable tag for a span of a clip, with keywords, description, importance and start and stop
 * times. An id of -1 marks a tag not yet given an id, and equality and hashing use the id alone.
 */
package com.calvator.surveillance.model;

import java.io.Serializable;
import java.util.Arrays;

public class ClipTag implements Serializable
{
	/**
	 * isNew tests for exactly this value.
	 */
	private int _id = -1;
	private String[] _keywords;
	private String _desc;
	private int _importance;
	private long _start;
	private long _stop;

	public boolean isNew() { return _id == -1; }

	public int getId() { return _id; }
	public void setId(int id) { _id = id; }

	public String[] getKeywords() { return _keywords; }
	public void setKeywords(String[] v) { _keywords = v; }
	public String getKeywordsAsString() {
		if (_keywords == null || _keywords.length == 0) {
			return "";
		}

		//
		//Before we display a list of keywords, sort them alphabetically so they appear in a known/reliable/consistent order.
		//
		Arrays.sort(_keywords);

		// Keywords b and a come out as "a, b".
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < _keywords.length; ++i) {
			if (i > 0) buf.append(", ");
			buf.append(_keywords[i]);
		}
		return buf.toString();
	}

	public String getDescription() { return _desc; }
	public void setDescription(String v) { _desc = v; }

	public int getImportance() { return _importance; }
	public void setImportance(int v) { _importance = v; }

	public long getStartTime() { return _start; }
	public void setStartTime(long v) { _start = v; }

	public long getStopTime() { return _stop; }
	public void setStopTime(long v) { _stop = v; }

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		ClipTag other = (ClipTag)obj;
		// Two new tags both have id -1, so they equal each other whatever their other fields hold.
		return getId() == other.getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public String toString() {
		return "id = " + getId() + "; start time = " + getStartTime() + "; stop time = " + getStopTime();
	}
}
