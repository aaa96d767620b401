/*
 * Renders one group of product variant values as a section of a sectioned RecyclerView adapter.
 * The section has a variants_header header with the title and a close icon, plus one variants_item
 * row per VariantsValue. Each row shows its value in Myanmar or default text, with a green border
 * when selected and grey otherwise. Taps on a row or on the close icon are reported to the
 * ClickListener, which receives this section and can change a value's selection through
 * updateVariantsValue. A rebind with a VariantsValueUpdate payload then redraws only the text and
 * border of that row.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.VariantsValue;
import com.lorronix.telecity.models.enums.Language;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class VariantsSection extends Section {

    private final String title;
    private final int variantsId;
    private final String language;
    private final List<VariantsValue> variantsValueList;
    private final ClickListener clickListener;
    private final Context mContext;
    /**
     * When true, the header always shows the close icon.
     */
    private final boolean closeFlag;
    /**
     * This is the section's index, used only by the header to decide on the close icon. It is not
     * the item position received by the bind methods.
     */
    private final int position;

    public VariantsSection(@NonNull Context mContext, String pTitle, int pPosition, int pVariantsId, String pLanguage,
                           List<VariantsValue> pVariantsValueList, ClickListener clickListener, boolean pCloseFlag) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.variants_item)
                .headerResourceId(R.layout.variants_header)
                .build());

        this.mContext = mContext;
        this.title = pTitle;
        this.language = pLanguage;
        this.position = pPosition;
        this.variantsId = pVariantsId;
        this.variantsValueList = pVariantsValueList;
        this.clickListener = clickListener;
        this.closeFlag = pCloseFlag;
    }

    @Override
    public int getContentItemsTotal() {
        // One row per value. The header is not counted here.
        return variantsValueList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final VariantsValue variantsValue = variantsValueList.get(position);

        Typeface quicksand = Typeface.createFromAsset(mContext.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsu = Typeface.createFromAsset(mContext.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            itemHolder.tvVariantName.setTypeface(pyidaungsu);
            itemHolder.tvVariantName.setText(variantsValue.getValueInMyanmar());
        } else {
            itemHolder.tvVariantName.setTypeface(quicksand);
            itemHolder.tvVariantName.setText(variantsValue.getValue());
        }

        // Both branches set a background because holders are reused between values.
        if (variantsValue.getSelected()) {
            itemHolder.tvVariantName.setBackground(mContext.getResources().getDrawable(R.drawable.green_border));
        } else {
            itemHolder.tvVariantName.setBackground(mContext.getResources().getDrawable(R.drawable.grey_border));
        }

        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemRootViewClicked(variantsId, position, itemHolder.getAdapterPosition(), VariantsSection.this);
            }
        });
    }

    /**
     * Partial rebind. An empty payload list asks for the full bind above. Otherwise only
     * VariantsValueUpdate payloads redraw the text and border, and any other payload is ignored.
     * The typeface and the click listener from the full bind are left as they were.
     */
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindItemViewHolder(holder, position);
            return;
        }

        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        VariantsValue variantsValue = variantsValueList.get(position);
        final VariantsValue updatedVariantsValue = variantsValueList.get(position);

        for (Object payload : payloads) {
            if (payload instanceof VariantsValueUpdate) {
                if (language.equals(Language.my.toString())) {
                    itemHolder.tvVariantName.setText(variantsValue.getValueInMyanmar());
                } else {
                    itemHolder.tvVariantName.setText(variantsValue.getValue());
                }

                if (updatedVariantsValue.getSelected()) {
                    itemHolder.tvVariantName.setBackground(mContext.getResources().getDrawable(R.drawable.green_border));
                } else {
                    itemHolder.tvVariantName.setBackground(mContext.getResources().getDrawable(R.drawable.grey_border));
                }
            }
        }
    }

    /**
     * An empty marker used as a payload. The payload bind re-reads the model, so the marker needs
     * no fields.
     */
    public static class VariantsValueUpdate {
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        Typeface montserrat = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsu = Typeface.createFromAsset(mContext.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            headerHolder.tvVariantHeader.setTypeface(pyidaungsu);
        } else {
            headerHolder.tvVariantHeader.setTypeface(montserrat);
        }

        headerHolder.tvVariantHeader.setText(title);
        // The first section keeps the close icon's layout visibility
        if(closeFlag) {
            headerHolder.ivClose.setVisibility(View.VISIBLE);
        } else {
            // With closeFlag false, the icon is hidden for every section index except 0. For
            // example, section 2 hides it, while section 0 leaves it as the layout or an earlier
            // bind set it.
            if(position != 0) {
                headerHolder.ivClose.setVisibility(View.GONE);
            }
        }
        // The close icon reports only the section title, so the receiver identifies the section by
        // its title.
        headerHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onHeaderRootViewClicked(title);
            }
        });
    }

    public void updateVariantsValue(int valuePosition, boolean selected) {
        // valuePosition is used as a list index within this section, matching the
        // valuePosition passed to onItemRootViewClicked. Only the model changes here, so the
        // caller must notify the adapter for the row to redraw.
        variantsValueList.get(valuePosition).setSelected(selected);
    }


    /**
     * onItemRootViewClicked gets the variant id, the in-section index and the whole-adapter
     * position together with the section itself. The receiver can pass the index to
     * updateVariantsValue and the adapter position to a notify call.
     */
    public interface ClickListener {
        void onItemRootViewClicked(int variantsId, int valuePosition, int itemAdapterPosition, VariantsSection variantsSection);

        void onHeaderRootViewClicked(String title);

        void onFooterRootViewClicked(int variantsId, String title);
    }

}
