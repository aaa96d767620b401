/*
 * Drives the sign-in screen against the test store. Signing in by e-mail from the Account tab
 * stores the username and token and shows the cart badge, while a wrong password raises an alert
 * and leaves no token. The form switches its button on or off from empty and short fields. What
 * follows sign-in depends on what asked for it: an item page gets control back, the Cart tab opens
 * the cart, and closing returns to Main. openLoginFromCartTab reaches sign-in through the cart tab
 * and checks the ScreenName preference it leaves.
 */
package com.lorronix.telecity;

import android.view.View;
import android.widget.TextView;

import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.fragments.CartFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in with username or e-mail and password, from the Account tab; a wrong password is
 * refused. Also the form's checks and the return to an item page.
 */
public class SignInTest extends AccountTestCase {

    @Test
    public void signsInFromAccountTab() {
        LoginActivity login = openLogin();
        // The e-mail is accepted as the identifier, yet the stored preference below holds the
        // username.
        signInOn(login, "aung@example.com", "password1");
        idleUntil(login::isFinishing);

        MainActivity main = follow(login, MainActivity.class);
        TeleApplication app = (TeleApplication) main.getApplication();
        assertEquals("aung", app.getStringSharedPreference("userName"));
        // The static token and the saved preference must match.
        assertEquals(TeleApplication.accessToken, app.getStringSharedPreference("accessToken"));
        assertEquals("aung", profile().getUsername());
        TextView badge = main.findViewById(R.id.tvCartCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is visible and shows the profile's total cart item count.
        assertEquals(String.valueOf(profile().getTotalCartItemCount()), badge.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        signInOn(login, "aung", "password9");

        assertEquals("Invalid username or password.", awaitAlert());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in leaves the static token null.
        assertNull(TeleApplication.accessToken);
    }

    @Test
    public void formChecksEmptyAndShortFields() {
        LoginActivity login = launch(LoginActivity.class);
        View username = login.findViewById(R.id.etUsernameOrEmail);
        View password = login.findViewById(R.id.etPassword);
        View button = login.findViewById(R.id.btnLogin);

        // Spaces alone count as empty, and a five-letter password is too short, so the button
        // stays off.
        type(login.findViewById(R.id.etUsernameOrEmail), "   ");
        type(login.findViewById(R.id.etPassword), "short");
        assertFalse(button.isEnabled());
        // Moving focus off each field in turn shows its message.
        username.requestFocus();
        assertEquals("Password must be at least 8 characters", hint(login, R.id.tilPassword));
        password.requestFocus();
        assertEquals("Username or Email is required", hint(login, R.id.tilUsernameOrEmail));

        type(login.findViewById(R.id.etUsernameOrEmail), "aung");
        assertTrue(button.isEnabled());
        // Once the field is valid, the hint goes back to its plain label and the button comes on.
        assertEquals("Username or Email", hint(login, R.id.tilUsernameOrEmail));
    }

    @Test
    public void signInStartedOnItemPageReturnsToIt() {
        ItemDetailActivity item = openItemPageAndAddToCart();
        LoginActivity login = follow(item, LoginActivity.class);
        signInOn(login, "aung", "password1");
        idleUntil(login::isFinishing);

        // Sign-in started from the item page finishes without opening anything new, and the item
        // page stays.
        assertNull("no new screen over the item page", shadowOf(login).getNextStartedActivity());
        assertFalse(item.isFinishing());
        assertTrue(TeleApplication.accessToken.length() > 0);
    }

    @Test
    public void signInAskedForByTheCartTabOpensTheCart() {
        LoginActivity login = openLoginFromCartTab();
        signInOn(login, "aung", "password1");
        idleUntil(login::isFinishing);

        MainActivity main = follow(login, MainActivity.class);
        // The cart tab asked for sign-in, so Main comes up with the cart fragment in the tab area.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.tabContent) instanceof CartFragment);
    }

    @Test
    public void closingSignInAskedForByTheCartTabReturnsToMain() {
        LoginActivity login = openLoginFromCartTab();
        click(login.findViewById(R.id.ivClose));

        assertTrue(login.isFinishing());
        follow(login, MainActivity.class);
        // Closing clears the ScreenName preference that the cart tab set.
        assertNull(new TeleApplication().getStringSharedPreference("ScreenName"));
    }

    private LoginActivity openLoginFromCartTab() {
        MainActivity main = launch(MainActivity.class);
        // tabChanged is called directly with the cart tab's view rather than through a click.
        main.tabChanged(main.findViewById(R.id.rlCart));
        // The short idle gives the tab change time to store ScreenName and start sign-in before
        // both are checked.
        idleFor(100);
        assertEquals("CheckOut", new TeleApplication().getStringSharedPreference("ScreenName"));
        return follow(main, LoginActivity.class);
    }
}
