/*
 * Drives the My orders screen and the review of an ordered line against the running store, through
 * Robolectric. Each test signs in, then openMyOrders reaches MyOrderActivity from the main
 * screen's Account tab. It keeps the screen's controller in ordersController so later steps can
 * pause and resume it to force a reload, and it waits on the RecyclerView's adapter until the
 * expected row count shows. From there the tests expand order headers, follow the intents that
 * were started into AddReviewActivity or ReviewActivity, and check what the store reports
 * afterwards. Further cases cover a store that has been stopped and a launch with no one signed
 * in.
 */
package com.lorronix.telecity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorronix.telecity.activities.AddReviewActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.activities.MyOrderActivity;
import com.lorronix.telecity.activities.ReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, from Account, with their lines; a review of an ordered item, which then
 * shows among the item's reviews.
 */
public class OrderTest extends CartTestCase {

    /**
     * Set only by openMyOrders, and orderRows reads it, so openMyOrders has to run before
     * orderRows or any pause/resume of the orders screen.
     */
    ActivityController<MyOrderActivity> ordersController;

    /** Two collapsed orders, newest first; a header opens its lines. */
    @Test
    public void myOrdersListsOrdersAndTheirLines() {
        signIn("aung", "password1");
        // Returns once the two order headers are in the adapter, with every order still collapsed.
        RecyclerView rv = openMyOrders();

        View newest = row(rv, 0);
        assertEquals("ORD-000002", text(newest, R.id.tvOrderNo));
        assertEquals("10.02.2024 | 09:15 AM", text(newest, R.id.tvCreatedDate));
        assertEquals("117500 MMK", text(newest, R.id.tvTotalPrice));
        assertEquals("ORD-000001", text(row(rv, 1), R.id.tvOrderNo));

        // Expanding the newest header puts its lines directly under it. The count goes from 2 to
        // 3, so this order has one line at position 1 and the older header moves down to position
        // 2.
        click(newest.findViewById(R.id.rlExpand));
        assertEquals(3, rv.getAdapter().getItemCount());
        View line = row(rv, 1);
        assertEquals("Zenith Buds", text(line, R.id.tvItemName));
        assertEquals("55000 MMK", text(line, R.id.tvItemPrice));
        assertEquals("2", text(line, R.id.tvQty));
        // The button shows because this line has no review yet.
        assertEquals(View.VISIBLE, line.findViewById(R.id.btnWriteReview).getVisibility());
        assertEquals("ORD-000001", text(row(rv, 2), R.id.tvOrderNo));
    }

    /** Write a review on an unreviewed line; the line loses the button; the item shows it. */
    @Test
    public void reviewOfAnOrderedItemShowsAmongItsReviews() {
        signIn("aung", "password1");
        RecyclerView rv = openMyOrders();
        // Expands the older order, whose header is at row 1. Its lines land at rows 2 and 3.
        click(row(rv, 1).findViewById(R.id.rlExpand));
        // The line at row 2 already has a review in the store, so it offers no button, while the
        // line at row 3 below still does.
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.btnWriteReview).getVisibility());
        click(row(rv, 3).findViewById(R.id.btnWriteReview));

        Intent next = shadowOf(ordersController.get()).getNextStartedActivity();
        // The line is passed on by its order detail id. getIntExtra returns 0 when the extra is
        // missing, which would fail this check.
        assertEquals(2, next.getIntExtra("orderDetailId", 0));
        AddReviewActivity add = launch(AddReviewActivity.class, next);
        type(add.findViewById(R.id.etReviewTitle), "Comfortable strap");
        type(add.findViewById(R.id.etDescription), "Wore it all week.");
        click(add.findViewById(R.id.btnSave));
        // The screen finishes only after the store accepts the review, so a wait on finishing also
        // waits for the save.
        idleUntil(add::isFinishing);

        // The current adapter is captured before the reload, so that an identity check can tell
        // when the reload has set a new one.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // Pausing and resuming the orders screen makes it fetch the orders again.
        ordersController.pause().resume();
        idleUntil(() -> rv.getAdapter() != before);
        // The reload starts collapsed again, with two headers. The older order is therefore
        // re-expanded before its second line is checked.
        RecyclerView reloaded = orderRows(2);
        click(row(reloaded, 1).findViewById(R.id.rlExpand));
        assertEquals(View.GONE, row(reloaded, 3).findViewById(R.id.btnWriteReview).getVisibility());

        // Opens the reviews screen of the reviewed line's item, chosen by the itemId extra.
        ReviewActivity reviews = launch(ReviewActivity.class, new Intent().putExtra("itemId", 14));
        RecyclerView list = reviews.findViewById(R.id.rvReviewList);
        // Waits until exactly one review has loaded, which is the one just written.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Comfortable strap", text(row(list, 0), R.id.tvTitle));
        assertEquals("Wore it all week.", text(row(list, 0), R.id.tvDescription));
    }

    /** A refresh that fails (the store cannot be reached) keeps the orders, whose lines still open. */
    @Test
    public void failedRefreshKeepsTheOrders() {
        signIn("aung", "password1");
        RecyclerView rv = openMyOrders();
        click(row(rv, 0).findViewById(R.id.rlExpand));
        // With the store stopped, the refresh on resume has to fail.
        store.stop();
        try {
            ordersController.pause().resume();
            // Lets the failed call settle before the store restarts, so that the refresh cannot
            // reach the new server.
            awaitStore();
        } finally {
            // Restarts in finally on the port from the store.port system property, or 18080 by
            // default, so later tests find a store even if this one fails.
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
        // The same rv is still used, with the newest order expanded. Its line at row 1 still
        // carries orderDetailId 3, which shows the failure kept both the list and its expanded
        // state.
        click(row(rv, 1).findViewById(R.id.btnWriteReview));
        assertEquals(3, shadowOf(ordersController.get()).getNextStartedActivity().getIntExtra("orderDetailId", 0));
    }

    /** Save is offered only with a title and a text; an emptied field says it is required. */
    @Test
    public void reviewNeedsTitleAndText() {
        signIn("aung", "password1");
        // Launched directly with an order detail id, so the rules can be checked without going
        // through the orders list.
        AddReviewActivity add = launch(AddReviewActivity.class, new Intent().putExtra("orderDetailId", 2));
        TextView title = add.findViewById(R.id.etReviewTitle);
        TextView description = add.findViewById(R.id.etDescription);

        type(title, "Nice");
        assertFalse(add.findViewById(R.id.btnSave).isEnabled());
        type(description, "Good.");
        assertTrue(add.findViewById(R.id.btnSave).isEnabled());
        // A single space counts as empty, so Save is disabled again.
        type(title, " ");
        // The required-field error appears only once focus leaves the title field.
        description.requestFocus();
        assertFalse(add.findViewById(R.id.btnSave).isEnabled());
        TextInputLayout til = add.findViewById(R.id.tilReviewTitle);
        assertNotNull(til.getError());
        // The layout's hint still carries the title label along with the error.
        assertTrue(til.getHint().toString().contains(add.getString(R.string.hint_review_title)));
    }

    /** A line already reviewed: the store's refusal shows and the screen stays open. */
    @Test
    public void secondReviewOfALineIsRefused() {
        signIn("aung", "password1");
        // Detail id 1 is a line the store already holds a review for, so the store refuses the
        // save.
        AddReviewActivity add = launch(AddReviewActivity.class, new Intent().putExtra("orderDetailId", 1));
        type(add.findViewById(R.id.etReviewTitle), "Again");
        type(add.findViewById(R.id.etDescription), "Still good.");
        click(add.findViewById(R.id.btnSave));

        // Waits for the store's refusal text to show as the latest message.
        idleUntil(() -> "You have already reviewed this item.".equals(latestMessage()));
        assertFalse(add.isFinishing());
    }

    /** No one signed in: My orders sends the user to sign in and closes. */
    @Test
    public void myOrdersWithoutSignInOpensLogin() {
        // There is no signIn call, so the screen starts with no user.
        MyOrderActivity orders = launch(MyOrderActivity.class);

        assertTrue(orders.isFinishing());
        Intent login = shadowOf(orders).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The screen records "Order" under ScreenName in shared preferences before it hands off to
        // login.
        assertEquals("Order", new TeleApplication().getStringSharedPreference("ScreenName"));
    }

    /** Main screen, Account tab, My orders; the list once its headers show. */
    private RecyclerView openMyOrders() {
        // setup() runs the main screen through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rlAccount));
        click(main.findViewById(R.id.rlMyOrder));
        // Under Robolectric the click only records the intent. The screen is then built from that
        // same intent, so any extras it carries reach it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        ordersController = Robolectric.buildActivity(MyOrderActivity.class, next).setup();
        return orderRows(2);
    }

    /**
     * Looks the list up on the current orders screen and waits until the adapter holds exactly
     * count rows. A different count keeps waiting.
     */
    private RecyclerView orderRows(int count) {
        RecyclerView rv = ordersController.get().findViewById(R.id.rvMyOrder);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }
}
