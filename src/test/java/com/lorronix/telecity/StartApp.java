package com.lorronix.telecity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.SplashActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.Slider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: SplashActivity launched under Robolectric against the store service
 * (started in-process), on to MainActivity's Home tab, and prints what the screen shows. Run by the
 * README's start command; its name is outside Surefire's test patterns, so `mvn -B test` leaves it out.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        System.out.println("Store service on http://127.0.0.1:" + store.port() + "/service/json/");
        SplashActivity splash = launch(SplashActivity.class);
        System.out.println("SplashActivity started; checking the version with the store...");
        idleUntil(() -> {
            idleFor(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        MainActivity main = follow(splash, MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        idleFor(100);

        ViewPager banners = (ViewPager) ((Slider) main.findViewById(R.id.bannerSlider)).getChildAt(0);
        System.out.println("=== MainActivity, Home tab ===");
        System.out.println("[banner slider: slide " + (banners.getCurrentItem() + 1) + " of " + banners.getAdapter().getCount() + "]");
        for (String text : shownTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("=== end of screen ===");
    }

    /**
     * The texts of the shown TextViews (buttons included) under the view, in layout order.
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
