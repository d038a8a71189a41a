/*
 * Feeds GIF files to an AdapterView, one row per GifItem, each with a Glide thumbnail, a selection
 * highlight and delete and share buttons. Each button asks for confirmation in a dialog and, on
 * yes, passes the item's path to GalleryFragment's deleteFile or shareFile. The item list lives in
 * a static field, so every instance, and any code reading GifAlbumAdapter.items, sees the list
 * given to the most recent constructor.
 */
package com.GalbeTix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.GalbeTix.Activity.GalleryFragment;
import com.bumptech.glide.Glide;
import com.ecoderstudio.galbetix.R;

import java.util.List;

@SuppressLint("NewApi")
public class GifAlbumAdapter extends BaseAdapter {
    Context context;
    public static List<GifItem> items;
    public GalleryFragment listener;
 

    public GifAlbumAdapter(Context context, List<GifItem> items,GalleryFragment listener) {
        super();
        this.context = context;
        // Assigning through this still sets the static field shared by all instances.
        this.items = items;
        this.listener=listener;


    }
    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class GifViewHolder {

        ImageView thumbnail;
        ImageView selectIcon;
        RelativeLayout checkLayout;
        RelativeLayout deleteLayout;
        RelativeLayout shareLayout;
    }
    /**
     * There is a single row layout, so any recycled view can be reused for any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Deletes only after "yes". The dialog can't be dismissed by tapping outside or going back if
     * that is what setCancelable(false) sets; the no-button does nothing.
     */
    public void confirmDelete(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                context,R.style.AppDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you want to delete gif?");
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The item is added to GalleryFragment's static selectedItems list before
                        // its path is passed to deleteFile. position is the one captured when the
                        // row was last bound.
                        GalleryFragment.selectedItems.add(items.get(position));
                        listener.deleteFile(items.get(position).getPath());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns null until show() has run.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }
    /**
     * Same dialog flow as confirmDelete, but yes only passes the path to shareFile and changes no
     * list.
     */
    public void confirmShare(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                context,R.style.AppDialog);
        builder.setTitle("Share");
        builder.setMessage("Are you want to share gif?");
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.shareFile(items.get(position).getPath());
                    }
                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs follow position, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // A fresh holder is allocated on every call, but it is replaced by the tagged one when a
        // row is recycled.
        GifViewHolder holder = new GifViewHolder();

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.gallery_album_listview_raw, null);
            holder.thumbnail = convertView
                    .findViewById(R.id.imgIcon);
            holder.checkLayout = convertView.findViewById(R.id.RLCheck);
            holder.deleteLayout=convertView.findViewById(R.id.RLDelete);
            holder.shareLayout=convertView.findViewById(R.id.RLShare);
            holder.selectIcon = convertView
                    .findViewById(R.id.imgBtnSelect);
            
           
            convertView.setTag(holder);
        } else
            holder = (GifViewHolder) convertView.getTag();
        
            
            
        // DiskCacheStrategy.NONE keeps nothing on disk, so each bind decodes the file again;
        // no_gifs shows if loading fails.
        Glide.with(context)
                .load(items.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .error(R.drawable.no_gifs)
                .into(holder.thumbnail);
        // Selection is read from the item on every bind, so a recycled row never keeps another
        // item's highlight.
        if (items.get(position).isSelected()){
            holder.checkLayout.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.selectIcon.setVisibility(View.GONE);
        }
            // Listeners are set again on each bind, so a recycled row acts on its current position
            // rather than the one it first showed.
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
        
        return convertView;
    }

}
