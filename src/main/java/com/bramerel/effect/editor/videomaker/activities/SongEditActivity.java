/*
 * Waits for the add button, then reads both paths from the launching intent at click time. It
 * builds an ffmpeg command that muxes the two inputs into a timestamped file and runs it through
 * runCommandForSongEdit. On success the new path goes back to the caller under the same
 * "video_path" key that the input used, and the activity closes.
 */
package com.bramerel.effect.editor.videomaker.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.bramerel.effect.editor.common.activities.AbstractEditVideoActivity;
import com.bramerel.effect.editor.common.failure.FfmpegCommandBuilder;
import com.ecoderstudio.galbetix.R;

import java.io.File;

/**
 * Puts the "song_path" song under the "video_path" video into a new .mp4 in GalbeTix and hands it
 * back as the result.
 */
public class SongEditActivity extends AbstractEditVideoActivity {
    public static ProgressDialog progressDialog;
    private String outputPath;

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_song_edit);
        findViewById(R.id.btnAddSong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSong(getIntent().getStringExtra("video_path"), getIntent().getStringExtra("song_path"));
            }
        });
    }

    private void addSong(String videoPath, String songPath) {
        File folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix");
        folder.mkdirs();
        outputPath = new File(folder, "Song_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        progressDialog = ProgressDialog.show(this, getString(R.string.title_please_wait), getString(R.string.add_song));
        // The video stream is copied as it is; the song is cut to the video's length.
        String command = new FfmpegCommandBuilder().overwrite(true).input(videoPath).input(songPath)
                .withOption("-map 0:v:0 -map 1:a:0 -c:v copy -shortest")
                .addDefaultOptions()
                .output(outputPath)
                .build();
        // For video v.mp4 and song s.mp3 the command reads -y -i v.mp4 -i s.mp3 -map 0:v:0 -map
        // 1:a:0 -c:v copy -shortest -nostdin, followed by the output path.
        runCommandForSongEdit(command, this);
    }

    public void onCommandSuccess() {
        showToast(getString(R.string.saved));
        setResult(RESULT_OK, new Intent().putExtra("video_path", outputPath));
        finish();
    }

    public void onCommandFailure() {
        // On failure the activity stays open with the dialog gone, so the add button can be tapped
        // again.
        progressDialog.dismiss();
        showToast(getString(R.string.command_failed));
    }
}
