package com.bramerel.effect.editor.common.util;

import android.util.Log;

import com.bramerel.effect.editor.common.failure.FfmpegCommandBuilder;

import java.io.File;

public class FfmpegCommands {

    // Builds an ffmpeg command whose output uses the rgb24 pixel format.
    public static String convertToRgb24(
            String inputPath,
            String outputPath) {
        FfmpegCommandBuilder builder = new FfmpegCommandBuilder();
        // Overwriting is turned off here, unlike extractFrame.
        builder.input(inputPath).pixelFormat("rgb24").overwrite(false)
                .addDefaultOptions()
                .output(outputPath)
        ;
        return builder.build();
    }
    // Builds an ffmpeg command from the input path and a file in the given folder.
    public static String extractFrame(
            String inputPath,
            String folder,
            String fileName,
            int fps,
            String outputPath) {
        Log.d("iiiiiiii","->"+inputPath);

        FfmpegCommandBuilder builder = new FfmpegCommandBuilder();
        // Chain order is kept: fps is set between the two inputs, and the output path comes last.
        // The second input joins folder and name, so "frames" and "a.png" give "frames/a.png".
        builder.overwrite(true)
                .input(inputPath)
                .frameRate(fps)
                .input(folder+ File.separator + fileName)
                .withOption(new FfmpegCommandBuilder.Option().build())
                .addDefaultOptions()
                .addExtraOptions()
                .output(outputPath);
        return builder.build();
    }
}
