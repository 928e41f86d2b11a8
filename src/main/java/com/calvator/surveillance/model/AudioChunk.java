/*
 * Immutable holder for one span of audio: its start time, its duration and its raw bytes; the
 * array passed in is stored and handed back as the same reference.
 */
package com.calvator.surveillance.model;

public class AudioChunk
{
    private final long _startTime;
    private final int _duration;
    private final byte[] _bytes;

    public AudioChunk(long start, int duration, byte[] bytes) {
        _startTime = start;
        _duration = duration;
        _bytes = bytes;
    }

    public int getDuration() { return _duration; }
    public long getStartTime() { return _startTime; }
    public byte[] getBytes() { return _bytes; }
}
