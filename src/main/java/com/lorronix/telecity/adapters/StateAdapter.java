package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorronix.telecity.models.enums.State;

import java.util.List;

/**
 * Dropdown adapter of the state pickers; each row shows the state's display name. getCount and
 * getItem read the list held in this class.
 */
public class StateAdapter extends ArrayAdapter<State> {
    private List<State> stateList;

    public StateAdapter(Context pContext, int pTextViewResourceId, List<State> pStateList) {
        super(pContext, pTextViewResourceId, pStateList);
        this.stateList = pStateList;
    }

    @Override
    public int getCount() {
        return stateList.size();
    }

    @Override
    public State getItem(int position) {
        return stateList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only its text is reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView spinnerTextView = convertView.findViewById(android.R.id.text1);
        spinnerTextView.setText(getItem(position).getStateName());
        return convertView;
    }
}
