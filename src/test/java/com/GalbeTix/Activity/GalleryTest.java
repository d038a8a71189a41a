/*
 * Robolectric tests of the main screen's GIF page. They cover the listing of GalbeTix/Gif, taps
 * that open the preview while a tap counter is kept in preferences, the row delete and share
 * buttons, and the empty-folder image on both pages. Each test creates empty files, starts
 * MainActivity and waits for the background loads with Wait.forLoads before it touches the grid.
 */
package com.GalbeTix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.GalbeTix.Wait;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix/Gif");

    /**
     * Each named file is created empty, since only names and extensions matter to the listing.
     */
    private MainActivity showGallery(String... names) throws Exception {
        folder.mkdirs();
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridbook);
        Wait.forLoads();
        return main;
    }

    /** Yes, run at once and not through the main looper, which then runs only what is posted to it. */
    private static void answerYesInPlace() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's Message is held in the AlertController's mButtonPositiveMessage
        // field, with the listener in obj. Calling onClick directly skips the handler that would
        // otherwise post it.
        Message yes = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
        ((DialogInterface.OnClickListener) yes.obj).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsTheGifsAndTapsOpenThePreviewEveryFourthThroughTheInterstitial() throws Exception {
        MainActivity main = showGallery("x.gif", "y.gif", "z.png");
        GridView grid = main.findViewById(R.id.gridbook);
        assertEquals(2, grid.getAdapter().getCount());
        // The list comes back in reversed path order, so y.gif is first, and z.png is left out as
        // not a GIF.
        assertEquals(new File(folder, "y.gif").getPath(), GalleryFragment.gifFiles.get(0).getPath());

        for (int tap = 1; tap <= 8; tap++) {
            if (tap == 5) {
                // An ad that has not loaded: the fourth tap opens the preview itself.
                ReflectionHelpers.setField(main.getSupportFragmentManager().getFragments().get(1),
                        "interstitialAd", new InterstitialAd(main));
            }
            grid.performItemClick(null, 1, 1);
            Intent preview = shadowOf(main).getNextStartedActivity();
            assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(1, preview.getIntExtra("position", -1));
            // The counter runs 1, 2, 3, 0 and repeats, so taps 4 and 8 bring it back to 0, while
            // every tap still starts the preview.
            assertEquals(tap % 4, main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("Counter", -1));
        }
    }

    @Test
    public void rowDeleteAndShareActOnThatGif() throws Exception {
        MainActivity main = showGallery("x.gif", "y.gif");
        GridView grid = main.findViewById(R.id.gridbook);
        // Position 1 holds x.gif because of the reversed order.
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.RLShare).performClick();
        MyCreationTest.answer(DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(folder, "x.gif")), uris.get(0));

        row.findViewById(R.id.RLDelete).performClick();
        // Answering in place leaves the main looper idle, so the file deletion can be seen before
        // the list update, which waits on that looper.
        answerYesInPlace();
        Thread.sleep(1000);
        // The worker has deleted the file; the grid's list changes only on the UI thread.
        assertFalse(new File(folder, "x.gif").exists());
        assertEquals(2, GalleryFragment.gifFiles.size());
        // Wait.until lets the posted list update run before the row count is checked.
        Wait.until(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void emptyFoldersShowTheEmptyImageOnBothPages() throws Exception {
        MainActivity main = showGallery();
        // Both pages use the same ivEmpty id, so each is found through its own grid's parent.
        View creationsEmpty = ((View) main.findViewById(R.id.gvCreationtList).getParent()).findViewById(R.id.ivEmpty);
        View galleryEmpty = ((View) main.findViewById(R.id.gridbook).getParent()).findViewById(R.id.ivEmpty);
        assertEquals(View.VISIBLE, creationsEmpty.getVisibility());
        assertEquals(View.VISIBLE, galleryEmpty.getVisibility());
    }
}
