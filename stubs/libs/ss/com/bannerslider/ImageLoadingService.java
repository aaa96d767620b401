// A small replacement of the BannerSlider library, written from the Telecity app's callers
// (HomeFragment, ItemDetailActivity, the slider adapters, PicassoImageLoadingService); not the
// library's own code.
package ss.com.bannerslider;

import android.widget.ImageView;

/**
 * Loads a slide's image into its view. Given to Slider.init before any adapter is set.
 */
public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
