/*
 * Exercises the address book and the add/edit form through their views, then checks the outcome
 * against the store by calling ShippingAddressService directly. Tests that need more rows add them
 * through the service first (save), and addresses() reads the store's list, with the default
 * address first, to confirm what a screen sent. addressBook() opens the list from Home's Account
 * tab and waits until it has rows and nothing is loading. The test-local pick taps the field's
 * real dropdown popup, unlike the inherited one that calls the listener directly. Tests that stop
 * the store always start it again on the same port, so the tests after them can still reach it.
 */
package com.lorronix.telecity;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorronix.telecity.activities.AddShippingAddressActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.ShippingAddressActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.services.ShippingAddressService;
import com.lorronix.telecity.views.CustomTextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The address book of the account page: see, add, edit and delete addresses.
 */
public class AddressTest extends AppTestCase {

    @Test
    public void listIsPagedWithTheDefaultMarked() {
        signIn("aung", "password1");
        // The user already has 2 addresses, so these 10 give 12 in all. A first page shows 10, and
        // pulling up loads the other 2.
        for (int i = 1; i <= 10; i++) {
            save(null, "Person " + i, 3, "N");
        }
        ShippingAddressActivity list = addressBook();
        RecyclerView rv = list.findViewById(R.id.rvShippingAddressList);
        idleUntil(() -> count(rv) == 10);
        // Row 0 is the default address, shown with its badge, and the rows below it have no badge.
        assertEquals("Aung Ko", rowText(rv, 0, R.id.tvContactPerson));
        assertEquals("No. 7, Inya Road", rowText(rv, 0, R.id.tvAddress));
        // The township text carries a trailing comma and space ahead of the state.
        assertEquals("Kamayut, ", rowText(rv, 0, R.id.tvTownship));
        assertEquals("Yangon", rowText(rv, 0, R.id.tvState));
        assertEquals("09420000001", rowText(rv, 0, R.id.tvPhone));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvShippingDefault).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tvShippingDefault).getVisibility());

        // The list must be at its last loaded row for the drag to count as loading more.
        rv.scrollToPosition(9);
        pushUp(list.findViewById(R.id.srlShippingAddressList));
        // 10 + 2 = 12 rows. Row 11, the last one, is the last address saved above, "Person 10".
        idleUntil(() -> count(rv) == 12);
        assertEquals("Person 10", rowText(rv, 11, R.id.tvContactPerson));

        // back from another screen, the list starts again from its first page, each address once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // After the pause and resume the list is reloaded from page one: 10 rows, not 12 appended
        // to or 22.
        awaitStore();
        assertEquals(10, count(rv));
    }

    /** A reload that fails (the store cannot be reached) leaves no rows of the old list to tap. */
    @Test
    public void failedReloadLeavesNoStaleRows() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        RecyclerView rv = list.findViewById(R.id.rvShippingAddressList);
        // With the store down, the resume's reload fails. The finally block restarts the store on
        // the store.port property, or 18080, before any assertion can throw.
        store.stop();
        try {
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
            awaitStore();
        } finally {
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
        // Zero child views means no row from the earlier load is left to tap.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void addAddressWithStateAndTownPickers() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        click(list.findViewById(R.id.ivAdd));
        AddShippingAddressActivity add = follow(list, AddShippingAddressActivity.class);
        Button save = add.findViewById(R.id.btnSave);
        // Save stays disabled until the form is complete, including a state and a town picked from
        // their lists.
        assertFalse(save.isEnabled());

        type(add.findViewById(R.id.etContactPerson), "Ko Min");
        type(add.findViewById(R.id.etAddress), "No. 9, 78th Street");
        type(add.findViewById(R.id.etPhone), "0920000009");
        AutoCompleteTextView state = add.findViewById(R.id.actvState);
        // Index 1 of the state list is Mandalay. Picking it loads that state's 3 towns, hence the
        // wait for a count of 3 with no load running.
        pick(state, 1);
        assertEquals("Mandalay", state.getText().toString());
        AutoCompleteTextView town = add.findViewById(R.id.actvTownOrTownship);
        idleUntil(() -> town.getAdapter() != null && town.getAdapter().getCount() == 3 && !busy());
        pick(town, 1);
        assertEquals("Mahaaungmye", town.getText().toString());
        assertTrue(save.isEnabled());

        click(save);
        idleUntil(add::isFinishing);
        List<ShippingAddress> mine = addresses();
        assertEquals(3, mine.size());
        // The new address comes after the 2 existing ones, at index 2. It is not the default
        // because the checkbox was left alone.
        ShippingAddress added = mine.get(2);
        assertEquals("Ko Min", added.getContactPerson());
        assertEquals(7, added.getTownOrTownshipId());
        // The store holds the state in upper case, although the field showed "Mandalay".
        assertEquals("MANDALAY", added.getState());
        assertEquals("0920000009", added.getPhones()[0]);
        assertEquals("N", added.getDefaultInd());
    }

    @Test
    public void editAddressAndMakeItTheDefault() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        RecyclerView rv = list.findViewById(R.id.rvShippingAddressList);
        // Row 1 is the non-default address. Edit opens the form filled with its saved values, once
        // loading is done.
        click(row(rv, 1).findViewById(R.id.btnEdit));
        AddShippingAddressActivity edit = follow(list, AddShippingAddressActivity.class);
        TextView contact = edit.findViewById(R.id.etContactPerson);
        idleUntil(() -> contact.getText().length() > 0 && !busy());
        assertEquals("Daw Khin (office)", contact.getText().toString());
        assertEquals("Yangon", ((TextView) edit.findViewById(R.id.actvState)).getText().toString());
        assertEquals("Bahan", ((TextView) edit.findViewById(R.id.actvTownOrTownship)).getText().toString());

        type(edit.findViewById(R.id.etAddress), "No. 50, Strand Road");
        // Ticking the checkbox makes this address the default. The store then lists it first, as
        // id 2, with its town id 2 kept because no other town was picked.
        click(edit.findViewById(R.id.chkShippingAddress));
        click(edit.findViewById(R.id.btnSave));
        idleUntil(edit::isFinishing);
        ShippingAddress first = addresses().get(0);
        assertEquals(2, first.getId());
        assertEquals("Y", first.getDefaultInd());
        assertEquals("No. 50, Strand Road", first.getAddress());
        assertEquals(2, first.getTownOrTownshipId());
    }

    @Test
    public void deleteAddressAfterConfirming() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        RecyclerView rv = list.findViewById(R.id.rvShippingAddressList);
        click(row(rv, 1).findViewById(R.id.btnDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete asks first. Only the confirm button removes the address, after which the list
        // shows the 1 address left and the dialog is gone.
        click(confirm.findViewById(R.id.btnConfirm));
        idleUntil(() -> count(rv) == 1 && !confirm.isShowing());
        assertEquals("Aung Ko", rowText(rv, 0, R.id.tvContactPerson));
        assertEquals(1, addresses().size());
    }

    // ---------------------------------------------------------------- rules on these paths

    /**
     * Without a session the address book asks for a sign-in and comes back to itself after it.
     */
    @Test
    public void signedOutAddressBookReturnsAfterSignIn() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlAccount));
        click(main.findViewById(R.id.rlAddressBook));
        ShippingAddressActivity list = follow(main, ShippingAddressActivity.class);
        // Signed out, the address book finishes itself at once and starts login instead.
        assertTrue(list.isFinishing());
        LoginActivity login = follow(list, LoginActivity.class);
        type(login.findViewById(R.id.etUsernameOrEmail), "aung");
        type(login.findViewById(R.id.etPassword), "password1");
        click(login.findViewById(R.id.btnLogin));
        idleUntil(login::isFinishing);
        // After the sign-in, login starts the address book again, which then loads the user's 2
        // addresses.
        ShippingAddressActivity back = follow(login, ShippingAddressActivity.class);
        RecyclerView rv = back.findViewById(R.id.rvShippingAddressList);
        idleUntil(() -> count(rv) == 2);
    }

    /**
     * A field left empty says it is required when it loses focus; typing clears that; a pick
     * without an item changes nothing; a town typed but not picked is refused by the store and the
     * form stays open.
     */
    @Test
    public void formChecksHold() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        click(list.findViewById(R.id.ivAdd));
        AddShippingAddressActivity add = follow(list, AddShippingAddressActivity.class);
        TextView contact = add.findViewById(R.id.etContactPerson);
        CustomTextInputLayout til = add.findViewById(R.id.tilContactPerson);
        // Moving the focus from the empty contact field to another field turns its hint into the
        // error_required text built around the field's label. Typing restores the plain label.
        contact.requestFocus();
        add.findViewById(R.id.etAddress).requestFocus();
        assertEquals(add.getString(R.string.error_required, add.getString(R.string.hint_contact_person)), til.getHint().toString());
        type(contact, "Ko Min");
        assertEquals(add.getString(R.string.hint_contact_person), til.getHint().toString());

        AutoCompleteTextView state = add.findViewById(R.id.actvState);
        ListView dropDown = new ListView(add);
        dropDown.setAdapter(state.getAdapter());
        // Position -1 stands for a pick with no item behind it. It must leave the state field
        // empty.
        state.getOnItemClickListener().onItemClick(dropDown, null, -1, -1);
        assertEquals("", state.getText().toString());

        type(add.findViewById(R.id.etAddress), "No. 9, 78th Street");
        type(add.findViewById(R.id.etPhone), "0920000009");
        pick(state, 0);
        idleUntil(() -> !busy());
        // A township typed rather than picked has no id, so the store refuses the save. The form
        // stays open and the store still holds the same 2 addresses.
        type(add.findViewById(R.id.actvTownOrTownship), "Somewhere");
        click(add.findViewById(R.id.btnSave));
        idleUntil(() -> !busy() && ShadowDialog.getLatestDialog() != null && alertText() != null);
        assertEquals("Please choose a township from the list.", alertText());
        assertFalse(add.isFinishing());
        assertEquals(2, addresses().size());
    }

    /** A town typed over the saved one is no pick; another state clears the town. */
    @Test
    public void editedTownMustBePicked() {
        signIn("aung", "password1");
        ShippingAddressActivity list = addressBook();
        click(row(list.findViewById(R.id.rvShippingAddressList), 1).findViewById(R.id.btnEdit));
        AddShippingAddressActivity edit = follow(list, AddShippingAddressActivity.class);
        TextView town = edit.findViewById(R.id.actvTownOrTownship);
        idleUntil(() -> town.getText().length() > 0 && !busy());
        // Typing over the saved town drops the pick, so this save is refused too, and the stored
        // address keeps town id 2.
        type(town, "Somewhere");
        click(edit.findViewById(R.id.btnSave));
        idleUntil(() -> !busy() && alertText() != null);
        assertEquals("Please choose a township from the list.", alertText());
        assertEquals(2, addresses().get(1).getTownOrTownshipId());

        // A different state clears the town, and an empty town disables save again.
        pick(edit.findViewById(R.id.actvState), 1);
        assertEquals("", town.getText().toString());
        assertFalse(edit.findViewById(R.id.btnSave).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    private ShippingAddressActivity addressBook() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlAccount));
        click(main.findViewById(R.id.rlAddressBook));
        ShippingAddressActivity list = follow(main, ShippingAddressActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvShippingAddressList);
        // Rows alone are not enough: the wait also needs no load to be running, so the tests start
        // from a settled list.
        idleUntil(() -> count(rv) > 0 && !busy());
        return list;
    }

    /**
     * Picks the entry at the position from the field's drop-down, as a tap on it does.
     */
    private void pick(AutoCompleteTextView field, int position) {
        field.requestFocus();
        field.showDropDown();
        // The popup is the field's private mPopup, reached by reflection so the tap goes through
        // the real dropdown rather than the listener.
        ListPopupWindow dropDown = ReflectionHelpers.getField(field, "mPopup");
        // The popup's list builds its rows after layout, so the row at the position must exist
        // before it is clicked. performItemClick returns true only when the click was handled.
        idleUntil(() -> dropDown.getListView().getChildCount() > position);
        assertTrue(dropDown.performItemClick(position));
        // Idling with no delay runs the work that the pick posted.
        idleFor(0);
    }

    /**
     * An upward drag let go while the list is at its end (load more).
     */
    private void pushUp(View layout) {
        // Running pending work first lets the layout have its size before the touch points are
        // taken from it.
        idleFor(0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts 80% of the way down. For a layout 1000 high it goes from y 800 up to
        // 680.
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 12 pixels each, 10 ms apart, give a 120 pixel upward drag. The up event
            // at y - 120 and t + 120 ends it where the last move did.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 12, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 120, 0));
        // Idling again lets the load-more that the release started run.
        idleFor(0);
    }

    private void save(String id, String contactPerson, int townId, String defaultInd) {
        // The address text and phone are fixed. Only a "000" meta code counts as a successful
        // save, so a refused address stops the test here.
        assertEquals("000", ServiceFactory.getService(ShippingAddressService.class)
                .saveShippingAddress(id, contactPerson, "Somewhere", townId, "0911111111", defaultInd)
                .toBlocking().first().getMeta().getCode());
    }

    /**
     * The signed-in user's addresses as the store keeps them, the default first.
     */
    private List<ShippingAddress> addresses() {
        // Reads the first result of the call, waiting for it, and returns its list, default first.
        return ServiceFactory.getService(ShippingAddressService.class).shippingAddressListEnquiry()
                .toBlocking().first().getResponse().getShippingAddressList();
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as 0 rows, so waits can poll before the first load
        // arrives.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
