// A small replacement of the BannerSlider library, written from the Telecity app's callers
// (HomeFragment, ItemDetailActivity, the slider adapters, PicassoImageLoadingService); not the
// library's own code.
package ss.com.bannerslider.event;

/**
 * Told when the user taps the slide on show.
 */
public interface OnSlideClickListener {
    void onSlideClick(int position);
}
