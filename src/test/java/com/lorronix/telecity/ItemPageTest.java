package com.lorronix.telecity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorronix.telecity.activities.FullScreenImageActivity;
import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.ReviewActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.services.CartService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import store.StoreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The item page: details, photos full-screen, variants, all reviews, share, add
 * to the cart.
 */
public class ItemPageTest extends AppTestCase {

    private ItemDetailActivity page;

    // ------------------------------------------------------------------ main paths

    /**
     * Name, category, the discounted price beside the struck-through retail price, stock,
     * description, no reviews yet, and the related items of the category, one of which opens.
     */
    @Test
    public void itemDetails() {
        open(3);
        assertEquals("Phones", text(R.id.tvCategoryName));
        assertEquals("165000 MMK", text(R.id.tvPrice));
        assertEquals("180000 MMK", text(R.id.tvDiscountPrice));
        TextView retail = page.findViewById(R.id.tvDiscountPrice);
        assertEquals(View.VISIBLE, retail.getVisibility());
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, page.findViewById(R.id.tvWholeSalePrice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rlOutOfStock).getVisibility());
        assertTrue(page.findViewById(R.id.rlAddToCart).isEnabled());
        assertEquals("An easy first smartphone with a 5.5 inch screen.", text(R.id.tvDescription));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoReview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnViewAll).getVisibility());

        RecyclerView related = page.findViewById(R.id.rvRelatedItems);
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals(3, related.getAdapter().getItemCount());
        View first = row(related, 0);
        assertEquals("Nova X1", ((TextView) first.findViewById(R.id.tvItemName)).getText().toString());
        click(first);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("itemId", 0));
    }

    /**
     * The left arrow from the first photo wraps to the last of the item's four, and a tap
     * on the slider shows that photo full-screen (the last slide follows the
     * number of images).
     */
    @Test
    public void photosFullScreen() {
        open(2);
        click(page.findViewById(R.id.ivLeft));
        tap(page.findViewById(R.id.bannerSlider));
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"item-grey.png", "item-black.png", "item-blue.png", "item-white.png"},
                next.getStringArrayExtra("fullImage"));
        assertEquals(3, next.getIntExtra("position", 0));

        FullScreenImageActivity full = launch(FullScreenImageActivity.class, next);
        ViewPager photos = full.findViewById(R.id.vpFullScreen);
        assertEquals(4, photos.getAdapter().getCount());
        assertEquals(3, photos.getCurrentItem());
    }

    /**
     * The first value of each variant is chosen at first; picking another storage, then
     * another colour, moves the price to the matching spec, and a spec out of stock shows so and
     * cannot be added.
     */
    @Test
    public void pickVariant() {
        open(1);
        RecyclerView variants = page.findViewById(R.id.rvItemDetail);
        assertEquals("Black", value(variants, 0));
        assertEquals("64GB", value(variants, 1));
        assertEquals("450000 MMK", text(R.id.tvPrice));

        pick(variants, 1, 2);
        assertEquals("128GB", value(variants, 1));
        assertEquals("520000 MMK", text(R.id.tvPrice));
        assertEquals(View.GONE, page.findViewById(R.id.rlOutOfStock).getVisibility());

        pick(variants, 0, 3);
        assertEquals("Blue", value(variants, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlOutOfStock).getVisibility());
        assertFalse(page.findViewById(R.id.rlAddToCart).isEnabled());
    }

    /**
     * "View all" lists every review of the item with title, text, name, date, and the
     * photo or the name's initial.
     */
    @Test
    public void readAllReviews() {
        open(1);
        assertEquals("(2)", text(R.id.tvReviewCount));
        click(page.findViewById(R.id.btnViewAll));
        ReviewActivity reviews = follow(page, ReviewActivity.class);
        RecyclerView list = reviews.findViewById(R.id.rvReviewList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("(2)", ((TextView) reviews.findViewById(R.id.tvReviewCount)).getText().toString());

        View newest = row(list, 0);
        assertEquals("Great battery", ((TextView) newest.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Two days on one charge.", ((TextView) newest.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Aung Ko", ((TextView) newest.findViewById(R.id.tvCustomerName)).getText().toString());
        assertEquals("12.01.2024 | 10:15 AM", ((TextView) newest.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.civProfile).getVisibility());
        View older = row(list, 1);
        assertEquals("Good value", ((TextView) older.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("T", ((TextView) older.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals("20.11.2023 | 06:30 PM", ((TextView) older.findViewById(R.id.tvDate)).getText().toString());
    }

    /**
     * Share sends the item's name as subject, its description as text, and its first
     * photo as a JPEG file that the other app reads through the app's file provider.
     */
    @Test
    public void shareItem() {
        open(1);
        click(page.findViewById(R.id.rlShare));
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Nova X1", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("A 6.1 inch phone with a long-lasting battery and a dual camera.", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.lorronix.telecity.provider", image.getAuthority());
        File file = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);
    }

    /**
     * A visitor is sent to sign in first; signed in, the chosen variant goes to the store's
     * cart with the chosen quantity and the page confirms it.
     */
    @Test
    public void addChosenVariantToCart() {
        open(1);
        click(page.findViewById(R.id.rlAddToCart));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ItemDetail", new TeleApplication().getStringSharedPreference("ScreenName"));

        signIn("aung", "password1");
        pick(page.findViewById(R.id.rvItemDetail), 1, 2);
        ViewGroup quantity = page.findViewById(R.id.hnpQty);
        click(quantity.getChildAt(2));
        click(page.findViewById(R.id.rlAddToCart));
        idleUntil(() -> !progressShowing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvinfo) != null);
        assertEquals(page.getString(R.string.add_to_cart_info), alertText());
        Cart line = line("Nova X1", "11,15");
        assertNotNull(line);
        assertEquals(2, line.getQty());
    }

    // ------------------------------------------------------------------ rules and branches

    /**
     * Back from a related item's page, the first page's variants and related items are still its
     * own (each adapter keeps its own listener).
     */
    @Test
    public void pageStaysItsOwnAfterARelatedItem() {
        open(1);
        ItemDetailActivity first = page;
        RecyclerView related = first.findViewById(R.id.rvRelatedItems);
        click(row(related, 0));
        Intent toRelated = shadowOf(first).getNextStartedActivity();
        open(toRelated.getIntExtra("itemId", 0));

        page = first;
        pick(first.findViewById(R.id.rvItemDetail), 1, 2);
        assertEquals("128GB", value(first.findViewById(R.id.rvItemDetail), 1));
        assertEquals("520000 MMK", text(R.id.tvPrice));
        click(row(related, 0));
        assertEquals(toRelated.getIntExtra("itemId", 0), shadowOf(first).getNextStartedActivity().getIntExtra("itemId", 0));
    }

    /**
     * An item out of stock says so, hides the discount and cannot be added.
     */
    @Test
    public void outOfStockItem() {
        open(4);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlOutOfStock).getVisibility());
        assertFalse(page.findViewById(R.id.rlAddToCart).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.tvDiscountPrice).getVisibility());
    }

    /**
     * A related item out of stock without a discount shows its retail price alone.
     */
    @Test
    public void outOfStockRelatedItemWithoutDiscount() {
        open(3);
        RecyclerView related = page.findViewById(R.id.rvRelatedItems);
        related.scrollToPosition(2);
        View mini = row(related, 2);
        assertEquals("Nova X1 Mini", text(mini, R.id.tvItemName));
        assertEquals("390000 MMK", text(mini, R.id.tvPrice));
        assertEquals(View.GONE, mini.findViewById(R.id.tvDiscountPrice).getVisibility());
    }

    /**
     * An item alone in its category shows no related items.
     */
    @Test
    public void noRelatedItems() {
        open(12);
        assertEquals(View.GONE, page.findViewById(R.id.tvRelatedItems).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rvRelatedItems).getVisibility());
    }

    /**
     * A wholesale user sees the spec's wholesale price, and a discounted item with variants shows
     * the spec's discounted price beside its struck-through retail price.
     */
    @Test
    public void wholesalePriceAndDiscountOfVariant() {
        signIn("mya", "password2");
        open(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvWholeSale).getVisibility());
        assertEquals("1035000 MMK", text(R.id.tvWholeSalePrice));
        assertEquals("1035000 MMK", text(R.id.tvPrice));
        assertEquals("1150000 MMK", text(R.id.tvDiscountPrice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvDiscountPrice).getVisibility());
    }

    /**
     * An item without variants is added with no spec; the store adds to the line already there.
     */
    @Test
    public void addItemWithoutVariants() {
        signIn("aung", "password1");
        open(3);
        click(page.findViewById(R.id.rlAddToCart));
        idleUntil(() -> !progressShowing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvinfo) != null);
        assertEquals(page.getString(R.string.add_to_cart_info), alertText());
        assertEquals(2, line("Nova Lite", "").getQty());
    }

    /** While the item could not be loaded (the store cannot be reached), its buttons send nothing. */
    @Test
    public void buttonsWaitForTheItem() {
        signIn("aung", "password1");
        store.stop();
        try {
            page = launch(ItemDetailActivity.class, new Intent().putExtra("itemId", 3));
            awaitStore();
            click(page.findViewById(R.id.rlAddToCart));
            click(page.findViewById(R.id.btnViewAll));
        } finally {
            store = StoreServer.start(Integer.getInteger("store.port", 18080));
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    // ------------------------------------------------------------------ the screen

    private void open(int itemId) {
        page = launch(ItemDetailActivity.class, new Intent().putExtra("itemId", itemId));
        idleUntil(() -> !((TextView) page.findViewById(R.id.tvItemName)).getText().toString().isEmpty() && !progressShowing());
        idleFor(100);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    protected View row(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String value(RecyclerView variants, int row) {
        return ((TextView) row(variants, row).findViewById(R.id.tvVariantValue)).getText().toString();
    }

    /**
     * Taps the variant's row, then the value at the position in the overlay (its header at 0).
     */
    private void pick(RecyclerView variants, int row, int position) {
        click(row(variants, row));
        Dialog overlay = ShadowDialog.getLatestDialog();
        RecyclerView values = overlay.findViewById(R.id.rvVariant);
        click(row(values, position));
        assertFalse(overlay.isShowing());
        idleFor(100);
    }

    private void tap(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(10);
    }

    private Cart line(String itemName, String spec) {
        for (Cart line : ServiceFactory.getService(CartService.class).cartListEnquiry().toBlocking().first().getResponse().getCartList()) {
            if (line.getItemName().equals(itemName) && line.getSpec().equals(spec)) {
                return line;
            }
        }
        return null;
    }
}
