package com.arthenica.mobileffmpeg;

/**
 * Replacement for mobile-ffmpeg's Config (not served, native): the return codes its callers
 * compare and the log tag.
 */
public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
}
