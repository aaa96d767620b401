package com.lorronix.telecity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.SplashActivity;
import com.lorronix.telecity.fragments.AccountFragment;
import com.lorronix.telecity.fragments.BrandFragment;
import com.lorronix.telecity.fragments.CartFragment;
import com.lorronix.telecity.fragments.HomeFragment;
import com.lorronix.telecity.fragments.OutletFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The splash checks the version with the store and opens the main screen on Home.
 * The five bottom tabs and the way back, with the tab highlight following.
 */
@Config(shadows = StartTest.PlatformBack.class)
public class StartTest extends AppTestCase {

    private static final int[] GREEN_ICONS = {R.drawable.menu_home_green_icon, R.drawable.menu_brand_green_icon,
            R.drawable.menu_cart_green_icon, R.drawable.menu_outlet_green_icon, R.drawable.menu_account_green_icon};
    private static final int[] BLACK_ICONS = {R.drawable.menu_home_black_icon, R.drawable.menu_brand_black_icon,
            R.drawable.menu_cart_black_icon, R.drawable.menu_outlet_black_icon, R.drawable.menu_account_black_icon};

    @Test
    public void splashOpensMainOnHome() {
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> peek(splash));
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.tabContent) instanceof HomeFragment);
        assertHighlighted(main, 1);
        TextView ticker = main.findViewById(R.id.tvPromotionText);
        idleUntil(() -> ticker.getText().length() > 0);
    }

    /**
     * With Play Services a visitor's splash asks Firebase for a device token; this host has no
     * Play Services app to give one, and the splash still opens the main screen.
     */
    @Test
    @Config(shadows = PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void splashOpensMainWhenTheTokenLookupFails() {
        // what a device's Firebase configuration gives the app at its start
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("telecity").setApiKey("AIza" + "0".repeat(35)).build());
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> peek(splash));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStaysWithTheStoresMessageWhenTheVersionIsRefused() throws Exception {
        for (JsonElement channel : seed().getAsJsonArray("channels")) {
            channel.getAsJsonObject().addProperty("minClientVersion", 2.0);
        }
        SplashActivity splash = launch(SplashActivity.class);
        idleUntil(() -> alertShown());
        assertEquals("This version of the app is no longer supported. Please update the app.", alertText());
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    /** A version check that fails (the store cannot be reached) is shown, and Home still opens. */
    @Test
    public void splashOpensMainWhenTheVersionCheckFails() {
        store.stop();
        try {
            SplashActivity splash = launch(SplashActivity.class);
            idleUntil(() -> peek(splash));
            assertTrue(alertShown());
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
    }

    /** A screen recreated on the Cart tab (a rotation) keeps the tab, and back goes the same way. */
    @Test
    public void recreatedMainKeepsItsTabsAndWayBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().tabs[1]);
        click(controller.get().tabs[2]);
        MainActivity main = controller.recreate().get();
        assertTab(main, 3, CartFragment.class);
        main.onBackPressed();
        assertTab(main, 2, BrandFragment.class);
        main.onBackPressed();
        assertTab(main, 1, HomeFragment.class);
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /** The tab that another screen asked for opens once; back from a child screen keeps the user's tab. */
    @Test
    public void askedForTabOpensOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.SELECTED_SCREEN, "CheckOut")).setup();
        MainActivity main = controller.get();
        assertTab(main, 3, CartFragment.class);
        click(main.tabs[0]);
        controller.pause().stop().restart().start().resume();
        assertTab(main, 1, HomeFragment.class);
    }

    @Test
    public void tabsSwitchAndBackRestoresTheHighlight() {
        MainActivity main = launch(MainActivity.class);
        Class<?>[] fragments = {HomeFragment.class, BrandFragment.class, CartFragment.class, OutletFragment.class, AccountFragment.class};
        for (int tab = 2; tab <= 5; tab++) {
            click(main.tabs[tab - 1]);
            assertTab(main, tab, fragments[tab - 1]);
        }
        for (int tab = 4; tab >= 1; tab--) {
            main.onBackPressed();
            assertTab(main, tab, fragments[tab - 1]);
        }
        // with only the first tab left, back leaves the app in the background, Home still shown
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        assertTab(main, 1, HomeFragment.class);
    }

    /**
     * Robolectric's ShadowActivity makes Activity.onBackPressed a plain finish(); this shadow runs
     * the platform's own code instead, which first pops the activity's fragment back stack, as on a
     * device.
     */
    @Implements(Activity.class)
    public static class PlatformBack extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            reflector(ActivityReflector.class, activity).onBackPressed();
        }

        @ForType(Activity.class)
        interface ActivityReflector {
            @Direct
            void onBackPressed();
        }
    }

    /**
     * A device with Play Services.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private void assertTab(MainActivity main, int tab, Class<?> fragmentClass) {
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.tabContent);
        assertEquals(fragmentClass, shown.getClass());
        assertHighlighted(main, tab);
    }

    private void assertHighlighted(MainActivity main, int tab) {
        for (int i = 1; i <= 5; i++) {
            int color = i == tab ? main.getResources().getColor(R.color.green_400) : main.getResources().getColor(android.R.color.black);
            int icon = i == tab ? GREEN_ICONS[i - 1] : BLACK_ICONS[i - 1];
            assertEquals("tab " + i + " text", color, main.textViews[i - 1].getCurrentTextColor());
            assertEquals("tab " + i + " icon", icon, shadowOf(main.imageViews[i - 1].getDrawable()).getCreatedFromResId());
        }
    }

    private boolean peek(SplashActivity splash) {
        idleFor(100);
        return shadowOf(splash).peekNextStartedActivity() != null;
    }

    private boolean alertShown() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvinfo) != null;
    }

    /**
     * The store's live data, to make it answer as a store with other settings would (reset before each test).
     */
    private JsonObject seed() throws Exception {
        Field storeField = StoreServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object data = storeField.get(store);
        Field seedField = data.getClass().getDeclaredField("seed");
        seedField.setAccessible(true);
        return (JsonObject) seedField.get(data);
    }
}
