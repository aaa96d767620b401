/*
 * Drives the registration screen against the test store. A full form reaches verification and
 * creates a retail account that can then sign in. The field checks mark empty and short inputs and
 * switch the Register button on or off. Mismatched passwords stop before any mail goes out, and a
 * taken username raises an alert. The fill helper types every required field, so each test varies
 * only the username and the two passwords; openRegister comes in through the sign-in screen's
 * link, while the other tests launch the form directly.
 */
package com.lorronix.telecity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.RegisterActivity;
import com.lorronix.telecity.activities.VerificationActivity;
import com.lorronix.telecity.models.User;

import org.junit.Test;

import java.util.Arrays;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register a new account from the sign-in screen; the form's checks on empty and short
 * fields and on the repeated password hold.
 */
public class RegisterTest extends AccountTestCase {

    @Test
    public void registersAndOpensVerification() {
        // Entering through the sign-in screen checks its register link as well as the form itself.
        RegisterActivity register = openRegister();
        fill(register, "nilar", "password7", "password7");
        // Phone 2 and the female choice go beyond what fill types; they come back later as the
        // second stored phone and the gender letter.
        type(register.findViewById(R.id.etPhone2), "09420000088");
        click(register.findViewById(R.id.tvFemale));
        click(register.findViewById(R.id.btnRegister));
        // Registering finishes asynchronously, so the started intent is read only once the screen
        // is finishing.
        idleUntil(register::isFinishing);

        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so it
        // can still be followed below.
        Intent next = shadowOf(register).peekNextStartedActivity();
        assertEquals("nilar@example.com", next.getStringExtra("email"));
        assertEquals("Register", next.getStringExtra("screen"));
        follow(register, VerificationActivity.class);
        awaitStore();
        // Exactly one mail by now means opening verification did not mail a second code on top of
        // the registration's.
        assertEquals("only the registration's code was mailed", 1, StoreServer.mailLog().size());
        mailedCode("nilar@example.com");

        // Signing in with the new credentials proves the account exists; its profile shows the
        // phones in typed order and the date of birth as year, month and day digits with no
        // separators.
        User user = signIn("nilar", "password7");
        assertEquals("Nilar Win", user.getFullName());
        assertEquals("nilar@example.com", user.getEmail());
        assertEquals(Arrays.asList("09420000077", "09420000088"), Arrays.asList(user.getPhones()));
        assertEquals("19910502", user.getDob());
        assertEquals("F", user.getGender());
        assertEquals("RETAIL", user.getType());
        // The mailed code was never entered, so the e-mail verification flag is still N.
        assertEquals("N", user.getEmailVerificationInd());
    }

    @Test
    public void emptyAndShortFieldsAreMarked() {
        RegisterActivity register = launch(RegisterActivity.class);
        View button = register.findViewById(R.id.btnRegister);
        // Focus goes to Name and later to Username, so Name and both password fields have been
        // left by the time the hints are read.
        register.findViewById(R.id.etName).requestFocus();
        type(register.findViewById(R.id.etPassword), "pass");
        type(register.findViewById(R.id.etConfirmPassword), "pass");
        register.findViewById(R.id.etUsername).requestFocus();
        // The message takes the place of the text input layout's hint; four-letter passwords fall
        // short of the 8-character minimum.
        assertEquals("Full Name is required", hint(register, R.id.tilName));
        assertEquals("Password must be at least 8 characters", hint(register, R.id.tilPassword));
        assertEquals("Confirm Password must be at least 8 characters", hint(register, R.id.tilConfirmPassword));

        // Valid values switch the button on and turn the Name hint back into its plain label.
        fill(register, "nilar", "password7", "password7");
        assertTrue(button.isEnabled());
        assertEquals("Full Name", hint(register, R.id.tilName));
        // A lone space counts as empty, so phone 1 alone is enough to switch the button off.
        type(register.findViewById(R.id.etPhone1), " ");
        assertFalse("phone 1 is required", button.isEnabled());
    }

    @Test
    public void differentPasswordsStopTheRegistration() {
        RegisterActivity register = launch(RegisterActivity.class);
        // The two passwords differ only in their last character.
        fill(register, "nilar", "password7", "password8");
        click(register.findViewById(R.id.btnRegister));
        // Waiting for the store first means the empty mail log below cannot be a call still in
        // flight.
        awaitStore();

        // The mismatch is reported on the password field, and the screen stays open.
        assertEquals("Passwords do not match", hint(register, R.id.tilPassword));
        assertFalse(register.isFinishing());
        assertTrue("nothing was sent", StoreServer.mailLog().isEmpty());
    }

    @Test
    public void takenUsernameIsRefused() {
        RegisterActivity register = launch(RegisterActivity.class);
        // This username already belongs to the account that SignInTest signs in with.
        fill(register, "aung", "password7", "password7");
        click(register.findViewById(R.id.btnRegister));

        assertEquals("The username aung is already taken.", awaitAlert());
        assertFalse(register.isFinishing());
        // getNextStartedActivity consumes the queue; null means nothing at all was started.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    private RegisterActivity openRegister() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tvRegister));
        return follow(login, RegisterActivity.class);
    }

    /**
     * Types the required fields and picks 2 May 1991 as the date of birth.
     */
    private void fill(RegisterActivity register, String username, String password, String confirm) {
        type(register.findViewById(R.id.etUsername), username);
        type(register.findViewById(R.id.etName), "Nilar Win");
        type(register.findViewById(R.id.etEmail), username + "@example.com");
        // The assertion shows that the month argument counts from zero, with 4 shown as 5, and
        // that the text reads day/month/year.
        pickDate(register.findViewById(R.id.etDob), 1991, 4, 2);
        assertEquals("2/5/1991", ((TextView) register.findViewById(R.id.etDob)).getText().toString());
        type(register.findViewById(R.id.etPhone1), "09420000077");
        type(register.findViewById(R.id.etPassword), password);
        type(register.findViewById(R.id.etConfirmPassword), confirm);
    }
}
