/*
 * Holds a header row's root view, its tvVariantHeader text and its ivClose image for a
 * RecyclerView adapter, all looked up once when the holder is built.
 */
package com.lorronix.telecity.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    final TextView tvVariantHeader;
    final ImageView ivClose;

    HeaderViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.tvVariantHeader = rootView.findViewById(R.id.tvVariantHeader);
        this.ivClose = rootView.findViewById(R.id.ivClose);
    }
}
