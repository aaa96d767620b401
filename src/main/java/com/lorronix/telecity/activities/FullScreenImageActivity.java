/*
 * Shows a swipeable pager of images whose sources arrive as a String array in the FULL_IMAGE
 * extra, opening at the page given by POSITION.
 */
package com.lorronix.telecity.activities;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorronix.telecity.R;
import com.lorronix.telecity.adapters.FullScreenImageAdapter;

public class FullScreenImageActivity extends BasedActivity {

    /**
     * Extra keys the starting intent sets: the image array and the starting page index.
     */
    public static final String FULL_IMAGE = "fullImage";
    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        ViewPager viewPager = findViewById(R.id.vpFullScreen);
        // The adapter receives the array as it is; without a FULL_IMAGE extra, getStringArrayExtra
        // returns null.
        FullScreenImageAdapter fullScreenImageAdapter = new FullScreenImageAdapter(this, getIntent().getStringArrayExtra(FULL_IMAGE));
        viewPager.setAdapter(fullScreenImageAdapter);
        // With no POSITION extra this opens the first page. ViewPager clamps the index to the
        // adapter's range.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }

    /**
     * Closes the pager with the reverse slide-out exit animation.
     */
    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
