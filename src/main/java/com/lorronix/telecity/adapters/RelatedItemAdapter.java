/*
 * Shows related items as RecyclerView rows, each with an image, name, category, prices and a
 * badge. onCreateViewHolder inflates related_item, and the ViewHolder caches its views and
 * registers itself for clicks and long clicks. onBindViewHolder passes each row to
 * populateItemRows, which picks texts and fonts by the language string and sets prices and the
 * badge from the item's prices, discount and stock flag. Clicks go to the one ClickListener set
 * through setOnItemClickListener, along with the row's adapter position.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.enums.DiscountType;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedItemAdapter extends RecyclerView.Adapter<RelatedItemAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and read by position on each bind; a null list gives zero rows.
     */
    private List<Item> itemList;
    /**
     * Each adapter keeps its own listener. It is called without a null check, so it must be set
     * before a row can be tapped.
     */
    private RelatedItemAdapter.ClickListener clickListener;
    /**
     * Compared with Language.my.toString() on each bind, so it must not be null.
     */
    private String language;

    public RelatedItemAdapter(Context context, List<Item> itemList, String language) {
        this.itemList = itemList;
        this.context = context;
        this.language = language;
    }

    @Override
    public RelatedItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because the
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_item,parent,false);
        return new RelatedItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RelatedItemAdapter.ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemList==null ? 0:itemList.size();
    }

    private void populateItemRows(RelatedItemAdapter.ViewHolder holder, int position) {
        // Both fonts are loaded from assets again on every bind.
        Typeface quickSandTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        // Myanmar mode sets Pyidaungsu on every text view and shows the Myanmar name and category.
        // Otherwise every text view gets Quicksand and the default texts.
        if (language.equals(Language.my.toString())) {
            holder.tvDiscountPercentage.setTypeface(pyidaungsuTypeface);
            holder.tvItemName.setTypeface(pyidaungsuTypeface);
            holder.tvCategoryName.setTypeface(pyidaungsuTypeface);
            holder.tvPrice.setTypeface(pyidaungsuTypeface);
            holder.tvDiscountPrice.setTypeface(pyidaungsuTypeface);
            holder.tvWholeSalePrice.setTypeface(pyidaungsuTypeface);
            holder.tvWholeSale.setTypeface(pyidaungsuTypeface);
            holder.tvItemName.setText(itemList.get(position).getNameInMyanmar());
            holder.tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());
        }else {
            holder.tvDiscountPercentage.setTypeface(quickSandTypeface);
            holder.tvItemName.setTypeface(quickSandTypeface);
            holder.tvCategoryName.setTypeface(quickSandTypeface);
            holder.tvPrice.setTypeface(quickSandTypeface);
            holder.tvDiscountPrice.setTypeface(quickSandTypeface);
            holder.tvWholeSalePrice.setTypeface(quickSandTypeface);
            holder.tvWholeSale.setTypeface(quickSandTypeface);
            holder.tvItemName.setText(itemList.get(position).getName());
            holder.tvCategoryName.setText(itemList.get(position).getCategoryName());
        }

        if (itemList.get(position).getImages() != null && itemList.get(position).getImages().length > 0) {
            // Only the first image is loaded. TeleApplication's access token, read at bind time,
            // is appended as a query parameter.
            Picasso.get().load(Constant.IMAGE_BASE_URL + itemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken).into(holder.ivItem);
        }else {
            // a recycled row's pending load would otherwise replace the default image
            Picasso.get().cancelRequest(holder.ivItem);
            holder.ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));
        }

        // The special price takes precedence over the wholesale price, and both share one field
        // and label. A special price of 900 and a wholesale price of 1000 show 900 followed by the
        // mmk string. With neither price, both views are hidden.
        if (itemList.get(position).getSpecialPrice() != null) {
            holder.tvWholeSalePrice.setText(itemList.get(position).getSpecialPrice() + context.getResources().getString(R.string.mmk));
            holder.tvWholeSalePrice.setVisibility(View.VISIBLE);
            holder.tvWholeSale.setVisibility(View.VISIBLE);
        }else {
            if (itemList.get(position).getWholesalePrice() != null) {
                holder.tvWholeSalePrice.setText(itemList.get(position).getWholesalePrice() + context.getResources().getString(R.string.mmk));
                holder.tvWholeSalePrice.setVisibility(View.VISIBLE);
                holder.tvWholeSale.setVisibility(View.VISIBLE);
            }else {
                holder.tvWholeSalePrice.setVisibility(View.GONE);
                holder.tvWholeSale.setVisibility(View.GONE);
            }
        }

        // When a retail price exists, getOutOfStockInd must be non-null, because equals is called
        // on it.
        if (itemList.get(position).getRetailPrice() != null) {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));
            // Out of stock is checked before any discount. The badge shows out_of_stock text, and
            // a discount shows the discount price with the retail price struck through.
            if (itemList.get(position).getOutOfStockInd().equals(Indicator.Y.toString())) {
                holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
                holder.tvDiscountPercentage.setText(context.getResources().getString(R.string.out_of_stock));
                // Unlike the in-stock path, no percent or amount badge is set here, because the
                // badge already holds the out-of-stock text.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {
                    holder.tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    holder.tvDiscountPrice.setText(itemList.get(position).getRetailPrice()+ context.getResources().getString(R.string.mmk));
                    holder.tvDiscountPrice.setVisibility(View.VISIBLE);
                    holder.tvDiscountPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    holder.tvDiscountPrice.setVisibility(View.GONE);
                }
            }else {
                // In stock, a non-null, non-empty discount type makes tvPrice show the discount
                // price and tvDiscountPrice show the retail price.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {
                    holder.tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    holder.tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));
                    // Only PERCENTAGE gives a percent badge, so a value of 10 reads "10%". Any
                    // other type gives "-10 MMK".
                    if (itemList.get(position).getDiscountType().equals(DiscountType.PERCENTAGE.toString())) {
                        holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
                        holder.tvDiscountPercentage.setText(itemList.get(position).getDiscountValue() + "%");
                    }else {
                        holder.tvDiscountPercentage.setVisibility(View.VISIBLE);
                        holder.tvDiscountPercentage.setText("-" + itemList.get(position).getDiscountValue() + " MMK");
                    }
                    holder.tvDiscountPrice.setVisibility(View.VISIBLE);
                    // The strike flag is added to tvPrice's current paint flags, so the old price
                    // takes those flags plus a line through the text.
                    holder.tvDiscountPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    // Both are hidden so a recycled row does not keep the badge or old price of
                    // its previous item.
                    holder.tvDiscountPercentage.setVisibility(View.GONE);
                    holder.tvDiscountPrice.setVisibility(View.GONE);
                }
            }
        }else {
            // No retail price means no price, badge or old price; the wholesale line set above is
            // left as it is.
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvDiscountPercentage.setVisibility(View.GONE);
            holder.tvDiscountPrice.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivItem;
        TextView tvDiscountPercentage, tvItemName, tvCategoryName, tvPrice, tvDiscountPrice, tvWholeSalePrice, tvWholeSale;

        public ViewHolder(View itemView) {
            super(itemView);

            ivItem = itemView.findViewById(R.id.ivItem);
            tvDiscountPercentage = itemView.findViewById(R.id.tvDiscountPercentage);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
            tvWholeSalePrice = itemView.findViewById(R.id.tvWholeSalePrice);
            tvWholeSale = itemView.findViewById(R.id.tvWholeSale);
            // The holder is its own click and long-click handler, so nothing is set per bind and
            // the position is read at tap time.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which can be
            // RecyclerView.NO_POSITION (-1) while the data is being updated. It is passed on
            // without a check.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onItemLongClick(getAdapterPosition(), view);
            // The long press is consumed, so releasing the touch does not also deliver onItemClick.
            return true;
        }
    }

    /**
     * Replaces the single listener that all holders share. Holders read it at tap time, so rows
     * already on screen use the new one too.
     */
    public void setOnItemClickListener(RelatedItemAdapter.ClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the adapter position and the tapped row view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
