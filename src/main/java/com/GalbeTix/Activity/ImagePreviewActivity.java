/*
 * Shows a swipeable pager over the VideoEntry list held by MyCreationFragment.videos. It opens at
 * the index from the launching intent, shows an adaptive banner ad, and lets the user share or
 * delete the current video from the toolbar menu. onCreate sizes the ad container and posts the
 * banner load, then reads the index, binds the views, builds the VideoPagerAdapter and connects
 * the pager. The position field is the cursor the three parts share: the page listener updates it,
 * and share and delete use it to find the entry's file through getUrl.
 */
package com.GalbeTix.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.GalbeTix.adapter.VideoPagerAdapter;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bramerel.effect.editor.videomaker.data.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private VideoPagerAdapter adapter;
    /**
     * Refers to the same list as MyCreationFragment.videos, so deleting an entry here also shrinks
     * that fragment's list.
     */
    ArrayList<VideoEntry> imageList;
    /**
     * Current page index. It is read from the intent extra, then kept in step by onPageSelected.
     */
    int position;
    private Toolbar toolbar;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Set once in onCreate. It is used both to fix the container height and to size the AdView, so
     * the two agree.
     */
    private AdSize adSize;


    /**
     * Creates a new AdView, puts it in place of whatever the container held, sets its size and
     * requests an ad; the callbacks only log. An exception is printed, and the screen keeps
     * working without an ad.
     */
    private void loadBannerAd() {

        try {

            adView = new AdView(this);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    Log.d("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("Ads", "onAdFailedToLoad");
                }
            });
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the container's pixel width, or the full screen width while that is still 0, divided by
     * density to get dp. Example: 720 px at density 2.0 gives 360 dp for the anchored adaptive
     * banner.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);
    }

    private void readPosition() {
        // Falls back to page 0 when no extra is present.
        position = getIntent().getIntExtra("position", 0);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpagerImageSlide);

    }

    /**
     * Must run before setupPager, which installs this adapter; since the adapter wraps the shared
     * list, its pages follow that list's current contents.
     */
    private void initAdapter() {
        imageList = MyCreationFragment.videos;
        adapter = new VideoPagerAdapter(this, imageList);
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupPager() {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);
        // Shows the requested video directly, without animating through the pages before it.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Keeps position on the page last reported through onPageSelected, which share and delete read.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int page, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int page) {
            position = page;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Confirms before deleting. Yes removes the file and the list entry at position and sets
     * FileUtils.modified; no leaves everything as it was. The dialog cannot be dismissed except by
     * its buttons.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setMessage(getResources().getString(R.string.delete_video_confirm_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The boolean result of delete is not checked, so the entry leaves the list even
                // if the file remains.
                File file = new File(imageList.get(position).getUrl());
                file.delete();
                imageList.remove(position);
                FileUtils.modified = true;
                if (imageList.size() < 1) {
                    finish();
                } else {
                    // Setting the adapter again rebuilds the pages so the pager matches the
                    // shorter list.
                    viewPager.setAdapter(adapter);
                    // Selects the previous entry. Deleting index 2 shows index 1. Deleting index 0
                    // goes to 1 and back to 0, which is the entry now first in the list.
                    if (position == 0) {
                        position = 1;
                    }
                    position--;
                    viewPager.setCurrentItem(position);
                }

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Buttons are only available after show(), so the text casing is changed afterwards.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        try {

            // Wrapped in a try block so that an error in the ad setup is printed and does not stop
            // the pager setup that follows.
            adContainer = findViewById(R.id.ad_view_container);
            adSize = computeAdSize();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    adContainer.getLayoutParams();
            // Reserving the banner height in advance keeps the pager from shifting when the ad
            // loads.
            params.height = adSize.getHeightInPixels(this);
            adContainer.setLayoutParams(params);

            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow this order: setupPager needs position, the views and the adapter, and
        // setupNavigation needs the toolbar.
        readPosition();
        initViews();
        initAdapter();
        setupNavigation();
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            // Sends the current entry's file as a file URI with MIME type video/mp4 through a
            // chooser, with the app name as the subject.
            case R.id.action_share:
                String appName = getResources().getString(R.string.app_name);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                Uri imageUri = Uri.fromFile(new File(imageList.get(position).getUrl()));
                sharingIntent.setType("video/mp4");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                break;

            case R.id.action_delete:
                showDeleteDialog();
                break;


        }
        // Returns true for every menu item, including ids the switch does not handle.
        return true;
    }


}
