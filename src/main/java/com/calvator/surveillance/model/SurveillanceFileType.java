package com.calvator.surveillance.model;

/**
 * The kinds of surveillance files fetched from a camera: its picture sequences and its audio.
 */
public enum SurveillanceFileType
{
    JPEGSEQ, AUDIO
}
