/*
 * Holds one GIF entry: its file path and a selected flag that starts false and drives the album
 * row highlight.
 */
package com.GalbeTix.adapter;

public class GifItem {


    public String path;
    boolean selected;

    public void setPath(String p) {
        this.path = p;
    }

    public void setSelected(boolean select){
        this.selected=select;
    }
    public boolean isSelected(){
        return selected;
    }

    public String getPath()
    {
        return path;
    }

}
