/*
 * Drives the account-completion screens that follow a sign-in, from the item page or from Home,
 * and then asks the store what it recorded. Each test signs in through the login screen's own
 * fields, waits for each screen to finish, and follows the next screen that screen started.
 * completeProfile and fillShop fill the profile and shop forms the same way in every test. The
 * last checks read the user back through profile(), so they see the store's record rather than
 * what the screens show.
 */
package com.lorronix.telecity;

import android.view.View;

import com.lorronix.telecity.activities.AccountSettingActivity;
import com.lorronix.telecity.activities.AdditionalInformationActivity;
import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.VerificationActivity;
import com.lorronix.telecity.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finish an incomplete account after sign-in: verify, then the profile, then the shop
 * information, and return to where the user was.
 */
public class AccountCompletionTest extends AccountTestCase {

    @Test
    public void verifyThenProfileThenShopThenBackToTheItemPage() {
        // The user starts signed out on item 1's page. Add-to-cart opens login on top of it, so
        // this page is where the whole flow must come back to.
        ItemDetailActivity item = openItemPageAndAddToCart();
        LoginActivity login = follow(item, LoginActivity.class);
        signInOn(login, "min", "password7");
        // The next screen is followed only once login is finishing, which shows that the sign-in
        // went through.
        idleUntil(login::isFinishing);

        VerificationActivity verification = follow(login, VerificationActivity.class);
        // Waiting for the store's mail log ensures that a code has been mailed before mailedCode
        // reads it.
        idleUntil(() -> !StoreServer.mailLog().isEmpty());
        type(verification.findViewById(R.id.etVerificationCode), mailedCode("min@example.com"));
        click(verification.findViewById(R.id.btnNext));
        idleUntil(verification::isFinishing);

        AccountSettingActivity profile = follow(verification, AccountSettingActivity.class);
        // On this path the profile screen hides the change-password button.
        assertEquals(View.GONE, profile.findViewById(R.id.btnChangePassword).getVisibility());
        completeProfile(profile, "min@example.com");

        // followScreen passes over any permission-request intents that the profile screen started,
        // then checks that the screen it finds is the shop screen.
        AdditionalInformationActivity shop = followScreen(profile, AdditionalInformationActivity.class);
        fillShop(shop);
        idleUntil(shop::isFinishing);
        // The shop screen finishes without starting anything, so the item page opened at the start
        // is on top again.
        assertNull("no new screen over the item page", nextScreen(shop));
        assertFalse(item.isFinishing());

        User user = profile();
        assertEquals("Y", user.getEmailVerificationInd());
        assertEquals("N", user.getUpdateRequireInd());
        assertEquals("Min Min", user.getFullName());
        // pickDate(1993, 7, 15) counts months from 0, so 7 is August and the store keeps 19930815.
        assertEquals("19930815", user.getDob());
        assertEquals("Min Mobile", user.getShopName());
        assertEquals("Kamayut", user.getTownOrTownshipName());
        assertEquals("Yangon Main Branch", user.getBranchName());
        assertEquals("EMP-001", user.getEmployeeCode());
    }

    @Test
    public void wholesaleUserWithoutShopGoesStraightToShopInformation() {
        LoginActivity login = openLogin();
        signInOn(login, "hla", "password4");
        idleUntil(login::isFinishing);

        AdditionalInformationActivity shop = follow(login, AdditionalInformationActivity.class);
        // The shop screen is told it was opened from login.
        assertEquals("Login", shop.getIntent().getStringExtra("screen"));
        fillShop(shop);
        idleUntil(shop::isFinishing);
        assertEquals("Min Mobile", profile().getShopName());
    }

    @Test
    public void profileCompletedFromItemPageReturnsToIt() {
        ItemDetailActivity item = openItemPageAndAddToCart();
        LoginActivity login = follow(item, LoginActivity.class);
        signInOn(login, "zaw", "password5");
        idleUntil(login::isFinishing);

        AccountSettingActivity profile = follow(login, AccountSettingActivity.class);
        completeProfile(profile, "zaw@example.com");
        assertNull("no new screen over the item page", nextScreen(profile));
        assertFalse(item.isFinishing());
        assertEquals("N", profile().getUpdateRequireInd());
    }

    @Test
    public void fromHomeAWholesaleUserWithAShopIsNotAskedForShopInformation() {
        signIn("thida", "password8");
        MainActivity main = launch(MainActivity.class);
        // Main starts the profile screen by itself, after loading, so the test waits until a
        // screen has been started.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        AccountSettingActivity profile = follow(main, AccountSettingActivity.class);
        idleUntil(() -> "thida@example.com".equals(text(profile, R.id.etEmail)));

        click(profile.findViewById(R.id.btnSave));
        awaitAlert();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // After OK the profile screen closes, and it has started no shop screen.
        assertTrue(profile.isFinishing());
        assertNull(nextScreen(profile));
        assertEquals("N", profile().getUpdateRequireInd());
    }

    /**
     * Types the name and phone, picks 15 August 1993, saves and confirms the message.
     */
    private void completeProfile(AccountSettingActivity profile, String email) {
        // The email is filled in from the store, so it shows that the form has loaded before
        // anything is typed.
        idleUntil(() -> email.equals(text(profile, R.id.etEmail)));
        type(profile.findViewById(R.id.etName), "Min Min");
        type(profile.findViewById(R.id.etPhone1), "09420000007");
        pickDate(profile.findViewById(R.id.etDob), 1993, 7, 15);
        click(profile.findViewById(R.id.btnSave));
        assertEquals("Your information has been saved successfully.", awaitAlert());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
    }

    /**
     * Fills the shop form once it has loaded, picks Yangon, its first township, the first branch
     * and employee, and saves.
     */
    private void fillShop(AdditionalInformationActivity shop) {
        // The shop form's lists come from the store and must have arrived before the dropdowns are
        // used.
        awaitStore();
        type(shop.findViewById(R.id.etShopName), "Min Mobile");
        type(shop.findViewById(R.id.etShopAddress1), "No. 9, Pyay Road");
        type(shop.findViewById(R.id.etOwnerName), "Min Min");
        type(shop.findViewById(R.id.etShopEmail), "shop@min.example.com");
        type(shop.findViewById(R.id.etShopPhone1), "0195550007");
        pick(shop.findViewById(R.id.actvState), 0);
        // Picking a state loads its townships from the store, so the township list is only ready
        // after this wait. Index 0 of each list gives the Kamayut, Yangon Main Branch and EMP-001
        // values that the first test checks.
        awaitStore();
        pick(shop.findViewById(R.id.actvTownOrTownship), 0);
        pick(shop.findViewById(R.id.actvBranch), 0);
        pick(shop.findViewById(R.id.actvEmployeeCode), 0);
        click(shop.findViewById(R.id.btnSave));
    }
}
