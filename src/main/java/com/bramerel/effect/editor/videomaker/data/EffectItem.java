/*
 * Holds a fixed catalog of animated effects, each of which builds the file paths for its zip
 * archive, its icon and its numbered PNG frames under the EffectStorage locations.
 */
package com.bramerel.effect.editor.videomaker.data;

import com.bramerel.effect.editor.videomaker.storage.EffectStorage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectItem {

    /**
     * The constructor is private, so the ten entries added below are the only instances.
     */
    public static final List<EffectItem> EFFECTS = new ArrayList<EffectItem>();

    static {
        // The arguments are key, title, frame count and duration, so loveheart expects frames
        // loveheart_000 through loveheart_241.
        EFFECTS.add(new EffectItem("loveheart", "Love Heart", 242, 20));
        EFFECTS.add(new EffectItem("rose", "Rose", 200, 15));
        EFFECTS.add(new EffectItem("heart", "Heart", 81, 25));
        EFFECTS.add(new EffectItem("love", "Love", 205, 20));
        EFFECTS.add(new EffectItem("love1", "Love World", 107, 10));
        EFFECTS.add(new EffectItem("heatsign", "Heart Sign", 45, 15));
        EFFECTS.add(new EffectItem("ribbon_falling", "Ribbon Falling", 50, 20));
        EFFECTS.add(new EffectItem("palam", "Palam", 250, 15));
        EFFECTS.add(new EffectItem("bubbles", "Bubbles", 288, 15));
        EFFECTS.add(new EffectItem("diamond", "Diamond", 198, 25));
    }

    private String key;
    private int frameCount;
    private String title;
    private int duration;

    private EffectItem(String key, String title, int frameCount, int duration) {
        this.key = key;
        this.title = title;
        this.frameCount = frameCount;
        this.duration = duration;
    }

    // Path of a single extracted frame: <targetFolder>/<key>/<key>_NNN.png
    private String buildFramePath(String targetFolder, int index) {
        String fileName = key + "/";
        fileName = fileName + key + String.format("_%03d", index) + ".png";
        // The last %s adds only an empty string, so "/x", rose and 7 give "/x/rose/rose_007.png".
        return String.format("%s%s%s", targetFolder + File.separator, fileName, "");
    }

    public String iconPath() {
        return String.format("%s%s", EffectStorage.EFFECT_ICON.getPath(), key + ".png");
    }

    public List<String> listFrames(String targetFolder) {
        // Indices run from 0 to frameCount-1, so bubbles yields 288 paths ending at
        // bubbles_287.png.
        List<String> frames = new ArrayList<String>(frameCount);
        for (int i = 0; i < frameCount; i++) {
            frames.add(buildFramePath(targetFolder, i));
        }
        return frames;
    }

    public String framePattern() {
        // Here "_%03d" is passed as an argument and stays literal, which gives "rose_%03d.png"
        // with the same frame naming as buildFramePath.
        return String.format("%s%s%s", key, "_%03d", ".png");
    }

    public String folderPath(String extractPath) {
        // With "/x" and rose this gives "/x/rose/", the folder that holds listFrames("/x") paths.
        return String.format("%s%s", extractPath + File.separator, this.key + File.separator);
    }

    public String zipPath() {
        return String.format("%s%s%s", EffectStorage.EFFECT.getPath(), key, ".zip");
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }
}
