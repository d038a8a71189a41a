/*
 * Plays a video path through Android's VideoView, reports each start and pause to its play-state
 * listener, and toggles the controller on each touch release.
 */
package com.malmstein.fenster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.malmstein.fenster.controller.SimpleMediaFensterPlayerController;

/**
 * Replacement for the Fenster player's video view (not served): Android's VideoView that tells
 * its controller when playback starts or pauses, and toggles the controls on a touch.
 */
public class FensterVideoView extends VideoView {
    private SimpleMediaFensterPlayerController controller;
    private SimpleMediaFensterPlayerController playStateListener;

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(String path) {
        setVideoPath(path);
    }

    public void setMediaController(SimpleMediaFensterPlayerController controller) {
        this.controller = controller;
    }

    public void setOnPlayStateListener(SimpleMediaFensterPlayerController listener) {
        this.playStateListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(true);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null && event.getAction() == MotionEvent.ACTION_UP) {
            controller.toggle();
        }
        return true;
    }
}
