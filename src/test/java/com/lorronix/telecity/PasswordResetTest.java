/*
 * Runs the forgotten-password flow against the store. ForgetPasswordActivity has the store mail a
 * reset code, ForgetUpdatePasswordActivity sends that code together with the new password, and
 * LoginActivity signs in with the new password. The tests check the screens' messages and also the
 * store itself, through direct UserService.login calls. In those checks a meta code of "000" goes
 * with a password that works and "999" with one that is refused. openUpdate and fillAndSave build
 * and fill the update screen for the later tests.
 */
package com.lorronix.telecity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorronix.telecity.activities.ForgetPasswordActivity;
import com.lorronix.telecity.activities.ForgetUpdatePasswordActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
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
 * Reset a forgotten password: ask for a code, set the new password with it, sign in with it.
 */
public class PasswordResetTest extends AccountTestCase {

    @Test
    public void resetsThePasswordAndSignsInWithIt() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tvForgotPassword));
        // Picks up the screen that the link started, as the user would reach it.
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget.findViewById(R.id.etEmail), "aung@example.com");
        click(forget.findViewById(R.id.btnNext));
        // The screen finishes only once the store has accepted the address and sent the code.
        idleUntil(forget::isFinishing);

        ForgetUpdatePasswordActivity update = follow(forget, ForgetUpdatePasswordActivity.class);
        assertTrue(((TextView) update.findViewById(R.id.tvForgetUpdatePasswordMessage)).getText().toString()
                .contains("aung@example.com"));
        // The mail log starts this test empty, as unknownEmailGetsNoCode relies on, so entry 0 is
        // the reset mail.
        assertTrue(StoreServer.mailLog().get(0).contains("password reset code"));
        // mailedCode reads the code out of the mail the store sent to the address.
        fillAndSave(update, mailedCode("aung@example.com"), "newpassword1", "newpassword1");
        assertEquals("Your password has been updated successfully.", awaitAlert());
        // Tapping OK on the success alert closes the update screen and starts login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(update.isFinishing());

        LoginActivity again = follow(update, LoginActivity.class);
        signInOn(again, "aung", "newpassword1");
        idleUntil(again::isFinishing);
        follow(again, MainActivity.class);
        // The old password now gets "999" from the store.
        assertEquals("999", ServiceFactory.getService(UserService.class)
                .login("aung", "password1", null, null, null).toBlocking().first().getMeta().getCode());
    }

    @Test
    public void unknownEmailGetsNoCode() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        type(forget.findViewById(R.id.etEmail), "nobody@example.com");
        click(forget.findViewById(R.id.btnNext));

        assertEquals("No account with this e-mail.", awaitAlert());
        assertFalse(forget.isFinishing());
        // An unknown address leads to no mail being sent.
        assertTrue(StoreServer.mailLog().isEmpty());
    }

    @Test
    public void wrongCodeAndDifferentPasswordsAreRefused() {
        // Has the store issue a code directly through the service, so the test can start at the
        // update screen. toBlocking().first() waits for that answer.
        ServiceFactory.getService(UserService.class).forgotPassword("aung@example.com").toBlocking().first();
        ForgetUpdatePasswordActivity update = openUpdate();
        fillAndSave(update, mailedCode("aung@example.com"), "newpassword1", "newpassword2");
        // The mismatch is caught on the screen. awaitStore lets any call settle, and the null
        // dialog shows that nothing reached the store.
        awaitStore();
        assertEquals("Passwords do not match", hint(update, R.id.tilNewPassword));
        assertNull(ShadowDialog.getLatestDialog());

        // Matching passwords with a wrong code do reach the store, which refuses them.
        fillAndSave(update, "abc", "newpassword1", "newpassword1");
        assertEquals("The reset code is not correct.", awaitAlert());
        assertFalse(update.isFinishing());
        // The refused reset left the old password working.
        assertEquals("000", ServiceFactory.getService(UserService.class)
                .login("aung", "password1", null, null, null).toBlocking().first().getMeta().getCode());
    }

    @Test
    public void emptyAndShortFieldsAreMarked() {
        ForgetUpdatePasswordActivity update = openUpdate();
        // Focusing the code field first and then leaving it marks it as empty.
        update.findViewById(R.id.etResetCode).requestFocus();
        type(update.findViewById(R.id.etNewPassword), "short");
        type(update.findViewById(R.id.etNewConfirmPassword), "short");
        // Coming back to the code field moves focus off the confirm field, so its length check
        // runs too.
        update.findViewById(R.id.etResetCode).requestFocus();
        assertEquals("Reset Code is required", hint(update, R.id.tilResetCode));
        assertEquals("New Password must be at least 8 characters", hint(update, R.id.tilNewPassword));
        assertEquals("Confirm New Password must be at least 8 characters", hint(update, R.id.tilNewConfirmPassword));
        assertFalse(update.findViewById(R.id.btnSave).isEnabled());
        type(update.findViewById(R.id.etResetCode), "123456");
        // The reset code was the last empty field. Filling it is enough to enable Save.
        assertTrue(update.findViewById(R.id.btnSave).isEnabled());
    }

    /**
     * Opens the update screen for the test address, which is passed in the EMAIL extra.
     */
    private ForgetUpdatePasswordActivity openUpdate() {
        Intent intent = new Intent();
        intent.putExtra(ForgetUpdatePasswordActivity.EMAIL, "aung@example.com");
        return launch(ForgetUpdatePasswordActivity.class, intent);
    }

    /**
     * Fills the code, new password and confirmation in that order and taps Save, without waiting
     * for any answer.
     */
    private void fillAndSave(ForgetUpdatePasswordActivity update, String code, String password, String confirm) {
        type(update.findViewById(R.id.etResetCode), code);
        type(update.findViewById(R.id.etNewPassword), password);
        type(update.findViewById(R.id.etNewConfirmPassword), confirm);
        click(update.findViewById(R.id.btnSave));
    }
}
