/*
 * Drives VerificationActivity against the store: each test reaches the verification screen by a
 * sign-in, a registration or a launch of MainActivity, waits for the store's mail log to hold the
 * expected number of mails, types the mailed code and checks where the screen goes and what the
 * store then reports for the account. signInAs, awaitMail and enterCode are the shared steps. The
 * count given to awaitMail is a total for the whole log, not a count for one address.
 */
package com.lorronix.telecity;

import android.content.Intent;

import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.VerificationActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.services.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Verify my e-mail with the code from the store's log, and resend it; from sign-in, from
 * registration and from the Home tab, and back to the item page.
 */
public class VerificationTest extends AccountTestCase {

    @Test
    public void resendsAndVerifiesWithTheMailedCode() {
        // Signing in as kyaw leads to verification rather than to Home, so the store holds this
        // address as unverified, and opening the screen sends the first code.
        VerificationActivity verification = signInAs(openLogin(), "kyaw", "password3");
        awaitMail("kyaw@example.com", 1);
        awaitStore();
        // A dialog must exist at this point; the check is that it has no tvinfo message view, so
        // the code sent on opening goes out without an alert.
        assertNull("the code sent on opening is not announced", ShadowDialog.getLatestDialog().findViewById(R.id.tvinfo));
        // Only spaces count as empty: Next stays disabled until a real code is typed.
        type(verification.findViewById(R.id.etVerificationCode), "  ");
        assertFalse(verification.findViewById(R.id.btnNext).isEnabled());

        // Resend adds a second mail, so the log now holds the one from opening and this one.
        click(verification.findViewById(R.id.btnResendNow));
        assertEquals("A new verification code has been sent to your email.", awaitAlert());
        assertEquals(2, StoreServer.mailLog().size());

        // A wrong code leaves the screen open and shows the store's refusal.
        enterCode(verification, "abc");
        assertEquals("The verification code is not correct.", awaitAlert());
        assertFalse(verification.isFinishing());

        // The code read from the mail log finishes the screen and leads on to MainActivity, after
        // which the profile reports the address as verified ("Y").
        enterCode(verification, mailedCode("kyaw@example.com"));
        idleUntil(verification::isFinishing);
        follow(verification, MainActivity.class);
        assertEquals("Y", profile().getEmailVerificationInd());
    }

    @Test
    public void afterRegistrationVerifyingReturnsToSignIn() {
        // Registering straight through the service makes the store mail the first code, so the log
        // holds one mail before the screen is even opened.
        ServiceFactory.getService(UserService.class)
                .register("nilar", "nilar@example.com", "Nilar Win", "password7", "09420000077", "19910502", "F")
                .toBlocking().first();
        Intent intent = new Intent();
        intent.putExtra("email", "nilar@example.com");
        // With "Register" as its screen extra, the screen sends no code of its own on opening, as
        // the count check just below shows.
        intent.putExtra("screen", "Register");
        VerificationActivity verification = launch(VerificationActivity.class, intent);
        awaitStore();
        assertEquals("no code is sent on opening", 1, StoreServer.mailLog().size());

        enterCode(verification, mailedCode("nilar@example.com"));
        idleUntil(verification::isFinishing);
        // Finishing without starting a new screen returns to whatever screen lies under it; the
        // later signIn then shows that the store now marks the account verified.
        assertNull(shadowOf(verification).getNextStartedActivity());
        assertEquals("Y", signIn("nilar", "password7").getEmailVerificationInd());
    }

    @Test
    public void backLogsOut() {
        VerificationActivity verification = signInAs(openLogin(), "kyaw", "password3");
        awaitMail("kyaw@example.com", 1);
        // The token is kept so it can be put back after back has cleared it, and then shown to be
        // dead at the store.
        String token = TeleApplication.accessToken;

        verification.onBackPressed();
        idleUntil(verification::isFinishing);
        assertNull(TeleApplication.accessToken);
        assertNull(new TeleApplication().getStringSharedPreference("accessToken"));
        // The token goes back into memory only, so that the profile call carries it; the null
        // profile shows the store ended the session as well.
        TeleApplication.accessToken = token;
        assertNull("the store ended the session", profile());
    }

    @Test
    public void fromHomeAWholesaleUserWithAShopGoesOnToTheApp() {
        signIn("mya", "password2");
        // Changing mya's e-mail through the service leaves the new address unverified; the log
        // must then reach two mails, the newest sent to the new address.
        ServiceFactory.getService(UserService.class)
                .updateProfile(null, "mya.new@example.com", null, null, null, null).toBlocking().first();
        MainActivity main = launch(MainActivity.class);
        // MainActivity starts VerificationActivity on its own once it finds the address
        // unverified; the wait is for that started screen.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        VerificationActivity verification = follow(main, VerificationActivity.class);
        awaitMail("mya.new@example.com", 2);

        enterCode(verification, mailedCode("mya.new@example.com"));
        idleUntil(verification::isFinishing);
        follow(verification, MainActivity.class);
        assertEquals("Y", profile().getEmailVerificationInd());
    }

    @Test
    public void verifiedFromItemPageReturnsToIt() {
        // Adding to the cart as a visitor leads from the item page to sign-in, and signing in then
        // leads to verification, which opens over the item page.
        ItemDetailActivity item = openItemPageAndAddToCart();
        VerificationActivity verification = signInAs(follow(item, LoginActivity.class), "kyaw", "password3");
        awaitMail("kyaw@example.com", 1);

        enterCode(verification, mailedCode("kyaw@example.com"));
        idleUntil(verification::isFinishing);
        assertNull("no new screen over the item page", shadowOf(verification).getNextStartedActivity());
        assertFalse(item.isFinishing());
    }

    /**
     * Submits the sign-in form, waits until the login screen finishes and returns the verification
     * screen it started, which must be the next screen started.
     */
    private VerificationActivity signInAs(LoginActivity login, String username, String password) {
        signInOn(login, username, password);
        idleUntil(login::isFinishing);
        return follow(login, VerificationActivity.class);
    }

    /**
     * Waits until the log holds exactly count mails, then checks that the newest one, at index
     * count - 1, names email. A log that has gone past count never matches the equality.
     */
    private void awaitMail(String email, int count) {
        idleUntil(() -> StoreServer.mailLog().size() == count);
        assertTrue(StoreServer.mailLog().get(count - 1).contains(email));
    }

    /**
     * The store answers after the click, so callers must then wait for an alert or for the screen
     * to finish.
     */
    private void enterCode(VerificationActivity verification, String code) {
        type(verification.findViewById(R.id.etVerificationCode), code);
        click(verification.findViewById(R.id.btnNext));
    }
}
