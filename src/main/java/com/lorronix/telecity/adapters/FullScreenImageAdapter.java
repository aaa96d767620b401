/*
 * Pages through an array of image paths in a ViewPager, one zoomable TouchImageView per page.
 * instantiateItem creates the view, starts a Picasso load from the base URL, the path and the
 * access token, and adds the view to the container. destroyItem removes it again. Since the view
 * itself serves as the page key, isViewFromObject compares by identity.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;

public class FullScreenImageAdapter extends PagerAdapter {

    private Context context;
    private String[] imageUrls;

    public FullScreenImageAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(context);

        // fit with centerInside scales the image to the view's measured size without cropping, and
        // default_item is shown until the load finishes.
        Picasso.get()
                .load(Constant.IMAGE_BASE_URL + imageUrls[position] + "?accessToken=" + TeleApplication.accessToken)
                .placeholder(R.drawable.default_item)
                .fit()
                .centerInside()
                .into(imageView);

        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
