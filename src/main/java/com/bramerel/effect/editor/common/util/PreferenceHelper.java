/*
 * Static wrappers that read and write single int and boolean values in the default shared
 * preferences of the given context.
 */
package com.bramerel.effect.editor.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {



    public static int getIntPref(Context context, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key was never stored.
        return prefs.getInt(name, 0);
    }

    public static int setIntPref(Context context, String name, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes in the background; the method returns the value it was given, not a value
        // read back.
        prefs.edit().putInt(name, value).apply();
        return value;
    }

    public static void setBoolPref(Context context, String name, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(name, value).apply();
    }

    /**
     * The third argument is the value returned when the key is absent.
     */
    public static boolean getBoolPref(Context context, String name, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(name, value);
    }

}
