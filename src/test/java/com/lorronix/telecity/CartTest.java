package com.lorronix.telecity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.models.CartWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Cart tab lists the cart with its total and badge; a line's quantity is changed
 * with the picker; a line is removed after a confirmation. Also the cart's error paths.
 */
public class CartTest extends CartTestCase {

    /** Aung's two lines, their variants, the total and the badge. */
    @Test
    public void cartTabShowsLinesTotalAndBadge() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        RecyclerView rv = cartRows(main, 2);

        View lite = row(rv, 0);
        assertEquals("Nova Lite", text(lite, R.id.tvItemName));
        assertEquals("165000 MMK", text(lite, R.id.tvPrice));
        View x1 = row(rv, 1);
        assertEquals("Nova X1", text(x1, R.id.tvItemName));
        assertEquals("2", qtyText(x1));
        assertEquals("Color : Black", variantLine(x1, 0));
        assertEquals("Storage : 64GB", variantLine(x1, 1));

        // 165000 x 1 + 450000 x 2
        assertEquals("1065000 MMK", total(main));
        TextView badge = main.findViewById(R.id.tvCartCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertTrue(main.findViewById(R.id.btnCheckOut).isEnabled());
    }

    /** "+" on the Nova X1 line sends 3; the store, the total and the badge follow. */
    @Test
    public void morePutsOneMoreInTheCart() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        View x1 = row(cartRows(main, 2), 1);

        click(picker(x1).getChildAt(2));
        idleUntil(() -> total(main).equals("1515000 MMK"));

        assertEquals("4", ((TextView) main.findViewById(R.id.tvCartCount)).getText().toString());
        assertEquals("3", qtyText(row(main.findViewById(R.id.rvCheckOutList), 1)));
        assertEquals(3, line(storeCart().getCartList(), 2).getQty());
    }

    /** Delete on the first row, confirmed, removes that line (id 1) and only it. */
    @Test
    public void deleteConfirmedRemovesTheLine() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        View lite = row(cartRows(main, 2), 0);

        click(lite.findViewById(R.id.ivDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.btnConfirm));

        RecyclerView rv = cartRows(main, 1);
        idleUntil(() -> !confirm.isShowing());
        assertEquals("Nova X1", text(row(rv, 0), R.id.tvItemName));
        assertEquals("900000 MMK", total(main));
        assertEquals("2", ((TextView) main.findViewById(R.id.tvCartCount)).getText().toString());
        List<Cart> left = storeCart().getCartList();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getId());
    }

    /** Cancel on the confirmation keeps the line. */
    @Test
    public void deleteCancelledKeepsTheLine() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        click(row(cartRows(main, 2), 1).findViewById(R.id.ivDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btnCancel));

        assertFalse(confirm.isShowing());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvCheckOutList)).getAdapter().getItemCount());
        assertEquals(2, storeCart().getCartList().size());
    }

    /** "-" at quantity 1 stays at 1 (the store refuses 0) and the line is kept. */
    @Test
    public void lessAtOneKeepsOne() {
        signIn("aung", "password1");
        MainActivity main = openCartTab();
        View lite = row(cartRows(main, 2), 0);

        click(picker(lite).getChildAt(0));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("1", qtyText(lite));
        assertEquals(1, line(storeCart().getCartList(), 1).getQty());
        assertEquals("1065000 MMK", total(main));
    }

    /** Out of stock (125): mya's first cart call says so; the store drops the line, the rest shows. */
    @Test
    public void outOfStockLineIsReportedAndDropped() {
        signIn("mya", "password2");
        MainActivity main = openCartTab();
        RecyclerView rv = cartRows(main, 1);

        assertTrue(alertText().contains("Out of stock"));
        assertEquals("Zenith Buds", text(row(rv, 0), R.id.tvItemName));
        assertEquals("10", ((TextView) main.findViewById(R.id.tvCartCount)).getText().toString());
        CartWrapper cart = storeCart();
        assertEquals(1, cart.getCartList().size());
        assertEquals(10, cart.getTotalCartItemCount());
    }

    /** No one signed in: the Cart tab asks for a sign-in and remembers where it came from. */
    @Test
    public void cartTabWithoutSignInOpensLogin() {
        MainActivity main = openCartTab();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Cart", login.getStringExtra("cartScreen"));
        assertEquals("CheckOut", new TeleApplication().getStringSharedPreference("ScreenName"));
    }

    private static ViewGroup picker(View row) {
        return row.findViewById(R.id.hnpQty);
    }

    private static String qtyText(View row) {
        return ((TextView) picker(row).getChildAt(1)).getText().toString();
    }

    private static String variantLine(View row, int index) {
        LinearLayout line = (LinearLayout) ((ViewGroup) row.findViewById(R.id.llVariants)).getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            text.append(((TextView) line.getChildAt(i)).getText());
        }
        return text.toString().trim();
    }

    private static Cart line(List<Cart> cart, int id) {
        for (Cart line : cart) {
            if (line.getId() == id) {
                return line;
            }
        }
        throw new AssertionError("no cart line " + id);
    }
}
