/*
 * Shows categories in a RecyclerView, inflating each row from category_item with a Picasso-loaded
 * icon and a name picked by language. Clicks and long presses on a row go through its ViewHolder
 * to the single ClickListener set with setOnItemClickListener, together with the holder's adapter
 * position. The language string is compared with Language.my to choose the Myanmar name; any other
 * value falls back to the default name.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Category;
import com.lorronix.telecity.models.enums.Language;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own listener. It has to be set before the first click reaches a
     * holder.
     */
    private ClickListener clickListener;

    /**
     * May be null, in which case getItemCount reports zero rows and no binding happens.
     */
    private List<Category> categoryList;
    private Context context;
    /**
     * Must not be null, because populateItemRows calls equals on it for every row it binds.
     */
    private String language;

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    public CategoryAdapter(Context context, List<Category> categoryList, String language) {
        this.categoryList = categoryList;
        this.context = context;
        this.language = language;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivCategory;
        TextView tvCategoryName;

        public ViewHolder(View itemView) {
            super(itemView);

            this.ivCategory = itemView.findViewById(R.id.ivCategory);
            this.tvCategoryName = itemView.findViewById(R.id.tvCategoryName);

            // Both listeners are set once, when the holder is created, so a recycled holder
            // reports whatever position it is bound to at the time of the tap.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being removed
            // or before layout, and that value is passed on unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // The long press is consumed, so no click follows it on release.
            return true;
        }
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CategoryAdapter.ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (categoryList == null) ?  0 : categoryList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void populateItemRows(ViewHolder viewHolder, int position) {
        // image
        if (categoryList.get(position).getIcon() != null && !categoryList.get(position).getIcon().equals("")) {
            // The URL is IMAGE_BASE_URL, then the icon path, then the shared access token as a
            // query parameter; for an icon "a.png" that is base + "a.png?accessToken=" + token.
            Picasso.get().load(Constant.IMAGE_BASE_URL + categoryList.get(position).getIcon() + "?accessToken=" + TeleApplication.accessToken).into(viewHolder.ivCategory);
        }

        // name
        if (language.equals(Language.my.toString())) {
            viewHolder.tvCategoryName.setText(categoryList.get(position).getNameInMyanmar());
        } else {
            viewHolder.tvCategoryName.setText(categoryList.get(position).getName());
        }
    }

}
