// A small replacement of the SectionedRecyclerViewAdapter library, written from the Telecity app's
// callers (MyOrderActivity, ItemDetailActivity, HomeFragment, BrandFragment); not the library's
// own code.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter made of sections, in the order they were added. Each section takes one
 * header row and then its item rows.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * What getSectionItemViewType answers for a header row.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public SectionAdapter getAdapterForSection(Section section) {
        return new SectionAdapter(this, section);
    }

    /**
     * VIEW_TYPE_HEADER for a header row, another value for an item row.
     */
    public int getSectionItemViewType(int position) {
        int start = 0;
        for (Section section : sections) {
            if (position == start) {
                return VIEW_TYPE_HEADER;
            }
            start += 1 + section.getContentItemsTotal();
            if (position < start) {
                return VIEW_TYPE_ITEM;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * Adapter position of the section's header row.
     */
    int getHeaderPosition(Section section) {
        int start = 0;
        for (Section s : sections) {
            if (s == section) {
                return start;
            }
            start += 1 + s.getContentItemsTotal();
        }
        throw new IllegalArgumentException("section not in this adapter");
    }

    private int getSectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            start += 1 + sections.get(i).getContentItemsTotal();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /**
     * Two view types per section (its header and its items), since each section brings its own
     * layouts and view holders.
     */
    @Override
    public int getItemViewType(int position) {
        return getSectionIndex(position) * 2 + getSectionItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % 2 == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.sectionParameters.headerResourceId, parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.sectionParameters.itemResourceId, parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Section section = sections.get(getSectionIndex(position));
        int headerPosition = getHeaderPosition(section);
        if (position == headerPosition) {
            section.onBindHeaderViewHolder(holder);
        } else if (payloads.isEmpty()) {
            section.onBindItemViewHolder(holder, position - headerPosition - 1);
        } else {
            section.onBindItemViewHolder(holder, position - headerPosition - 1, payloads);
        }
    }
}
