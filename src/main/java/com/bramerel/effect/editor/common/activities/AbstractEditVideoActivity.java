/*
 * Runs ffmpeg command strings asynchronously through mobile-ffmpeg and sends the return code back
 * to one of three specific activities. The three runner methods share the same shape and differ
 * only in which activity they call back and how much they do on success. On success, the target
 * activity's static progress dialog is dismissed before its success handler runs. A cancelled run
 * only logs. Any other return code calls the activity's failure handler and logs the code.
 */
package com.bramerel.effect.editor.common.activities;

import android.os.Bundle;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.effect.editor.videomaker.activities.SelectEffectActivity;
import com.bramerel.effect.editor.videomaker.activities.ShowResultActivity;
import com.bramerel.effect.editor.videomaker.activities.SongEditActivity;

public abstract class AbstractEditVideoActivity extends BaseActivity {

    /**
     * Stored by setEditCallback and never read in this class; EditCallback declares no methods.
     */
    protected EditCallback editCallback;

    /**
     * Returns at once; the callback runs later, once ffmpeg ends.
     */
    protected void runCommandForSelectEffect( String command, SelectEffectActivity activity) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    // Closes the dialog first, so the success and continue handlers run with it
                    // already gone.
                    SelectEffectActivity.progressDialog.dismiss();
                    activity.onCommandSuccess();
                    // Runs after onCommandSuccess, so the next step can rely on whatever the
                    // success handler set up.
                    activity.continueAfterCommand();

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    activity.onCommandFailure();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }

            }
        });
    }
    protected void runCommandForShowResult(String command, ShowResultActivity activity) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    ShowResultActivity.progressDialog.dismiss();
                    activity.onCommandSuccess();
                    activity.continueAfterCommand();

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    activity.onCommandFailure();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }
    /**
     * Unlike the other two runners, success here neither logs nor calls continueAfterCommand.
     */
    protected void runCommandForSongEdit(String command, SongEditActivity activity) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    SongEditActivity.progressDialog.dismiss();
                    activity.onCommandSuccess();
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    activity.onCommandFailure();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }


    /**
     * Empty hook that subclasses may override.
     */
    protected void onEditFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setEditCallback(EditCallback callback) {
        this.editCallback = callback;
    }

    /**
     * Has no members, so it only marks the type passed to setEditCallback.
     */
    public interface EditCallback {
    }
}
