/*
 * Binds a list of Review models into RecyclerView rows inflated from review_item.
 * onCreateViewHolder inflates a row whose ViewHolder caches its child views, and onBindViewHolder
 * passes each row to populateItemRows. That method picks fonts from the language string, shows
 * either the profile image or the customer's initial, and fills the text fields. The context is
 * used only to load font assets. The list and the language are set once in the constructor and
 * have no setters.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.Review;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.utils.StringUtil;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    private List<Review> reviewList;
    private Context context;
    /**
     * Compared against Language.my.toString(). Any other value, including a different letter case,
     * gets the Quicksand fonts.
     */
    private String language;

    public ReviewAdapter(Context context, List<Review> reviewList, String language) {
        this.reviewList = reviewList;
        this.context = context;
        this.language = language;
    }

    @NonNull
    @Override
    public ReviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_item, parent, false);
        return new ReviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewAdapter.ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return reviewList == null ? 0 : reviewList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircularImageView civProfile;
        TextView tvTitle, tvCustomerName, tvDate, tvProfileName, tvDescription;
        View vSeparator;

        public ViewHolder(@NonNull View view) {
            super(view);
            civProfile = view.findViewById(R.id.civProfile);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvDate = view.findViewById(R.id.tvDate);
            tvProfileName = view.findViewById(R.id.tvProfileName);
            tvDescription = view.findViewById(R.id.tvDescription);
            vSeparator = view.findViewById(R.id.vSeparator);
        }

    }


    /**
     * Both typefaces are loaded from assets on every bind. Only the profile initial, title and
     * customer name get the language font. tvDescription and tvDate keep the typeface from the
     * layout.
     */
    private void populateItemRows(ViewHolder viewHolder, int position) {

        Typeface quicksand = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsu = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            viewHolder.tvProfileName.setTypeface(pyidaungsu);
            viewHolder.tvTitle.setTypeface(pyidaungsu);
            viewHolder.tvCustomerName.setTypeface(pyidaungsu);
        } else {
            viewHolder.tvProfileName.setTypeface(quicksand);
            viewHolder.tvTitle.setTypeface(quicksand);
            viewHolder.tvCustomerName.setTypeface(quicksand);
        }

        // The stored URL is relative and is prefixed with Constant.IMAGE_BASE_URL. Both null and
        // "" fall through to the initial, which takes charAt(0) and so needs a non-empty customer
        // name. Each branch sets both visibilities because a reused holder still carries the
        // previous review's state.
        if (reviewList.get(position).getProfileImageUrl() != null && !reviewList.get(position).getProfileImageUrl().equals("")) {
            Picasso.get().load(Constant.IMAGE_BASE_URL+reviewList.get(position).getProfileImageUrl()).into(viewHolder.civProfile);
            viewHolder.tvProfileName.setVisibility(View.GONE);
            viewHolder.civProfile.setVisibility(View.VISIBLE);
        } else {
            // No profile image: show the customer's initial instead
            viewHolder.tvProfileName.setText(String.valueOf(reviewList.get(position).getCustomerName().toUpperCase().charAt(0)));
            viewHolder.tvProfileName.setVisibility(View.VISIBLE);
            viewHolder.civProfile.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(reviewList.get(position).getTitle());
        viewHolder.tvDescription.setText(reviewList.get(position).getDescription());
        viewHolder.tvCustomerName.setText(reviewList.get(position).getCustomerName());
        // The stored date is parsed with the 24-hour pattern "yyyyMMdd HHmmss" and shown as
        // day.month.year, a bar, then 12-hour time with an AM/PM marker. For example, an hour of
        // 14 is displayed as 02 PM.
        viewHolder.tvDate.setText(StringUtil.formatDateString(reviewList.get(position).getCreatedDate(),"yyyyMMdd HHmmss","dd.MM.yyyy | hh:mm aa"));
    }

}
