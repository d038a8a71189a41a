/*
 * Base for the app's activities: onCreate calls the platform's setup first, then setupLayout with
 * the saved state. Subclasses build their views there, and the class also offers toast helpers.
 */
package com.bramerel.effect.editor.common.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void setupLayout(Bundle savedInstanceState);

    protected void showToast(String msg) {
        // Uses the short toast duration.
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(savedInstanceState);
    }
}
