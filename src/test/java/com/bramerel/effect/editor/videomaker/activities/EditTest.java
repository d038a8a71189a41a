/*
 * Runs the video-editing screens end to end with the FFmpeg stub, which starts the machine's
 * ffmpeg, so ffmpeg and ffprobe must be on the PATH. Before each test a 2-second 160x120 test clip
 * is written. Each test triggers a screen action and then uses Wait to drive the main looper until
 * the background run has called back. Outputs are checked with ffprobe for their streams and
 * duration, and by listing the GalbeTix folder.
 */
package com.bramerel.effect.editor.videomaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.GalbeTix.Activity.MainActivity;
import com.GalbeTix.Wait;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.effect.editor.common.util.FfmpegCommands;
import com.bramerel.effect.editor.videomaker.storage.EffectStorage;
import com.ecoderstudio.galbetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * The app's output folder on external storage; outputs are expected directly inside it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "GalbeTix");
    private File video;

    /** Runs the machine's ffmpeg or ffprobe and gives what it printed. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // All output is read before waitFor so the process cannot stall on a full pipe.
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        }
        // A non-zero exit fails the test, with everything the tool printed as the message.
        assertEquals(output.toString(), 0, process.waitFor());
        return output.toString();
    }

    static String streams(File media) throws Exception {
        // csv=p=0 prints one codec_type per line, so a file with only a video stream gives
        // "video\n".
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", media.getPath());
    }

    @Before
    public void makeVideo() throws Exception {
        folder.mkdirs();
        // The input is kept outside the GalbeTix folder, so newFiles(folder, ".mp4") counts only
        // outputs.
        video = new File(Environment.getExternalStorageDirectory(), "input.mp4");
        // testsrc at 10 frames a second for 2 seconds gives 20 frames.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "2",
                "-pix_fmt", "yuv420p", video.getPath());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private File[] newFiles(File dir, String suffix) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(suffix));
        // listFiles gives null when the folder does not exist, which is treated as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void aPickedEffectIsLaidOverTheVideoAndShownAsTheResult() throws Exception {
        // Frames are written exactly where heart's listFrames expects them, so only this effect
        // has its frames.
        File frames = new File(EffectStorage.EFFECT.getPath(), "heart");
        frames.mkdirs();
        // 75 frames at Heart's 25 a second: 3 s of effect over the 2 s video.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:size=40x40", "-frames:v", "75",
                "-start_number", "0", new File(frames, "heart_%03d.png").getPath());
        SelectEffectActivity screen = start(SelectEffectActivity.class, new Intent().putExtra("video_path", video.getPath()));
        ListView effects = screen.findViewById(R.id.lvEffects);
        assertEquals(10, effects.getAdapter().getCount());

        // Position 2 in the list is the heart effect.
        effects.performItemClick(null, 2, 2);
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        File output = new File(result.getStringExtra("video_path"));
        assertEquals(folder, output.getParentFile());
        assertEquals("video\n", streams(output));
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", output.getPath());
        // The result keeps the video's 2 s even though the effect lasts 3 s, within 0.15 s.
        assertEquals(2.0, Double.parseDouble(duration.trim()), 0.15);
        assertFalse(SelectEffectActivity.progressDialog.isShowing());
    }

    @Test
    public void withoutTheEffectsFramesTheUserIsToldAndNoFileIsLeft() throws Exception {
        SelectEffectActivity screen = start(SelectEffectActivity.class, new Intent().putExtra("video_path", video.getPath()));
        ((ListView) screen.findViewById(R.id.lvEffects)).performItemClick(null, 1, 1);
        // progressDialog is static on the activity, so the wait reads it without the instance.
        Wait.until(() -> !SelectEffectActivity.progressDialog.isShowing());
        assertEquals(screen.getString(R.string.command_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, newFiles(folder, ".mp4").length);
    }

    @Test
    public void theResultIsSavedAsAGifThatTheGalleryLists() throws Exception {
        ShowResultActivity screen = start(ShowResultActivity.class, new Intent().putExtra("video_path", video.getPath()));
        screen.findViewById(R.id.btnSaveGif).performClick();
        // The save runs in the background, and the screen finishes once the GIF exists, so
        // finishing marks completion.
        Wait.until(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        File[] gifs = newFiles(new File(folder, "Gif"), ".gif");
        assertEquals(1, gifs.length);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.forLoads();
        // A fresh MainActivity's gallery must list the one saved GIF after its loads finish.
        assertEquals(1, ((GridView) main.findViewById(R.id.gridbook)).getAdapter().getCount());
    }

    @Test
    public void convertToRgb24LeavesAnExistingOutputAlone() throws Exception {
        File existing = new File(folder, "existing.gif");
        Files.write(existing.toPath(), new byte[]{1, 2, 3});
        // -1 marks "no callback yet", since ffmpeg exit codes are never negative.
        AtomicInteger returnCode = new AtomicInteger(-1);
        FFmpeg.executeAsync(FfmpegCommands.convertToRgb24(video.getPath(), existing.getPath()),
                (id, code) -> returnCode.set(code));
        Wait.until(() -> returnCode.get() != -1);
        assertNotEquals(Config.RETURN_CODE_SUCCESS, returnCode.get());
        // The output file is left byte for byte as it was before the run.
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(existing.toPath())));
    }

    @Test
    public void aSongIsPutUnderTheVideo() throws Exception {
        // The 3 s tone is longer than the 2 s video.
        File song = new File(Environment.getExternalStorageDirectory(), "tone.wav");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", song.getPath());
        SongEditActivity screen = start(SongEditActivity.class, new Intent()
                .putExtra("video_path", video.getPath()).putExtra("song_path", song.getPath()));
        screen.findViewById(R.id.btnAddSong).performClick();
        Wait.until(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File output = new File(shadowOf(screen).getResultIntent().getStringExtra("video_path"));
        // The result keeps the video stream and gains an audio stream after it.
        assertEquals("video\naudio\n", streams(output));
    }
}
