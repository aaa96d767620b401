// A small replacement of the BannerSlider library, written from the Telecity app's callers
// (HomeFragment, ItemDetailActivity, the slider adapters, PicassoImageLoadingService); not the
// library's own code.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideChangeListener;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * An image slider: a ViewPager of image slides fed by a SliderAdapter. The user swipes between
 * slides; a tap on a slide goes to the click listener, and each new slide on show goes to the
 * change listener.
 */
public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private final ViewPager viewPager;
    private OnSlideChangeListener slideChangeListener;
    private OnSlideClickListener slideClickListener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (slideChangeListener != null) {
                    slideChangeListener.onSlideChange(position);
                }
            }
        });
    }

    /**
     * Sets the service every slider uses to load its images.
     */
    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    public void setAdapter(final SliderAdapter sliderAdapter) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliderAdapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slideClickListener != null) {
                            slideClickListener.onSlideClick(position);
                        }
                    }
                });
                container.addView(imageView);
                sliderAdapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView, imageLoadingService));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Shows the slide at position, with the change listener told as for a swipe.
     */
    public void setSelectedSlide(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void setSlideChangeListener(OnSlideChangeListener slideChangeListener) {
        this.slideChangeListener = slideChangeListener;
    }

    public void setOnSlideClickListener(OnSlideClickListener slideClickListener) {
        this.slideClickListener = slideClickListener;
    }
}
