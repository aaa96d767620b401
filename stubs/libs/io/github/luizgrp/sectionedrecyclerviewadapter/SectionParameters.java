// A small replacement of the SectionedRecyclerViewAdapter library, written from the Telecity app's
// callers (VariantsSection, OrderSection); not the library's own code.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The layouts a section inflates: one for its header and one for each of its items.
 */
public final class SectionParameters {

    final int headerResourceId;
    final int itemResourceId;

    private SectionParameters(Builder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.itemResourceId = builder.itemResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int headerResourceId;
        private int itemResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
