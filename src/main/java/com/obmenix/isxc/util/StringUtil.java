package com.obmenix.isxc.util;

import java.nio.charset.Charset;

/**
 * String helpers.
 */
public class StringUtil
{
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * The ASCII bytes of a string; characters outside ASCII become '?'.
     */
    public static byte[] toAscii(String s)
    {
        return s.getBytes(ASCII);
    }
}
