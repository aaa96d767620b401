/*
 * Shows ShippingAddress models as rows from shipping_address_item and routes three kinds of input
 * to caller-supplied callbacks. Whole-row taps and long presses go to the ClickListener set
 * through setOnItemClickListener. The edit and delete buttons go to their own listeners, given in
 * the constructor or replaced through the setters. populateItemRows fills each row at bind time:
 * it picks fonts and the township name by language, shows a default badge for the default address,
 * and hides the buttons in selection mode. Row taps report the holder's live adapter position,
 * while the button callbacks report the position the row was bound at.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.State;

import java.util.List;

/**
 * Lists shipping addresses with per-row edit and delete callbacks. When selectionMode is true the
 * list is in selection mode and those buttons are hidden.
 */
public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list by reference, so changes the caller makes to it
     * appear here once the adapter is notified.
     */
    public List<ShippingAddress> shippingAddressList;
    public Context context;
    private String language;
    private boolean selectionMode;
    /**
     * Both button listeners are called without a null check, so each must be set before its button
     * can be tapped.
     */
    private customEditButtonListener customEditListener;
    private customDeleteButtonListener customDeleteListener;

    public ShippingAddressAdapter(Context pContext, List<ShippingAddress> pShippingAddressList, String pLanguage,
                                  boolean pSelectionMode, customEditButtonListener pCustomEditListener,
                                  customDeleteButtonListener pCustomDeleteListener) {
        this.shippingAddressList = pShippingAddressList;
        this.context = pContext;
        this.language = pLanguage;
        this.selectionMode = pSelectionMode;
        this.customEditListener = pCustomEditListener;
        this.customDeleteListener = pCustomDeleteListener;
    }

    public void setCustomEditButtonListener(customEditButtonListener eventListener) {
        this.customEditListener = eventListener;
    }

    public void setCustomDeleteButtonListener(customDeleteButtonListener eventListener) {
        this.customDeleteListener = eventListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShippingAddressAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shipping_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        populateItemRows(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return shippingAddressList == null ? 0 : shippingAddressList.size();
    }

    /**
     * Each adapter keeps its own item click listener. It must be set before any row is tapped.
     */
    private ClickListener clickListener;

    /**
     * The holder registers itself as both the click and the long-click listener of the whole row
     * view. This forwards every row gesture to the adapter's single clickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvShippingDefault, tvContactPerson, tvAddress, tvPhone, tvState, tvTownship;
        Button btnEdit, btnDelete;
        LinearLayout llButtonLayout;

        public ViewHolder(View v) {
            super(v);
            tvShippingDefault = v.findViewById(R.id.tvShippingDefault);
            tvContactPerson = v.findViewById(R.id.tvContactPerson);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvPhone = v.findViewById(R.id.tvPhone);
            tvState = v.findViewById(R.id.tvState);
            tvTownship = v.findViewById(R.id.tvTownship);
            btnEdit = v.findViewById(R.id.btnEdit);
            btnDelete = v.findViewById(R.id.btnDelete);
            llButtonLayout = v.findViewById(R.id.llButtonLayout);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is read at tap time and can be RecyclerView.NO_POSITION while
            // the item is being removed. The listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // The long press is consumed, so the click does not also fire on release.
            return true;
        }
    }

    /**
     * All three typefaces are loaded on every bind. In Myanmar, tvShippingDefault is not assigned
     * a font and keeps its layout typeface. Otherwise the badge gets Montserrat, and the contact
     * name and both buttons get Quicksand.
     */
    private void populateItemRows(ViewHolder viewHolder, int position) {
        Typeface quicksand = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface montserrat = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface pyidaungsu = Typeface.createFromAsset(context.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            viewHolder.tvContactPerson.setTypeface(pyidaungsu);
            viewHolder.btnEdit.setTypeface(pyidaungsu);
            viewHolder.btnDelete.setTypeface(pyidaungsu);
        } else {
            viewHolder.tvShippingDefault.setTypeface(montserrat);
            viewHolder.tvContactPerson.setTypeface(quicksand);
            viewHolder.btnEdit.setTypeface(quicksand);
            viewHolder.btnDelete.setTypeface(quicksand);
        }

        // In selection mode the edit/delete buttons are hidden
        if (selectionMode) {
            // Both branches set the visibility because holders are reused across rows.
            viewHolder.llButtonLayout.setVisibility(View.GONE);
        } else {
            viewHolder.llButtonLayout.setVisibility(View.VISIBLE);
        }

        // Only a value equal to Indicator.Y's string shows the badge. Every other value hides it,
        // so a reused row never keeps a stale badge.
        if (shippingAddressList.get(position).getDefaultInd().equals(Indicator.Y.toString())) {
            viewHolder.tvShippingDefault.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvShippingDefault.setVisibility(View.GONE);
        }

        // The township name is picked by language and ends with a ", " separator before the state
        // text.
        if (language.equals(Language.my.toString())) {
            viewHolder.tvTownship.setText(shippingAddressList.get(position).getTownOrTownshipNameInMyanmar() + ", ");
        } else {
            viewHolder.tvTownship.setText(shippingAddressList.get(position).getTownOrTownshipName() + ", ");
        }

        // getState() must hold the exact name of a State constant, because Enum.valueOf throws
        // IllegalArgumentException for any other string. The text shown comes from getStateName(),
        // not from the stored code.
        viewHolder.tvState.setText(State.valueOf(shippingAddressList.get(position).getState()).getStateName());
        viewHolder.tvContactPerson.setText(shippingAddressList.get(position).getContactPerson());
        viewHolder.tvAddress.setText(shippingAddressList.get(position).getAddress());
        // Only the first phone is shown, so the phones array must have at least one element.
        viewHolder.tvPhone.setText(shippingAddressList.get(position).getPhones()[0]);

        // New button listeners are set on each bind and capture this bind's position. If rows
        // shift without a rebind, the edit and delete callbacks get that earlier index, not
        // getAdapterPosition().
        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customEditListener.onEditButtonClickListener(position);
            }
        });

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDeleteListener.onDeleteButtonClickListener(position);
            }
        });
    }

    /**
     * One listener serves every row and replaces any listener set before.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both methods receive the tapped row's adapter position and the row view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    /**
     * Receives only the row position captured at bind time.
     */
    public interface customEditButtonListener {
        public void onEditButtonClickListener(int position);
    }

    public interface customDeleteButtonListener {
        public void onDeleteButtonClickListener(int position);
    }
}
