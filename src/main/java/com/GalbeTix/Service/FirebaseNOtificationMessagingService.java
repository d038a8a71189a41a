/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and turns them into local
 * broadcasts, stored preferences and system notifications. A data payload is parsed into JSON and
 * routed by handlePushData. When AppStateHelper.isAppRunning reports false, the message goes to
 * the UI by broadcast and to AppStateHelper.process. Otherwise it either runs the update check or
 * posts a notification that opens Splash. The update check stores the advertised version and
 * compares it with the installed version name; when it is newer, a notification linking to the
 * app's store page is posted. New tokens are saved to shared preferences and then announced by
 * local broadcast.
 */
package com.GalbeTix.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GalbeTix.Activity.Splash;
import com.GalbeTix.push.AppStateHelper;
import com.GalbeTix.push.PrefManager;
import com.ecoderstudio.galbetix.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNOtificationMessagingService extends FirebaseMessagingService {

    /**
     * Replaced by a fresh AppStateHelper each time one of the two show methods runs.
     */
    private AppStateHelper notificationHelper;
    /**
     * Both branches build the same content. On Android O and later the alert level comes from the
     * channel's IMPORTANCE_HIGH, and before O from setPriority. Tapping the notification opens the
     * app's store listing.
     */
    public static void showUpdateNotification(Context context, int icon, String title, String messageBody) {
        NotificationCompat.Builder mBuilder;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String CHANNEL_ID = "com.bramerel.slideshow.birthdaywishes.appupdate";
            String CHANNEL_ID_DESC = "com.bramerel.slideshow.birthdaywishes_appupdate_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel is looked up first and created only when absent, so the settings below
            // take effect only on the first call on a device.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID+"_id");

            if (mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID+"_id", CHANNEL_ID, importance);
                mChannel.setDescription(CHANNEL_ID_DESC);
                mChannel.enableVibration(true);
                long[] vibrationPattern=new long[1];
                vibrationPattern[0]=0;
                mChannel.setVibrationPattern(vibrationPattern);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID+"_id");

            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + context.getPackageName()));
                // resolveActivity returns null when no installed app handles market: links;
                // throwing here reuses the catch below to fall back to the https store page.
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
            } catch (android.content.ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    0);

            Bitmap icon1 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            mBuilder.setContentTitle(title)
                    .setContentText(messageBody)
                    .setSmallIcon(icon)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setSound(null)
                    .setLargeIcon(icon1)
                    .setVibrate(new long[]{0L});
        }
        else {
            // Before O the platform ignores the channel ID, so heads-up behaviour follows the
            // PRIORITY_HIGH set below.
            mBuilder = new NotificationCompat.Builder(context, "com.bramerel.slideshow.birthdaywishes.appupdate_id");
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
            } catch (android.content.ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    0);

            Bitmap icon1 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            mBuilder.setContentTitle(title)
                    .setContentText(messageBody)
                    .setSmallIcon(icon)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setSound(null)
                    .setLargeIcon(icon1)
                    .setVibrate(new long[]{0L})
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // The fixed ID 1003 means posting again replaces the current update notification rather
        // than adding another.
        mNotificationManager.notify(1003, mBuilder.build());
    }

    /**
     * The flags start the tapped intent in a new task and clear any existing one. The
     * notificationHelper field is overwritten on every call.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new AppStateHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, intent);
    }

    /**
     * Same flow as showNotificationMessage, but imageUrl is passed on to AppStateHelper's
     * four-argument showNotification.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Log.d("Firebase","showNotificationMessageWithBigImage Call");
        notificationHelper = new AppStateHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, intent, imageUrl);
    }

    /**
     * Compares both version names part by part as numbers, so "2.10" > "2.9" triggers the
     * notification. Throws NumberFormatException if a part of either name is not numeric.
     */
    public static void checkForUpdate(String latestVersionName, Context baseContext,String notifyMsg) {
        // A notifyMsg of the form "Title?Body" overrides both defaults: "New?Fixes" gives title
        // "New" and msg "Fixes". "A?B?C" splits into three parts and "Title?" into one, since
        // split drops trailing empty strings, so both keep the defaults. A null notifyMsg throws
        // NullPointerException at contains.
        String title = "Update Songly";
        String msg = "Update App and Enjoy new video theme!";
        if(notifyMsg.contains("?")){
            String[] strArray=notifyMsg.split("\\?");
            if(strArray.length==2){
                try {
                    title = strArray[0];
                    msg = strArray[1];
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

            try {
                // Both names must be numeric, or this throws before anything is stored.
                String currentAppVersionName = baseContext.getPackageManager().getPackageInfo(baseContext.getPackageName(), 0).versionName;
                int versionOrder = compareVersions(latestVersionName, currentAppVersionName);

                Log.d("VER", "playStoreVersionCode = " + latestVersionName);
                Log.d("VER", "currentAppVersionName = " + currentAppVersionName);

                // The version is stored before the check below, so it is saved even when no
                // notification is shown.
                PrefManager.getInstance(baseContext).putString("pref_key_latest_version",latestVersionName);

                // A positive result means latestVersionName is newer: "1.4" against an installed
                // "1.3" gives 1 and posts the notification, while equal or older versions post
                // nothing.
                if (versionOrder>0) {
                    showUpdateNotification(baseContext,R.drawable.ic_launcher,title,msg);

                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

    }

    /**
     * Negative, zero or positive as version name a is below, equal to or above b; a missing part
     * counts as 0.
     */
    static int compareVersions(String a, String b) {
        // Splitting on a literal dot turns "2.10" into [2, 10] and "2.9" into [2, 9]. At i = 0
        // both parts are 2; at i = 1, Integer.compare(10, 9) returns 1.
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int order = Integer.compare(i < aParts.length ? Integer.parseInt(aParts[i]) : 0,
                    i < bParts.length ? Integer.parseInt(bParts[i]) : 0);
            // The first unequal part decides and later parts are never parsed, so "2.x" against
            // "3.1" returns negative at i = 0 without throwing.
            if (order != 0) return order;
        }
        return 0;
    }

    /**
     * The token is committed under "regId" in "ah_firebase" before the "registrationComplete"
     * broadcast, so a receiver can already read it from preferences.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("HHH","refreshedToken received");
        storeRegistrationId(s);
        sendRegistrationToServer(s);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("JSON OBJECT",remoteMessage.toString());
        if (remoteMessage == null)
            return;


        // A data payload holding a "songly_image" key ends handling here, so neither the
        // notification body nor the data is processed. An exception in this check is only logged,
        // and handling continues below.
        try {
            if (remoteMessage.getData().size()>0) {
                Log.d("Firebase", "Message data payload: " + remoteMessage.getData());
                Map<String, String> params = remoteMessage.getData();
                JSONObject object = new JSONObject(params);
                Log.e("JSON OBJECT", object.toString());

                if (object.has("songly_image"))
                    return;
            }
        }catch (Exception e){
            Log.e("firebase", "On Update Error " + e.getMessage());

            e.printStackTrace();
        }

        // broadcastNotificationBody acts only when isAppRunning returns false.
        if (remoteMessage.getNotification() != null) {
            Log.e("Firebase", "Notification Body: " + remoteMessage.getNotification().getBody());
            broadcastNotificationBody(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("Firebase", "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's text form is parsed into JSON, and handlePushData then looks
                // inside it for a nested "data" object. Any error is logged and the message is
                // dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePushData(json);
            } catch (Exception e) {
                Log.e("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Expects json.data to hold the string fields AppName, AppDes, ImgUrl and TimeStamp; if any is
     * missing, getString throws JSONException and nothing further happens. When AppName is "Update
     * Msg", the fields are reused: ImgUrl carries the version name, AppDes the feature text and
     * TimeStamp the "Title?Body" text for checkForUpdate.
     */
    private void handlePushData(JSONObject json) {
        Log.e("Firebase", "push json: " + json.toString());

        try {
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("AppName");
            String message = data.getString("AppDes");
            String imageUrl = data.getString("ImgUrl");
            String timestamp = data.getString("TimeStamp");

            // isAppRunning false: the message is broadcast and AppStateHelper.process runs. For an
            // update message only the version and feature are saved, with no version check and no
            // notification.
            if (!AppStateHelper.isAppRunning(this.getApplicationContext())) {


                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                AppStateHelper notificationUtils = new AppStateHelper(getApplicationContext());
                notificationUtils.process();
                if (title.equals("Update Msg")) {
                    saveLatestVersion(imageUrl);

                    saveLatestFeature(message);
                }

            } else {
                // isAppRunning true: update messages are stored and checked against the installed
                // version. Any other message becomes a notification that opens Splash, and ImgUrl
                // picks the plain or the big-image form.
                Intent resultIntent = new Intent(getApplicationContext(), Splash.class);

                if (title.equals("Update Msg")) {
                    PrefManager.getInstance(this).putString("pref_key_latest_app_version", imageUrl);
                    PrefManager.getInstance(this).putString("pref_key_description", message);
                    saveLatestVersion(imageUrl);
                    saveLatestFeature(message);
                    // checkForUpdate also stores the version, under "pref_key_latest_version", a
                    // different key from the one written above.
                    checkForUpdate(imageUrl,this.getApplicationContext(),timestamp);
                } else {
                    // TextUtils.isEmpty treats an empty ImgUrl as no image.
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                    } else {
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("Firebase", "Exception: " + e.getMessage());
        }


    }

    private void sendRegistrationToServer(String token) {
        Log.e("Firebase", "sendRegistrationToServer called");
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    private void storeRegistrationId(String token) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", token);

        // commit changes
        editor.commit();
    }
    /**
     * The body is sent as a "pushNotification" broadcast with a "message" extra, the same action
     * and extra handlePushData uses. When isAppRunning returns true, the body is dropped.
     */
    private void broadcastNotificationBody(String body) {

        if (!AppStateHelper.isAppRunning(this.getApplicationContext())) {


            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", body);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            AppStateHelper notificationUtils = new AppStateHelper(getApplicationContext());
            notificationUtils.process();
        }
    }

    /**
     * handlePushData calls this with the AppDes text of update messages.
     */
    private void saveLatestFeature(String feature){
        PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature",feature);
    }
    /**
     * Stored under "pref_key_latest_app_version".
     */
    private void saveLatestVersion(String version){
        PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_version",version);
    }
}
