package com.lorronix.telecity.adapters;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Photo slides of the item page, in the order of the item's images. The URLs are complete, access
 * token included; the slider's image loading service fetches them.
 */
public class ItemDetailSliderAdapter extends SliderAdapter {
    private List<String> imageUrls;

    public ItemDetailSliderAdapter(List<String> imageUrls) {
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
