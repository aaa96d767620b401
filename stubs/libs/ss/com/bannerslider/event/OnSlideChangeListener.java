// A small replacement of the BannerSlider library, written from the Telecity app's callers
// (HomeFragment, ItemDetailActivity, the slider adapters, PicassoImageLoadingService); not the
// library's own code.
package ss.com.bannerslider.event;

/**
 * Told when another slide comes on show, by a swipe or by Slider.setSelectedSlide.
 */
public interface OnSlideChangeListener {
    void onSlideChange(int position);
}
