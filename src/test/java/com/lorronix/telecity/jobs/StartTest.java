package com.lorronix.telecity.jobs;

import android.app.Fragment;

import com.lorronix.telecity.AppTestCase;
import com.lorronix.telecity.R;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.SplashActivity;
import com.lorronix.telecity.fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Job 1: the splash checks the version with the store and opens the main screen on Home.
 */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensMainOnHome() {
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> peek(splash));
        MainActivity main = follow(splash, MainActivity.class);
        Fragment tab = main.getFragmentManager().findFragmentById(R.id.tabContent);
        assertTrue(tab instanceof HomeFragment);
    }

    private boolean peek(SplashActivity splash) {
        idleFor(100);
        return org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null;
    }
}
