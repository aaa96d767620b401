/*
 * Binds each Item to an R.layout.item row for an AdapterView backed by ArrayAdapter. It picks
 * fonts and names by language, loads the first image with Picasso and lays out the price,
 * wholesale price, discount badge and stock state. Rows are reused through convertView, so getView
 * sets each visibility and enabled state it touches in every branch, or a recycled row would keep
 * the previous item's look. Taps on the share and add-to-cart areas report only the row position
 * to the two listener interfaces. The list is only read here.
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

public class FeaturedAdapter extends ArrayAdapter {

    /**
     * Both listeners are called on tap with no null check, so they must be set before rows can be
     * tapped.
     */
    private customAddToCartButtonListener customAddToCartListener;
    private customShareButtonListener customShareListener;

    private List<Item> itemList = new ArrayList<>();
    private String language;
    private Context context;

    /**
     * itemList is also handed to ArrayAdapter, so getCount follows that list's size.
     * resource only goes to super, because getView inflates R.layout.item
     * itself.
     */
    public FeaturedAdapter(Context context, int resource, List<Item> itemList, String language, customAddToCartButtonListener customAddToCartListener, customShareButtonListener customShareListener) {
        super(context, resource, itemList);
        this.context = context;
        this.itemList = itemList;
        this.language = language;
        this.customAddToCartListener = customAddToCartListener;
        this.customShareListener = customShareListener;
    }

    public void setCustomAddToCartButtonListener(customAddToCartButtonListener customAddToCartListener) {
        this.customAddToCartListener = customAddToCartListener;
    }

    public void setCustomShareButtonListener(customShareButtonListener customShareListener) {
        this.customShareListener = customShareListener;
    }

    /**
     * Receives the adapter position of the tapped row, not the Item itself.
     */
    public interface customAddToCartButtonListener {
        public void onAddToCartButtonClickListener(int position);
    }

    public interface customShareButtonListener {
        public void onShareButtonClickListener(int position);
    }

    @Override
    public int getCount() {
        // Counts the list passed to super, which is the same object getView reads through
        // itemList.
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        // convertView is a row the AdapterView is recycling, so every field set below has to be
        // reset for the new position.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item, null);
        } else {
            rowView = convertView;
        }

        final RelativeLayout shareLayout = rowView.findViewById(R.id.rlShare);
        final RelativeLayout addToCartLayout = rowView.findViewById(R.id.rlAddToCart);

        final ImageView ivItem = rowView.findViewById(R.id.ivItem);
        final TextView tvDiscountPercentage = rowView.findViewById(R.id.tvDiscountPercentage);
        AutofitTextView tvItemName = rowView.findViewById(R.id.tvItemName);
        TextView tvCategoryName = rowView.findViewById(R.id.tvCategoryName);
        final TextView tvPrice = rowView.findViewById(R.id.tvPrice);
        final TextView tvDiscountPrice = rowView.findViewById(R.id.tvDiscountPrice);
        final TextView tvWholeSalePrice = rowView.findViewById(R.id.tvWholeSalePrice);
        TextView tvWholeSale = rowView.findViewById(R.id.tvWholeSale);

        // Only bold faces are used in this row: Pyidaungsu Bold when language matches Language.my,
        // and Quicksand Bold otherwise. language must be non-null, since equals is called on it.
        Typeface quicksandBold = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {

            tvDiscountPercentage.setTypeface(pyidaungsuBold);
            tvItemName.setTypeface(pyidaungsuBold);
            tvCategoryName.setTypeface(pyidaungsuBold);
            tvPrice.setTypeface(pyidaungsuBold);
            tvDiscountPrice.setTypeface(pyidaungsuBold);
            tvWholeSalePrice.setTypeface(pyidaungsuBold);
            tvWholeSale.setTypeface(pyidaungsuBold);

            tvItemName.setText(itemList.get(position).getNameInMyanmar());

            tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());

        } else {

            tvDiscountPercentage.setTypeface(quicksandBold);
            tvItemName.setTypeface(quicksandBold);
            tvCategoryName.setTypeface(quicksandBold);
            tvPrice.setTypeface(quicksandBold);
            tvDiscountPrice.setTypeface(quicksandBold);
            tvWholeSalePrice.setTypeface(quicksandBold);
            tvWholeSale.setTypeface(quicksandBold);

            tvItemName.setText(itemList.get(position).getName());

            tvCategoryName.setText(itemList.get(position).getCategoryName());
        }

        addToCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured for this bind; a recycled row gets new
                // listeners on its next getView, replacing these.
                customAddToCartListener.onAddToCartButtonClickListener(position);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customShareListener.onShareButtonClickListener(position);
            }
        });

        // Only the first image is shown. Its URL is the base URL, then the image path, then the
        // current access token as a query parameter; with images ["a.jpg", "b.jpg"] only a.jpg is
        // loaded.
        if (itemList.get(position).getImages() != null && itemList.get(position).getImages().length > 0) {

            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + itemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken)
                    .into(ivItem);

        } else {

            // a recycled row's pending load would otherwise replace the default image
            Picasso.get().cancelRequest(ivItem);
            ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));
        }

        if (language.equals(Language.my.toString())) {

            tvItemName.setText(itemList.get(position).getNameInMyanmar());

            tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());

        } else {

            tvItemName.setText(itemList.get(position).getName());

            tvCategoryName.setText(itemList.get(position).getCategoryName());
        }

        // A special price wins over a wholesale price. With both set, only the special price is
        // shown and tvWholeSale is shown with it; with neither set, both views are hidden.
        if (itemList.get(position).getSpecialPrice() != null) {

            tvWholeSalePrice.setText(itemList.get(position).getSpecialPrice() + getContext().getResources().getString(R.string.mmk));

            tvWholeSalePrice.setVisibility(View.VISIBLE);

            tvWholeSale.setVisibility(View.VISIBLE);

        } else if (itemList.get(position).getWholesalePrice() != null) {

            tvWholeSalePrice.setText(itemList.get(position).getWholesalePrice() + getContext().getResources().getString(R.string.mmk));

            tvWholeSalePrice.setVisibility(View.VISIBLE);

            tvWholeSale.setVisibility(View.VISIBLE);

        } else {

            // Hidden explicitly so a recycled row does not keep the previous item's wholesale
            // price.
            tvWholeSalePrice.setVisibility(View.GONE);

            tvWholeSale.setVisibility(View.GONE);
        }

        // With no retail price the whole retail block is hidden, whatever the discount or stock
        // fields hold.
        if (itemList.get(position).getRetailPrice() != null) {

            // a recycled row may have hidden the price
            tvPrice.setVisibility(View.VISIBLE);

            tvPrice.setText(itemList.get(position).getRetailPrice() + getContext().getResources().getString(R.string.mmk));

            // The out-of-stock indicator must be non-null here. When it is Y, the badge reads the
            // out-of-stock string instead of a discount and add to cart is disabled. With a
            // discount, the discount price becomes the main price with the retail price struck
            // through.
            if (itemList.get(position).getOutOfStockInd().equals(Indicator.Y.toString())) {

                tvDiscountPercentage.setVisibility(View.VISIBLE);
                tvDiscountPercentage.setText(getContext().getResources().getString(R.string.out_of_stock));

                // The badge keeps the out-of-stock text here, so no discount value is shown even
                // when a discount type is set.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {

                    tvPrice.setText(itemList.get(position).getDiscountPrice() + getContext().getResources().getString(R.string.mmk));

                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + getContext().getResources().getString(R.string.mmk));

                    tvDiscountPrice.setVisibility(View.VISIBLE);

                    tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {

                    // Out of stock without a discount: only the retail price and the out-of-stock
                    // badge stay visible.
                    tvDiscountPrice.setVisibility(View.GONE);
                }

                // Disables only the add-to-cart area; share stays tappable.
                addToCartLayout.setEnabled(false);

            } else {

                // Re-enabled explicitly, since a recycled row may have been disabled for an
                // out-of-stock item.
                addToCartLayout.setEnabled(true);

                // Any non-empty discount type counts as a discount. Example: retail 10000,
                // discount price 9000 and PERCENTAGE with value 10 give a main price of 9000 plus
                // the MMK string, a struck-through 10000 and a badge of 10%; another type with
                // value 1000 gives a badge of -1000 MMK.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {

                    tvPrice.setText(itemList.get(position).getDiscountPrice() + getContext().getResources().getString(R.string.mmk));

                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + getContext().getResources().getString(R.string.mmk));

                    if (itemList.get(position).getDiscountType().equals(DiscountType.PERCENTAGE.toString())) {

                        tvDiscountPercentage.setVisibility(View.VISIBLE);
                        tvDiscountPercentage.setText(itemList.get(position).getDiscountValue() + "%");

                    } else {

                        tvDiscountPercentage.setVisibility(View.VISIBLE);
                        tvDiscountPercentage.setText("-" + itemList.get(position).getDiscountValue() + " MMK");
                    }

                    tvDiscountPrice.setVisibility(View.VISIBLE);

                    tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {

                    // No discount and in stock, so neither the badge nor the struck price is
                    // shown.
                    tvDiscountPercentage.setVisibility(View.GONE);

                    tvDiscountPrice.setVisibility(View.GONE);
                }
            }

        } else {

            tvPrice.setVisibility(View.GONE);

            tvDiscountPercentage.setVisibility(View.GONE);

            tvDiscountPrice.setVisibility(View.GONE);

            // Add to cart stays enabled without a retail price, even if the out-of-stock indicator
            // is set, because that indicator is only read inside the retail branch.
            addToCartLayout.setEnabled(true);
        }

        return rowView;
    }


}
