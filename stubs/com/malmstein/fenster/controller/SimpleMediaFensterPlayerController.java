package com.malmstein.fenster.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Replacement for the Fenster player's controller (not served): a bar with the previous and next
 * buttons that the screen wires. It hides while the video plays and shows when it pauses or on a
 * touch, and tells its visibility listener each time.
 */
public class SimpleMediaFensterPlayerController extends LinearLayout {
    public final Button nextButton;
    public final Button previousButton;
    private FensterPlayerControllerVisibilityListener visibilityListener;

    public SimpleMediaFensterPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        previousButton = new Button(context);
        previousButton.setText("Previous");
        nextButton = new Button(context);
        nextButton.setText("Next");
        addView(previousButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setVisibilityListener(FensterPlayerControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void show() {
        setControlsVisible(true);
    }

    public void toggle() {
        setControlsVisible(getVisibility() != VISIBLE);
    }

    public void onPlayStateChanged(boolean playing) {
        setControlsVisible(!playing);
    }

    private void setControlsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (visibilityListener != null) {
            visibilityListener.onControlsVisibilityChange(visible);
        }
    }
}
