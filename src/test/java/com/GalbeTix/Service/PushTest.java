/*
 * Drives the app's two Firebase messaging services under Robolectric by building them and calling
 * onNewToken or onMessageReceived directly. It then checks the three places their output lands:
 * the shadow NotificationManager, SharedPreferences, and local broadcasts caught by listen().
 * receive() idles the main looper after each call, so anything the service posts there, including
 * LocalBroadcastManager deliveries, has run before an assertion. A test must call listen() before
 * triggering the message. appInBackground() must be called before receive() for the service to see
 * an empty process list.
 */
package com.GalbeTix.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GalbeTix.Activity.Splash;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every intent delivered to any receiver registered through listen(), in delivery order. Tests
     * read it by index, so the order of messages sent fixes what each index means.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * Receivers are never unregistered, so each extra call for the same action would add a second
     * copy of every intent to broadcasts.
     */
    private void listen(String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * A new service instance is built and created for every message, so no state kept in service
     * fields carries from one message to the next.
     */
    private static void receive(Bundle bundle) {
        Robolectric.buildService(FirebaseNOtificationMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        // LocalBroadcastManager hands broadcasts to a main-thread handler, so without this idle
        // the receivers would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Values are pasted in without escaping, so an argument holding a quote or backslash breaks
     * the JSON. For example, data("News", "Something new", "", "1") gives
     * {"AppName":"News","AppDes":"Something new","ImgUrl":"","TimeStamp":"1"}.
     */
    private static Bundle data(String appName, String description, String imageUrl, String timeStamp) {
        Bundle bundle = new Bundle();
        bundle.putString("data", "{\"AppName\":\"" + appName + "\",\"AppDes\":\"" + description
                + "\",\"ImgUrl\":\"" + imageUrl + "\",\"TimeStamp\":\"" + timeStamp + "\"}");
        return bundle;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private SharedPreferences pushPrefs() {
        return context.getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
    }

    /**
     * With no running processes reported by ActivityManager, the service treats the app as not in
     * the foreground, as inTheBackgroundMessagesAreBroadcastInstead relies on.
     */
    private void appInBackground() {
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
    }

    @Test
    public void aNewTokenIsStoredAndBroadcastByBothServices() {
        listen("registrationComplete");
        for (Class<? extends FirebaseMessagingService> type : List.of(FirebaseNOtificationMessagingService.class,
                FirebaseNotificationInstanceIDService.class)) {
            // Each class gets its own token, so the second pass can only succeed if it overwrote
            // the regId and broadcast stored by the first.
            String token = "token-" + type.getSimpleName();
            Robolectric.buildService(type).create().get().onNewToken(token);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(token, context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
            // Only the latest broadcast is checked, because the list still holds the one from the
            // first service.
            assertEquals(token, broadcasts.get(broadcasts.size() - 1).getStringExtra("token"));
        }
    }

    @Test
    public void splashReceiversSubscribeAndLogTheMessage() {
        // Splash's receiver subscribes to a topic, which needs a default FirebaseApp; these
        // options are the minimum the builder accepts.
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("test").setGcmSenderId("1").build());
        // Paused and resumed again, Splash still gets each broadcast once (the manager is new, with
        // no receiver left by an earlier test's Splash).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Robolectric.buildActivity(Splash.class).setup().pause().resume();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registrationComplete"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushNotification").putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCM")) {
            logged.add(item.msg);
        }
        // An exact two-item list proves each of the two broadcasts reached one receiver exactly
        // once after the pause and resume.
        assertEquals(List.of("Subscribe Call", " hello"), logged);
        // The library queues the subscription until its backend answers.
        assertTrue(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!global"));
    }

    @Test
    public void aDataPayloadPostsANotificationThatOpensSplash() {
        // An empty image URL must leave the notification without a picture.
        receive(data("News", "Something new", "", "1"));
        Notification notification = notifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        // The shadow PendingIntent returns the intent it wraps, so the notification's tap target
        // can be read back.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void anImageUrlGivesTheNotificationItsPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            receive(data("News", "With picture", "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png", "1"));
        } finally {
            // The server stops right after receive() returns, so the assertion below holds only if
            // the picture was fetched during onMessageReceived or the looper idle.
            server.stop(0);
        }
        assertNotNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void anUpdateMessagePostsNotification1003OnlyForANewerVersion() {
        // Sets the installed versionName through the shadow's mutable PackageInfo. For "Update
        // Msg" the ImgUrl slot carries the offered version, and TimeStamp carries "title?text".
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.9";
        // An offered version equal to the installed one posts nothing.
        receive(data("Update Msg", "New themes", "2.9", "Title?Text"));
        assertTrue(notifications().isEmpty());
        // Compared part by part as numbers: 2.10 is above 2.9, and a third part is read too.
        receive(data("Update Msg", "New themes", "2.10.1", "Title?Text"));
        assertEquals(1, notifications().size());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is the part of "Title?Text" before the question mark.
        assertEquals("Title", shadowOf(manager).getNotification(1003).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2.10.1", pushPrefs().getString("pref_key_latest_app_version", null));
        assertEquals("New themes", pushPrefs().getString("pref_key_latest_app_feature", null));
    }

    @Test
    public void inTheBackgroundMessagesAreBroadcastInstead() {
        appInBackground();
        listen("pushNotification");
        receive(data("Update Msg", "Feature", "3.0", "1"));
        Bundle notification = new Bundle();
        // gcm.n.e marks the bundle as a notification message for RemoteMessage, whose body comes
        // from gcm.n.body, so this covers the second, non-data path.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Body text");
        receive(notification);

        assertEquals("Feature", broadcasts.get(0).getStringExtra("message"));
        assertEquals("Body text", broadcasts.get(1).getStringExtra("message"));
        assertEquals("3.0", pushPrefs().getString("pref_key_latest_app_version", null));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void ignoredAndIncompletePayloadsPostNothing() {
        // The presence of a songly_image key alone makes an otherwise valid payload post nothing.
        Bundle songly = data("News", "x", "", "1");
        songly.putString("songly_image", "1");
        receive(songly);
        Bundle incomplete = new Bundle();
        // Only AppName is present; the test also fails if the missing fields make
        // onMessageReceived throw.
        incomplete.putString("data", "{\"AppName\":\"News\"}");
        receive(incomplete);
        assertTrue(notifications().isEmpty());
    }
}
