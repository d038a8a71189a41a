package com.GalbeTix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ecoderstudio.galbetix.R;

/**
 * Main screen: a pager with My creations on page 0 and the GIF gallery on page 1.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(), 2));
    }
}
