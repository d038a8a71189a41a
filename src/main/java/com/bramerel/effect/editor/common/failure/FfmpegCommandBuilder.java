package com.bramerel.effect.editor.common.failure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects ffmpeg arguments in call order; build() gives the command line without the leading
 * "ffmpeg", as FFmpeg.executeAsync takes it.
 */
public class FfmpegCommandBuilder {
    private final List<String> arguments = new ArrayList<>();

    private FfmpegCommandBuilder add(String... parts) {
        Collections.addAll(arguments, parts);
        return this;
    }

    public FfmpegCommandBuilder input(String path) {
        return add("-i", path);
    }

    public FfmpegCommandBuilder pixelFormat(String format) {
        return add("-pix_fmt", format);
    }

    public FfmpegCommandBuilder overwrite(boolean overwrite) {
        return add(overwrite ? "-y" : "-n");
    }

    // Applies to the input that follows, such as an image sequence.
    public FfmpegCommandBuilder frameRate(int fps) {
        return add("-framerate", String.valueOf(fps));
    }

    public FfmpegCommandBuilder withOption(String option) {
        return add(option.split(" "));
    }

    // ffmpeg runs unattended, so it must not read commands from standard input.
    public FfmpegCommandBuilder addDefaultOptions() {
        return add("-nostdin");
    }

    // H.264 in 4:2:0, which the players take.
    public FfmpegCommandBuilder addExtraOptions() {
        return add("-c:v", "libx264", "-pix_fmt", "yuv420p");
    }

    public FfmpegCommandBuilder output(String path) {
        return add(path);
    }

    public String build() {
        return String.join(" ", arguments);
    }

    /**
     * A filter over the inputs; with nothing set, the second input is laid over the first at its
     * top left corner while its frames last, and the output runs as long as the first input.
     */
    public static class Option {
        public String build() {
            return "-filter_complex overlay=eof_action=pass";
        }
    }
}
