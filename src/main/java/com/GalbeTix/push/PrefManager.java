/*
 * Wraps the private "push_prefs" file. getInstance builds a new wrapper on each call, and every
 * wrapper shares that one file through the application context; putString writes in the background
 * with apply.
 */
package com.GalbeTix.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for what pushed messages store.
 */
public class PrefManager {
    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
