/*
 * Runs each command as an external ffmpeg process on one worker thread and posts the exit code to
 * the main looper; unlike mobile-ffmpeg, quotes are not honoured when splitting arguments.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for mobile-ffmpeg's FFmpeg (not served, native): runs the machine's ffmpeg with the
 * command's arguments off the main thread and calls back on the main thread with its exit code.
 */
public class FFmpeg {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static long executeAsync(final String command, final ExecuteCallback callback) {
        final long executionId = NEXT_ID.getAndIncrement();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(command);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        });
        return executionId;
    }

    private static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(Arrays.asList(command.trim().split("\\s+")));
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (Exception e) {
            Log.e(Config.TAG, "ffmpeg could not run", e);
            return 1;
        }
    }
}
