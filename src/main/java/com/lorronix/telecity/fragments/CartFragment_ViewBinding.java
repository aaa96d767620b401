/*
 * Fills CartFragment's six @BindView fields from the inflated cart layout, and clears them on
 * unbind; it is used through ButterKnife.bind in the fragment's onCreateView. Every lookup is
 * required, so a layout that lacks one of these ids, or holds one under another view type, throws
 * at bind time.
 */
package com.lorronix.telecity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

public class CartFragment_ViewBinding implements Unbinder {
    private CartFragment target;

    public CartFragment_ViewBinding(CartFragment target, View source) {
        this.target = target;

        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
        target.rvCheckOutList = Utils.findRequiredViewAsType(source, R.id.rvCheckOutList, "field 'rvCheckOutList'", RecyclerView.class);
        target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btnCheckOut, "field 'btnCheckOut'", Button.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvPriceLabel = Utils.findRequiredViewAsType(source, R.id.tvPriceLabel, "field 'tvPriceLabel'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy survives the reset of this.target; a second unbind finds null and throws.
        CartFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once cleared, any later read of these fields in CartFragment, such as in a request reply
        // callback, gets null.
        target.llMain = null;
        target.rvCheckOutList = null;
        target.btnCheckOut = null;
        target.tvTitle = null;
        target.tvPriceLabel = null;
        target.tvPrice = null;
    }
}
