// A small replacement of the SectionedRecyclerViewAdapter library, written from the Telecity app's
// callers (MyOrderActivity, ItemDetailActivity, HomeFragment, BrandFragment); not the library's
// own code.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Change notifications for one section, given in positions within the section and passed on to
 * the whole adapter in its own positions.
 */
public class SectionAdapter {

    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    public void notifyHeaderChanged() {
        adapter.notifyItemChanged(adapter.getHeaderPosition(section));
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(adapter.getHeaderPosition(section) + 1 + positionStart, itemCount);
    }

    public void notifyAllItemsInserted() {
        adapter.notifyItemRangeInserted(adapter.getHeaderPosition(section) + 1, section.getContentItemsTotal());
    }

    public void notifyAllItemsChanged(Object payload) {
        adapter.notifyItemRangeChanged(adapter.getHeaderPosition(section) + 1, section.getContentItemsTotal(), payload);
    }
}
