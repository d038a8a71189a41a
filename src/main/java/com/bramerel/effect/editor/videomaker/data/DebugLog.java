/*
 * Sends info-level Android log lines, only while the static enabled flag is set.
 */
package com.bramerel.effect.editor.videomaker.data;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = true;

    public static void log(String tag, String value) {
        if (enabled)
            Log.i(tag, value + "");
    }
}
