/*
 * Renders one order as a collapsible section of a sectioned RecyclerView: a header row with the
 * order number, issue date and net amount, plus one item row per OrderDetail. The expanded flag
 * decides both how many item rows the section reports and which icon, background and padding the
 * header shows. The section never changes that flag itself: header taps go to the ClickListener
 * along with this section, and the flag changes only through setExpanded. Item rows choose names
 * and fonts by comparing language with Language.my, load the first item image through Picasso, and
 * show shipping and tax only on the first row.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Order;
import com.lorronix.telecity.models.OrderDetail;
import com.lorronix.telecity.models.OrderVariants;
import com.lorronix.telecity.models.OrderVariantsValue;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.utils.StringUtil;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class OrderSection extends Section {

    /**
     * Item positions passed to onBindItemViewHolder are indices into this list, which is held as
     * given.
     */
    private final List<OrderDetail> orderDetailList;
    /**
     * Starts true, so a new section shows all its items; when false the section reports zero items
     * and only the header is drawn.
     */
    private boolean expanded = true;
    private final ClickListener clickListener;
    private final Context mContext;
    private final String language;
    private final Order order;
    /**
     * Fixed at construction and sent back unchanged as the sectionPosition argument of both header
     * and review-button callbacks, so the owner can tell which order was tapped.
     */
    private final int headerPosition;

    /**
     * Item callbacks carry headerPosition and the row's index within orderDetailList, not an
     * adapter-wide position.
     */
    public interface ClickListener {
        void onItemRootViewClicked(int sectionPosition, final int itemAdapterPosition);
        void onHeaderRootViewClicked(int sectionPosition, final OrderSection section);
        void onFooterRootViewClicked();
    }

    public OrderSection(Context mContext, List<OrderDetail> orderDetailList, String language, ClickListener clickListener, Order order, int headerPosition) {
        // Only item and header layouts are registered, so the section has no footer row.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.order_item)
                .headerResourceId(R.layout.order_header)
                .build());

        this.mContext = mContext;
        this.orderDetailList = orderDetailList;
        this.language = language;
        this.clickListener = clickListener;
        this.order = order;
        this.headerPosition = headerPosition;
    }

    @Override
    public int getContentItemsTotal() {
        return expanded ? orderDetailList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new OrderItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderItemViewHolder itemHolder = (OrderItemViewHolder) holder;
        // position is relative to this section, starting at 0 for the first detail.
        OrderDetail orderDetail = orderDetailList.get(position);

        // The three fonts are loaded from assets again on every bind.
        Typeface quicksandFontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface montserratFontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/Pyidaungsu-Bold.ttf");

        // language must be non-null because equals is called on it; any value other than
        // Language.my gets the Quicksand and Montserrat fonts and the default item name.
        if(language.equals(Language.my.toString())) {
            itemHolder.tvShippingCost.setTypeface(pyidaungsuFontBold);
            itemHolder.tvTaxAmount.setTypeface(pyidaungsuFontBold);
            itemHolder.tvItemName.setTypeface(pyidaungsuFontBold);
            itemHolder.tvItemPrice.setTypeface(pyidaungsuFontBold);
            itemHolder.btnWriteReview.setTypeface(pyidaungsuFontBold);
            itemHolder.tvItemName.setText(orderDetail.getItemNameInMyanmar());
        } else {
            itemHolder.tvShippingCost.setTypeface(quicksandFontBold);
            itemHolder.tvTaxAmount.setTypeface(quicksandFontBold);
            itemHolder.tvItemName.setTypeface(montserratFontBold);
            itemHolder.tvItemPrice.setTypeface(montserratFontBold);
            itemHolder.btnWriteReview.setTypeface(quicksandFontBold);
            itemHolder.tvItemName.setText(orderDetail.getItemName());
        }

        // Only the first image is shown, and the URL takes TeleApplication.accessToken as it is
        // when the row is bound. The image array must be non-null, since its length is read.
        if(orderDetail.getItemImages().length > 0) {
            Picasso
                    .get()
                    .load(Constant.IMAGE_BASE_URL + orderDetail.getItemImages()[0] +
                            "?accessToken=" + TeleApplication.accessToken
                    )
                    .into(itemHolder.ivItem);
        } else {
            // Holders are recycled, so this branch must cancel a pending load and replace any
            // image left from an earlier bind.
            Picasso.get().cancelRequest(itemHolder.ivItem);
            itemHolder.ivItem.setImageDrawable(mContext.getDrawable(R.drawable.default_item));
        }

        // Shipping and tax sit in rlShipping, shown only on the first row so the order-level
        // amounts appear once per section.
        if(position == 0) {
            itemHolder.rlShipping.setVisibility(View.VISIBLE);
        } else {
            itemHolder.rlShipping.setVisibility(View.GONE);
        }

        // Every branch sets margin, separator and background because holders are recycled; for
        // example, with 3 details rows 0 and 1 get a separator and side borders, and row 2 gets a
        // 10dp bottom margin and a bottom border instead.
        if((orderDetailList.size() - 1) == position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, 0, 0, (int) StringUtil.convertDpToPixel(mContext.getResources(),10));
            itemHolder.llOrderItem.setLayoutParams(params);

            itemHolder.vSeparator.setVisibility(View.GONE);
            itemHolder.llOrderItem.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_white_with_bottom_border_grey));
        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, 0, 0, 0);
            itemHolder.llOrderItem.setLayoutParams(params);


            itemHolder.vSeparator.setVisibility(View.VISIBLE);
            itemHolder.llOrderItem.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_white_with_left_right_border_grey));
        }

        // The int cast drops the fraction, so a shipping cost of 1500.75 shows as 1500 followed by
        // the mmk string; tax is treated the same, while the item price is printed unrounded.
        itemHolder.tvShippingCost.setText(String.valueOf((int) order.getShippingCost()) + mContext.getResources().getString(R.string.mmk));
        itemHolder.tvTaxAmount.setText(String.valueOf((int) order.getTax()) + mContext.getResources().getString(R.string.mmk));

        itemHolder.tvItemPrice.setText(String.valueOf(orderDetail.getPrice()) + mContext.getResources().getString(R.string.mmk));
        itemHolder.tvQty.setText(String.valueOf(orderDetail.getQty()));

        // A null variant list hides the block; otherwise it is rebuilt from scratch on every bind.
        if(orderDetail.getOrderVariantsList() != null) {
            itemHolder.llVariants.setVisibility(View.VISIBLE);

            // Without clearing, a recycled holder would keep the variant rows from its earlier
            // binds and add new ones below them.
            itemHolder.llVariants.removeAllViews();
            for(int i=0; i<orderDetail.getOrderVariantsList().size(); i++) {
                // Each variant becomes one horizontal row of key, colon and value, all 15sp black
                // text, 3dp below the previous row.
                LinearLayout llVariant = new LinearLayout(mContext);
                TextView tvKey = new TextView(mContext);
                TextView tvColon = new TextView(mContext);
                TextView tvValue = new TextView(mContext);

                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvColon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                tvKey.setTextColor(mContext.getResources().getColor(android.R.color.black));
                tvColon.setTextColor(mContext.getResources().getColor(android.R.color.black));
                tvValue.setTextColor(mContext.getResources().getColor(android.R.color.black));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(0, (int) StringUtil.convertDpToPixel(mContext.getResources(), 3), 0, 0);
                llVariant.setLayoutParams(params);
                llVariant.setOrientation(LinearLayout.HORIZONTAL);

                if(language.equals(Language.my.toString())) {
                    tvKey.setText(orderDetail.getOrderVariantsList().get(i).getNameInMyanmar());
                } else {
                    tvKey.setText(orderDetail.getOrderVariantsList().get(i).getName());
                }

                tvColon.setText(mContext.getResources().getString(R.string.colon) + " ");

                for(int j=0; j<orderDetail.getOrderVariantsList().get(i).getOrderVariantsValueList().size(); j++) {
                    if(language.equals(Language.my.toString())) {
                        tvValue.setText(orderDetail.getOrderVariantsList().get(i).getOrderVariantsValueList().get(j).getValueInMyanmar());
                    } else {
                        tvValue.setText(orderDetail.getOrderVariantsList().get(i).getOrderVariantsValueList().get(j).getValue());
                    }
                }

                llVariant.addView(tvKey);
                llVariant.addView(tvColon);
                llVariant.addView(tvValue);

                itemHolder.llVariants.addView(llVariant);
            }
        } else {
            itemHolder.llVariants.setVisibility(View.GONE);
        }

        // A nonzero reviewId marks the item as already reviewed, so the write-review button is
        // hidden.
        if(orderDetail.getReviewId() != 0) {
            itemHolder.btnWriteReview.setVisibility(View.GONE);
        } else {
            itemHolder.btnWriteReview.setVisibility(View.VISIBLE);
        }

        // The listener captures the bind-time position and reports it through
        // onItemRootViewClicked, paired with headerPosition.
        itemHolder.btnWriteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemRootViewClicked(headerPosition, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new OrderHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final OrderHeaderViewHolder headerHolder = (OrderHeaderViewHolder) holder;

        Typeface quicksandFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuFontBold = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/Pyidaungsu-Bold.ttf");

        if(language.equals(Language.my.toString())) {
            headerHolder.tvOrderNo.setTypeface(pyidaungsuFontBold);
            headerHolder.tvCreatedDate.setTypeface(pyidaungsuFontBold);
            headerHolder.tvTotalPrice.setTypeface(pyidaungsuFontBold);
        } else {
            headerHolder.tvOrderNo.setTypeface(quicksandFontBold);
            headerHolder.tvCreatedDate.setTypeface(quicksandFontBold);
            headerHolder.tvTotalPrice.setTypeface(quicksandFontBold);
        }

        // Expanded headers have zero bottom padding and only a top border so they join the first
        // item row; collapsed headers get a full border and 10dp bottom padding. The other sides
        // are 20dp in both states.
        if (expanded) {
            headerHolder.ivMinus.setVisibility(View.VISIBLE);
            headerHolder.ivPlus.setVisibility(View.GONE);
            headerHolder.llOrderHeader.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_white_with_top_border_grey));
            headerHolder.llOrderHeader.setPadding((int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    (int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    (int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    0);
        } else {
            headerHolder.ivMinus.setVisibility(View.GONE);
            headerHolder.ivPlus.setVisibility(View.VISIBLE);
            headerHolder.llOrderHeader.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_white_with_grey));
            headerHolder.llOrderHeader.setPadding((int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    (int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    (int) StringUtil.convertDpToPixel(mContext.getResources(), 20),
                    (int) StringUtil.convertDpToPixel(mContext.getResources(), 10));
        }

        // Only rlExpand reacts to taps; it passes this section so the owner can read isExpanded
        // and call setExpanded.
        headerHolder.rlExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onHeaderRootViewClicked(headerPosition, OrderSection.this);
            }
        });

        headerHolder.tvOrderNo.setText(order.getOrderNo());
        // The issued date is parsed with pattern yyyyMMdd HHmmss and shown as dd.MM.yyyy | hh:mm
        // aa, a 12-hour clock with an AM/PM marker.
        headerHolder.tvCreatedDate.setText(StringUtil.formatDateString(order.getIssuedDate(), "yyyyMMdd HHmmss", "dd.MM.yyyy | hh:mm aa"));
        // The net amount is truncated to int like the shipping and tax values.
        headerHolder.tvTotalPrice.setText(String.valueOf((int) order.getNetAmount())+ mContext.getResources().getString(R.string.mmk));
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the item count and header look change once the adapter recounts and
     * rebinds the section.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
