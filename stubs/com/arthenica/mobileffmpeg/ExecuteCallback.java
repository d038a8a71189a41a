package com.arthenica.mobileffmpeg;

/**
 * Replacement for mobile-ffmpeg's callback (not served, native): called on the main thread with
 * the run's id and ffmpeg's exit code.
 */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
