/*
 * Serializable record of a recorded clip for one camera: frame count, start and stop times,
 * signed, stored and audio flags, and an optional tag. Equality compares every field, the tag
 * through Pair.equals, while the hash uses only camera id and start time, so clips that are equal
 * always hash alike.
 */
package com.calvator.surveillance.model;

import com.calvator.util.Pair;

import java.io.Serializable;

public class Clip implements Serializable
{
	private String _cameraId;
	private int _frames;
	private long _start;
	private long _stop;
	private boolean _isSigned;
	private ClipTag _tag;
	private boolean _isStored = true;	// default to true
	private boolean _hasAudio;

	public String getCameraId() { return _cameraId; }
	public void setCameraId(String v) { _cameraId = v; }

	public int getFrameCount() { return _frames; }
	public void setFrameCount(int v) { _frames = v; }

	public long getStartTime() { return _start; }
	public void setStartTime(long v) { _start = v; }

	public long getStopTime() { return _stop; }
	public void setStopTime(long v) { _stop = v; }

	public boolean isSigned() { return _isSigned; }
	public void setSigned(boolean v) { _isSigned = v; }

	public ClipTag getTag() { return _tag; }
	public void setTag(ClipTag v) { _tag = v; }
	/**
	 * A clip counts as tagged whenever any tag object is set, whatever that tag holds.
	 */
	public boolean isTagged() { return _tag != null; }

	public boolean isStored() { return _isStored; }
	public void setStored(boolean v) { _isStored = v; }

	public boolean hasAudio() { return _hasAudio; }
	public void setHasAudio(boolean v) { _hasAudio = v; }

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same runtime class, so a subclass instance never equals a plain Clip.
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}

		Clip other = (Clip)obj;
		// The camera id of this clip is dereferenced, so comparing a clip whose camera id is unset
		// throws NullPointerException.
		return getCameraId().equals(other.getCameraId())
			&& getFrameCount() == other.getFrameCount()
			&& getStartTime() == other.getStartTime()
			&& getStopTime() == other.getStopTime()
			&& isSigned() == other.isSigned()
			&& isStored() == other.isStored()
			&& Pair.equals(getTag(), other.getTag())
			&& hasAudio() == other.hasAudio();
	}

	@Override
	public int hashCode() {
		// Start time is cut to its low 32 bits before the XOR, so starts 1 and 4294967297 with the
		// same camera id give the same hash.
		return getCameraId().hashCode() ^ (int)getStartTime();
	}

	@Override
	public String toString() {
		String rc =
			  "camera id = " + getCameraId()
			+ "; frame count = " + getFrameCount()
			+ "; start time = " + getStartTime()
			+ "; stop time = " + getStopTime()
			+ "; is signed = " + isSigned()
			+ "; is stored = " + isStored()
			+ "; has audio = " + hasAudio();
		// The tag is appended only when set, using ClipTag.toString for its id and times.
		if (isTagged()) {
			rc += "; tag [" + _tag + "]";
		}
		return rc;
	}
}
