/*
 * Binds product rows for a list view from a list of items. For each position, getView picks fonts
 * and name text by the language code, loads the item's first image or a default one, then sets the
 * wholesale, retail, discount and out-of-stock views from the item's price fields. Taps on a row's
 * share and add-to-cart areas pass the row position to two callback interfaces, given in the
 * constructor or through the setters. The same list is handed to the ArrayAdapter superclass, so
 * getCount and the positions read in getView refer to the same items.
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

public class ItemAdapter extends ArrayAdapter {

    /**
     * Compared with the string form of Language.my: that value picks the Myanmar font and texts,
     * and any other non-null value picks the default font and names. A null value throws in
     * getView.
     */
    private String language;
    private Context context;
    /**
     * The empty list is only a placeholder; the constructor replaces it with the caller's list,
     * which is shared, not copied.
     */
    private List<Item> itemList = new ArrayList<>();
    /**
     * Both listeners are called directly from the row click handlers, so each must be non-null by
     * the time a row is tapped.
     */
    private customAddToCartButtonListener customAddToCartListener;
    private customShareButtonListener customShareListener;

    public ItemAdapter(Context context, int resource, List<Item> items, String language, customAddToCartButtonListener customAddToCartButtonListener, customShareButtonListener customShareButtonListener) {
        super(context, resource, items);
        this.context = context;
        itemList = items;
        this.language = language;
        this.customAddToCartListener = customAddToCartButtonListener;
        this.customShareListener = customShareButtonListener;

    }

    /**
     * A replaced listener also applies to rows already shown, because the click handlers read this
     * field when tapped, not when bound.
     */
    public void setCustomAddToCartButtonListener(customAddToCartButtonListener listener) {
        this.customAddToCartListener = listener;
    }

    public void setCustomShareButtonListener(customShareButtonListener listener) {
        this.customShareListener = listener;
    }

    /**
     * Returns the size of the list held by the superclass.
     */
    public int getCount() {
        return super.getCount();
    }

    /**
     * Rows are reused, so each branch below sets every view's visibility and enabled state that
     * another branch changes, and nothing is carried over from the row's previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row arrives as convertView and is refilled; a row is inflated only when none
        // is offered.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item, null);
        }

        RelativeLayout rlShare = v.findViewById(R.id.rlShare);
        RelativeLayout rlAddToCart = v.findViewById(R.id.rlAddToCart);
        ImageView ivItem = v.findViewById(R.id.ivItem);
        TextView tvDiscountPercentage = v.findViewById(R.id.tvDiscountPercentage);
        AutofitTextView tvItemName = v.findViewById(R.id.tvItemName);
        TextView tvCategoryName = v.findViewById(R.id.tvCategoryName);
        TextView tvPrice = v.findViewById(R.id.tvPrice);
        TextView tvDiscountPrice = v.findViewById(R.id.tvDiscountPrice);
        TextView tvWholeSalePrice = v.findViewById(R.id.tvWholeSalePrice);
        TextView tvWholeSale = v.findViewById(R.id.tvWholeSale);

        // Both typefaces are loaded from assets each time a row is bound, though only one of them
        // is applied.
        Typeface defaultTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface myanmarTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            tvDiscountPercentage.setTypeface(myanmarTypeFace);
            tvItemName.setTypeface(myanmarTypeFace);
            tvCategoryName.setTypeface(myanmarTypeFace);
            tvPrice.setTypeface(myanmarTypeFace);
            tvDiscountPrice.setTypeface(myanmarTypeFace);
            tvWholeSalePrice.setTypeface(myanmarTypeFace);
            tvWholeSale.setTypeface(myanmarTypeFace);
            tvItemName.setText(itemList.get(position).getNameInMyanmar());
            tvCategoryName.setText(itemList.get(position).getCategoryNameInMyanmar());

        } else {
            tvDiscountPercentage.setTypeface(defaultTypeFace);
            tvItemName.setTypeface(defaultTypeFace);
            tvCategoryName.setTypeface(defaultTypeFace);
            tvPrice.setTypeface(defaultTypeFace);
            tvDiscountPrice.setTypeface(defaultTypeFace);
            tvWholeSalePrice.setTypeface(defaultTypeFace);
            tvWholeSale.setTypeface(defaultTypeFace);
            tvItemName.setText(itemList.get(position).getName());
            tvCategoryName.setText(itemList.get(position).getCategoryName());

        }

        // Listeners are set again on every bind, so a recycled row reports its new position, which
        // each handler captures.
        rlAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAddToCartListener.onAddToCartButtonClickListener(position);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customShareListener.onShareButtonClickListener(position);
            }
        });

        // Only the first image name is used, with the application's access token added as a query
        // parameter: for images {"a.jpg"} the URL is IMAGE_BASE_URL + "a.jpg?accessToken=" + the
        // token. A null or empty array gives the default image.
        if (itemList.get(position).getImages() != null && itemList.get(position).getImages().length > 0) {
            Picasso.get().load(Constant.IMAGE_BASE_URL + itemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken)
                    .into(ivItem);

        } else {

            // a recycled row's pending load would otherwise replace the default image
            Picasso.get().cancelRequest(ivItem);
            ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));

        }

        //Wholesale Price
        if (itemList.get(position).getSpecialPrice() != null) {
            // A special price takes precedence over the wholesale price. Either one appears under
            // the same wholesale label, as the value followed by the mmk string, e.g. 4500 and
            // then that text.
            tvWholeSalePrice.setText(itemList.get(position).getSpecialPrice() + context.getResources().getString(R.string.mmk));
            tvWholeSalePrice.setVisibility(View.VISIBLE);
            tvWholeSale.setVisibility(View.VISIBLE);
        } else if (itemList.get(position).getWholesalePrice() != null) {
            tvWholeSalePrice.setText(itemList.get(position).getWholesalePrice() + context.getResources().getString(R.string.mmk));
            tvWholeSalePrice.setVisibility(View.VISIBLE);
            tvWholeSale.setVisibility(View.VISIBLE);
        } else {
            // With neither price set, both wholesale views are hidden.
            tvWholeSalePrice.setVisibility(View.GONE);
            tvWholeSale.setVisibility(View.GONE);
        }

        //Retail Price
        if (itemList.get(position).getRetailPrice() != null) {

            // tvPrice shows the retail price first; the discount branches below overwrite it with
            // the discount price.
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));

            // The out-of-stock flag is compared to the Indicator.Y string, so a null flag throws
            // here. Out-of-stock items reuse the discount badge for the out-of-stock text and
            // disable add-to-cart. Only a discount shows the discount price with the retail price
            // struck through.
            if (itemList.get(position).getOutOfStockInd().equals(Indicator.Y.toString())) {
                tvDiscountPercentage.setVisibility(View.VISIBLE);
                // The badge keeps the out-of-stock text even when the item also has a discount, so
                // no percentage or amount is shown for such an item.
                tvDiscountPercentage.setText(context.getResources().getString(R.string.out_of_stock));
                // Any discount type that is neither null nor empty counts as a discount here; it
                // is not checked against DiscountType.
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {
                    tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setVisibility(View.VISIBLE);
                    // The struck-through view gets tvPrice's paint flags plus strike-through, not
                    // its own flags.
                    tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvDiscountPrice.setVisibility(View.GONE);
                }
                rlAddToCart.setEnabled(false);
            } else {
                // In-stock rows are enabled explicitly because a recycled row may have been
                // disabled while out of stock.
                rlAddToCart.setEnabled(true);
                if (itemList.get(position).getDiscountType() != null && !itemList.get(position).getDiscountType().equals("")) {

                    tvPrice.setText(itemList.get(position).getDiscountPrice() + context.getResources().getString(R.string.mmk));
                    tvDiscountPrice.setText(itemList.get(position).getRetailPrice() + context.getResources().getString(R.string.mmk));

                    // A PERCENTAGE type shows the value with a percent sign, so 10 gives "10%";
                    // any other type is shown as an amount, so 500 gives "-500 MMK".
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

                    // Without a discount, the badge and the struck-through price are hidden.
                    tvDiscountPercentage.setVisibility(View.GONE);
                    tvDiscountPrice.setVisibility(View.GONE);

                }
            }
        } else {
            // Without a retail price, no price or badge is shown and add-to-cart stays enabled
            // even for an item flagged out of stock, because the stock flag is only read inside
            // the retail branch.
            tvPrice.setVisibility(View.GONE);
            tvDiscountPercentage.setVisibility(View.GONE);
            tvDiscountPrice.setVisibility(View.GONE);
            rlAddToCart.setEnabled(true);
        }

        return v;

    }

    /**
     * Receives the list position of the row whose add-to-cart area was tapped.
     */
    public interface customAddToCartButtonListener {
        public void onAddToCartButtonClickListener(int position);
    }

    /**
     * Receives the list position of the row whose share area was tapped.
     */
    public interface customShareButtonListener {
        public void onShareButtonClickListener(int position);
    }

}
