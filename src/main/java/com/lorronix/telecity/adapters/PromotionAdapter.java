/*
 * Builds the cells of an AdapterView for promotional items through ArrayAdapter's getView, one
 * item per cell. getView reuses convertView when one is given and looks up every child view. It
 * then picks texts and fonts by the language string and loads the first image with Picasso. Last,
 * it sets the price, badge, wholesale line and add-to-cart state from the item's prices, discount
 * and stock flag. Taps on the add-to-cart and share areas go to the two listener interfaces with
 * the cell's position, and the caller decides what each tap does.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.enums.DiscountType;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PromotionAdapter extends ArrayAdapter {

    private Context context;
    private List<Item> itemList = new ArrayList<>();
    private String language;
    /**
     * Both listeners are called from click handlers without a null check, so each must be set,
     * through the constructor or its setter, before a cell can be tapped.
     */
    private PromotionAdapter.customAddToCartButtonListener customAddToCartListener;
    private PromotionAdapter.customShareButtonListener customShareListener;

    public PromotionAdapter(Context context, int resourceId, List<Item> itemList, String language,
                            PromotionAdapter.customAddToCartButtonListener customAddToCartButtonListener, PromotionAdapter.customShareButtonListener customShareButtonListener) {
        super(context, resourceId, itemList);
        this.context = context;
        this.itemList = itemList;
        this.language = language;
        this.customAddToCartListener = customAddToCartButtonListener;
        this.customShareListener = customShareButtonListener;
    }

    /**
     * Receives the list position of the item whose add-to-cart area was tapped.
     */
    public interface customAddToCartButtonListener {
        public void onAddToCartButtonClickListener(int position);
    }

    /**
     * The click handlers read this field only when tapped, so a new listener also takes effect for
     * cells that are already bound.
     */
    public void setCustomAddToCartButtonListener(PromotionAdapter.customAddToCartButtonListener listener) {
        this.customAddToCartListener = listener;
    }

    /**
     * Receives the list position of the item whose share area was tapped.
     */
    public interface customShareButtonListener {
        public void onShareButtonClickListener(int position);
    }

    /**
     * As with the add-to-cart setter, cells already on screen use the new listener at their next
     * tap.
     */
    public void setCustomShareButtonListener(PromotionAdapter.customShareButtonListener listener) {
        this.customShareListener = listener;
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, whose count comes from the list passed to super in the
        // constructor, the same list that getView indexes.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // There is no view holder here. A recycled convertView is used as it is, and every child
        // is looked up again below; a new view is inflated only when none is offered.
        if(convertView==null)
            view = inflater.inflate(R.layout.item, null);
        else{
            view = convertView;
        }

        RelativeLayout rlShare = view.findViewById(R.id.rlShare);
        RelativeLayout rlAddToCart  = view.findViewById(R.id.rlAddToCart);
        ImageView ivItem = view.findViewById(R.id.ivItem);
        TextView tvPercentage = view.findViewById(R.id.tvDiscountPercentage);
        AutofitTextView tvItemName = view.findViewById(R.id.tvItemName);
        TextView tvCategoryName = view.findViewById(R.id.tvCategoryName);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        TextView tvDiscountPrice = view.findViewById(R.id.tvDiscountPrice);
        TextView tvWholeSalePrice = view.findViewById(R.id.tvWholeSalePrice);
        TextView tvWholeSale = view.findViewById(R.id.tvWholeSale);

        // Both fonts are loaded from assets on each getView call.
        Typeface quickSandTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        // Every text view gets Pyidaungsu in Myanmar mode and Quicksand otherwise. The language
        // must not be null, because equals is called on it.
        if (language.equals(Language.my.toString())) {
            tvPercentage.setTypeface(pyidaungsuTypeface);
            tvItemName.setTypeface(pyidaungsuTypeface);
            tvCategoryName.setTypeface(pyidaungsuTypeface);
            tvPrice.setTypeface(pyidaungsuTypeface);
            tvDiscountPrice.setTypeface(pyidaungsuTypeface);
            tvWholeSalePrice.setTypeface(pyidaungsuTypeface);
            tvWholeSale.setTypeface(pyidaungsuTypeface);
            tvItemName.setText(itemList.get(position).getNameInMyanmar());
            tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());
        }else {
            tvPercentage.setTypeface(quickSandTypeface);
            tvItemName.setTypeface(quickSandTypeface);
            tvCategoryName.setTypeface(quickSandTypeface);
            tvPrice.setTypeface(quickSandTypeface);
            tvDiscountPrice.setTypeface(quickSandTypeface);
            tvWholeSalePrice.setTypeface(quickSandTypeface);
            tvWholeSale.setTypeface(quickSandTypeface);
            tvItemName.setText(itemList.get(position).getName());
            tvCategoryName.setText(itemList.get(position).getCategoryName());
        }

        // A new handler is set on each getView call, so a recycled view reports the position it
        // was last bound to, not the one it was first created for.
        rlAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAddToCartListener.onAddToCartButtonClickListener(position);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customShareListener.onShareButtonClickListener(position);
            }
        });

        // Only the first image is used, with the access token from TeleApplication appended as a
        // query parameter.
        if (itemList.get(position).getImages() != null && itemList.get(position).getImages().length > 0) {
            Picasso.get().load(Constant.IMAGE_BASE_URL + itemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken).into(ivItem);
        }else {
            // a recycled row's pending load would otherwise replace the default image
            Picasso.get().cancelRequest(ivItem);
            ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));
        }

        if (language.equals(Language.my.toString())) {
            tvItemName.setText(itemList.get(position).getNameInMyanmar());
            tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());
        }else {
            tvItemName.setText(itemList.get(position).getName());
            tvCategoryName.setText(itemList.get(position).getCategoryName());
        }

        // The special price takes precedence over the wholesale price, and both use the same field
        // and label. For a special price of 900 and a wholesale price of 1000, the cell shows 900
        // followed by the mmk string. With neither price, both views are hidden.
        if (itemList.get(position).getSpecialPrice() != null) {
            tvWholeSalePrice.setText(itemList.get(position).getSpecialPrice() + context.getResources().getString(R.string.mmk));
            tvWholeSalePrice.setVisibility(View.VISIBLE);
            tvWholeSale.setVisibility(View.VISIBLE);
        }else {
            if (itemList.get(position).getWholesalePrice() != null) {
                tvWholeSalePrice.setText(itemList.get(position).getWholesalePrice() + context.getResources().getString(R.string.mmk));
                tvWholeSalePrice.setVisibility(View.VISIBLE);
                tvWholeSale.setVisibility(View.VISIBLE);
            }else {
                tvWholeSalePrice.setVisibility(View.GONE);
                tvWholeSale.setVisibility(View.GONE);
            }
        }

        // The retail price decides the rest. With none, the price, badge and old price are hidden
        // and add-to-cart stays enabled. With one, the stock flag and discount type choose what
        // the price and badge show, and getOutOfStockInd must be non-null, because equals is
        // called on it.
        if (itemList.get(position).getRetailPrice() != null) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));
            // Any indicator other than Y counts as in stock. setEnabled is called in both branches
            // because a recycled view may still carry the other state.
            if (!itemList.get(position).getOutOfStockInd().equals(Indicator.Y.toString())) {
                rlAddToCart.setEnabled(true);
                // A non-null, non-empty discount type swaps the texts: tvPrice shows the discount
                // price and tvDiscountPrice shows the retail price, struck through.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {
                    tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));
                    // Only PERCENTAGE gives a percent badge; any other type is shown as an amount.
                    // A discount value of 10 reads "10%" for PERCENTAGE and "-10 MMK" otherwise.
                    if (itemList.get(position).getDiscountType().equals(DiscountType.PERCENTAGE.toString())) {
                        tvPercentage.setVisibility(View.VISIBLE);
                        tvPercentage.setText(itemList.get(position).getDiscountValue() + "%");
                    }else {
                        tvPercentage.setVisibility(View.VISIBLE);
                        tvPercentage.setText("-" + itemList.get(position).getDiscountValue() + " MMK");
                    }
                    tvDiscountPrice.setVisibility(View.VISIBLE);
                    // The strike flag is added to tvPrice's current paint flags, so
                    // tvDiscountPrice takes tvPrice's flags plus a line through the text.
                    tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    // Both are hidden so a recycled cell does not keep the badge or old price of a
                    // discounted item.
                    tvPercentage.setVisibility(View.GONE);
                    tvDiscountPrice.setVisibility(View.GONE);
                }
            }else {
                // An out-of-stock item shows the out_of_stock text in the badge and disables
                // add-to-cart. A discount still shows the discount price with the retail price
                // struck through.
                tvPercentage.setVisibility(View.VISIBLE);
                tvPercentage.setText(context.getResources().getString(R.string.out_of_stock));
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {
                    tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice()+ context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setVisibility(View.VISIBLE);
                    tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else {
                    tvDiscountPrice.setVisibility(View.GONE);
                }
                rlAddToCart.setEnabled(false);
            }
        }else {
            // No retail price means no price, badge or old price. Add-to-cart is still enabled,
            // and the wholesale line set above is left as it is.
            tvPrice.setVisibility(View.GONE);
            tvPercentage.setVisibility(View.GONE);
            tvDiscountPrice.setVisibility(View.GONE);
            rlAddToCart.setEnabled(true);
        }

        return view;
    }
}
