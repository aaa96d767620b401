package com.lorronix.telecity.adapters;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Banner slides of the home page. The URLs are complete, access token included; the slider's image
 * loading service fetches them.
 */
public class MainSliderAdapter extends SliderAdapter {
    private List<String> imageUrls;

    public MainSliderAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(imageUrls.get(position));
    }
}
