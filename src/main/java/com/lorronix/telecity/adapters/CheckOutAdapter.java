/*
 * Renders cart lines for checkout, showing for each one the item name and price in a font chosen
 * by language, a quantity picker, the chosen variant values and the first image. The quantity
 * buttons and the delete icon report to three listener interfaces given to the constructor or to
 * the setters, passing the position the row was bound at. The adapter only changes the picker's
 * shown value and leaves cart updates to those listeners. Variant rows are built in code on each
 * bind: for every variant, the value whose id appears in the cart line's comma-separated spec is
 * shown.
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
import com.lorronix.telecity.views.OrderQtyNumberPicker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.ViewHolder> {
    /**
     * Public so the owning screen can change it directly; a null list counts as zero rows.
     */
    public List<Cart> cartList;
    public Context context;
    /**
     * Compared with Language.my on every bind, so it must not be null.
     */
    String language;
    private CheckOutAdapter.customDeleteButtonListener customDeleteListener;
    private CheckOutAdapter.customMoreViewListener customMoreListener;
    private CheckOutAdapter.customLessViewListener customLessListener;

    public CheckOutAdapter(Context context, List<Cart> cartList, String language,
                           CheckOutAdapter.customDeleteButtonListener listener,
                           CheckOutAdapter.customMoreViewListener customMoreListener,
                           CheckOutAdapter.customLessViewListener customLessListener) {
        this.cartList = cartList;
        this.context = context;
        this.language = language;
        this.customDeleteListener = listener;
        this.customMoreListener = customMoreListener;
        this.customLessListener = customLessListener;
    }

    public void setCustomDeleteButtonListener(CheckOutAdapter.customDeleteButtonListener listener) {
        this.customDeleteListener = listener;
    }

    public void setCustomMoreViewListener(CheckOutAdapter.customMoreViewListener customMoreListener) {
        this.customMoreListener = customMoreListener;
    }

    public void setCustomLessViewListener(CheckOutAdapter.customLessViewListener customLessListener) {
        this.customLessListener = customLessListener;
    }

    @Override
    public CheckOutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_item, parent, false);
        return new CheckOutAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CheckOutAdapter.ViewHolder holder, final int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        return (cartList == null) ?  0 : cartList.size();
    }

    public interface customMoreViewListener {
        void onMoreViewClickListener(int position, int quantity);
    }

    public interface customLessViewListener {
        void onLessViewClickListener(int position, int quantity);
    }

    public interface customDeleteButtonListener {
        void onDeleteButtonClickListener(int id, int position);
    }


    /**
     * Runs on every bind, so all three font files are read from assets each time a row comes on
     * screen.
     */
    private void populateItemRows(final ViewHolder viewHolder,final int position) {
        Typeface montserratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");


        // The picker's bounds are 1 to 999, and both button handlers below clamp to the same range
        // before reporting.
        viewHolder.hnpQty.setMin(1);
        viewHolder.hnpQty.setMax(999);

        viewHolder.hnpQty.setTvMoreOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 999 + 1 = 1000 clamps back to 999, and the listener is still called
                // with 999.
                int number = viewHolder.hnpQty.getValue() + 1;

                if (number < 1) {
                    number = 1;
                } else if (number > 999) {
                    number = 999;
                }


                viewHolder.hnpQty.setValue(number);
                // The listener gets the clamped quantity and the position captured when this row
                // was bound.
                customMoreListener.onMoreViewClickListener(position, number);
            }
        });

        viewHolder.hnpQty.setTvLessOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1, 1 - 1 = 0 clamps back to 1, so the listener is called again with
                // 1 rather than skipped.
                int number = viewHolder.hnpQty.getValue() - 1;


                if (number < 1) {
                    number = 1;
                } else if (number > 999) {
                    number = 999;
                }

                viewHolder.hnpQty.setValue(number);
                customLessListener.onLessViewClickListener(position, number);
            }
        });

        // Item name
        if (this.language.equals(Language.my.toString())) {
            viewHolder.tvItemName.setTypeface(pyidaungsuBold);
            viewHolder.tvPrice.setTypeface(pyidaungsuBold);
            viewHolder.tvItemName.setText(cartList.get(position).getItemNameInMyanmar());
        } else {
            viewHolder.tvItemName.setTypeface(montserratBold);
            viewHolder.tvPrice.setTypeface(montserratBold);
            viewHolder.tvItemName.setText(cartList.get(position).getItemName());
        }

        // Qty
        viewHolder.hnpQty.setValue(cartList.get(position).getQty());

        // Variants
        if (cartList.get(position).getVariantsList() != null) {
            // When the cart line has no variants list the whole block is hidden.
            LinearLayout.LayoutParams params;
            viewHolder.llVariants.setVisibility(View.VISIBLE);
            // Clearing first stops variant rows from an earlier bind piling up in a reused holder.
            viewHolder.llVariants.removeAllViews();

            // Each variant becomes one horizontal row of name, colon and value text views.
            for (int i = 0; i <= cartList.get(position).getVariantsList().size() -1; i++) {

                LinearLayout customLinearLayout = new LinearLayout(context);
                TextView tvVariantsName = new TextView(context);
                TextView tvColon = new TextView(context);
                TextView tvVariantsValue = new TextView(context);

                tvVariantsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvColon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvVariantsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                tvVariantsName.setTextColor(context.getResources().getColor(android.R.color.black));
                tvColon.setTextColor(context.getResources().getColor(android.R.color.black));
                tvVariantsValue.setTextColor(context.getResources().getColor(android.R.color.black));

                if (this.language.equals(Language.my.toString())) {
                    tvVariantsValue.setTypeface(pyidaungsuBold, Typeface.BOLD);
                } else {
                    tvVariantsValue.setTypeface(quicksandBold, Typeface.BOLD);
                }

                //Setting the parameters for layout
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // A 3dp top margin is converted to pixels so the spacing between variant rows
                // looks the same at any screen density.
                params.setMargins(0, (int) StringUtil.convertDpToPixel(context.getResources(), 3), 0, 0);
                customLinearLayout.setLayoutParams(params);
                customLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                if (this.language.equals(Language.my.toString())) {
                    tvVariantsName.setText(cartList.get(position).getVariantsList().get(i).getNameInMyanmar() + " ");
                    tvColon.setText(context.getResources().getString(R.string.colon) + " ");
                } else {
                    tvVariantsName.setText(cartList.get(position).getVariantsList().get(i).getName() + " ");
                    tvColon.setText(context.getResources().getString(R.string.colon) + " ");
                }

                // Every value of the variant is checked against the spec ids; with spec "4,9", the
                // value whose id is 9 is shown. If several values match, the last one wins; if
                // none match, the value text stays empty.
                for (int j = 0; j <= cartList.get(position).getVariantsList().get(i).getValues().size() -1; j++) {
                    String[] variantsIds = cartList.get(position).getSpec().split(",");

                    for (int k = 0; k <= variantsIds.length -1; k++) {
                        if (variantsIds[k].equals(String.valueOf(cartList.get(position).getVariantsList().get(i).getValues().get(j).getId()))) {
                            if (this.language.equals(Language.my.toString())) {
                                tvVariantsValue.setText(cartList.get(position).getVariantsList().get(i).getValues().get(j).getValueInMyanmar());
                            } else {
                                tvVariantsValue.setText(cartList.get(position).getVariantsList().get(i).getValues().get(j).getValue());
                            }

                        }
                    }
                }

                customLinearLayout.addView(tvVariantsName);
                customLinearLayout.addView(tvColon);
                customLinearLayout.addView(tvVariantsValue);

                viewHolder.llVariants.addView(customLinearLayout);
            }
        } else {
            viewHolder.llVariants.setVisibility(View.GONE);
        }

        // Image
        if (cartList.get(position).getImages() != null && cartList.get(position).getImages().length > 0) {
            // Only the first image is loaded. Without images the default drawable is set, so a
            // reused row never keeps the old item's picture.
            Picasso.get().load(Constant.IMAGE_BASE_URL + cartList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken).into(viewHolder.ivItem);
        } else {
            viewHolder.ivItem.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item));
        }

        // Price
        viewHolder.tvPrice.setText(String.valueOf(cartList.get(position).getPrice()) + context.getResources().getString(R.string.mmk));

        // delete button
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cart line's own id along with the position captured at bind time.
                customDeleteListener.onDeleteButtonClickListener(cartList.get(position).getId(), position);
            }
        });

    }

    /**
     * Only caches the row's child views; all listeners are attached in populateItemRows on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivItem;
        TextView tvItemName;
        TextView tvPrice;
        OrderQtyNumberPicker hnpQty;
        ImageView ivDelete;
        LinearLayout llVariants;

        public ViewHolder(View itemView) {
            super(itemView);

            this.ivItem = itemView.findViewById(R.id.ivItem);
            this.tvItemName = itemView.findViewById(R.id.tvItemName);
            this.tvPrice = itemView.findViewById(R.id.tvPrice);
            this.hnpQty = itemView.findViewById(R.id.hnpQty);
            this.ivDelete = itemView.findViewById(R.id.ivDelete);
            this.llVariants = itemView.findViewById(R.id.llVariants);

        }
    }
}
