/*
 * Checks small shared pieces of the editor in isolation. These are the base select-style activity
 * (through a minimal subclass), the effect catalogue's path building, the launch counter kept in
 * preferences, the FileProvider setup, and the error, debug-log, preference and picker helpers.
 * Each test builds what it needs from the Robolectric application context. The only static state
 * touched is DebugLog.enabled, which is restored before its test ends.
 */
package com.bramerel.effect.editor.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.Syrelix.aprilapps.easyphotopicker.EasyPicker;
import com.Syrelix.aprilapps.easyphotopicker.EasyPickerListenerAdapter;
import com.bramerel.effect.editor.common.failure.ErrorHolder;
import com.bramerel.effect.editor.common.startup.StartupState;
import com.bramerel.effect.editor.common.util.PreferenceHelper;
import com.bramerel.effect.editor.videomaker.data.DebugLog;
import com.bramerel.effect.editor.videomaker.data.EffectItem;
import com.bramerel.effect.editor.videomaker.storage.EffectStorage;
import com.ecoderstudio.galbetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Public and static so Robolectric can instantiate it. It supplies the one abstract hook, and
     * laidOut records that the base class's creation path called it.
     */
    public static class StyleScreen extends AbstractSelectStyleActivity {
        boolean laidOut;

        @Override
        protected void setupLayout(Bundle savedInstanceState) {
            laidOut = true;
        }
    }

    @Test
    public void selectStyleScreenHasItsDialogAndTracksWhetherItIsActive() {
        // setup() runs create, start and resume, after which the base class must report itself
        // active.
        ActivityController<StyleScreen> controller = Robolectric.buildActivity(StyleScreen.class).setup();
        StyleScreen screen = controller.get();
        assertTrue(screen.laidOut && screen.isActive);
        assertEquals(screen.getString(R.string.title_please_wait), shadowOf(screen.progressDialog).getTitle());
        screen.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Pausing clears isActive; the second instance shows that a back press clears it too,
        // without a pause.
        controller.pause();
        assertFalse(screen.isActive);

        StyleScreen other = Robolectric.buildActivity(StyleScreen.class).setup().get();
        other.onBackPressed();
        assertFalse(other.isActive);
    }

    @Test
    public void effectCatalogueNamesItsFramesAndFiles() {
        assertEquals(10, EffectItem.EFFECTS.size());
        // Index 2 of the ten-entry catalogue is the heart effect.
        EffectItem heart = EffectItem.EFFECTS.get(2);
        // Frames are numbered with three zero-padded digits from 000. Heart has 81 frames, so the
        // last is heart_080 at index 80, matching framePattern.
        List<String> frames = heart.listFrames("/x");
        assertEquals(81, frames.size());
        assertEquals("/x/heart/heart_000.png", frames.get(0));
        assertEquals("/x/heart/heart_080.png", frames.get(80));
        assertEquals("heart_%03d.png", heart.framePattern());
        // Icon and zip paths are appended directly to the storage folders, which end in a slash,
        // so no separator is added.
        assertEquals(EffectStorage.EFFECT_ICON.getPath() + "heart.png", heart.iconPath());
        assertEquals(EffectStorage.EFFECT.getPath() + "heart.zip", heart.zipPath());
        assertTrue(EffectStorage.EFFECT.getPath().endsWith("/GalbeTix/Effect/"));
    }

    @Test
    public void startupStateCountsTheLaunches() {
        StartupState first = new StartupState();
        // Each initialize reads and increments a launch count stored in preferences. The second
        // instance therefore sees 2 and firstTimeOpen false, while the first keeps its values of 1
        // and true.
        first.initialize(context);
        StartupState second = new StartupState();
        second.initialize(context);
        assertTrue(first.firstTimeOpen);
        assertEquals(1, first.openCount);
        assertFalse(second.firstTimeOpen);
        assertEquals(2, second.openCount);
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, second.screenWidth);
    }

    @Test
    public void providerServesAFileOfTheAppsFolder() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "GalbeTix/clip.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{4, 5, 6});
        // The authority must match the manifest's provider, and the file must lie under one of its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.ecoderstudio.galbetix.fileprovider", file);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver goes via the provider, proving the URI maps back to
        // the same three bytes.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[3];
            assertEquals(3, input.read(read));
            assertTrue(Arrays.equals(new byte[]{4, 5, 6}, read));
        }
    }

    @Test
    public void utilitiesKeepTheirState() {
        ErrorHolder holder = new ErrorHolder();
        assertFalse(holder.hasError());
        holder.setError(new RuntimeException());
        assertTrue(holder.hasError());
        // Setting a null error clears the holder again.
        holder.setError(null);
        assertFalse(holder.hasError());

        // A null message is logged as the text "null". The message sent while disabled must not
        // appear, which is why exactly one entry is expected.
        DebugLog.log("debug-tag", null);
        DebugLog.enabled = false;
        DebugLog.log("debug-tag", "hidden");
        // DebugLog.enabled is static, so it is switched back on before later tests use it.
        DebugLog.enabled = true;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("debug-tag");
        assertEquals(1, logs.size());
        assertEquals("null", logs.get(0).msg);

        // A key never written reads as 0, and setIntPref returns the value it stored.
        assertEquals(0, PreferenceHelper.getIntPref(context, "missing"));
        assertEquals(7, PreferenceHelper.setIntPref(context, "count", 7));
        assertEquals(7, PreferenceHelper.getIntPref(context, "count"));

        // An adapter with no overrides must accept both callbacks without throwing.
        EasyPicker.Listener picker = new EasyPickerListenerAdapter() {
        };
        picker.onImagePicked(new EasyPicker.Source(), 0);
        picker.onImagePickError(new Exception(), new EasyPicker.Source(), 0);
    }
}
