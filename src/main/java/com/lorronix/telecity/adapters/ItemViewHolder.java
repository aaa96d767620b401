/*
 * Holds a RecyclerView row's root view and its variant name text view, found once when the holder
 * is built so binding needs no repeated lookups.
 */
package com.lorronix.telecity.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;

final class ItemViewHolder extends RecyclerView.ViewHolder {

    final View rootView;

    final TextView tvVariantName;

    ItemViewHolder(View itemView) {

        super(itemView);

        rootView = itemView;
        tvVariantName = itemView.findViewById(R.id.tvVariantName);

    }

}
