/*
 * Describes a span of audio by start time and duration, without its bytes, so spans can be listed
 * and sorted by when they begin.
 */
package com.calvator.surveillance.model;

public class AudioInfo implements Comparable<AudioInfo>
{
    private final long _start;
    private final int _duration;

    public AudioInfo(long start, int duration) {
        _start = start;
        _duration = duration;
    }

    public long getStartTime() { return _start; }
    public int getDuration() { return _duration; }

	@Override
    public int compareTo(AudioInfo other) {
        // Orders by start time only; two spans that begin at the same instant compare as 0
        // whatever their durations.
        return Long.valueOf(getStartTime()).compareTo(Long.valueOf(other.getStartTime()));
    }
}
