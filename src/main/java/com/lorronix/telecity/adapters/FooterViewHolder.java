/*
 * Holds a footer row's root view and its btnApply button for a RecyclerView adapter, looking the
 * button up once when the holder is built.
 */
package com.lorronix.telecity.adapters;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;

final class FooterViewHolder extends RecyclerView.ViewHolder {

    final View rootView;
    final Button btnApply;

    FooterViewHolder(View rootView) {
        super(rootView);

        this.rootView = rootView;
        this.btnApply = rootView.findViewById(R.id.btnApply);
    }
}
