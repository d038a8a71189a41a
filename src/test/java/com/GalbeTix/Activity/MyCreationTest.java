/*
 * Robolectric tests of the main screen's My creations page and of the player it opens. Before each
 * test, three empty videos are created in GalbeTix and the main screen is started and awaited. The
 * tests then check the listing, the tap counter shared with the gallery page, stepping and full
 * screen in the player, and the row delete and share buttons, which act only after the dialog is
 * confirmed.
 */
package com.GalbeTix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.GalbeTix.Wait;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private File folder;
    private MainActivity main;
    private GridView grid;

    @Before
    public void showCreations() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix");
        folder.mkdirs();
        // The test expects c.MP4, with its upper-case extension, to stay out of the list.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.MP4"}) {
            new File(folder, name).createNewFile();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.gvCreationtList);
        Wait.forLoads();
    }

    /**
     * Clicks a dialog button, then idles the main looper so the listener the click posts runs
     * before the caller's next assertion; GalleryTest and PreviewTest reuse it.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMp4FilesInReversedPathOrder() {
        assertEquals(2, grid.getAdapter().getCount());
        // The latest dialog is the loading dialog, which has closed once the list is filled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading", ((TextView) loading.findViewById(R.id.tvDialogtitle)).getText().toString());
        assertFalse(loading.isShowing());
        // Reversed path order puts b.mp4 before a.mp4.
        assertEquals(new File(folder, "b.mp4").getPath(), MyCreationFragment.videos.get(0).getUrl());
        assertEquals(new File(folder, "a.mp4").getPath(), MyCreationFragment.videos.get(1).getUrl());
    }

    @Test
    public void tapsOpenThePlayerAndEveryFourthGoesThroughTheInterstitial() {
        for (int tap = 1; tap <= 8; tap++) {
            if (tap == 5) {
                // An ad that has not loaded: the fourth tap opens the player itself.
                ReflectionHelpers.setField(main.getSupportFragmentManager().getFragments().get(0),
                        "interstitialAd", new InterstitialAd(main));
            }
            // Tapping position 1 opens the player on the second creation, and the extras carry its
            // path and index.
            grid.performItemClick(null, 1, 1);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(SimpleMediaPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(MyCreationFragment.videos.get(1).getUrl(), player.getStringExtra("video_url"));
            assertEquals(1, player.getIntExtra("position", -1));
            int counter = main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("Counter", -1);
            // The same cycle as on the gallery page, 1, 2, 3, 0, with the counter kept in the
            // MyPreferences file.
            assertEquals(tap % 4, counter);
        }
    }

    @Test
    public void playerStepsThroughTheCreationsAndTogglesFullScreen() {
        grid.performItemClick(null, 0, 0);
        // The started intent is fed into a fresh player, so its extras are read as they would be
        // in the app.
        Activity player = Robolectric.buildActivity(SimpleMediaPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        VideoView video = player.findViewById(R.id.play_video_texture);
        ViewGroup controller = player.findViewById(R.id.play_video_controller);
        View previous = controller.getChildAt(0);
        View next = controller.getChildAt(1);
        assertEquals("Video", player.getActionBar().getTitle());
        assertEquals(MyCreationFragment.videos.get(0).getUrl(), shadowOf(video).getVideoPath());
        // The system UI flags set at start differ from those asserted after the touch below.
        assertEquals(1799, player.getWindow().getDecorView().getSystemUiVisibility());

        next.performClick();
        assertEquals(MyCreationFragment.videos.get(1).getUrl(), shadowOf(video).getVideoPath());
        next.performClick();
        // Next at the last creation keeps it, and previous at the first keeps the first, so
        // stepping never wraps around.
        assertEquals(MyCreationFragment.videos.get(1).getUrl(), shadowOf(video).getVideoPath());
        previous.performClick();
        previous.performClick();
        assertEquals(MyCreationFragment.videos.get(0).getUrl(), shadowOf(video).getVideoPath());

        // A single ACTION_UP on the video changes the window's system UI flags.
        video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1792, player.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void rowDeleteRemovesTheFileAndTheRowOnlyWhenConfirmed() {
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.RLDelete).performClick();
        // Row 0 is b.mp4, and the negative answer leaves it in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "b.mp4").exists());

        row.findViewById(R.id.RLDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The row count drops only after the posted list update runs, so the test waits for it.
        Wait.until(() -> grid.getAdapter().getCount() == 1);
        assertFalse(new File(folder, "b.mp4").exists());
        assertEquals(new File(folder, "a.mp4").getPath(), MyCreationFragment.videos.get(0).getUrl());
    }

    @Test
    public void rowShareSendsTheFileOnlyWhenConfirmed() {
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.RLShare).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // No activity starts when the share is declined.
        assertNull(shadowOf(main).getNextStartedActivity());

        row.findViewById(R.id.RLShare).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Row 1 is a.mp4, and the share sends it as the first stream URI.
        assertEquals(Uri.fromFile(new File(folder, "a.mp4")), uris.get(0));
    }
}
