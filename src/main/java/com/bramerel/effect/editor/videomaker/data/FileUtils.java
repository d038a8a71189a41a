package com.bramerel.effect.editor.videomaker.data;

import com.GalbeTix.Activity.VideoEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared by the gallery pages and previews, and file deletion.
 */
public class FileUtils {
    // Nothing turns these off, so both pages load on resume.
    public static boolean adEnabled = true;
    public static boolean videosReady = true;
    // Set when a preview deleted a file.
    public static boolean modified;
    // The creations picked for a delete or share.
    public static ArrayList<VideoEntry> CreationList = new ArrayList<>();

    public static boolean delete(File file) {
        return file.delete();
    }
}
