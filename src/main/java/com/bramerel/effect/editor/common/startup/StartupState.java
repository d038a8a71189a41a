/*
 * Gathers the screen size in pixels and launch counters kept in the default shared preferences.
 * The constructor sets nothing, so initialize must run before any field is read.
 */
package com.bramerel.effect.editor.common.startup;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ecoderstudio.galbetix.R;
import com.bramerel.effect.editor.common.util.PreferenceHelper;

public class StartupState {

    public String publisherName;
    public boolean firstTimeOpen;
    public int openCount;
    public int screenWidth;
    public int screenHeight;
    protected Context context;


    public StartupState() {
    }

    private void loadLaunchState(Context c) {
        this.publisherName = c.getString(R.string.publisher_on_google_play);

        // count # of times opened
        firstTimeOpen = PreferenceHelper.getBoolPref(c, "app.first.time.open", true);
        // The flag is written false right after it is read, so only the first initialize per
        // install sees true.
        PreferenceHelper.setBoolPref(c, "app.first.time.open", false);
        // A missing key reads as 0, so the first launch stores 1, the next 2, and so on. Each
        // initialize call counts as one open.
        openCount = PreferenceHelper.getIntPref(c, "app.open.num.times");
        openCount = openCount + 1;
        PreferenceHelper.setIntPref(c, "app.open.num.times", openCount);
    }

    public void initialize(Context c) {
        this.context = c;

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // get application init state: the # of times launched
        loadLaunchState(c);
    }
}
