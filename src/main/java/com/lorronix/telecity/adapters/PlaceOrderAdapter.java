/*
 * Binds cart entries to the rows of an order summary list in a RecyclerView. onCreateViewHolder
 * inflates place_order_item, and the ViewHolder caches the row's child views. onBindViewHolder
 * then passes each row to populateItemRows, which sets the name, quantity, price and image, and
 * builds one generated line per variant. On every bind, the language string chosen at construction
 * decides which text fields and bundled fonts are used. The cart list is held by reference and
 * read by position on each bind.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceOrderAdapter extends RecyclerView.Adapter<PlaceOrderAdapter.ViewHolder> {

    /**
     * Both fields are public and are read on every bind, so a list replaced or changed from
     * outside shows only after the RecyclerView rebinds the rows.
     */
    public  Context context;
    public List<Cart> cartList;
    /**
     * Compared with Language.my.toString() on each bind; it must not be null, because equals is
     * called on it.
     */
    String language;

    public PlaceOrderAdapter(Context context, List<Cart> cartList, String language) {
        this.cartList = cartList;
        this.context = context;
        this.language = language;
    }

    @Override
    public PlaceOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because the
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_order_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlaceOrderAdapter.ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return cartList==null ? 0:cartList.size();
    }

    private void populateItemRows(ViewHolder holder, int position) {
        // All three typefaces are loaded from the app's assets again on each bind. Montserrat and
        // Quicksand serve the default language, and Pyidaungsu serves Myanmar.
        Typeface montserratTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quickSandTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        // Myanmar mode uses Pyidaungsu for every text field and shows the Myanmar item name.
        // Otherwise name and price use Montserrat and the quantity uses Quicksand.
        if (language.equals(Language.my.toString())) {
            holder.tvItemName.setTypeface(pyidaungsuTypeface);
            holder.tvPrice.setTypeface(pyidaungsuTypeface);
            holder.tvQty.setTypeface(pyidaungsuTypeface);
            holder.tvItemName.setText(cartList.get(position).getItemNameInMyanmar());
        }else {
            holder.tvItemName.setTypeface(montserratTypeface);
            holder.tvPrice.setTypeface(montserratTypeface);
            holder.tvQty.setTypeface(quickSandTypeface);
            holder.tvItemName.setText(cartList.get(position).getItemName());
        }

        holder.tvQty.setText(String.valueOf(cartList.get(position).getQty()));

        if (cartList.get(position).getVariantsList()!= null) {
            holder.llVariants.setVisibility(View.VISIBLE);
            // A recycled holder still contains the variant rows of the cart item it showed before,
            // so clearing first keeps rows from piling up across binds.
            holder.llVariants.removeAllViews();

            // Each variant gets one horizontal row of three TextViews: name, colon and selected
            // value. An empty variants list leaves the container visible but empty.
            for (int x=0; x<=cartList.get(position).getVariantsList().size()-1; x++) {
               LinearLayout llVariant = new LinearLayout(context);
               TextView tvVariantsName = new TextView(context);
               TextView tvColon = new TextView(context);
               TextView tvVariantsValue = new TextView(context);
               tvVariantsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
               tvColon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
               tvVariantsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
               tvVariantsName.setTextColor(context.getResources().getColor(android.R.color.black));
               tvColon.setTextColor(context.getResources().getColor(android.R.color.black));
               tvVariantsValue.setTextColor(context.getResources().getColor(android.R.color.black));
                if (language.equals(Language.my.toString())) {
                    // Only the value text gets the bold font; the name and colon keep the default
                    // typeface.
                    tvVariantsValue.setTypeface(pyidaungsuTypeface, Typeface.BOLD);
                }else {
                    tvVariantsValue.setTypeface(quickSandTypeface, Typeface.BOLD);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 3 dp top margin, turned into pixels through StringUtil.convertDpToPixel,
                // spaces the variant rows apart.
                params.setMargins(0, (int) StringUtil.convertDpToPixel(context.getResources(),3),0,0);
                llVariant.setLayoutParams(params);
                llVariant.setOrientation(LinearLayout.HORIZONTAL);

               if (language.equals(Language.my.toString())) {
                   tvVariantsName.setText(cartList.get(position).getVariantsList().get(x).getNameInMyanmar() + " ");
                   tvColon.setText(context.getResources().getString(R.string.colon) + " ");
               }else {
                   tvVariantsName.setText(cartList.get(position).getVariantsList().get(x).getName() + " ");
                   tvColon.setText(context.getResources().getString(R.string.colon)+ " ");
               }

                // Show the value of this variant that is selected in the cart item's spec
                for (int y=0; y<=cartList.get(position).getVariantsList().get(x).getValues().size()-1; y++) {
                    // The spec is a comma-separated list of value ids and must be non-null
                    // whenever a variant has values. For spec "12,45" the parts are "12" and "45",
                    // so a value of this variant with id 45 matches and its text is shown. If
                    // several values match, the last one in the values list wins, because each
                    // match overwrites the text. If none match, the new TextView stays empty.
                    String[] spec = cartList.get(position).getSpec().split(",");
                    for (int z=0; z <= spec.length-1; z++) {
                        if (spec[z].equals(String.valueOf(cartList.get(position).getVariantsList().get(x).getValues().get(y).getId()))) {
                            if (language.equals(Language.my.toString())) {
                                tvVariantsValue.setText(cartList.get(position).getVariantsList().get(x).getValues().get(y).getValueInMyanmar());
                            }else {
                                tvVariantsValue.setText(cartList.get(position).getVariantsList().get(x).getValues().get(y).getValue());
                            }
                        }
                    }
                }

                llVariant.addView(tvVariantsName);
                llVariant.addView(tvColon);
                llVariant.addView(tvVariantsValue);
                holder.llVariants.addView(llVariant);
            }

        }else {
            // A null variants list only hides the container; any rows from an earlier bind stay
            // inside it, but they are not shown.
            holder.llVariants.setVisibility(View.GONE);
        }

        if (cartList.get(position).getImages() != null && cartList.get(position).getImages().length > 0) {
            // Only the first image is loaded. The URL appends the access token held in
            // TeleApplication at bind time as a query parameter.
            Picasso.get().load(Constant.IMAGE_BASE_URL + cartList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken).into(holder.ivItem);
        }else {
            // a recycled row's pending load would otherwise replace the default image
            Picasso.get().cancelRequest(holder.ivItem);
            holder.ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));
        }

        // The text is the price followed by the mmk string resource, so a price of 2500 gives
        // "2500" directly followed by that string.
        holder.tvPrice.setText(String.valueOf(cartList.get(position).getPrice()) + context.getResources().getString(R.string.mmk));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivItem;
        TextView tvItemName, tvPrice, tvQty;
        LinearLayout llVariants;

        /**
         * Views are looked up once here, so each bind reuses the cached references instead of
         * searching the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            ivItem = itemView.findViewById(R.id.ivItem);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            llVariants = itemView.findViewById(R.id.llVariants);
            tvQty = itemView.findViewById(R.id.tvQty);
        }
    }
}
