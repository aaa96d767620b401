/*
 * Tests the Account Setting screens against the store: loading and saving the profile, a new photo
 * from the gallery or the camera, changing the password, and the rules on the fields. Social and
 * wholesale accounts are covered as well. openAccountSettings walks from the main screen to the
 * form and waits for the store's profile to fill it. saveAndConfirm taps Save, waits for the info
 * dialog, reads its message and then taps OK. Results are checked on the store's side through
 * AccountSteps.profile and through login calls that return the store's meta code.
 */
package com.lorronix.telecity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorronix.telecity.activities.AccountSettingActivity;
import com.lorronix.telecity.activities.AdditionalInformationActivity;
import com.lorronix.telecity.activities.ChangePasswordActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.views.CustomTextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import store.StoreServer;

import static com.lorronix.telecity.AccountSteps.bitmapHeight;
import static com.lorronix.telecity.AccountSteps.profile;
import static com.lorronix.telecity.AccountSteps.shownInfo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account settings (edit the profile, change the photo, change the password),
 * and the rules they rest on.
 */
public class ProfileTest extends AppTestCase {

    /**
     * Home (until its profile call shows the cart badge), the Account tab, then Account Setting,
     * as the user goes; waits for the form to fill in.
     */
    private AccountSettingActivity openAccountSettings(String username) {
        // Launches the main screen, as the user would arrive at it.
        MainActivity main = launch(MainActivity.class);
        TextView badge = main.findViewById(R.id.tvCartCount);
        // The cart badge gets its text from home's profile call. Waiting for it keeps that call
        // from racing the tab switch.
        idleUntil(() -> badge.getText().length() > 0);
        // Index 4 of the main screen's tabs is the one that holds the Account Setting button.
        click(main.tabs[4]);
        click(main.findViewById(R.id.btnAccountSetting));
        AccountSettingActivity settings = follow(main, AccountSettingActivity.class);
        TextView field = settings.findViewById(R.id.etUsername);
        // The form counts as loaded once the username field shows the expected name.
        idleUntil(() -> field.getText().toString().equals(username));
        return settings;
    }

    /** Taps Save and then OK on the message that follows; returns the message. */
    private String saveAndConfirm(Activity activity) {
        // Taps Save, which sends the form to the store.
        click(activity.findViewById(R.id.btnSave));
        // shownInfo stays null until the info dialog appears after the store answers.
        idleUntil(() -> shownInfo() != null);
        Dialog info = shownInfo();
        // The message is read before OK, because OK dismisses the dialog.
        String message = ((TextView) info.findViewById(R.id.tvinfo)).getText().toString();
        click(info.findViewById(R.id.btnOk));
        return message;
    }

    /** The form shows the profile; the edits reach the store. */
    @Test
    public void editProfile() {
        signIn("aung", "password1");
        AccountSettingActivity settings = openAccountSettings("aung");
        assertEquals("aung@example.com", text(settings, R.id.etEmail));
        assertEquals("Aung Ko", text(settings, R.id.etName));
        assertEquals("07/03/1990", text(settings, R.id.etDob));
        assertEquals("09420000001", text(settings, R.id.etPhone1));
        assertFalse(settings.findViewById(R.id.etUsername).isEnabled());
        assertFalse(settings.findViewById(R.id.etEmail).isEnabled());
        // For this account the additional information button stays hidden, unlike for the
        // wholesale account in the last test.
        assertEquals(View.GONE, settings.findViewById(R.id.btnAdditionalInformation).getVisibility());
        assertTrue(settings.findViewById(R.id.btnSave).isEnabled());

        type(settings, R.id.etName, "Aung Ko Ko");
        type(settings, R.id.etPhone2, "09420000099");
        click(settings.findViewById(R.id.tvFemale));
        click(settings.findViewById(R.id.etDob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in updateDate start at 0, so (1991, 4, 9) is 9 May 1991.
        picker.updateDate(1991, 4, 9);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The field shows day/month/year without zero padding, so it reads 9/5/1991.
        assertEquals("9/5/1991", text(settings, R.id.etDob));

        assertEquals(settings.getString(R.string.update_info), saveAndConfirm(settings));
        assertTrue(settings.isFinishing());
        User user = profile();
        assertEquals("Aung Ko Ko", user.getFullName());
        // Both phone fields reach the store in form order, with the untouched first phone kept.
        assertArrayEquals(new String[]{"09420000001", "09420000099"}, user.getPhones());
        // The store keeps the date compact as year, month and day: 19910509.
        assertEquals("19910509", user.getDob());
        assertEquals("F", user.getGender());
    }

    /** A picture from the gallery is shown, uploaded, and saved as the profile photo. */
    @Test
    public void changeProfilePhoto() throws Exception {
        // Grants the photo permissions up front, so the gallery choice opens without a permission
        // prompt.
        AccountSteps.grantPhotoPermissions();
        signIn("aung", "password1");
        AccountSettingActivity settings = openAccountSettings("aung");
        click(settings.findViewById(R.id.btnEditProfile));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertEquals("Upload Profile Photo", ((TextView) overlay.findViewById(R.id.tvTitle)).getText().toString());
        click(overlay.findViewById(R.id.llChooseGallery));

        // The gallery pick is a chooser that wraps a GET_CONTENT request for any image type.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent gallery = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // the gallery answers with a content Uri of the picked picture
        byte[] picture = AccountSteps.png(30, 20);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A height of 20 shows the picked picture was decoded and shown in the profile image.
        assertEquals(20, bitmapHeight(((ImageView) settings.findViewById(R.id.civProfile)).getDrawable()));
        idleUntil(() -> !overlay.isShowing());
        assertEquals(View.GONE, settings.findViewById(R.id.rlMain).getVisibility());
        saveAndConfirm(settings);
        // The store names uploads with an "upload-" key. The saved profile refers to that key.
        String key = profile().getProfileImageUrl();
        assertTrue(key, key.startsWith("upload-"));
        // Downloading the key from the image base URL gives back the exact bytes that were picked.
        assertArrayEquals(picture, AccountSteps.download(Constant.IMAGE_BASE_URL + key));
    }

    /** A screen recreated while the camera was open (a rotation) still uploads and saves the photo. */
    @Test
    public void cameraPhotoReachesARecreatedScreen() throws Exception {
        AccountSteps.grantPhotoPermissions();
        signIn("aung", "password1");
        // Built through a controller so that the screen can be recreated later. awaitStore lets
        // the profile load first.
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        awaitStore();
        click(controller.get().findViewById(R.id.btnEditProfile));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llTakePhoto));
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The camera request carries the Uri it would write the photo to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() replaces the screen instance while the camera request is still outstanding,
        // as a rotation does.
        AccountSettingActivity settings = controller.recreate().get();
        awaitStore();
        // Writes a PNG into the file that the output Uri names, in the app's external pictures
        // directory, where the new screen instance has to look for it.
        File file = new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(file.toPath(), AccountSteps.png(30, 20));
        // The camera result carries no data, because the photo is in the file that EXTRA_OUTPUT
        // named.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitStore();
        saveAndConfirm(settings);
        String key = profile().getProfileImageUrl();
        assertTrue(key, key.startsWith("upload-"));
    }

    /**
     * In the sign-in flow, a save after the profile failed to load (the store could not be
     * reached) goes on when OK is tapped.
     */
    @Test
    public void signInFlowSavesAfterTheProfileFailedToLoad() {
        signIn("aung", "password1");
        AccountSettingActivity settings;
        // With the store stopped, the profile load on launch fails and shows an info dialog.
        store.stop();
        try {
            // The Login SCREEN and the RETAIL USER_TYPE extras put the screen in the sign-in flow.
            settings = launch(AccountSettingActivity.class, new Intent().putExtra(AccountSettingActivity.SCREEN, "Login")
                    .putExtra(AccountSettingActivity.USER_TYPE, "RETAIL"));
            idleUntil(() -> shownInfo() != null);
            // Dismissing the failure dialog leaves the screen open with an empty form.
            click(shownInfo().findViewById(R.id.btnOk));
        } finally {
            // Restarts in finally on the store.port system property, or 18080 by default, so later
            // steps and tests have a store.
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
        // Signs in again against the restarted store before saving.
        signIn("aung", "password1");
        // The failed load left every field empty, so the test fills them by hand.
        type(settings, R.id.etUsername, "aung");
        type(settings, R.id.etEmail, "aung@example.com");
        type(settings, R.id.etName, "Aung Ko");
        type(settings, R.id.etPhone1, "09420000001");
        click(settings.findViewById(R.id.etDob));
        // Accepting the picker as it opens fills in the date of birth, which is required.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The sign-in flow answers with save_info, where a plain edit answers with update_info.
        assertEquals(settings.getString(R.string.save_info), saveAndConfirm(settings));
        assertTrue(settings.isFinishing());
    }

    /** The new password replaces the old one, and Account Settings opens again. */
    @Test
    public void changePassword() {
        signIn("aung", "password1");
        AccountSettingActivity settings = openAccountSettings("aung");
        click(settings.findViewById(R.id.btnChangePassword));
        ChangePasswordActivity screen = follow(settings, ChangePasswordActivity.class);
        View save = screen.findViewById(R.id.btnSave);
        type(screen, R.id.etOldPassword, "password1");
        type(screen, R.id.etNewPassword, "newpass123");
        // Save stays disabled until the confirmation is filled in as well.
        assertFalse(save.isEnabled());
        type(screen, R.id.etNewConfirmPassword, "newpass123");
        assertTrue(save.isEnabled());

        assertEquals(screen.getString(R.string.password_update_info), saveAndConfirm(screen));
        // After OK the screen starts Account Setting again and then finishes itself.
        assertEquals(AccountSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The old password gets "999" now, and the new one gets "000".
        assertEquals("999", login("aung", "password1"));
        assertEquals("000", login("aung", "newpass123"));
    }

    /**
     * Signs in through the service and returns only the store's meta code.
     */
    private static String login(String username, String password) {
        return ServiceFactory.getService(UserService.class).login(username, password, null, null, null)
                .toBlocking().first().getMeta().getCode();
    }

    /**
     * New and confirm must match (nothing is sent otherwise) and be 8 characters long; a wrong old
     * password is refused by the store with its message.
     */
    @Test
    public void changePasswordRules() {
        signIn("aung", "password1");
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class);
        CustomTextInputLayout newPassword = screen.findViewById(R.id.tilNewPassword);
        type(screen, R.id.etOldPassword, "password1");
        type(screen, R.id.etNewPassword, "short");
        type(screen, R.id.etNewConfirmPassword, "newpass124");
        // Five characters fail the length rule, and the hint shows the error in place of the
        // label.
        assertEquals("New Password must be at least 8 characters", newPassword.getHint().toString());
        type(screen, R.id.etNewPassword, "newpass123");
        // With the lengths met but the two fields different, Save is refused on the screen.
        click(screen.findViewById(R.id.btnSave));
        assertEquals(screen.getString(R.string.error_password_does_not_match), newPassword.getHint().toString());
        // No dialog appears, and the next line confirms that the old password still works, so
        // nothing reached the store.
        assertNull(shownInfo());
        assertEquals("000", login("aung", "password1"));

        // Now the passwords match but the old one is wrong, so the request reaches the store and
        // the store refuses it.
        type(screen, R.id.etOldPassword, "wrongpass1");
        type(screen, R.id.etNewConfirmPassword, "newpass123");
        click(screen.findViewById(R.id.btnSave));
        idleUntil(() -> shownInfo() != null);
        assertEquals("The current password is not correct.", ((TextView) shownInfo().findViewById(R.id.tvinfo)).getText().toString());
        assertFalse(screen.isFinishing());
        // The refusal left the password unchanged.
        assertEquals("000", login("aung", "password1"));
    }

    /** A required field left empty disables Save and says so when the user leaves it. */
    @Test
    public void requiredProfileFields() {
        signIn("aung", "password1");
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        TextView name = settings.findViewById(R.id.etName);
        idleUntil(() -> name.getText().length() > 0);
        // A single space counts as empty.
        type(settings, R.id.etName, " ");
        type(settings, R.id.etPhone1, "09420000001");
        assertFalse(settings.findViewById(R.id.btnSave).isEnabled());
        // The error takes the hint's place while the field is empty.
        assertEquals("Full Name is required", ((CustomTextInputLayout) settings.findViewById(R.id.tilName)).getHint().toString());
        type(settings, R.id.etName, "Aung");
        assertTrue(settings.findViewById(R.id.btnSave).isEnabled());
        // Once the name is filled in, the hint goes back to its plain label.
        assertEquals("Full Name", ((CustomTextInputLayout) settings.findViewById(R.id.tilName)).getHint().toString());
    }

    /**
     * A social account has no username or password to show; its empty e-mail can be filled in,
     * but not with one that the store refuses.
     */
    @Test
    public void socialAccountSettings() {
        // Signs in through the service with a social provider and token instead of a username and
        // password.
        assertEquals("000", ServiceFactory.getService(UserService.class).login(null, null, null, "facebook", "fb-token-1")
                .toBlocking().first().getMeta().getCode());
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        TextView username = settings.findViewById(R.id.etUsername);
        // The form counts as filled once the username field has text, even though the field is
        // hidden.
        idleUntil(() -> username.getText().length() > 0);
        assertEquals(View.GONE, settings.findViewById(R.id.tilUsername).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btnChangePassword).getVisibility());
        // The empty e-mail stays editable for this account.
        assertTrue(settings.findViewById(R.id.etEmail).isEnabled());
        // an e-mail that another account has is refused by the store, and the screen stays
        type(settings, R.id.etEmail, "aung@example.com");
        type(settings, R.id.etName, "Facebook User");
        type(settings, R.id.etPhone1, "09420000077");
        click(settings.findViewById(R.id.etDob));
        // Accepts the picker's date so that every required field is filled before Save.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(settings.findViewById(R.id.btnSave));
        idleUntil(() -> shownInfo() != null);
        assertEquals("The e-mail aung@example.com is already registered.",
                ((TextView) shownInfo().findViewById(R.id.tvinfo)).getText().toString());
        assertFalse(settings.isFinishing());
        // The store's profile still has no e-mail, so the refused save changed nothing.
        assertNull(profile().getEmail());
    }

    /** Wholesale accounts get the shop information button, which opens that screen. */
    @Test
    public void wholesaleSettingsOfferShopInformation() {
        // Signs in with the wholesale account.
        signIn("mya", "password2");
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        View button = settings.findViewById(R.id.btnAdditionalInformation);
        // The button shows only after the profile has loaded and marked the account as wholesale.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        click(button);
        // Tapping the button starts the additional information screen.
        assertEquals(AdditionalInformationActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
