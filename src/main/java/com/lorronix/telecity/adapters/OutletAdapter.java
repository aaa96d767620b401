/*
 * Lists outlets in a RecyclerView with name, distance from a given location and a direction
 * button, and filters them by text through Filterable. It holds two lists: outletList, the full
 * set, and filteredOutletItemsArray, the one displayed, which starts as the same list. Item count,
 * getItem and binding read only the displayed list, and the filter swaps it on the UI thread in
 * publishResults. Direction taps go to customDirectionLayoutListener with the outlet's coordinates
 * and localized name; whole-row taps go to ClickListener.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.Outlet;
import com.lorronix.telecity.models.enums.Language;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.ViewHolder> implements Filterable {

    /**
     * Each adapter keeps its own listener, set by setOnItemClickListener.
     */
    private ClickListener clickListener;
    private Context context;
    private List<Outlet> outletList;
    /**
     * Every position handed out by this adapter, including those in callbacks, indexes this list,
     * not outletList.
     */
    private List<Outlet> filteredOutletItemsArray;
    private String language;
    private customDirectionLayoutListener customDirectionListener;
    /**
     * May be null; then the distance text is not set during bind.
     */
    private Location currentLocation;

    public OutletAdapter(Context context, List<Outlet> outletList, String language, customDirectionLayoutListener customDirectionListener, Location currentLocation) {
        this.outletList = outletList;
        this.context = context;
        this.language = language;
        this.customDirectionListener = customDirectionListener;
        // Shares the same list object until the first filter result replaces it.
        this.filteredOutletItemsArray = outletList;
        this.currentLocation = currentLocation;
    }

    public void setCustomDirectionLayoutListener(customDirectionLayoutListener customDirectionListener) {
        this.customDirectionListener = customDirectionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.outlet_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        return filteredOutletItemsArray.size();
    }

    public Outlet getItem(int position) {
        return filteredOutletItemsArray.get(position);
    }

    /**
     * Reads the outlet from the displayed list, so positions follow the current filter.
     */
    private void populateItemRows(ViewHolder holder, final int position) {
        Typeface quicksandFontLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Quicksand-Light.ttf");
        Typeface quicksandFontBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuFontBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/Pyidaungsu-Bold.ttf");

        if(language.equals(Language.my.toString())) {
            holder.tvOutletName.setTypeface(pyidaungsuFontBold);
            holder.tvOutletName.setText(filteredOutletItemsArray.get(position).getNameInMyanmar());
        } else {
            holder.tvOutletName.setTypeface(quicksandFontBold);
            holder.tvDistanceTo.setTypeface(quicksandFontLight);
            holder.tvOutletName.setText(filteredOutletItemsArray.get(position).getName());
        }

        // The click looks up the captured position in filteredOutletItemsArray when tapped, so it
        // reads whatever list is displayed at that moment.
        holder.ivDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name;
                if(language.equals(Language.my.toString())) {
                    name = filteredOutletItemsArray.get(position).getNameInMyanmar();
                } else {
                    name = filteredOutletItemsArray.get(position).getName();
                }

                customDirectionListener.onDirectionLayoutClickListener(filteredOutletItemsArray.get(position).getLatitude(), filteredOutletItemsArray.get(position).getLongitude(), name);
            }
        });

        // The separator is hidden only on the last displayed row and shown on all others, since
        // holders are recycled.
        if((filteredOutletItemsArray.size() - 1) == position) {
            holder.vSeparator.setVisibility(View.GONE);
        } else {
            holder.vSeparator.setVisibility(View.VISIBLE);
        }

        if (currentLocation != null) {
            // The distance is rounded to two decimals, for example 3.14159 becomes 3.14, and
            // placed into the km_away string.
            DecimalFormat dcf = new DecimalFormat("0.00");
            double distance = distance(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    filteredOutletItemsArray.get(position).getLatitude(),
                    filteredOutletItemsArray.get(position).getLongitude()
            );
            holder.tvDistanceTo.setText(
                    context.getResources().getString(
                            R.string.km_away, String.valueOf(dcf.format(distance))
                    )
            );
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list; otherwise a row matches when either its
                // name or its Myanmar name contains the query, ignoring case. For example, "mar"
                // matches an outlet named "Main Market". Both names must be non-null.
                String charString = charSequence.toString();
                // This runs on a worker thread, so it builds the result without touching
                // filteredOutletItemsArray, which the UI thread reads while binding.
                List<Outlet> filteredOutlets;
                if (charString.isEmpty()) {
                    filteredOutlets = outletList;
                } else {
                    List<Outlet> filteredList = new ArrayList<>();
                    for (Outlet row : outletList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getNameInMyanmar().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(row);
                        }
                    }

                    filteredOutlets = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredOutlets;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, replaces the displayed list and redraws every row.
                filteredOutletItemsArray = (ArrayList<Outlet>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the coordinates and the name in the current language when a row's direction icon is
     * tapped.
     */
    public interface customDirectionLayoutListener {
        void onDirectionLayoutClickListener(Double latitude, Double longitude, String outletName);
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Reports taps and long presses on the whole row through the adapter's clickListener, which
     * must be set before the first tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivDirection;
        TextView tvOutletName;
        TextView tvDistanceTo;
        View vSeparator;

        public ViewHolder(View itemView) {
            super(itemView);

            ivDirection = itemView.findViewById(R.id.ivDirection);
            tvOutletName = itemView.findViewById(R.id.tvOutletName);
            tvDistanceTo = itemView.findViewById(R.id.tvDistanceTo);
            vSeparator = itemView.findViewById(R.id.vSeparator);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is
            // changing, and that value is passed on as is.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // The long press is consumed, so onClick does not also run when the finger lifts.
            return true;
        }
    }

    // Great-circle distance in kilometres by the spherical law of cosines.
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // theta is the longitude difference. The next line gives the cosine of the central angle
        // between the points, and acos then rad2deg turn it into degrees of arc.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Example: two points on one meridian, one degree of latitude apart, give an arc of 1
        // degree, which is about 111.19 km; identical points give a cosine of 1 and 0 km.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc gives 60 * 1.1515 = 69.09 statute miles, 1.609344 km each.
        dist = dist * 60 * 1.1515 * 1.609344;
        return (dist);
    }

    /**
     * Converts degrees to radians for Math.sin and Math.cos, for example 180 becomes pi.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

}
