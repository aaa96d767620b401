package com.lorronix.telecity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.services.CartService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;

/**
 * What the cart and order tests share: the main screen on the Cart tab, list rows, and the
 * store's view of the cart.
 */
abstract class CartTestCase extends AppTestCase {

    ActivityController<MainActivity> mainController;

    /**
     * Opens the main screen (on Home, as the app starts) and taps the Cart tab.
     */
    MainActivity openCartTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        if (TeleApplication.accessToken != null) {
            // Home's profile answer sets the badge; waiting for it keeps it from landing on the cart's count
            idleUntil(() -> main.findViewById(R.id.tvCartCount).getVisibility() == View.VISIBLE);
        }
        click(main.findViewById(R.id.rlCart));
        return main;
    }

    /**
     * Waits until the cart list shows the given number of rows.
     */
    RecyclerView cartRows(MainActivity main, int count) {
        idleUntil(() -> {
            RecyclerView rv = main.findViewById(R.id.rvCheckOutList);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        return main.findViewById(R.id.rvCheckOutList);
    }

    /**
     * The view of a list row, laid out.
     */
    protected View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * The cart's total (the rows have a tvPrice too).
     */
    static String total(MainActivity main) {
        return text((View) main.findViewById(R.id.tvPriceLabel).getParent(), R.id.tvPrice);
    }

    /**
     * The message of the app's dialog on screen, or null.
     */
    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog == null ? null : dialog.findViewById(R.id.tvinfo);
        return info == null || !dialog.isShowing() ? null : info.getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The caller's cart as the store keeps it.
     */
    CartWrapper storeCart() {
        return ServiceFactory.getService(CartService.class).cartListEnquiry().toBlocking().first().getResponse();
    }
}
