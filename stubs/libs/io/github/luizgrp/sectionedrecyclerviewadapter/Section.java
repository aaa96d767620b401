// A small replacement of the SectionedRecyclerViewAdapter library, written from the Telecity app's
// callers (VariantsSection, OrderSection); not the library's own code.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One section of a SectionedRecyclerViewAdapter: a header row followed by getContentItemsTotal()
 * item rows. Item positions passed to the bind methods count from 0 within the section.
 */
public abstract class Section {

    final SectionParameters sectionParameters;

    public Section(SectionParameters sectionParameters) {
        this.sectionParameters = sectionParameters;
    }

    /**
     * Number of item rows, read afresh every time the adapter counts or places rows.
     */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Bind with the payloads of a change notification; called only when there are payloads. By
     * default it binds the whole row.
     */
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindItemViewHolder(holder, position);
    }
}
