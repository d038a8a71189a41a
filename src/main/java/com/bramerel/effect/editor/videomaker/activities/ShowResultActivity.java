/*
 * Reads the video path from the intent and starts playing it at once. The save button builds the
 * output path and passes an ffmpeg conversion command to runCommandForShowResult.
 * continueAfterCommand goes to the main screen and finishes this activity, so it is not left on
 * the back stack.
 */
package com.bramerel.effect.editor.videomaker.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.GalbeTix.Activity.MainActivity;
import com.bramerel.effect.editor.common.activities.AbstractEditVideoActivity;
import com.bramerel.effect.editor.common.util.FfmpegCommands;
import com.ecoderstudio.galbetix.R;

import java.io.File;

/**
 * Plays the "video_path" video and saves it as a GIF into GalbeTix/Gif, then opens the main
 * screen.
 */
public class ShowResultActivity extends AbstractEditVideoActivity {
    public static ProgressDialog progressDialog;
    private String videoPath;

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_result);
        // A missing extra leaves videoPath null, and that null reaches both the player and the
        // conversion command.
        videoPath = getIntent().getStringExtra("video_path");
        VideoView videoView = findViewById(R.id.vvResult);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.btnSaveGif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGif();
            }
        });
    }

    private void saveGif() {
        // Gif is the subfolder that the main screen's gallery page lists.
        File folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix/Gif");
        folder.mkdirs();
        // The name comes from the current milliseconds, such as Gif_123.gif, so a second save does
        // not overwrite the first.
        String outputPath = new File(folder, "Gif_" + System.currentTimeMillis() + ".gif").getAbsolutePath();
        progressDialog = ProgressDialog.show(this, getString(R.string.title_please_wait), getString(R.string.save_gif));
        runCommandForShowResult(FfmpegCommands.convertToRgb24(videoPath, outputPath), this);
    }

    public void onCommandSuccess() {
        showToast(getString(R.string.saved));
    }

    public void continueAfterCommand() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onCommandFailure() {
        progressDialog.dismiss();
        showToast(getString(R.string.command_failed));
    }
}
