/*
 * Pages through GIF files in a ViewPager, one page per GifItem, each page an ImageView that Glide
 * fills from the item's path. Each page is keyed by its own root View, which instantiateItem
 * returns, isViewFromObject matches by identity and destroyItem removes.
 */
package com.GalbeTix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ecoderstudio.galbetix.R;

import java.util.ArrayList;

public class GifPagerAdapter extends PagerAdapter {
    Context context;

    LayoutInflater inflater;

    ArrayList<GifItem> gifs;
    ImageView gifView;
    public GifPagerAdapter(Context context, ArrayList<GifItem> gifs) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gifs=gifs;

    }

    @Override
    public int getItemPosition(Object object) {
        // object is a page View while gifs holds GifItems, so no element matches. Every page gets
        // POSITION_NONE, which makes notifyDataSetChanged rebuild all pages.
        int index = gifs.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.row_image_pager_adaptergif, container,
                false);

        // gifView is overwritten for each page built and ends up pointing at the last one.
        gifView=itemView.findViewById(R.id.imgPreviewGif);
        Glide.with(context)
                .load(gifs.get(position).getPath())
                .placeholder(R.drawable.loading)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .error(R.drawable.no_gifs)
                .into(gifView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return gifs.size();
    }








}
