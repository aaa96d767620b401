package com.lorronix.telecity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.NotificationActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.services.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

import static com.lorronix.telecity.AccountSteps.bitmapHeight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tab (profile header, log out, notifications), and the rules
 * they rest on.
 */
public class AccountTest extends AppTestCase {

    /**
     * Opens the app on Home, waits until Home has the profile (the cart badge shows its count),
     * then taps the Account tab.
     */
    private MainActivity openAccountTab() {
        MainActivity main = launch(MainActivity.class);
        TextView badge = main.findViewById(R.id.tvCartCount);
        idleUntil(() -> badge.getText().length() > 0);
        click(main.tabs[4]);
        return main;
    }

    private static boolean anyAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvinfo) != null) {
                return true;
            }
        }
        return false;
    }

    /** Name, no wholesale label for a retail user, the photo, the background, the badge. */
    @Test
    public void accountPageShowsTheProfile() {
        signIn("aung", "password1");
        MainActivity main = openAccountTab();
        TextView name = main.findViewById(R.id.tvFullName);
        idleUntil(() -> name.getText().toString().equals("Aung Ko"));
        assertEquals(View.GONE, main.findViewById(R.id.tvWholeSale).getVisibility());
        ImageView photo = main.findViewById(R.id.civProfile);
        // Picasso hands over its results in batches posted for a later time: move the clock on
        idleUntil(() -> { idleFor(50); return bitmapHeight(photo.getDrawable()) == 48; }); // user-1.png
        View page = main.findViewById(R.id.rlMainLayout);
        idleUntil(() -> { idleFor(50); return bitmapHeight(page.getBackground()) == 200; }); // bg.png
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAccountSetting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(String.valueOf(AccountSteps.profile().getTotalCartItemCount()),
                ((TextView) main.findViewById(R.id.tvCartCount)).getText().toString());
    }

    /** Log out: the store ends the session, the stored one is cleared, the page and badge follow. */
    @Test
    public void logOutClearsTheSession() {
        signIn("aung", "password1");
        String token = TeleApplication.accessToken;
        MainActivity main = openAccountTab();
        TextView badge = main.findViewById(R.id.tvCartCount);
        TextView name = main.findViewById(R.id.tvFullName);
        idleUntil(() -> name.getText().length() > 0);
        View logout = main.findViewById(R.id.btnLogout);
        click(logout);
        idleUntil(() -> logout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llAccountSetting).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        assertNull(TeleApplication.accessToken);
        assertNull(new TeleApplication().getStringSharedPreference("accessToken"));
        // the store no longer knows the old token
        TeleApplication.accessToken = token;
        assertEquals("011", ServiceFactory.getService(UserService.class).profile().toBlocking().first().getMeta().getCode());
    }

    /** The notifications of the user and the broadcast ones, newest first. */
    @Test
    public void notificationsAreListed() {
        signIn("aung", "password1");
        MainActivity main = openAccountTab();
        click(main.findViewById(R.id.rlNotification));
        NotificationActivity screen = follow(main, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvNotificationList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nova X2 Pro 10% off", text(first, R.id.tvNotificationTitle));
        assertEquals("The Nova X2 Pro is 10% off this month.", text(first, R.id.tvNotificationBody));
        assertEquals("01.02.2024 | 09:00 AM", text(first, R.id.tvNotificationDate));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Order ORD-000001 delivered", text(second, R.id.tvNotificationTitle));
        assertEquals("07.01.2024 | 05:00 PM", text(second, R.id.tvNotificationDate));
    }

    /** Coming back to the screen loads the list again, in place of the old rows. */
    @Test
    public void returningReloadsNotifications() {
        signIn("aung", "password1");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvNotificationList);
        idleUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> first = list.getAdapter();
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> list.getAdapter() != first);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** While the store cannot be reached, log out keeps the session and says what went wrong. */
    @Test
    public void logOutKeepsTheSessionOnFailure() {
        signIn("aung", "password1");
        MainActivity main = openAccountTab();
        TextView name = main.findViewById(R.id.tvFullName);
        idleUntil(() -> name.getText().length() > 0);
        store.stop();
        try {
            click(main.findViewById(R.id.btnLogout));
            idleUntil(AccountTest::anyAlert);
        } finally {
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
        assertTrue(TeleApplication.accessToken != null);
        assertEquals(TeleApplication.accessToken, new TeleApplication().getStringSharedPreference("accessToken"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCartCount).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAccountSetting).getVisibility());
    }

    /**
     * Signed out, the page offers sign-in; notifications send the user to sign in and remember
     * where they were going.
     */
    @Test
    public void signedOutAccountPage() {
        MainActivity main = launch(MainActivity.class);
        click(main.tabs[4]);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnLogout).getVisibility());
        click(main.findViewById(R.id.rlNotification));
        NotificationActivity screen = follow(main, NotificationActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("Notification", new TeleApplication().getStringSharedPreference("ScreenName"));
    }

    /** A stored session that the store no longer knows ends without an alert. */
    @Test
    public void expiredSessionEndsSilently() {
        TeleApplication.saveToken("expired");
        MainActivity main = launch(MainActivity.class);
        click(main.tabs[4]);
        idleUntil(() -> TeleApplication.accessToken == null);
        assertNull(new TeleApplication().getStringSharedPreference("accessToken"));
        assertFalse(anyAlert());
    }

    /** The wholesale label shows for SPECIAL accounts as well as WHOLESALE ones. */
    @Test
    public void specialAccountShowsTheWholesaleLabel() {
        signIn("su", "password6");
        MainActivity main = launch(MainActivity.class);
        idleUntil(() -> TeleApplication.backgroundImageUrl != null);
        click(main.tabs[4]);
        TextView name = main.findViewById(R.id.tvFullName);
        idleUntil(() -> name.getText().toString().equals("Su Su"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvWholeSale).getVisibility());
    }
}
