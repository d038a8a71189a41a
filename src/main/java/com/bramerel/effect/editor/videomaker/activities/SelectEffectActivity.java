/*
 * Shows the effect titles in a list. A tap builds an ffmpeg command from the chosen effect's frame
 * folder, frame pattern and duration plus the input video, and hands it with this activity to
 * runCommandForSelectEffect. The output path is kept in a field because the failure callback
 * deletes that file and continueAfterCommand passes it to ShowResultActivity.
 */
package com.bramerel.effect.editor.videomaker.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramerel.effect.editor.common.activities.AbstractEditVideoActivity;
import com.bramerel.effect.editor.common.util.FfmpegCommands;
import com.bramerel.effect.editor.videomaker.data.EffectItem;
import com.bramerel.effect.editor.videomaker.storage.EffectStorage;
import com.ecoderstudio.galbetix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the effects; the one picked is laid over the "video_path" video into a new .mp4 in
 * GalbeTix, which ShowResultActivity then shows.
 */
public class SelectEffectActivity extends AbstractEditVideoActivity {
    /**
     * Static and public, so it can be reached without this instance; in this class only
     * onCommandFailure dismisses it.
     */
    public static ProgressDialog progressDialog;
    private String videoPath;
    private String outputPath;

    @Override
    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_effect);
        videoPath = getIntent().getStringExtra("video_path");
        List<String> titles = new ArrayList<>();
        // Titles are added in EFFECTS order, so the list position indexes EFFECTS directly in the
        // click handler.
        for (EffectItem effect : EffectItem.EFFECTS) {
            titles.add(effect.getTitle());
        }
        ListView effectList = findViewById(R.id.lvEffects);
        effectList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyEffect(EffectItem.EFFECTS.get(position));
            }
        });
    }

    private void applyEffect(EffectItem effect) {
        // mkdirs does nothing when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix");
        folder.mkdirs();
        // The millisecond stamp gives each run its own file name, such as Effect_123.mp4.
        outputPath = new File(folder, "Effect_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        progressDialog = ProgressDialog.show(this, getString(R.string.title_please_wait), effect.getTitle());
        runCommandForSelectEffect(FfmpegCommands.extractFrame(videoPath,
                effect.folderPath(EffectStorage.EFFECT.getPath()), effect.framePattern(),
                effect.getDuration(), outputPath), this);
    }

    public void onCommandSuccess() {
        showToast(getString(R.string.saved));
    }

    public void continueAfterCommand() {
        startActivity(new Intent(this, ShowResultActivity.class).putExtra("video_path", outputPath));
    }

    public void onCommandFailure() {
        progressDialog.dismiss();
        // Removes whatever partial output ffmpeg left, so a failed run leaves no broken video in
        // GalbeTix.
        new File(outputPath).delete();
        showToast(getString(R.string.command_failed));
    }
}
