/*
 * A Robolectric test of the launch screen. It posts a notification first and starts Splash as the
 * launcher would. It then lets three seconds of delayed work run and checks the last image, the
 * move to MainActivity, and that Splash is finishing.
 */
package com.GalbeTix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.GalbeTix.push.AppStateHelper;
import com.ecoderstudio.galbetix.R;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashFadesInTheImagesThenOpensMainThroughTheInterstitial() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ecoderstudio.galbetix", Splash.class.getName());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before launch, so the empty check below shows that starting Splash clears the
        // app's notifications.
        new AppStateHelper(RuntimeEnvironment.getApplication()).showNotification("Old", "message", new Intent());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Runs every task posted on the main looper within the next three seconds, which covers
        // the fade-ins and the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only one activity start is allowed, so a second start through the interstitial would
        // fail here.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
