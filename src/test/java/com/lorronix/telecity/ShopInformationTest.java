/*
 * Drives the shop information screen against the test store for wholesale and special accounts.
 * The open helper builds the activity in stages. It notes the shop photo's drawable before the
 * rest of the lifecycle runs, then waits until both lists have adapters and that drawable has been
 * replaced. Tests fill the form with typeShop and the pickers. They take photos by writing a PNG
 * where the camera intent's output URI points and then delivering a result. After saving, they
 * read the stored profile back to check the ids and the photo name.
 */
package com.lorronix.telecity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorronix.telecity.activities.AdditionalInformationActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.views.CustomTextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.lorronix.telecity.AccountSteps.bitmapHeight;
import static com.lorronix.telecity.AccountSteps.pick;
import static com.lorronix.telecity.AccountSteps.profile;
import static com.lorronix.telecity.AccountSteps.shownInfo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shop information of wholesale and special accounts, with its pickers and the shop photo,
 * and the rules it rests on.
 */
public class ShopInformationTest extends AppTestCase {

    /**
     * Opens the screen as the intent asks and waits for the branch and employee lists and for the
     * profile, whose answer puts a new placeholder into the shop photo.
     */
    private AdditionalInformationActivity open(Intent intent) {
        // setClass retargets the intent, so the one Home started can be run here with whatever
        // extras it carries.
        intent.setClass(RuntimeEnvironment.getApplication(), AdditionalInformationActivity.class);
        ActivityController<AdditionalInformationActivity> controller =
                Robolectric.buildActivity(AdditionalInformationActivity.class, intent).create().start();
        AdditionalInformationActivity shop = controller.get();
        ImageView photo = shop.findViewById(R.id.civShop);
        Drawable before = photo.getDrawable();
        controller.postCreate(null).resume().visible();
        AutoCompleteTextView branch = shop.findViewById(R.id.actvBranch);
        AutoCompleteTextView employee = shop.findViewById(R.id.actvEmployeeCode);
        // The two lists and the profile arrive separately; the drawable is compared by identity,
        // so any replacement ends the wait, and picks made before this could meet a null adapter.
        idleUntil(() -> branch.getAdapter() != null && employee.getAdapter() != null && photo.getDrawable() != before);
        return shop;
    }

    /**
     * Types the five plain text fields only; state, town, branch and employee code are left for
     * the pickers or for each test.
     */
    private void typeShop(AdditionalInformationActivity shop) {
        type(shop, R.id.etShopName, "Hla Mobile");
        type(shop, R.id.etShopAddress1, "No. 1, Pyay Road");
        type(shop, R.id.etOwnerName, "Hla Hla");
        type(shop, R.id.etShopEmail, "shop@hla.example.com");
        type(shop, R.id.etShopPhone1, "0195550004");
    }

    /**
     * A wholesale account without a shop is sent from Home to shop information, takes a
     * shop photo, fills in the form with the pickers, and saves.
     */
    @Test
    public void fillInShopInformation() throws Exception {
        // Permissions are granted before the camera is reached from the photo overlay.
        AccountSteps.grantPhotoPermissions();
        signIn("hla", "password4");
        MainActivity main = launch(MainActivity.class);
        // Home starts shop information by itself for a wholesale account without a shop; the
        // intent is taken off the queue so open can run it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdditionalInformationActivity.class.getName(), next.getComponent().getClassName());
        AdditionalInformationActivity shop = open(next);
        ImageView photo = shop.findViewById(R.id.civShop);

        click(shop.findViewById(R.id.btnEditImage));
        // The latest dialog is the overlay opened by the edit-image button, with camera and
        // gallery choices.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertEquals("Upload Shop Photo", ((TextView) overlay.findViewById(R.id.tvTitle)).getText().toString());
        click(overlay.findViewById(R.id.llTakePhoto));
        // The camera is started for a result, with its output URI on the app's file provider
        // authority.
        ShadowActivity.IntentForResult camera = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lorronix.telecity.provider", output.getAuthority());
        // the camera app writes a landscape photo where it was told (provider path "pictures")
        File file = new File(shop.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The image is 40 by 30, and the drawable's height afterwards is 40, the longer side.
        Files.write(file.toPath(), AccountSteps.png(40, 30));
        // The result carries no data, so the screen must find the photo through the URI it chose
        // itself.
        shadowOf(shop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(40, bitmapHeight(photo.getDrawable())); // turned upright
        idleUntil(() -> !overlay.isShowing());

        typeShop(shop);
        // The town list loads only after a state is picked and is ready once it holds its 5
        // entries.
        pick(shop.findViewById(R.id.actvState), 0);
        assertEquals("Yangon", text(shop, R.id.actvState));
        AutoCompleteTextView town = shop.findViewById(R.id.actvTownOrTownship);
        idleUntil(() -> town.getAdapter() != null && town.getAdapter().getCount() == 5);
        // In this test data each stored id is the picked index plus one: town 1 gives id 2, branch
        // 0 gives 1, employee 3 gives 4.
        pick(town, 1);
        pick(shop.findViewById(R.id.actvBranch), 0);
        pick(shop.findViewById(R.id.actvEmployeeCode), 3);
        assertEquals("Bahan", text(shop, R.id.actvTownOrTownship));
        assertEquals("Yangon Main Branch", text(shop, R.id.actvBranch));
        assertEquals("EMP-004", text(shop, R.id.actvEmployeeCode));
        assertTrue(shop.findViewById(R.id.btnSave).isEnabled());

        click(shop.findViewById(R.id.btnSave));
        idleUntil(shop::isFinishing);
        // A successful save finishes the screen and returns to Main.
        assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        User user = profile();
        assertEquals("Hla Mobile", user.getShopName());
        assertEquals("No. 1, Pyay Road", user.getShopAddress1());
        assertEquals("Hla Hla", user.getOwnerName());
        assertEquals("shop@hla.example.com", user.getShopEmail());
        assertArrayEquals(new String[]{"0195550004"}, user.getShopPhones());
        assertEquals(2, user.getTownOrTownshipId());
        // The state is shown as a display name but stored in capitals.
        assertEquals("YANGON", user.getState());
        assertEquals(1, user.getBranchId());
        assertEquals(4, user.getEmployeeId());
        // An uploaded photo gets a name beginning with upload-, whereas an unchanged shop keeps
        // its saved name, as the next test shows.
        assertTrue(user.getShopPhoto(), user.getShopPhoto().startsWith("upload-"));
    }

    /** A saved shop fills the form, Save is ready at once, and saving again keeps the picks. */
    @Test
    public void savedShopFillsTheForm() {
        signIn("mya", "password2");
        AdditionalInformationActivity shop = launch(AdditionalInformationActivity.class);
        AutoCompleteTextView town = shop.findViewById(R.id.actvTownOrTownship);
        // All three conditions are needed, because the town adapter, the employee text and the
        // branch adapter fill in from separate answers.
        idleUntil(() -> town.getAdapter() != null && text(shop, R.id.actvEmployeeCode).length() > 0
                && ((AutoCompleteTextView) shop.findViewById(R.id.actvBranch)).getAdapter() != null);
        assertEquals("Mya Mobile", text(shop, R.id.etShopName));
        assertEquals("0195550002", text(shop, R.id.etShopPhone1));
        assertEquals("Yangon", text(shop, R.id.actvState));
        assertEquals("Bahan", text(shop, R.id.actvTownOrTownship));
        assertEquals("Yangon Main Branch", text(shop, R.id.actvBranch));
        assertEquals("EMP-002", text(shop, R.id.actvEmployeeCode));
        // The saved state's towns are loaded without any pick, so the list already holds 5.
        assertEquals(5, town.getAdapter().getCount());
        assertTrue(shop.findViewById(R.id.btnSave).isEnabled());

        // Saving with no edits keeps the saved ids and the existing photo name.
        click(shop.findViewById(R.id.btnSave));
        idleUntil(shop::isFinishing);
        User user = profile();
        assertEquals(2, user.getTownOrTownshipId());
        assertEquals(1, user.getBranchId());
        assertEquals(2, user.getEmployeeId());
        assertEquals("shop-1.png", user.getShopPhoto());
    }

    /**
     * A town typed over the saved one is no pick, and the store's refusal shows; another state
     * clears the town.
     */
    @Test
    public void changedTownMustBePicked() {
        signIn("mya", "password2");
        AdditionalInformationActivity shop = launch(AdditionalInformationActivity.class);
        idleUntil(() -> text(shop, R.id.actvEmployeeCode).length() > 0);
        // Waiting for the store first keeps a late answer from landing on top of the typed town.
        awaitStore();
        // Typing over a saved town leaves no picked id; the store's refusal appears in the info
        // dialog.
        type(shop, R.id.actvTownOrTownship, "Somewhere");
        click(shop.findViewById(R.id.btnSave));
        idleUntil(() -> shownInfo() != null);
        assertEquals("Please choose a township from the list.", ((TextView) shownInfo().findViewById(R.id.tvinfo)).getText().toString());
        // The dialog is dismissed before the state picker is used.
        click(shownInfo().findViewById(R.id.btnOk));
        // Picking another state empties the town, and an empty town switches Save off.
        pick(shop.findViewById(R.id.actvState), 1);
        assertEquals("", text(shop, R.id.actvTownOrTownship));
        assertFalse(shop.findViewById(R.id.btnSave).isEnabled());
        // The refusal left the stored town id unchanged at 2.
        assertEquals(2, profile().getTownOrTownshipId());
    }

    /** Back from the camera or gallery (the screen resumes), the user's edits stay. */
    @Test
    public void editsStayWhenTheScreenResumes() {
        signIn("mya", "password2");
        ActivityController<AdditionalInformationActivity> controller = Robolectric.buildActivity(AdditionalInformationActivity.class).setup();
        AdditionalInformationActivity shop = controller.get();
        idleUntil(() -> text(shop, R.id.etShopName).equals("Mya Mobile"));
        type(shop, R.id.etShopName, "Mya Shop");
        // Pausing and resuming stands in for coming back from the camera or the gallery; waiting
        // for the store lets any reload land before the check.
        controller.pause().resume();
        awaitStore();
        assertEquals("Mya Shop", text(shop, R.id.etShopName));
    }

    /** A screen recreated while the camera was open (a rotation) still uploads and saves the photo. */
    @Test
    public void cameraPhotoReachesARecreatedScreen() throws Exception {
        AccountSteps.grantPhotoPermissions();
        signIn("mya", "password2");
        ActivityController<AdditionalInformationActivity> controller = Robolectric.buildActivity(AdditionalInformationActivity.class).setup();
        awaitStore();
        click(controller.get().findViewById(R.id.btnEditImage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llTakePhoto));
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreation replaces the activity while the camera is still out; the result is delivered
        // to the new instance along with the URI the old one chose.
        AdditionalInformationActivity shop = controller.recreate().get();
        awaitStore();
        // The photo is written under the new instance's external pictures directory, at the file
        // name taken from the first instance's URI.
        File file = new File(shop.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(file.toPath(), AccountSteps.png(30, 20));
        shadowOf(shop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitStore();
        click(shop.findViewById(R.id.btnSave));
        idleUntil(shop::isFinishing);
        assertTrue(profile().getShopPhoto(), profile().getShopPhoto().startsWith("upload-"));
    }

    /**
     * Save waits for the eight required fields; a town typed instead of picked leaves no id, and
     * the store's refusal is shown while the screen stays.
     */
    @Test
    public void typedTownIsNotAPick() {
        signIn("hla", "password4");
        AdditionalInformationActivity shop = open(new Intent());
        typeShop(shop);
        type(shop, R.id.actvTownOrTownship, "Bahan");
        type(shop, R.id.actvBranch, "Yangon Main Branch");
        // A typed town and branch with no employee code still leave Save off.
        assertFalse(shop.findViewById(R.id.btnSave).isEnabled());
        // Emptying the employee code and then typing in another field marks that code as required.
        type(shop, R.id.actvEmployeeCode, "");
        type(shop, R.id.etShopName, "Hla Mobile");
        assertEquals("Employee Code is required", ((CustomTextInputLayout) shop.findViewById(R.id.ctilEmployeeCode)).getHint().toString());
        // A typed code switches Save on, because typed text counts for switching it on even though
        // the town was never picked.
        type(shop, R.id.actvEmployeeCode, "EMP-001");
        assertTrue(shop.findViewById(R.id.btnSave).isEnabled());

        click(shop.findViewById(R.id.btnSave));
        idleUntil(() -> shownInfo() != null);
        assertEquals("Please choose a township from the list.", ((TextView) shownInfo().findViewById(R.id.tvinfo)).getText().toString());
        assertFalse(shop.isFinishing());
        // Nothing was saved, so the shop name is still null.
        assertEquals(null, profile().getShopName());
    }
}
