package com.bramerel.effect.editor.videomaker.storage;

import android.os.Environment;

import java.io.File;

/**
 * Folders under <external storage>/GalbeTix for the effects' frames and icons. Each path ends with
 * a separator.
 */
public enum EffectStorage {
    EFFECT("Effect"),
    EFFECT_ICON("EffectIcon");

    private final String folder;

    EffectStorage(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GalbeTix"
                + File.separator + folder + File.separator;
    }
}
