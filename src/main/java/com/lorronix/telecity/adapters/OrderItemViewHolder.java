/*
 * Caches the views of one order row by id: the item's image, name, variants container, price,
 * quantity and review button, along with the shipping and tax label and amount views in the same
 * layout. An adapter can then bind them without repeated lookups.
 */
package com.lorronix.telecity.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {
    final View rootView;

    final ImageView ivItem;

    final TextView tvItemName;
    final LinearLayout llVariants;

    final TextView tvItemPrice;
    final Button btnWriteReview;

    final LinearLayout llOrder;
    final View vSeparator;
    final LinearLayout llOrderItem;

    final TextView tvShippingLabel;
    final TextView tvShippingCost;
    final TextView tvTaxLabel;
    final TextView tvTaxAmount;
    final RelativeLayout rlShipping;
    final TextView tvQty;

    /**
     * Package-private, so only code in this package creates it. Every field is final and assigned
     * here once, and a field whose id is absent from the layout stays null.
     */
    OrderItemViewHolder(View itemView) {

        super(itemView);

        rootView = itemView;
        ivItem = itemView.findViewById(R.id.ivItem);
        tvItemName = itemView.findViewById(R.id.tvItemName);
        llVariants = itemView.findViewById(R.id.llVariants);
        tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
        btnWriteReview = itemView.findViewById(R.id.btnWriteReview);
        llOrder = itemView.findViewById(R.id.llOrder);
        vSeparator = itemView.findViewById(R.id.vSeparator);
        llOrderItem = itemView.findViewById(R.id.llOrderItem);

        tvShippingLabel = itemView.findViewById(R.id.tvShippingLabel);
        tvShippingCost = itemView.findViewById(R.id.tvShippingCost);
        tvTaxLabel = itemView.findViewById(R.id.tvTaxLabel);
        tvTaxAmount = itemView.findViewById(R.id.tvTaxAmount);
        rlShipping = itemView.findViewById(R.id.rlShipping);
        tvQty = itemView.findViewById(R.id.tvQty);
    }

}
