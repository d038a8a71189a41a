/*
 * Pages through saved videos in a ViewPager, one page per VideoEntry, each with a VideoView that
 * starts playing as soon as the page is built. Touching the video pauses it and shows the play
 * icon, or hides the icon and resumes. Once prepared, playback loops, and after any seek the
 * page's video is started again.
 */
package com.GalbeTix.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.GalbeTix.Activity.VideoEntry;
import com.ecoderstudio.galbetix.R;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;

    ArrayList<VideoEntry> videos;
    VideoView videoView;

    ImageView playIcon;
    public VideoPagerAdapter(Context context, ArrayList<VideoEntry> videos) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.videos=videos;

    }

    @Override
    public int getItemPosition(Object object) {
        // object is a page View, never equal to a VideoEntry, so the result is always
        // POSITION_NONE and notifyDataSetChanged rebuilds every page.
        int index = videos.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.row_image_pager_adapter, container,
                false);

        // These fields are set before playVideo, which reads videoView, runs. Moving them after
        // that call would start the previously built page's view instead of this one.
        videoView=itemView.findViewById(R.id.imgPreview);
        playIcon=itemView.findViewById(R.id.imgPlay);
        // The fields move on to the next page built, so the touch acts on this page's own views.
        final VideoView pageVideo = videoView;
        final ImageView pageIcon = playIcon;


        videoView.setOnPreparedListener(new VideoPreparedListener(pageVideo));
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (pageVideo.isPlaying()){
                    pageVideo.pause();
                    pageIcon.setVisibility(ImageView.VISIBLE);
                }else {
                    pageIcon.setVisibility(View.GONE);
                    pageVideo.start();
                }
                // Returning false leaves the event unconsumed, so the VideoView's own touch
                // handling still runs.
                return false;
            }
        });

        playVideo(position);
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
        return videos.size();
    }
    /**
     * An entry with a null URL leaves the page with no video path, and nothing is played.
     */
    private void playVideo(int position) {

        if (videos.get(position).getUrl()!=null){
            videoView.setVisibility(VideoView.VISIBLE);
            Log.d("pathhhhhhhh","-->"+videos.get(position).getUrl());
            videoView.setVideoPath(videos.get(position).getUrl());
            videoView.start();

        }

        }


    /**
     * An inner class, one instance per page, set as that page's OnPreparedListener.
     */
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        // The page whose player this is; videoView has moved on to the last page built.
        final VideoView pageVideo;

        VideoPreparedListener(VideoView pageVideo) {
            this.pageVideo = pageVideo;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Looping is set on each prepare, so the video restarts at its end instead of
            // stopping; the seek listener is attached to the same player.
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener());
        }

        class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                pageVideo.start();
            }
        }
    }
}
