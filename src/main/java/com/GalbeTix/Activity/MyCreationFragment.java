/*
 * Lists the .mp4 files in the GalbeTix folder on external storage as a grid. A tap opens a file in
 * SimpleMediaPlayerActivity, or checks or unchecks it for a delete or share, and a rotating tap
 * counter sometimes shows an interstitial ad first. Each onResume where FileUtils.videosReady is
 * set resets the lists, and LoadVideosTask reads the folder in the background behind a modal
 * dialog; setupGridView then sorts the list and binds it. Checked entries are kept in the static
 * FileUtils.CreationList. Delete and share run on worker threads and send message 0 to
 * refreshHandler, which clears the selection on the UI thread.
 */
package com.GalbeTix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.GalbeTix.adapter.VideoAlbumAdapter;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.effect.editor.videomaker.data.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCreationFragment extends Fragment {


    /**
     * Set true by enterSelectionMode and false by exitSelectionMode, and each change is followed
     * by an options menu invalidation so the menu is rebuilt with the new value.
     */
    public static boolean selectionActive = false;

    /**
     * Static, so every instance shares it; initState replaces it on resume, loadVideos fills it
     * off the UI thread, and setupGridView sorts it before binding.
     */
    public static ArrayList<VideoEntry> videos;
    public static Activity activity;

    private static GridView gridView;
    private static VideoAlbumAdapter adapter;

    /**
     * Rebuilt from scratch by each share call, so it only ever holds the URIs of the current
     * share.
     */
    static ArrayList<Uri> shareUris;
    /**
     * Shared by the delete and share flows; refreshHandler dismisses whichever dialog was created
     * last.
     */
    static ProgressDialog progressDialog;

    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute; it cannot be cancelled in
     * between.
     */
    static AlertDialog loadingDialog;
    /**
     * 0 when a tap in select mode found an empty selection, 1 for a normal tap; onAdClosed reads
     * it to open the player after the ad.
     */
    int pendingAction;

    /**
     * Compares full path strings lexicographically; setupGridView reverses the sorted list, so
     * ".../GalbeTix/b.mp4" ends up before ".../GalbeTix/a.mp4".
     */
    static Comparator<VideoEntry> pathComparator = new Comparator<VideoEntry>() {
        public int compareEntries(VideoEntry item, VideoEntry item2) {
            return item.getUrl().compareTo(item2.getUrl());
        }

        @Override
        public int compare(VideoEntry lhs, VideoEntry rhs) {
            return compareEntries(lhs, rhs);
        }
    };

    View rootView;
    /**
     * Kept as a field because onAdClosed fires later and has no position of its own to use.
     */
    int selectedPosition;

    /**
     * While true, a tap toggles the entry's check instead of opening the player; exitSelectionMode
     * clears it.
     */
    boolean selectMode = false;

    /**
     * Runs 0 to 3 and wraps; it is restored from the "Counter" preference in onCreateView and
     * saved after every counted tap.
     */
    int adCounter = 0;
    SharedPreferences prefs;

    private InterstitialAd interstitialAd;
    // Refreshes the list once a delete or share thread has finished
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delete and share both send what 0, and no other value is handled here.
            if (msg.what == 0) {
                // exitSelectionMode unchecks the shared or deleted entries, then clears the list.
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                exitSelectionMode();
            }
        }
    };

    /**
     * A previous selection is dropped here because CreationList gets a new empty list, and
     * activity is refreshed for the dialogs and menu calls that use it.
     */
    private void initState() {
        activity = getActivity();

        videos = new ArrayList<>();
        FileUtils.CreationList = new ArrayList<>();
    }

    private void findViews() {
        // gridView is static, so it is rebound to the current rootView on every reload.
        gridView = rootView.findViewById(R.id.gvCreationtList);
    }

    /**
     * Loads a fresh ad into the existing object; it runs once at creation and again after each
     * close, because a shown interstitial must load again before isLoaded returns true. Exceptions
     * are logged and swallowed.
     */
    private void requestInterstitialAd() {
        Log.d("AdTest", "requestInterstitial");
        try {
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } else {
                Log.d("AdTest", "requestInterstitial Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground fills videos, and
     * onPostExecute binds the grid, so the list is complete before it is sorted.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            loadVideos();
            return null;
        }

        @Override
        protected void onPreExecute() {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The later setView(dialogView) call replaces this layout id, so the dialog shows the
            // inflated view with the text and tint set below.
            builder.setView(R.layout.custom);

            TextView dialogTitle = dialogView.findViewById(R.id.tvDialogtitle);
            dialogTitle.setText("Loading");
            dialogTitle.setTextColor(getResources().getColor(R.color.colorPrimary));

            ProgressBar pb = dialogView.findViewById(R.id.pbLoading);
            Drawable drawable = pb.getIndeterminateDrawable();
            // SRC_IN replaces the spinner's colour with colorPrimary while keeping its shape from
            // the drawable's alpha.
            drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            TextView message = dialogView.findViewById(R.id.tvDialogMessage);
            message.setText("Please Wait...");
            message.setTextColor(getResources().getColor(R.color.dark_bar_color));
            builder.setView(dialogView);
            loadingDialog = builder.create();
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void response) {
            setupGridView();
            loadingDialog.dismiss();
        }
    }

    private void setupGridView() {
        // Sorting ascending and then reversing gives descending path order.
        Collections.sort(videos, pathComparator);
        Collections.reverse(videos);
        adapter = new VideoAlbumAdapter(getActivity(), videos, this);
        gridView.setAdapter(adapter);
        View mEmptyView = rootView.findViewById(R.id.ivEmpty);
        // The ivEmpty view is shown instead of the grid when videos is empty, for example when the
        // folder has no .mp4 files.
        gridView.setEmptyView(mEmptyView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPosition = position;

                if (selectMode) {
                    // A tap in select mode toggles an entry only while something is selected; with
                    // an empty selection it falls through and plays the video.
                    if (FileUtils.CreationList.size() != 0) {
                        if (videos.get(position).getChecked()) {
                            videos.get(position).setChecked(false);
                            adapter.notifyDataSetChanged();
                            // This removes the same VideoEntry object that was added when the
                            // entry was checked.
                            FileUtils.CreationList.remove(videos.get(position));
                            // Unchecking the last entry leaves selection mode at once.
                            if (FileUtils.CreationList.isEmpty()) {
                                exitSelectionMode();
                                selectMode = false;
                                return;
                            }
                        } else {
                            videos.get(position).setChecked(true);
                            adapter.notifyDataSetChanged();
                            FileUtils.CreationList.add(videos.get(position));
                        }
                        enterSelectionMode();
                        // The return skips the preference save below, so toggling checks never
                        // advances the ad counter.
                        return;
                    } else {
                        pendingAction = 0;
                        // Every fourth tap shows the interstitial instead of opening the player
                        if (adCounter != 3) {
                            adCounter = adCounter + 1;
                            Intent i = new Intent(getActivity(), SimpleMediaPlayerActivity.class);
                            i.putExtra("video_url", videos.get(selectedPosition).getUrl());
                            i.putExtra("position", position);
                            startActivity(i);
                        } else {
                            // If the ad has not loaded, the player opens directly and the counter
                            // is still reset below.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                startActivity(new Intent(getActivity(), SimpleMediaPlayerActivity.class)
                                        .putExtra("video_url", videos.get(selectedPosition).getUrl())
                                        .putExtra("position", position));
                            }
                            adCounter = 0;
                        }
                    }
                } else {
                    pendingAction = 1;
                    // Taps at counter 0, 1 and 2 open the player and count up. At 3 the ad is
                    // shown if it has loaded, and the counter goes back to 0. If the ad has not
                    // loaded, that tap opens the player itself.
                    if (adCounter != 3) {
                        adCounter = adCounter + 1;
                        Intent i = new Intent(getActivity(), SimpleMediaPlayerActivity.class);
                        i.putExtra("video_url", videos.get(selectedPosition).getUrl());
                        i.putExtra("position", position);
                        startActivity(i);
                    } else {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            startActivity(new Intent(getActivity(), SimpleMediaPlayerActivity.class)
                                    .putExtra("video_url", videos.get(selectedPosition).getUrl())
                                    .putExtra("position", position));
                        }
                        adCounter = 0;
                    }
                }
                // commit writes synchronously, so the counter survives the fragment being
                // recreated; onCreateView reads it back.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("Counter", adCounter);
                editor.commit();
            }


        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it does not also fire the click
                // listener, and it does nothing else.
                return true;
            }
        });
    }

    /**
     * Only the view, preferences and ad are set up here; the list is loaded in onResume, which
     * runs after this and relies on rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.activity_my_creation, container, false);

        activity = getActivity();

        prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        adCounter = prefs.getInt("Counter", 0);

        loadInterstitialAd();

        return rootView;

    }

    /**
     * Creates one ad object per view creation, attaches the listener and starts the first load;
     * any exception is logged and the fragment runs without ads.
     */
    public void loadInterstitialAd() {

        Log.d("AdTest", "LoadInterstitialAd My Creation");
        try {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("AdTest", "OnAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d("AdTest", "onAdFailedToLoad");

                }

                @Override
                public void onAdClosed() {
                    Log.d("AdTest", "onAdClosed");
                    // The next ad is requested before the player starts, so it can be ready by the
                    // next fourth tap.
                    requestInterstitialAd();
                    // Both pending actions open the player for selectedPosition, the tap that
                    // triggered the ad.
                    if (pendingAction == 0) {
                        Intent i = new Intent(getActivity(), SimpleMediaPlayerActivity.class);
                        i.putExtra("video_url", videos.get(selectedPosition).getUrl());
                        i.putExtra("position", selectedPosition);
                        MyCreationFragment.this.startActivity(i);
                    } else if (pendingAction == 1) {
                        Intent i = new Intent(getActivity(), SimpleMediaPlayerActivity.class);
                        i.putExtra("video_url", videos.get(selectedPosition).getUrl());
                        i.putExtra("position", selectedPosition);
                        MyCreationFragment.this.startActivity(i);
                    }
                }
            });
            requestInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread of LoadVideosTask. Only files directly inside <external
     * storage>/GalbeTix whose names end in ".mp4" are added. If the folder is missing or can't
     * be listed, the list stays empty.
     */
    public void loadVideos() {
        // Cleared first so that a repeated call rebuilds the list instead of appending duplicates.
        videos.clear();
        String MEDIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalbeTix";
        File f = new File(MEDIA_PATH);
        if (f.isDirectory()) {
            File[] list = f.listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                VideoEntry video = new VideoEntry();
                String p = list[i].getAbsolutePath();
                // The match is case-sensitive on the full path, so "clip.MP4" is not listed.
                String fileExtn = p.endsWith(".mp4") ? ".mp4" : null;
                if (fileExtn != null) {
                    video.setUrl(p);
                    videos.add(video);
                }
            }
        }
    }

    /**
     * After confirmation, every selected file is deleted on a worker thread and its entry removed
     * from videos on the handler. Message 0 then clears the selection and closes the progress
     * dialog.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you want to delete video?");
        builder.setCancelable(false);
        // Only the Yes button starts deletion; No just closes the dialog, because
        // setCancelable(false) rules out back or outside taps.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                progressDialog = new ProgressDialog(activity, R.style.AppDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Deleting...");
                progressDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler queue is first in, first out, so every removal posted in
                        // this loop runs before message 0 clears CreationList.
                        for (int i = 0; i < FileUtils.CreationList.size(); i++) {
                            FileUtils.delete(new File(FileUtils.CreationList.get(i).getUrl()));
                            // The grid's list changes on the UI thread, ahead of message 0.
                            final VideoEntry deleted = FileUtils.CreationList.get(i);
                            refreshHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videos.remove(deleted);
                                }
                            });
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        refreshHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show(), and setAllCaps(false) keeps the labels
        // as written.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Called after each toggle so the activity rebuilds its options menu while selectionActive is
     * true.
     */
    public void enterSelectionMode() {
        selectionActive = true;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Unchecks every entry in CreationList, including those already deleted from videos.
     */
    public void exitSelectionMode() {
        selectionActive = false;
        selectMode = false;

        activity.invalidateOptionsMenu();
        // Entries are unchecked before the list is cleared, since the loop needs them; deleted
        // ones are unchecked too, which is harmless because they are no longer in videos.
        for (int i = 0; i < FileUtils.CreationList.size(); i++) {
            FileUtils.CreationList.get(i).setChecked(false);
        }
        adapter.notifyDataSetChanged();
        FileUtils.CreationList.clear();
    }

    public void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Share");
        builder.setMessage("Are you want to share video?");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                progressDialog = new ProgressDialog(activity, R.style.AppDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Sharing...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Each selected path becomes a file URI in one ACTION_SEND_MULTIPLE intent
                        // typed video/mp4, and the selection is cleared by message 0 once the
                        // intent has been started.
                        shareUris = new ArrayList<>();
                        final Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("video/mp4");
                        for (int i = 0; i < FileUtils.CreationList.size(); i++) {
                            File newFile = new File(FileUtils.CreationList.get(i).getUrl());
                            Uri path = Uri.fromFile(newFile);
                            shareUris.add(path);
                        }
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                        activity.startActivity(shareIntent);
                        Message msg = new Message();
                        msg.what = 0;
                        refreshHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * The file is deleted by path, while the grid entry removed is FileUtils.CreationList.get(0);
     * message 0 then dismisses the dialog and clears the selection.
     */
    public void deleteVideo(final String path) {
        progressDialog = new ProgressDialog(activity, R.style.AppDialog);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Deleting...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(new File(path));
                // The grid's list changes on the UI thread, ahead of message 0.
                final VideoEntry deleted = FileUtils.CreationList.get(0);
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videos.remove(deleted);
                    }
                });
                Message msg = new Message();
                msg.what = 0;
                refreshHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shares one path through a one-element EXTRA_STREAM list on the calling thread, with no
     * progress dialog and no change to the selection.
     */
    public void shareVideo(final String path) {
        shareUris = new ArrayList<>();
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("video/mp4");
        File newFile = new File(path);
        Uri fileUri = Uri.fromFile(newFile);
        shareUris.add(fileUri);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        activity.startActivity(shareIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When FileUtils.videosReady is false, the grid keeps whatever it showed before.
        if (FileUtils.videosReady) {
            initState();
            findViews();
            // A new task is created each time because an AsyncTask instance can only be executed
            // once.
            new LoadVideosTask().execute();
        }
    }
}
