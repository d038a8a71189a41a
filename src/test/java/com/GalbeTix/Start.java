/*
 * Runs as one test: the launcher intent is resolved through the package manager, Splash is built
 * with it, and the main looper clock is advanced so Splash's delayed start fires. The activity
 * Splash asked for is then built from that intent. Wait.forLoads lets MainActivity's background
 * loads finish before the screen is drawn and the static fragment lists are read.
 */
package com.GalbeTix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.GalbeTix.Activity.GalleryFragment;
import com.GalbeTix.Activity.MainActivity;
import com.GalbeTix.Activity.MyCreationFragment;
import com.GalbeTix.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (README): launches Splash from the launcher
 * Intent, follows it to MainActivity, prints what the main screen lists and saves a picture of each
 * screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ecoderstudio.galbetix");
        // Limiting the intent to the app's package makes resolveActivity return the manifest's
        // launcher component, so Splash gets the same intent a real launch would.
        launcher.setComponent(launcher.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // Runs every main-looper task due within three seconds of clock time, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(splash, "splash");

        // Takes the intent Splash started; if Splash started nothing it is null, and the test
        // fails at the getComponent call below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Wait.forLoads();
        save(main, "main");
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // videos and gifFiles are static lists filled by the fragments during MainActivity's
        // loading.
        System.out.println("My creations: " + MyCreationFragment.videos.size() + " video(s)");
        for (int i = 0; i < MyCreationFragment.videos.size(); i++) {
            System.out.println("  " + MyCreationFragment.videos.get(i).getUrl());
        }
        System.out.println("GIFs: " + GalleryFragment.gifFiles.size() + " file(s)");
        for (int i = 0; i < GalleryFragment.gifFiles.size(); i++) {
            System.out.println("  " + GalleryFragment.gifFiles.get(i).getPath());
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have been laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen-" + name + ".png");
    }
}
