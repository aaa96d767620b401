/*
 * Caches the views of one order header row, holding the order number, creation date, total, and
 * the expand and plus/minus controls. Each is looked up once by id, so an adapter can bind them
 * without searching again.
 */
package com.lorronix.telecity.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;

public class OrderHeaderViewHolder extends RecyclerView.ViewHolder {

    final View rootView;

    final TextView tvOrderNoLabel;
    final TextView tvOrderNo;
    final TextView tvCreatedDate;
    final TextView tvTotalLabel;
    final TextView tvTotalPrice;
    final RelativeLayout rlExpand;

    final ImageView ivMinus;
    final ImageView ivPlus;
    final LinearLayout llOrderHeader;

    /**
     * The constructor is package-private, so only code in this package can create the holder, even
     * though the class is public. A view id missing from the inflated layout leaves its field
     * null.
     */
    OrderHeaderViewHolder(View itemView) {

        super(itemView);

        rootView = itemView;
        tvOrderNoLabel = itemView.findViewById(R.id.tvOrderNoLabel);
        tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
        tvCreatedDate = itemView.findViewById(R.id.tvCreatedDate);
        tvTotalLabel = itemView.findViewById(R.id.tvTotalLabel);
        tvTotalPrice = itemView.findViewById(R.id.tvTotalPrice);
        rlExpand = itemView.findViewById(R.id.rlExpand);

        ivMinus = itemView.findViewById(R.id.ivMinus);
        ivPlus = itemView.findViewById(R.id.ivPlus);
        llOrderHeader = itemView.findViewById(R.id.llOrderHeader);

    }

}
