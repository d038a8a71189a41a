/*
 * Handles only Firebase token refreshes. Each new token is written synchronously under "regId" in
 * the private "ah_firebase" preferences, then announced by a "registrationComplete" local
 * broadcast that carries it in the "token" extra. FirebaseNOtificationMessagingService stores its
 * token under the same file and key.
 */
package com.GalbeTix.Service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseNotificationInstanceIDService extends FirebaseMessagingService {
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

    private void sendRegistrationToServer(String token) {
    }

    private void storeRegistrationId(String token) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", token);

        // commit changes
        editor.commit();
    }
}
