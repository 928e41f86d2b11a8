/*
 * Holds the fixed ASCII byte sequences that mark the start and end of image, audio, signature and
 * user blocks, the end of input or a sequence, and a keep-alive, in data exchanged with the
 * server.
 */
package com.calvator.request;

import com.obmenix.isxc.util.StringUtil;

/**
 * This class holds data tokens used in communication with an CalvaTor server
 */
public class ServerDataTokens {
    /**
     * Each token is built once when the class loads and then shared; the arrays are public and
     * mutable, so callers must not change them.
     */
    public static final byte[] TOKEN_BEGIN_IMAGE =
        StringUtil.toAscii( "BEGIN IMAGE" );
    public static final byte[] TOKEN_END_IMAGE =
        StringUtil.toAscii( "END IMAGE" );

    public static final byte[] TOKEN_BEGIN_AUDIO =
        StringUtil.toAscii( "BEGIN AUDIO" );
    public static final byte[] TOKEN_END_AUDIO =
        StringUtil.toAscii( "END AUDIO" );

    public static final byte[] TOKEN_END_INPUT =
        StringUtil.toAscii( "END - INPUT" );

    public static final byte[] TOKEN_BEGIN_SGNTR =
        StringUtil.toAscii( "BEGIN SGNTR" );
    public static final byte[] TOKEN_END_SGNTR =
        StringUtil.toAscii( "END SGNTR" );

    /**
     * Tokens differ in length, so a reader must size its buffer from each token's own length.
     */
    public static final byte[] TOKEN_END_SEQUENCE =
        StringUtil.toAscii( "END SEQUENCE" );

    public static final byte[] TOKEN_BEGIN_USERS =
        StringUtil.toAscii( "BEGIN USERS" );
    public static final byte[] TOKEN_END_USERS =
        StringUtil.toAscii( "END USERS" );

    // Token used to keep a connection alive
    public static final byte[] TOKEN_KEEP_ALIVE =
        StringUtil.toAscii( "DUMMY CAM" );
}
