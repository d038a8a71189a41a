/*
 * Backs a list of saved videos, one VideoEntry per row, each with a Glide thumbnail loaded from
 * the entry's URL, a selection highlight and delete and share buttons. Delete and share each ask
 * for confirmation in a dialog. On yes, the entry's URL goes to MyCreationFragment's deleteVideo
 * or shareVideo, and a deleted entry is also added to the shared FileUtils.CreationList.
 */
package com.GalbeTix.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.GalbeTix.Activity.MyCreationFragment;
import com.GalbeTix.Activity.VideoEntry;
import com.bumptech.glide.Glide;
import com.ecoderstudio.galbetix.R;
import com.bramerel.effect.editor.videomaker.data.FileUtils;

import java.util.ArrayList;

public class VideoAlbumAdapter extends BaseAdapter {

    public MyCreationFragment callback;
    public Activity activity;
    /**
     * The constructor takes the caller's list itself, so changes to the caller's list show
     * here after notifyDataSetChanged.
     */
    ArrayList<VideoEntry> videos;

    public VideoAlbumAdapter(Activity activity, ArrayList<VideoEntry> videos, MyCreationFragment listener) {
        this.activity = activity;
        this.videos = videos;
        this.callback=listener;
    }
    /**
     * setCancelable(false) turns off closing by back or an outside tap, so the dialog closes only
     * through yes or no, and no does nothing.
     */
    public void confirmDelete(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,R.style.AppDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you want to delete video?");
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is added to FileUtils.CreationList before its URL goes to
                        // deleteVideo. position is the one captured at the row's last bind.
                        FileUtils.CreationList.add(videos.get(position));
                        callback.deleteVideo(videos.get(position).getUrl());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Buttons exist only after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

    
    }
    
    /**
     * Same dialog flow as confirmDelete, but yes only passes the URL to shareVideo and changes no
     * list.
     */
    public void confirmShare(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,R.style.AppDialog);
        builder.setTitle("Share");
        builder.setMessage("Are you want to share video?");
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.shareVideo(videos.get(position).getUrl());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);


    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * Returns the position itself as an Integer, not the VideoEntry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        VideoViewHolder holder;

        if (view==null){
            // Inflating against parent with attachToRoot false applies the row root's layout
            // params without adding the row to the list.
            view = LayoutInflater.from(activity).inflate(R.layout.raw_list_gallary, parent,false);
            holder=new VideoViewHolder();
            holder.thumbnail = view
                    .findViewById(R.id.imgIcon);
            holder.selectIcon = view
                    .findViewById(R.id.imgBtnSelect);
            // The tag is set before the layout fields are filled; that works because the tag holds
            // this same holder object.
            view.setTag(holder);
            holder.checkLayout = view.findViewById(R.id.RLCheck);
            holder.deleteLayout=view.findViewById(R.id.RLDelete);
            holder.shareLayout=view.findViewById(R.id.RLShare);
        }else {
            holder=(VideoViewHolder)view.getTag();
        }

        // With no disk cache, each bind reloads the thumbnail from the URL; no_videos shows on
        // failure.
        Glide.with(activity)
                .load(videos.get(position).getUrl())
                .centerCrop()
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .error(R.drawable.no_videos)
                .into(holder.thumbnail);
        // getChecked is read on every bind, so a recycled row shows the highlight of its current
        // entry only.
        if (videos.get(position).getChecked()){
            holder.checkLayout.setBackgroundColor(activity.getResources().getColor(R.color.black_light));
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            holder.selectIcon.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind, so a reused row confirms the action for its current
        // position.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               confirmDelete(position);
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmShare(position);
            }
        });
        System.gc();
        return view;
    }




    /**
     * A static nested class, so a holder keeps no reference to the adapter; there is one per
     * inflated row, reached through the row's tag.
     */
    static class VideoViewHolder{
        ImageView thumbnail;
        ImageView selectIcon;

        RelativeLayout checkLayout;
        RelativeLayout deleteLayout;
        RelativeLayout shareLayout;
    }
}
