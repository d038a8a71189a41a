/*
 * Runs a video player screen that plays the URL passed in the launching intent and lets the user
 * step through the shared static list MyCreationFragment.videos. onCreate reads the extras, wires
 * the next and previous buttons and links the controller and the view; onPostCreate then loads and
 * starts the first video. The buttons and the intent share one cursor, position, which has to stay
 * equal to the list index of the video on screen. When the controller's visibility changes, it
 * calls back into the activity, which hides or shows the system bars to match.
 */
package com.GalbeTix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ecoderstudio.galbetix.R;
import com.malmstein.fenster.controller.SimpleMediaFensterPlayerController;
import com.malmstein.fenster.view.FensterVideoView;

/**
 * Plays the "video_url" extra and steps through MyCreationFragment.videos from the "position" extra.
 * onControlsVisibilityChange forwards controller visibility changes to setFullscreen.
 */
public class SimpleMediaPlayerActivity extends Activity implements com.malmstein.fenster.controller.FensterPlayerControllerVisibilityListener {
    /**
     * Starts as the intent URL and is then replaced by each button press; onPostCreate reads the
     * extra again instead of this field.
     */
    private String videoUrl;
    private FensterVideoView videoView;
    private SimpleMediaFensterPlayerController controller;
    /**
     * targetIndex only carries the index about to be loaded within one click; position is the list
     * index of the video now playing.
     */
    private int targetIndex, position;
    private void loadIntentExtras() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("video_url");
        // Defaults to 0 when the extra is absent. It must be the index of the playing URL in
        // MyCreationFragment.videos, or stepping starts from the wrong entry.
        position =intent.getIntExtra("position",0);
    }

    private void initViews() {
        videoView = findViewById(R.id.play_video_texture);
        controller = findViewById(R.id.play_video_controller);

        controller.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only below the last index: with 3 videos and position 2, 2 < 2 is
                // false, so the click does nothing.
                if( (position<MyCreationFragment.videos.size()-1 )  )
                {
                    targetIndex=(position+1);
                    videoUrl=MyCreationFragment.videos.get(targetIndex).getUrl();
                    videoView.setVideo(videoUrl);
                    videoView.start();
                    videoView.invalidate();
                    // Bumped after the new source starts, so position again names the playing
                    // entry.
                    position=position+1;
                }
            }
        });

        controller.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at index 0, so previous never reads index -1.
                if( (position>0))
                {
                    targetIndex=(position-1);
                    videoUrl=MyCreationFragment.videos.get(targetIndex).getUrl();
                    videoView.setVideo(videoUrl);
                    videoView.start();
                    videoView.invalidate();
                    position= position-1;
                }
            }
        });
    }


    /**
     * Each call installs a fresh system UI listener on the decor view, replacing the one from the
     * previous call.
     */
    private void setFullscreen(boolean controlsVisible) {
        // 1799 additionally hides the status and navigation bars; 1792 only keeps the stable fullscreen layout
        int systemUiVisibility = !controlsVisible ? 1799 : 1792;
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(systemUiVisibility);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the reported flags lack the low-profile bit, the controller is shown
                // again, so the controls return when the bars do.
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    controller.show();
                }
            }
        });
    }

    /**
     * Must run after initViews, because it dereferences both view fields, which are null until
     * then.
     */
    private void attachControllers() {
        controller.setVisibilityListener(this);
        videoView.setMediaController(controller);
        videoView.setOnPlayStateListener(controller);
    }

    @Override
    public void onControlsVisibilityChange(boolean controlsVisible) {
        setFullscreen(controlsVisible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_media_player);
        // Order matters: setContentView must come before findViewById in initViews, and initViews
        // before attachControllers.
        loadIntentExtras();
        initViews();
        attachControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getActionBar().setTitle(getResources().getString(R.string.video));
        getActionBar().setIcon(R.color.default_bg);
        // Runs after onCreate, so the controller is already attached when playback starts; it
        // plays the extra, not videoUrl.
        videoView.setVideo(getIntent().getStringExtra("video_url"));
        videoView.start();
    }

}
