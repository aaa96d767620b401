/*
 * Connects each view field of PlaceOrderActivity to its view in the inflated layout and later
 * clears them. The constructor looks up each id under the source view, checks its type and stores
 * it in the matching field. unbind drops the activity reference and nulls every field.
 * ButterKnife.bind(this) in onCreate creates this binding, so setContentView has to run before it
 * or the lookups fail.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

/**
 * Implements Unbinder so the caller can release every view reference with a single call.
 */
public class PlaceOrderActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set by the constructor and nulled by unbind, which marks the binding
     * as spent.
     */
    private PlaceOrderActivity target;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's content can
     * be found.
     */
    public PlaceOrderActivity_ViewBinding(PlaceOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws, naming the field, when an id is missing from the layout or
     * its view has another type, so a layout change that drops a view fails at bind time rather
     * than as a later null.
     */
    public PlaceOrderActivity_ViewBinding(PlaceOrderActivity target, View source) {
        this.target = target;

        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
        target.rlShippingAddress = Utils.findRequiredViewAsType(source, R.id.rlShippingAddress, "field 'rlShippingAddress'", RelativeLayout.class);
        target.tvShippingAddressLabel = Utils.findRequiredViewAsType(source, R.id.tvShippingAddressLabel, "field 'tvShippingAddressLabel'", TextView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
        target.tvTownship = Utils.findRequiredViewAsType(source, R.id.tvTownship, "field 'tvTownship'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
        target.tvPaymentMethodLabel = Utils.findRequiredViewAsType(source, R.id.tvPaymentMethodLabel, "field 'tvPaymentMethodLabel'", TextView.class);
        target.tvPreviewYourOrderLabel = Utils.findRequiredViewAsType(source, R.id.tvPreviewYourOrderLabel, "field 'tvPreviewYourOrderLabel'", TextView.class);
        target.tvSubTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvSubTotalLabel, "field 'tvSubTotalLabel'", TextView.class);
        target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tvSubTotal, "field 'tvSubTotal'", TextView.class);
        target.tvTaxLabel = Utils.findRequiredViewAsType(source, R.id.tvTaxLabel, "field 'tvTaxLabel'", TextView.class);
        target.tvTax = Utils.findRequiredViewAsType(source, R.id.tvTax, "field 'tvTax'", TextView.class);
        target.tvShippingCostLabel = Utils.findRequiredViewAsType(source, R.id.tvShippingCostLabel, "field 'tvShippingCostLabel'", TextView.class);
        target.tvShippingCost = Utils.findRequiredViewAsType(source, R.id.tvShippingCost, "field 'tvShippingCost'", TextView.class);
        target.tvTotalPriceLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalPriceLabel, "field 'tvTotalPriceLabel'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'tvTotalPrice'", TextView.class);
        target.rlPlaceOrder = Utils.findRequiredViewAsType(source, R.id.rlPlaceOrder, "field 'rlPlaceOrder'", RelativeLayout.class);
        target.rvPlaceOrder = Utils.findRequiredViewAsType(source, R.id.rvPlaceOrder, "field 'rvPlaceOrder'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvCashOnDelivery = Utils.findRequiredViewAsType(source, R.id.tvCashOnDelivery, "field 'tvCashOnDelivery'", TextView.class);
        target.btnPlaceOrder = Utils.findRequiredViewAsType(source, R.id.btnPlaceOrder, "field 'btnPlaceOrder'", Button.class);
    }

    /**
     * Can run only once: a second call finds target null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        PlaceOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is cleared before the fields, so the binding stops holding the
        // activity before it nulls the views.
        this.target = null;

        // From here on the activity's view fields are null, so a callback arriving later that
        // touches them would throw NullPointerException.
        target.llMain = null;
        target.rlShippingAddress = null;
        target.tvShippingAddressLabel = null;
        target.tvFullName = null;
        target.tvAddress = null;
        target.tvPhone = null;
        target.tvTownship = null;
        target.tvState = null;
        target.tvPaymentMethodLabel = null;
        target.tvPreviewYourOrderLabel = null;
        target.tvSubTotalLabel = null;
        target.tvSubTotal = null;
        target.tvTaxLabel = null;
        target.tvTax = null;
        target.tvShippingCostLabel = null;
        target.tvShippingCost = null;
        target.tvTotalPriceLabel = null;
        target.tvTotalPrice = null;
        target.rlPlaceOrder = null;
        target.rvPlaceOrder = null;
        target.tvTitle = null;
        target.tvCashOnDelivery = null;
        target.btnPlaceOrder = null;
    }
}
