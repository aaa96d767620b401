/*
 * Shows one row per product variant, with the variant's name and its chosen value. When the
 * language matches Language.my it uses the Myanmar texts and Pyidaungsu fonts, and otherwise the
 * default names and Montserrat. The chosen value is found by scanning the variant's values for the
 * selected flag, and the first value is used when none is selected. Taps and long presses on a row
 * are forwarded with the row's adapter position to the ClickListener set through
 * setOnItemClickListener, which must be set before any row is touched.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.Variants;
import com.lorronix.telecity.models.enums.Language;

import java.util.List;

public class ItemDetailVariantsAdapter extends RecyclerView.Adapter<ItemDetailVariantsAdapter.ViewHolder> {

    /**
     * May be null, which shows no rows; the caller's list is kept, not copied.
     */
    private List<Variants> variantsList;
    private Context context;
    private String language;
    /**
     * Each adapter keeps its own listener, so a second item page does not replace the first's.
     */
    private ItemDetailVariantsAdapter.ClickListener clickListener;

    public ItemDetailVariantsAdapter(Context context, List<Variants> variantsList, String language) {
        this.variantsList = variantsList;
        this.context = context;
        this.language = language;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.variant_box, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {

        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        return variantsList == null ? 0 : variantsList.size();
    }

    public void setOnItemClickListener(ItemDetailVariantsAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void populateItemRows(ViewHolder viewHolder, int position) {

        // All three typefaces are loaded from assets on every bind.
        Typeface montserratTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuRegularTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Regular.ttf");
        Typeface pyidaungsuBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            viewHolder.tvVariantName.setTypeface(pyidaungsuRegularTypeFace);
            viewHolder.tvVariantValue.setTypeface(pyidaungsuBoldTypeFace);
        } else {
            viewHolder.tvVariantName.setTypeface(montserratTypeFace);
            viewHolder.tvVariantValue.setTypeface(montserratTypeFace);
        }

        String selectedVariantValue = "";
        // Every value is checked, and a later selected value overwrites an earlier one, so when
        // two values are selected the last one wins.
        for (int i = 0; i <= variantsList.get(position).getValues().size() - 1; i++) {

            if (variantsList.get(position).getValues().get(i).getSelected()) {
                if (language.equals(Language.my.toString())) {
                    selectedVariantValue = variantsList.get(position).getValues().get(i).getValueInMyanmar();
                } else {
                    selectedVariantValue = variantsList.get(position).getValues().get(i).getValue();
                }
            }

        }

        if (language.equals(Language.my.toString())) {
            viewHolder.tvVariantName.setText(variantsList.get(position).getNameInMyanmar());
            // An empty result, from no selected value or from a selected value whose text is
            // empty, falls back to the first value; a variant with no values throws here.
            if (selectedVariantValue.isEmpty()) {
                selectedVariantValue = variantsList.get(position).getValues().get(0).getValueInMyanmar();
            }
        } else {
            viewHolder.tvVariantName.setText(variantsList.get(position).getName());
            if (selectedVariantValue.isEmpty()) {
                selectedVariantValue = variantsList.get(position).getValues().get(0).getValue();
            }
        }
        viewHolder.tvVariantValue.setText(selectedVariantValue);

    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView tvVariantName, tvVariantValue;

        public ViewHolder(View view) {

            super(view);

            tvVariantName = view.findViewById(R.id.tvVariantName);
            tvVariantValue = view.findViewById(R.id.tvVariantValue);
            // The holder itself handles both gestures for the whole row.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives RecyclerView.NO_POSITION, which is -1, when the row is no
            // longer bound to an item, and that value is passed on as is.
            clickListener.onItemClick(getAdapterPosition(), v);

        }

        @Override
        public boolean onLongClick(View v) {

            clickListener.onItemLongClick(getAdapterPosition(), v);
            // The long press is consumed, so the view does not also deliver a click when
            // released.
            return true;

        }
    }

}
