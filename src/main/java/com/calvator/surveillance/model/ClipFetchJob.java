/*
 * Read-only snapshot of one clip fetch job, built from the current ResultSet row by column name.
 * It reports how far the job has moved from its start toward its stop time using the next time,
 * and sorts jobs by submit time. Equality covers every field except the next time.
 */
package com.calvator.surveillance.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ClipFetchJob implements Comparable<ClipFetchJob>
{
	private final String _botId;
	private final String _cameraId;
	private final long _start;
	private final long _stop;
	private final long _submit;
	private final long _next;
	private final SurveillanceFileType _type;


	/**
	 * Reads the row the cursor is on; the caller positions it. A file_type that names no
	 * SurveillanceFileType constant makes Enum.valueOf throw IllegalArgumentException, and a SQL
	 * NULL there throws NullPointerException.
	 */
	public ClipFetchJob(ResultSet rs) throws SQLException {
		_botId = rs.getString("bot_id");
		_cameraId = rs.getString("camera_id");

		_submit = rs.getLong("submit_time");
		_start = rs.getLong("start_time");
		_stop = rs.getLong("stop_time");
		_next = rs.getLong("next_time");

		_type = Enum.valueOf(SurveillanceFileType.class, rs.getString("file_type"));
	}

	public String getBotId() { return _botId; }
	public String getCameraId() { return _cameraId; }

	public long getSubmitTime() { return _submit; }
	public long getStartTime() { return _start; }
	public long getStopTime() { return _stop; }
	public long getNextTime() { return _next; }

	/**
	 * Fraction of the span covered so far: start 1000, stop 3000, next 1500 gives 500 / 2000 =
	 * 0.25. In double arithmetic a job with equal start and stop yields NaN or infinity instead of
	 * throwing.
	 */
	public double getProgress() {
		double total = getStopTime() - getStartTime();
		double progress = getNextTime() - getStartTime();
		return progress / total;
	}

	public SurveillanceFileType getFileType() { return _type; }

	@Override
	public int compareTo(ClipFetchJob other) {
		// Oldest submission first; jobs submitted at the same instant compare as 0.
		return Long.valueOf(getSubmitTime()).compareTo(Long.valueOf(other.getSubmitTime()));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ClipFetchJob) {
			ClipFetchJob other = (ClipFetchJob)obj;
			// Next time is left out, so the same job seen at different progress counts as equal.
			return getBotId().equals(other.getBotId())
				&& getCameraId().equals(other.getCameraId())
				&& getSubmitTime() == other.getSubmitTime()
				&& getStartTime() == other.getStartTime()
				&& getStopTime() == other.getStopTime()
				&& getFileType().equals(other.getFileType());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Submit time is cut to its low 32 bits before it is mixed in.
		return getBotId().hashCode() ^ getCameraId().hashCode() ^ (int)getSubmitTime();
	}

	@Override
	public String toString() {
		return "botId = " + getBotId()
			+ "; cameraId = " + getCameraId()
			+ "; submit = " + getSubmitTime()
			+ "; start = " + getStartTime()
			+ "; stop = " + getStopTime()
			+ "; next = " + getNextTime()
			+ "; type = " + getFileType();
	}
}
