/*
 * Tracks whether the screen is in the foreground through isActive and builds a spinner progress
 * dialog for subclasses to show during long work. isActive turns true in onCreate and false on
 * pause or back press.
 */
package com.bramerel.effect.editor.common.activities;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.ecoderstudio.galbetix.R;

public abstract class AbstractSelectStyleActivity extends BaseActivity {

    protected boolean isActive;
    protected ProgressDialog progressDialog;

    @Override
    public void onBackPressed()
    {
        // Cleared before super, which may finish the activity.
        isActive = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per creation, titled from a string resource, and not shown here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.title_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
}
