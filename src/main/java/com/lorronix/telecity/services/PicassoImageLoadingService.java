/*
 * Adapts Picasso to the banner slider's ImageLoadingService. Slider images are then loaded from a
 * URL or a drawable resource into the given ImageView through the shared Picasso.get() instance.
 */
package com.lorronix.telecity.services;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService {

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

    /**
     * placeHolder is the resource id shown while the image loads, and errorDrawable is the one
     * shown if loading fails.
     */
    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }

}
