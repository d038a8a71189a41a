/*
 * Shows the .gif files from a GalbeTix/Gif folder on external storage in a grid, opens a preview
 * activity on tap, and deletes or shares selected files. On resume, a background task lists the
 * files, and on the UI thread they are sorted and handed to a new adapter. Delete and share run on
 * worker threads and report back through a handler, which refreshes the grid and clears the
 * selection. Selection state, the file list, the adapter and the grid are static fields, so the
 * static clearSelection can reach them and every instance shares them. An interstitial ad
 * interrupts some preview taps, paced by a counter kept in shared preferences.
 */
package com.GalbeTix.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.GalbeTix.adapter.GifAlbumAdapter;
import com.GalbeTix.adapter.GifItem;
import com.ecoderstudio.galbetix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.effect.editor.videomaker.data.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * FragmentClass
 * Use for Displaying Gallery
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView
        .OnItemLongClickListener {

    /**
     * Set in setupWindow; the dialogs and clearSelection use it, so they need onResume to have run
     * first.
     */
    public static Activity activity;
    /**
     * Items chosen in selection mode; onItemClick keeps selectedCount equal to its size, and
     * delete and share reset the count to 0.
     */
    public static ArrayList<GifItem> selectedItems = new ArrayList<>();
    /**
     * Set to true by startSelection and to false by clearSelection, each followed by
     * invalidateOptionsMenu.
     */
    public static boolean selectMode = false;
    public static int selectedCount = 0;
    public static boolean isLandscape;
    /**
     * Recreated empty on each resume, filled by loadGifs on the task's worker thread, and changed
     * only on the UI thread after that.
     */
    public static ArrayList<GifItem> gifFiles;
    /**
     * Shown by delete and share and dismissed by the handler's message 0, so each shown dialog
     * must be followed by that message.
     */
    static ProgressDialog progressDialog;
    /**
     * Holds the file URIs of the latest share intent and is replaced on each share.
     */
    static ArrayList<Uri> pendingShareUris;
    // Used for getting list of Gif
    static GridView gridView;
    /**
     * Decides in onItemClick whether a tap opens the preview or toggles selection; clearSelection
     * resets it.
     */
    static boolean selectionPending = false;
    /**
     * Built in GifLoadTask.onPostExecute and null until the first load finishes, so clearSelection
     * and the handler must not run before then.
     */
    static GifAlbumAdapter adapter;
    View rootView;
    int resultRequestCode;
    /**
     * Read later by the ad's close callback, which opens the preview for the tap that triggered
     * the ad.
     */
    int clickedPosition = 0;
    /**
     * 0 for a tap in pending-selection mode, 1 for a normal tap.
     */
    int clickAction;
    SharedPreferences prefs;
    PowerManager powerManager;
    /**
     * Preview taps since the last ad attempt, from 0 to 3; loaded from "Counter" in onCreateView
     * and saved after each preview tap.
     */
    int adCounter = 0;
    // Full-screen interstitial ad
    private InterstitialAd interstitialAd;

    /* Sorts files by path; the list is reversed afterwards */
    Comparator<GifItem> nameComparator = new Comparator<GifItem>() {
        @Override
        public int compare(GifItem item1, GifItem item2) {
            // Plain String order on full paths, e.g. /x/a.gif before /x/b.gif; after the reverse,
            // b comes before a.
            return item1.getPath().compareTo(item2.getPath());
        }

    };

    /**
     * Unflags each selected item before the list is cleared, so the loop can still reach them, and
     * refreshes the grid in between. Needs activity and adapter to be set, so it only works after
     * onResume and the first load.
     */
    public static void clearSelection() {
        selectMode = false;
        selectionPending = false;
        activity.invalidateOptionsMenu();
        for (int i = 0; i < selectedItems.size(); i++)
            selectedItems.get(i).setSelected(false);
        adapter.notifyDataSetChanged();
        selectedItems.clear();
        selectedCount = 0;

    }

    /**
     * Takes the grid and routes its tap and long-press events to this fragment; rootView already
     * exists because onCreateView runs before onResume.
     */
    private void initViews() {
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        //Initialize view variables
        gridView = rootView.findViewById(R.id.gridbook);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    private void setupWindow() {
        // Stays on until onStop clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        activity = getActivity();
        Configuration config = getResources().getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        selectedCount = 0;

    }

    /**
     * Loads the next ad. When loadInterstitialAd has not created the ad object it only logs, and
     * any exception is printed and swallowed.
     */
    private void requestInterstitial() {
        Log.d("AdTest", "requestInterstitial");
        try {
            if (interstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            } else {
                Log.d("AdTest", "requestInterstitial Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_album_listview, container, false);
        prefs = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Restores the tap counter, so ad pacing carries over between launches.
        adCounter = prefs.getInt("Counter", 0);
        return rootView;
    }

    /**
     * Runs on the task's worker thread. Only names ending in lowercase .gif are kept, because
     * endsWith is case-sensitive, and a missing folder leaves the list empty.
     */
    public void loadGifs() {
        gifFiles.clear();
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalbeTix/Gif");
        if (dir.isDirectory()) {
            File[] listFile = dir.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                GifItem item = new GifItem();
                String path = listFile[i].getAbsolutePath();
                if (path.endsWith(".gif")) {
                    item.setPath(path);
                    gifFiles.add(item);

                }

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a successful result on the matching request, passes the data back to whatever
        // started the hosting activity and closes it.
        if (requestCode == resultRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation restarts MainActivity and finishes this one; the superclass result is
        // still returned.
        if (item.getItemId() == android.R.id.home) {
            goHome();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a new ad object on each resume, attaches the listener and requests the first ad.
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
                    // Requests the next ad at once, so one can be loaded before the counter
                    // reaches 3 again.
                    requestInterstitial();

                    // Both click actions open the preview at the stored position once the ad is
                    // dismissed.
                    if (clickAction == 0) {
                        Intent newIntent = new Intent(getActivity(), GifPreviewActivity.class);
                        newIntent.putExtra("position", clickedPosition);
                        startActivity(newIntent);
                    } else if (clickAction == 1) {
                        Intent newIntent = new Intent(getActivity(), GifPreviewActivity.class);
                        newIntent.putExtra("position", clickedPosition);
                        startActivity(newIntent);
                    }

                }
            });
            requestInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void goHome() {
        // Resets the static count before leaving, because static fields outlive the activity.
        selectedCount = 0;
        Intent newIntent = new Intent(getActivity(), MainActivity.class);
        startActivity(newIntent);
        getActivity().finish();
    }

    public void startSelection() {
        selectMode = true;
        // Asks the host to rebuild its options menu now that selectMode is true.
        getActivity().invalidateOptionsMenu();
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you want to delete gif?");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(activity, R.style
                        .AppDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Deleting...");
                progressDialog.show();

                // Deletion runs off the UI thread, and message 0 at the end dismisses the dialog
                // and clears the selection.
                new Thread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < selectedItems.size(); i++) {
                            FileUtils.delete(new File(selectedItems.get(i).getPath()));
                            // The grid's list changes on the UI thread, ahead of message 0.
                            final GifItem deleted = selectedItems.get(i);
                            handler.post(new Runnable() {
                                public void run() {
                                    gifFiles.remove(deleted);
                                }
                            });
                            // Set inside the loop, so the count is 0 once the loop ends, whatever
                            // it was before.
                            selectedCount = 0;
                        }

                        // Queued after all the posted removals, and the handler runs them in
                        // order, so the refresh sees the trimmed list.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                }).start();
            }
        });

        // No dismisses the dialog and leaves the selection as it is.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only after show, so setAllCaps has to come after it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    public void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialog);
        builder.setTitle("Share");
        builder.setMessage("Are you want to share gif?");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(activity, R.style
                        .AppDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Sharing...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        // Uses a new list each time, so URIs from an earlier share are not sent
                        // again.
                        pendingShareUris = new ArrayList<>();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        for (int i = 0; i < selectedItems.size(); i++) {
                            Uri uri = Uri.fromFile(new File(selectedItems.get(i).getPath()));
                            pendingShareUris.add(uri);
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pendingShareUris);
                        activity.startActivity(intent);

                        // Message 0 dismisses the progress dialog and clears the selection, while
                        // the files stay in the grid.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

    }

    public void deleteFile(final String path) {
        // The handler dismisses this dialog when message 0 arrives.
        progressDialog = new ProgressDialog(activity, R.style.AppDialog);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Deleting...");
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                FileUtils.delete(new File(path));
                // This removes the first selected item from the list, so it expects exactly one
                // selection whose path is the one passed in. The list changes on the UI thread.
                final GifItem deleted = selectedItems.get(0);
                handler.post(new Runnable() {
                    public void run() {
                        gifFiles.remove(deleted);
                    }
                });
                selectedCount = 0;
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Shares one file through the same multi-item intent, with no progress dialog and no change to
     * the selection.
     */
    public void shareFile(String path) {
        pendingShareUris = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        Uri uri = Uri.fromFile(new File(path));
        pendingShareUris.add(uri);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pendingShareUris);
        activity.startActivity(intent);

    }

    /***************************************************************
     * Updates the orientation for LandScape/Portrait test flag.
     * <p/>
     * Handle configuration changes here.
     ***************************************************************/
    public void onConfigurationChanged(Configuration newConfig) {
        isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        //Checks the orientation of the screen for landscape and portrait

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first because the ad's close callback reads it later.
        clickedPosition = position;
        // On every fourth preview tap the interstitial is shown; the preview opens when it closes
        if (selectionPending) {
            // With nothing selected yet, a tap leaves pending mode and opens the preview.
            if (selectedCount == 0) {
                selectionPending = false;
                clickAction = 0;
                // At 3 the counter goes back to 0 and the preview opens from the ad listener's
                // close callback, or from this tap when no ad has loaded.
                if (adCounter == 3) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(getActivity(), GifPreviewActivity.class).putExtra("position", clickedPosition));
                    }
                    adCounter = 0;
                } else {
                    adCounter = adCounter + 1;
                    Intent newIntent = new Intent(getActivity(), GifPreviewActivity.class);
                    newIntent.putExtra("position", clickedPosition);
                    startActivity(newIntent);
                }
            } else {
                // Otherwise the tap toggles the item: selectedCount and selectedItems change
                // together, up on select and down on unselect.
                if (!adapter.items.get(position).isSelected()) {
                    selectedCount = selectedCount + 1;
                    adapter.items.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    selectedItems.add(adapter.items.get(position));
                    startSelection();
                } else {
                    selectedCount = selectedCount - 1;
                    adapter.items.get(position).setSelected(false);
                    adapter.notifyDataSetChanged();
                    selectedItems.remove(adapter.items.get(position));
                    // Unselecting the last item leaves selection mode entirely.
                    if (selectedItems.isEmpty()) {
                        clearSelection();
                        selectionPending = false;
                    } else {
                        startSelection();
                    }

                }
                // Returns before saving the counter, which this branch does not change.
                return;
            }

        } else {
            // Outside pending mode, a tap while items are still selected only clears the pending
            // flag and opens nothing.
            if (selectedCount != 0) {
                selectionPending = false;
                return;
            } else {

                clickAction = 1;
                // Example: a stored counter of 2 becomes 3 on the next tap, which opens the
                // preview directly; the tap after that sees 3, shows the ad if one is loaded, and
                // stores 0.
                if (adCounter == 3) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(getActivity(), GifPreviewActivity.class).putExtra("position", clickedPosition));
                    }
                    adCounter = 0;
                } else {
                    adCounter = adCounter + 1;
                    Intent newIntent = new Intent(getActivity(), GifPreviewActivity.class);
                    newIntent.putExtra("position", clickedPosition);
                    startActivity(newIntent);
                }
            }

        }

        // commit writes synchronously before returning.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Counter", adCounter);
        editor.commit();

    }

    /*************************************************
     * Refreshes the grid once a delete or share has finished
     ***********************************************/
    Handler handler = new Handler() {

        // A Handler built with no arguments uses the looper of the thread that creates the
        // fragment, so these calls and the posted removals run there in queue order.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // clearSelection unselects the shared or deleted items, then empties the list.
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    clearSelection();
                    // Hides the grid once every file is gone.
                    gridView.setVisibility(gifFiles.size() > 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Consumes the long press without any action, so no click follows it.
        return true;
    }

    /**
     * Use for Resume
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Every load step, including the ad, runs only while FileUtils.adEnabled is true;
        // otherwise the grid gets no adapter.
        if (FileUtils.adEnabled) {
            loadInterstitialAd();
            setupWindow();
            initViews();
            // A new list on each resume, which the task fills and then hands to a new adapter.
            gifFiles = new ArrayList<GifItem>();
            new GifLoadTask().execute();
        }
    }

    @Override
    public void onStop() {
        // Removes the keep-screen-on flag that setupWindow added.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    class GifLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // Waits two seconds before scanning. Any exception, an interrupt included, is
                // swallowed and leaves whatever loadGifs had already added.
                Thread.sleep(2000);
                loadGifs();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread: sorts by descending path, then installs a new adapter and
            // resets the count.
            Collections.sort(gifFiles, nameComparator);
            Collections.reverse(gifFiles);
            adapter = new GifAlbumAdapter(getActivity(), gifFiles, GalleryFragment.this);
            gridView.setAdapter(adapter);
            selectedCount = 0;
            gridView.setEmptyView(rootView.findViewById(R.id.ivEmpty));
        }
    }
}
