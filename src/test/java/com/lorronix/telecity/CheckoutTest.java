/*
 * Drives checkout end to end against the store's services. Each test signs in, opens the Cart tab
 * through the shared cart helpers, taps Check out, follows the activity it starts and reads the
 * preview's fields. The private checkOut helper is the common path: wait for the cart rows, tap,
 * wait for a started intent, follow it, then wait for a priced total. Results are checked on
 * screen and also by asking the store's services with blocking calls, so a test sees what was
 * saved and not only what is drawn. pick stands in for a tap on a drop-down row.
 */
package com.lorronix.telecity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.AddShippingAddressActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.PlaceOrderActivity;
import com.lorronix.telecity.activities.ShippingAddressActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Order;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.OrderService;
import com.lorronix.telecity.services.ShippingAddressService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check out from the Cart tab to the order preview (adding an address first when
 * there is none), change the delivery address, and place the cash-on-delivery order.
 */
public class CheckoutTest extends CartTestCase {

    /** Check out opens the preview for the default address with the cart's totals. */
    @Test
    public void checkOutPreviewsTheOrderForTheDefaultAddress() {
        signIn("aung", "password1");
        PlaceOrderActivity preview = checkOut(openCartTab(), 2);

        // The extra defaults to 0 when absent, so matching 1 shows the preview was started for
        // aung's default address and not left without one.
        assertEquals(1, preview.getIntent().getIntExtra("shippingAddressId", 0));
        assertEquals("Aung Ko", text(preview, R.id.tvFullName));
        assertEquals("No. 7, Inya Road", text(preview, R.id.tvAddress));
        assertEquals("09420000001", text(preview, R.id.tvPhone));
        // The township is shown with a trailing comma and space, so the expected text keeps them.
        assertEquals("Kamayut, ", text(preview, R.id.tvTownship));
        assertEquals("Yangon", text(preview, R.id.tvState));
        // Subtotal 165000 x 1 + 450000 x 2 = 1065000; tax is 5% of it, 53250; shipping is 2000;
        // total 1065000 + 53250 + 2000 = 1120250.
        assertEquals("1065000 MMK", text(preview, R.id.tvSubTotal));
        assertEquals("53250 MMK", text(preview, R.id.tvTax));
        assertEquals("2000 MMK", text(preview, R.id.tvShippingCost));
        assertEquals("1120250 MMK", text(preview, R.id.tvTotalPrice));
        assertEquals(2, ((RecyclerView) preview.findViewById(R.id.rvPlaceOrder)).getAdapter().getItemCount());
    }

    /** Check out with no saved address: the user adds one, is back on the cart, and checks out. */
    @Test
    public void checkOutWithoutAddressAddsOneFirst() {
        signIn("su", "password6");
        // The line goes in through the store's service with a blocking call, so it exists before
        // the Cart tab loads and shows one row.
        ServiceFactory.getService(CartService.class).addToCart(3, null, 1).toBlocking().first();
        MainActivity main = openCartTab();
        cartRows(main, 1);

        click(main.findViewById(R.id.btnCheckOut));
        // The next screen is started later than the tap; following before an intent is queued
        // would find nothing.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        AddShippingAddressActivity add = follow(main, AddShippingAddressActivity.class);
        // With no saved address, Check out leads to the add-address form instead of the preview,
        // with "CheckOut" as its screen name.
        assertEquals("CheckOut", add.getIntent().getStringExtra("screenName"));
        type(add.findViewById(R.id.etContactPerson), "Su Su");
        type(add.findViewById(R.id.etAddress), "No. 3, Pyay Road");
        pick(add.findViewById(R.id.actvState), 0);
        AutoCompleteTextView town = add.findViewById(R.id.actvTownOrTownship);
        // The town list fills only some time after the state is picked, so the pick waits until
        // its adapter has rows.
        idleUntil(() -> town.getAdapter() != null && town.getAdapter().getCount() > 0);
        pick(town, 0);
        type(add.findViewById(R.id.etPhone), "09420000006");
        assertEquals("Yangon", text(add, R.id.actvState));
        assertEquals("Kamayut", text(add, R.id.actvTownOrTownship));
        // Every field is now set, so Save must be enabled before it is tapped.
        assertTrue(add.findViewById(R.id.btnSave).isEnabled());
        click(add.findViewById(R.id.btnSave));
        // Saving finishes the form; waiting for that keeps the address lookup below from running
        // before the store holds the new address.
        idleUntil(add::isFinishing);

        List<ShippingAddress> saved = ServiceFactory.getService(ShippingAddressService.class)
                .shippingAddressListEnquiry().toBlocking().first().getResponse().getShippingAddressList();
        assertEquals(1, saved.size());
        // The same main screen is reused: its one row is still listed, and Check out now reaches
        // the preview.
        PlaceOrderActivity preview = checkOut(main, 1);
        // The preview must be for the address just saved, matched by the id the store gave it.
        assertEquals(saved.get(0).getId(), preview.getIntent().getIntExtra("shippingAddressId", 0));
        assertEquals("Su Su", text(preview, R.id.tvFullName));
        assertEquals("Kamayut, ", text(preview, R.id.tvTownship));
    }

    /** The address row opens the picker; the chosen address refills the preview. */
    @Test
    public void changeOfAddressRefreshesThePreview() {
        signIn("aung", "password1");
        PlaceOrderActivity preview = checkOut(openCartTab(), 2);

        click(preview.findViewById(R.id.rlShippingAddress));
        // Robolectric records the request for a result instead of launching it, so the test
        // launches the picker itself from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals("PlaceOrder", request.intent.getStringExtra("screenName"));
        ShippingAddressActivity picker = launch(ShippingAddressActivity.class, request.intent);
        idleUntil(() -> {
            RecyclerView rv = picker.findViewById(R.id.rvShippingAddressList);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2;
        });
        // Tapping the second address returns it at once: the picker finishes with RESULT_OK.
        click(row(picker.findViewById(R.id.rvShippingAddressList), 1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        RecyclerView lines = preview.findViewById(R.id.rvPlaceOrder);
        // The old adapter is kept so the wait below can tell the reloaded lines from the ones
        // already shown.
        RecyclerView.Adapter<?> before = lines.getAdapter();
        // The picker's result is handed back to the preview by hand, as the system would deliver
        // it after the picker finishes.
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // the checkout is asked again for the new address: a new list of lines
        idleUntil(() -> lines.getAdapter() != before);
        assertEquals("Daw Khin (office)", text(preview, R.id.tvFullName));
        assertEquals("No. 45, Strand Road, 3rd floor", text(preview, R.id.tvAddress));
        assertEquals("Bahan, ", text(preview, R.id.tvTownship));
        // The total stays 1120250: lines and tax are unchanged, and shipping for the new address
        // also works out to 2000.
        assertEquals("1120250 MMK", text(preview, R.id.tvTotalPrice));
    }

    /** Place order confirms; the store has the order and an empty cart; so does the tab. */
    @Test
    public void placeOrderEmptiesTheCart() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        PlaceOrderActivity preview = checkOut(main, 2);

        click(preview.findViewById(R.id.btnPlaceOrder));
        // latestMessage is null until the app's message dialog is showing, so this waits for the
        // success text itself.
        idleUntil(() -> "Your order has been placed successfully.".equals(latestMessage()));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // OK on the message closes the preview.
        assertTrue(preview.isFinishing());

        List<Order> orders = ServiceFactory.getService(OrderService.class).orderListEnquiry().toBlocking().first()
                .getResponse().getOrderList();
        // The count of three includes the order just placed, at index 0, with both cart lines and
        // the preview's net amount of 1120250; the store's cart is then empty.
        assertEquals(3, orders.size());
        assertEquals(2, orders.get(0).getDetails().size());
        assertEquals(1120250, (int) orders.get(0).getNetAmount());
        assertEquals(0, storeCart().getCartList().size());

        // The tab's list was drawn before the order; pausing and resuming the main screen makes it
        // show the emptied cart, after which Check out is disabled, the total reads 0 MMK and the
        // badge is gone.
        mainController.pause().resume();
        idleUntil(() -> !main.findViewById(R.id.btnCheckOut).isEnabled());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvCheckOutList)).getAdapter().getItemCount());
        assertEquals("0 MMK", total(main));
        assertEquals(View.GONE, main.findViewById(R.id.tvCartCount).getVisibility());
    }

    /** Out of stock (125) at the preview: the message shows and the rest of the cart is priced. */
    @Test
    public void previewWithOutOfStockLineWarnsAndPricesTheRest() {
        signIn("mya", "password2");
        // The preview is launched directly with mya's address id 3, without passing through the
        // Cart tab.
        Intent intent = new Intent().putExtra("shippingAddressId", 3);
        PlaceOrderActivity preview = launch(PlaceOrderActivity.class, intent);
        // An empty total means the preview has not priced the cart yet.
        idleUntil(() -> !text(preview, R.id.tvTotalPrice).isEmpty());

        assertTrue(alertText().contains("Out of stock"));
        // Zenith Buds, wholesale 49500 x 10; tax 5%; Yangon 2000
        assertEquals("495000 MMK", text(preview, R.id.tvSubTotal));
        // 495000 + 5% tax of 24750 + 2000 shipping = 521750, with only the remaining line listed.
        assertEquals("521750 MMK", text(preview, R.id.tvTotalPrice));
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.rvPlaceOrder)).getAdapter().getItemCount());
    }

    /**
     * Taps Check out on the Cart tab (once the cart shows its rows) and opens the preview it
     * starts, once it has its totals.
     */
    private PlaceOrderActivity checkOut(MainActivity main, int rows) {
        // Waiting for the expected row count first makes Check out act on the loaded cart and not
        // on an empty list.
        cartRows(main, rows);
        click(main.findViewById(R.id.btnCheckOut));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PlaceOrderActivity preview = follow(main, PlaceOrderActivity.class);
        idleUntil(() -> !text(preview, R.id.tvTotalPrice).isEmpty());
        return preview;
    }

    /** Picks a row of a drop-down: what a tap on the row calls. */
    private void pick(AutoCompleteTextView field, int position) {
        // The field takes focus first, as a real tap would give it.
        field.requestFocus();
        // The item click listener needs an AdapterView parent, so a throwaway ListView over the
        // field's own adapter stands in for the drop-down popup, which is never shown.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        // The position is passed as the row id too; idleFor then lets work posted by the listener
        // run.
        field.getOnItemClickListener().onItemClick(list, null, position, position);
        idleFor(10);
    }
}
