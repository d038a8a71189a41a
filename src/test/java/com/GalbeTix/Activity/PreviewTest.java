/*
 * Robolectric tests of the two full-screen previews that open from the main screen's pages. They
 * cover paging, the banner ad, sharing through a chooser, deleting with confirmation, and closing.
 * showMain creates the files and lets the main screen load them, because the previews read the
 * lists it builds; open starts a preview at a given position.
 */
package com.GalbeTix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.GalbeTix.Wait;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private static File[] showMain(String folderName, String... names) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(folder, names[i]);
            files[i].createNewFile();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.forLoads();
        return files;
    }

    private static Activity open(Class<? extends Activity> type, int position) {
        // Only the position extra is passed; the file list comes from what showMain loaded.
        return Robolectric.buildActivity(type, new Intent().putExtra("position", position)).setup().get();
    }

    private static void delete(Activity preview) {
        // Delete asks for confirmation first, and MyCreationTest.answer answers yes.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        MyCreationTest.answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void gifPreviewSharesAndDeletesThePageOnScreen() throws Exception {
        File[] gifs = showMain("GalbeTix/Gif", "a.gif", "b.gif");
        Activity preview = open(GifPreviewActivity.class, 1);
        ViewPager pager = preview.findViewById(R.id.viewpagerImageSlide);
        // Reversed order puts b.gif at 0 and a.gif at 1, so the pager opens on a.gif, which is
        // gifs[0].
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) preview.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose stream is the page on screen.
        assertEquals(Uri.fromFile(gifs[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        delete(preview);
        assertFalse(gifs[0].exists());
        // Deleting a.gif moves the pager to b.gif at 0 and keeps the preview open; deleting the
        // last one finishes it.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(preview.isFinishing());
        delete(preview);
        assertFalse(gifs[1].exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void creationPreviewDeletesThePageOnScreenAndMovesBack() throws Exception {
        File[] videos = showMain("GalbeTix", "a.mp4", "b.mp4", "c.mp4");
        // Position 2 of c, b, a is a.mp4, which is videos[0].
        Activity preview = open(ImagePreviewActivity.class, 2);
        ViewPager pager = preview.findViewById(R.id.viewpagerImageSlide);
        View page = pager.getChildAt(0);
        VideoView video = page.findViewById(R.id.imgPreview);
        assertEquals(videos[0].getPath(), shadowOf(video).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // The prepared listener sets the player to loop.
        assertTrue(player.isLooping());
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        video.dispatchTouchEvent(touch);
        // A touch toggles playback and the play icon: the first touch pauses and shows the icon,
        // and the second plays and hides it.
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPlay).getVisibility());
        video.dispatchTouchEvent(touch);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.imgPlay).getVisibility());

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(videos[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Creation shares are typed video/mp4.
        assertEquals("video/mp4", send.getType());

        delete(preview);
        assertFalse(videos[0].exists());
        // After a.mp4, the last page, is deleted, index 1 now holds b.mp4, two pages remain, and
        // the banner is still in place.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) preview.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(preview.isFinishing());

        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicking the toolbar's image buttons, among them its navigation button, finishes the
            // preview.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(preview.isFinishing());
    }
}
