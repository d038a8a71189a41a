/*
 * Shows a splash screen that fades in four images one after another while an interstitial ad loads
 * in the background, then moves on to MainActivity. Each fade's end callback starts the next, and
 * the last sets animationProgress to 100. At that point a loaded ad is shown; otherwise
 * MainActivity opens at once. If the ad is shown, its close callback opens MainActivity instead,
 * because the progress flag is then 100. While resumed, a local broadcast receiver subscribes to
 * the FCM topic "global" on "registrationComplete" and logs the message of "pushNotification"
 * broadcasts.
 */
package com.GalbeTix.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GalbeTix.push.AppStateHelper;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

public class Splash extends AppCompatActivity {
    /**
     * 0 until the fourth fade ends, then 100; onAdClosed reads it to decide whether leaving the
     * splash is due.
     */
    private int animationProgress;
    /**
     * Created in onCreate, registered in each onResume and unregistered in each onPause.
     */
    private BroadcastReceiver messageReceiver;


    private ImageView ivImg1, ivImg2, ivImg3;
    private ImageView ivImg4;
    private Animation alpha1, alpha2, alpha3;
    private Animation alpha4;

    /**
     * Null until loadInterstitialAd creates it, and stays null if that throws; the last fade then
     * goes straight to MainActivity.
     */
    private InterstitialAd interstitialAd;

    private void findImageViews() {
        this.ivImg1 = findViewById(R.id.ivImg1);
        this.ivImg2 = findViewById(R.id.ivImg2);
        this.ivImg3 = findViewById(R.id.ivImg3);
        this.ivImg4 = findViewById(R.id.ivImg4);
    }

    /**
     * Needs findImageViews to have run first, since it starts the chain on ivImg1 and each
     * callback touches the next image field.
     */
    private void setupAnimations() {
        this.alpha1 = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        this.alpha2 = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        this.alpha3 = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        this.alpha4 = AnimationUtils.loadAnimation(this, R.anim.alpha_4);
        this.ivImg1.setVisibility(View.VISIBLE);
        this.ivImg1.startAnimation(this.alpha1);
        // The listener is attached right after startAnimation; the animation only advances when
        // the view is next drawn, after this method returns, so the end callback is not missed.
        this.alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Splash.this.ivImg2.setVisibility(View.VISIBLE);
                Splash.this.ivImg2.startAnimation(Splash.this.alpha2);
            }
        });
        this.alpha2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Splash.this.ivImg3.setVisibility(View.VISIBLE);
                Splash.this.ivImg3.startAnimation(Splash.this.alpha3);
            }
        });
        this.alpha3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Splash.this.ivImg4.setVisibility(View.VISIBLE);
                Splash.this.ivImg4.startAnimation(Splash.this.alpha4);
            }
        });
        this.alpha4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set before the branch so that a later onAdClosed sees the animation as finished.
                Splash.this.animationProgress = 100;
                // An ad still loading, failed or never created counts as not loaded, so the user
                // is never held on the splash waiting for one.
                if (Splash.this.interstitialAd == null || !Splash.this.interstitialAd.isLoaded()) {
                    Splash.this.openMainActivity();
                    return;
                }
                // Navigation is now left to onAdClosed.
                Splash.this.interstitialAd.show();
            }
        });
    }

   /**
    * Reuses the existing ad object for a new request; a null object is only logged and any
    * exception is printed and swallowed.
    */
   private void requestInterstitialAd() {
        Log.d("AdTest", "requestInterstitial");
        try {
            if (this.interstitialAd != null) {
                this.interstitialAd.loadAd( new AdRequest.Builder().build());
            } else {
                Log.d("AdTest", "requestInterstitial Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Combined with finish(), this keeps the splash out of the back stack, so Back from
        // MainActivity does not return to it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    public void loadInterstitialAd() {
        Log.d("AdTest", "LoadInterstitialAd Splash");
        try {
            this.interstitialAd = new InterstitialAd(this);
            // The listener is set before the first request, so load and failure callbacks for that
            // request are delivered here.
            this.interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
            this.interstitialAd.setAdListener( new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("AdTest", "OnAdLoaded Splash");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure is only logged; the splash still ends normally because isLoaded
                    // stays false.
                    super.onAdFailedToLoad(errorCode);
                    Log.d("AdTest", "onAdFailedToLoad Splash");
                }

                @Override
                public void onAdClosed() {
                    Log.d("AdTest", "onAdClosed Splash");
                    // Starts loading a fresh ad, then leaves the splash only if the fade sequence
                    // has reached 100.
                    Splash.this.requestInterstitialAd();
                    if (Splash.this.animationProgress == 100) {
                        Splash.this.openMainActivity();
                    }
                }
            });
            requestInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A broadcast with a null action throws inside the try and is only printed.
        this.messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String message;
                    if (intent.getAction().equals("registrationComplete")) {
                        Log.d("FCM", "Subscribe Call");
                        // The return keeps the same intent from also being checked against the
                        // second action.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        return;
                    }
                    if (intent.getAction().equals("pushNotification")) {
                        message = intent.getStringExtra("message");
                        Log.d("FCM", " " + message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Requested before the animations start, so the ad has the whole fade sequence to finish
        // loading.
        loadInterstitialAd();
        findImageViews();
        setupAnimations();
    }

    @Override
    protected void onDestroy() {
        // Only asks the runtime for a collection; it may ignore the request.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // One filter per action on the same receiver; onReceive separates them by action.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("pushNotification"));
            AppStateHelper.refresh(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Registered again on each resume, so each broadcast reaches the receiver once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
