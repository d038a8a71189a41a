/*
 * Supplies gallery pages to a view pager: a MyCreationFragment at index 0 and a GalleryFragment at
 * index 1, with the page count set by the caller.
 */
package com.GalbeTix.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * This Class will be used for View Adapter For viewpager for Management Fragment
 */

public class GalleryPagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    public GalleryPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;

    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new MyCreationFragment();
            case 1:
                return new GalleryFragment();

        }
        // Only indexes 0 and 1 map to fragments; any other index gives null.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
