/*
 * Holds one video's URL and a checked flag; SimpleMediaPlayerActivity reads getUrl from entries in
 * MyCreationFragment.videos.
 */
package com.GalbeTix.Activity;

public class VideoEntry {
    boolean checked;
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public boolean getChecked() {
        return  checked;
    }
}
