/*
 * Posts a notification for a pushed message, with a picture downloaded from a URL when one is
 * given and can be decoded, and otherwise as text only. The instance methods work through the
 * context given to the constructor. The static helpers take their own context: one checks whether
 * the app's main process is in the foreground, and the other cancels the app's notifications.
 * process plays the default notification sound instead of posting anything.
 */
package com.GalbeTix.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ecoderstudio.galbetix.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts the notifications of pushed messages and tells whether the app is in the foreground.
 */
public class AppStateHelper {
    private static final String CHANNEL_ID = "push_messages";
    /**
     * Every post uses this id, so notify replaces any notification from this class that is still
     * shown.
     */
    private static final int NOTIFICATION_ID = 100;
    private final Context context;

    public AppStateHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String message, Intent intent) {
        showNotification(title, message, intent, null);
    }

    /**
     * The picture at imageUrl becomes the expanded image; when it can't be had, the notification
     * is text only.
     */
    public void showNotification(String title, String message, Intent intent, String imageUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating one that already exists keeps its
        // user-set importance, so repeating this on each post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every post reuses one pending intent, and
        // its extras become those of the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A null URL skips the network entirely, and fetchBitmap gives null on any failure; either
        // way the builder keeps its plain text style.
        Bitmap picture = imageUrl == null ? null : fetchBitmap(imageUrl);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Downloads on the calling thread, which blocks until the picture arrives or the request
     * fails.
     */
    private Bitmap fetchBitmap(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, from a malformed URL to a refused connection, is logged and turned
            // into null, so the notification still posts.
            Log.e("AppStateHelper", "No picture at " + imageUrl, e);
            return null;
        }
    }

    /**
     * True when the app's process runs in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly after the package matches, so a separate process of the
            // app with a suffixed name is ignored.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The in-app cue for a message that was broadcast: the default notification sound.
     */
    public void process() {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone gives null when no ringtone can be resolved for the default URI, and then
        // nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * Clears the notifications that the app posted.
     */
    public static void refresh(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
