/*
 * Fills a list of category rows from filter_category_item, each showing a name and font chosen by
 * language, a Picasso-loaded icon and a border colour that reflects membership in
 * selectedCategoryList. The constructor splits the comma-separated tagIds and marks matching
 * categories. getView then paints each row from that list and fits it with a tap handler that
 * flips the row's colours and adds or removes the category. Both the ids string and the selection
 * list are public fields, so the caller reads the final choice straight from selectedCategoryList.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Category;
import com.lorronix.telecity.models.enums.Language;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a selectable list of categories. selectedCategoryList collects the chosen categories, is
 * seeded from tagIds when the adapter is made, and is then toggled by taps.
 */
public class CategoryFilterAdapter extends ArrayAdapter {
    private Context context;
    private String language;
    public String tagIds;
    /**
     * The same list the superclass was given, so positions here line up with getCount and the rows
     * the list shows.
     */
    private List<Category> categoryList = new ArrayList<>();
    public List<Category> selectedCategoryList = new ArrayList<>();

    public CategoryFilterAdapter(Context context, int textViewResourceId, List<Category> categoryList, String language, String tagIds) {
        super(context, textViewResourceId, categoryList);

        this.context = context;
        this.categoryList = categoryList;
        this.language = language;
        this.tagIds = tagIds;

        // The categories named in tagIds start out selected. Each entry must be a plain integer.
        // Integer.valueOf throws NumberFormatException for text such as " 7".
        if (this.tagIds != null && !this.tagIds.equals("")) {
            String[] ids = this.tagIds.split(",");
            // Every category is checked against every id. The contains test keeps a category from
            // being added twice when tagIds repeats its id, as in "3,3".
            for (Category category : categoryList) {
                for (int i = 0; i <= ids.length-1; i++) {
                    if (Integer.valueOf(ids[i]).intValue() == category.getId() && !this.selectedCategoryList.contains(category)) {
                        this.selectedCategoryList.add(category);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Rows are reused when the list passes in a convertView, so every text, colour and
            // listener below is set again on each call.
            convertView = inflater.inflate(R.layout.filter_category_item, null);
        }

        final TextView tvCategoryName = convertView.findViewById(R.id.tvCategoryName);
        final ImageView ivCategory = convertView.findViewById(R.id.ivCategory);
        final LinearLayout llCategory = convertView.findViewById(R.id.llCategory);

        // Both font files are read from assets on every getView call, once per visible row.
        Typeface quicksandBold = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // Category
        if (this.language.equals(Language.my.toString())) {
            tvCategoryName.setTypeface(pyidaungsuBold);
            tvCategoryName.setText(categoryList.get(position).getNameInMyanmar());
        } else {
            tvCategoryName.setTypeface(quicksandBold);
            tvCategoryName.setText(categoryList.get(position).getName());
        }

        // Icon
        if (categoryList.get(position).getIcon() != null && !categoryList.get(position).getIcon().equals("")) {
            // A null or empty icon skips loading, so a reused row can still show the previous
            // category's icon.
            Picasso.get().load(Constant.IMAGE_BASE_URL + categoryList.get(position).getIcon() + "?accessToken=" + TeleApplication.accessToken).into(ivCategory);
        }

        // A selected category's row is green, any other's black with a grey border, so a
        // recycled row keeps nothing of its previous category.
        if (this.selectedCategoryList.contains(categoryList.get(position))) {
            tvCategoryName.setTextColor(context.getResources().getColor(R.color.start_green_color));
            ivCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_grey_background_green_border));
        } else {
            tvCategoryName.setTextColor(context.getResources().getColor(android.R.color.black));
            ivCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_grey_background_grey_border));
        }

        // A new listener replaces the old one on each bind, so a reused row acts on the position
        // it was most recently given.
        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current text colour is taken as its state: any colour other than the
                // green means unselected, so this tap selects the category and paints the row
                // green.
                if (tvCategoryName.getCurrentTextColor() != context.getResources().getColor(R.color.start_green_color)) {
                    if (!selectedCategoryList.contains(categoryList.get(position))) {
                        selectedCategoryList.add(categoryList.get(position));
                    }

                    tvCategoryName.setTextColor(context.getResources().getColor(R.color.start_green_color));
                    ivCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_grey_background_green_border));

                } else {
                    // Entries are matched by id rather than by object, so a selected entry that is
                    // a different Category instance with the same id is still removed.
                    for (int i = 0; i < selectedCategoryList.size(); i++) {
                        if (selectedCategoryList.get(i).getId() == categoryList.get(position).getId()) {
                            selectedCategoryList.remove(i);
                        }
                    }

                    tvCategoryName.setTextColor(context.getResources().getColor(android.R.color.black));
                    ivCategory.setBackground(context.getResources().getDrawable(R.drawable.rectangle_grey_background_grey_border));

                }
            }
        });


        return convertView;
    }
}
