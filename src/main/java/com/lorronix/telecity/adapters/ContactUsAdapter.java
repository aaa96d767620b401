/*
 * Shows a list of ContactUs entries in a RecyclerView, one contact_us_item row per entry, and
 * turns taps on a row's phone, email, location and Facebook areas into calls on four listener
 * interfaces that the host supplies. The constructor stores the list, the language and the
 * listeners, and the setters can replace listeners later. Each bind goes through populateItemRows,
 * which picks fonts by language, fills the texts and attaches click handlers. Those handlers read
 * the entry at the bound position at the moment of the tap. The code here only reads the list and
 * never changes it.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.ContactUs;
import com.lorronix.telecity.models.enums.Language;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ViewHolder> {

    /**
     * Each of the four listeners is called on tap with no null check, so a tap on an area needs
     * its listener set through the constructor or its setter.
     */
    private customTelephoneLayoutListener customTelephoneListener;
    private customMailLayoutListener customMailListener;
    private customAddressLayoutListener customAddressListener;
    private customFacebookLayoutListener customFacebookListener;

    public List<ContactUs> contactUsList;
    public Context context;
    /**
     * Must be non-null when rows are bound, because populateItemRows calls equals on it; only a
     * match with Language.my selects the Pyidaungsu fonts.
     */
    String language;

    //Constructor
    public ContactUsAdapter(Context context, List<ContactUs> contactUsList, String language, customTelephoneLayoutListener customTelephoneListener, customMailLayoutListener customMailListener, customAddressLayoutListener customAddressListener, customFacebookLayoutListener customFacebookListener) {
        this.contactUsList = contactUsList;
        this.context = context;
        this.language = language;
        this.customTelephoneListener = customTelephoneListener;
        this.customMailListener = customMailListener;
        this.customAddressListener = customAddressListener;
        this.customFacebookListener = customFacebookListener;
    }

    public void setCustomTelephoneLayoutListener(customTelephoneLayoutListener customTelephoneListener) {
        this.customTelephoneListener = customTelephoneListener;
    }

    public void setCustomMailLayoutListener(customMailLayoutListener customMailListener) {
        this.customMailListener = customMailListener;
    }

    public void setCustomAddressLayoutListener(customAddressLayoutListener customAddressListener) {
        this.customAddressListener = customAddressListener;
    }

    public void setCustomFacebookLayoutListener(customFacebookLayoutListener customFacebookListener) {
        this.customFacebookListener = customFacebookListener;
    }

    public interface customTelephoneLayoutListener {
        void onTelephoneLayoutClickListener(String phone);
    }

    public interface customMailLayoutListener {
        void onMailLayoutClickListener(String email);
    }

    public interface customAddressLayoutListener {
        /**
         * Longitude comes before latitude, and the click handler passes them in that order, so
         * implementations must not swap them.
         */
        void onAddressLayoutClickListener(Double longitude, Double latitude, String brandName);
    }

    public interface customFacebookLayoutListener {
        void onFacebookLayoutClickListener(String link, String pageId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the row root's layout parameters are built from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and populateItemRows never reads it.
        return contactUsList == null ? 0 : contactUsList.size();
    }

    /**
     * Looks up every child view once when a row is inflated, so later binds of a recycled row
     * reuse the references instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvBrandName, tvPhone, tvEmail, tvLocation, tvFacebook,
                tvPhoneLabel, tvEmailLabel, tvLocationLabel, tvFacebookLabel;
        RelativeLayout rlPhone, rlEmail, rlLocation, rlFacebook, rlMainFacebook;

        public ViewHolder(View itemView) {
            super(itemView);

            tvBrandName = itemView.findViewById(R.id.tvBrandName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvFacebook = itemView.findViewById(R.id.tvFacebook);

            rlPhone = itemView.findViewById(R.id.rlPhone);
            rlEmail = itemView.findViewById(R.id.rlEmail);
            rlLocation = itemView.findViewById(R.id.rlLocation);
            rlFacebook = itemView.findViewById(R.id.rlFacebook);

            tvPhoneLabel = itemView.findViewById(R.id.tvPhoneLabel);
            tvEmailLabel = itemView.findViewById(R.id.tvEmailLabel);
            tvLocationLabel = itemView.findViewById(R.id.tvLocationLabel);
            tvFacebookLabel = itemView.findViewById(R.id.tvFacebookLabel);

            // rlMainFacebook is the view whose visibility follows the Facebook link, while
            // rlFacebook is the one that takes the tap.
            rlMainFacebook = itemView.findViewById(R.id.rlMainFacebook);

        }
    }

    private void populateItemRows(final ViewHolder holder, final int position) {

        // All five typefaces are loaded from the app assets on each bind. Labels get a regular
        // face and values a bold one, and Montserrat Bold is only used for the brand name outside
        // the Language.my branch.
        Typeface montserratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface quicksandRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Regular.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Regular.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {

            holder.tvBrandName.setTypeface(pyidaungsuBold);
            holder.tvPhoneLabel.setTypeface(pyidaungsuRegular);
            holder.tvPhone.setTypeface(pyidaungsuBold);
            holder.tvEmailLabel.setTypeface(pyidaungsuRegular);
            holder.tvEmail.setTypeface(pyidaungsuBold);
            holder.tvLocationLabel.setTypeface(pyidaungsuRegular);
            holder.tvLocation.setTypeface(pyidaungsuBold);
            holder.tvFacebookLabel.setTypeface(pyidaungsuRegular);
            holder.tvFacebook.setTypeface(pyidaungsuBold);

        } else {

            holder.tvBrandName.setTypeface(montserratBold);
            holder.tvPhoneLabel.setTypeface(quicksandRegular);
            holder.tvPhone.setTypeface(quicksandBold);
            holder.tvEmailLabel.setTypeface(quicksandRegular);
            holder.tvEmail.setTypeface(quicksandBold);
            holder.tvLocationLabel.setTypeface(quicksandRegular);
            holder.tvLocation.setTypeface(quicksandBold);
            holder.tvFacebookLabel.setTypeface(quicksandRegular);
            holder.tvFacebook.setTypeface(quicksandBold);

        }

        holder.tvBrandName.setText(contactUsList.get(position).getBrandName());

        // Only the first phone number is shown and dialled, so each entry's phone array must have
        // at least one element, or binding throws ArrayIndexOutOfBoundsException.
        holder.tvPhone.setText(contactUsList.get(position).getPhones()[0]);

        holder.tvEmail.setText(contactUsList.get(position).getEmail());

        holder.tvLocation.setText(contactUsList.get(position).getAddress());

        // Visibility is set in both branches because holders are recycled: a row last bound to an
        // entry without a link would otherwise stay hidden, and the reverse. With a null link the
        // old Facebook text is left in place but not shown.
        if (contactUsList.get(position).getFacebookLink() == null) {

            holder.rlMainFacebook.setVisibility(View.GONE);
        } else {

            holder.rlMainFacebook.setVisibility(View.VISIBLE);
            holder.tvFacebook.setText(contactUsList.get(position).getFacebookLink());
        }

        holder.rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time, so the handler reads whatever entry
                // sits at that index when tapped.
                customTelephoneListener.onTelephoneLayoutClickListener(contactUsList.get(position).getPhones()[0]);
            }
        });

        holder.rlEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customMailListener.onMailLayoutClickListener(contactUsList.get(position).getEmail());
            }
        });

        holder.rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound entry's longitude, latitude and brand name as they are stored,
                // with no range or null check here.
                customAddressListener.onAddressLayoutClickListener(contactUsList.get(position).getLongitude(), contactUsList.get(position).getLatitude(), contactUsList.get(position).getBrandName());
            }
        });

        holder.rlFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the link and the page id together; neither is checked here.
                customFacebookListener.onFacebookLayoutClickListener(contactUsList.get(position).getFacebookLink(), contactUsList.get(position).getFacebookPageId());
            }
        });
    }

}
