// A small replacement of the BannerSlider library, written from the Telecity app's callers
// (HomeFragment, ItemDetailActivity, the slider adapters, PicassoImageLoadingService); not the
// library's own code.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Feeds a Slider: how many slides there are, and what each one shows.
 */
public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
