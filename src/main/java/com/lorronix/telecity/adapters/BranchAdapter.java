package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorronix.telecity.models.Branch;

import java.util.List;

/**
 * Dropdown adapter of the branch picker in the shop information form; each row shows the branch
 * name. getCount and getItem read the list held in this class.
 */
public class BranchAdapter extends ArrayAdapter<Branch> {
    private List<Branch> branchList;

    public BranchAdapter(Context pContext, int pTextViewResourceId, List<Branch> pBranchList) {
        super(pContext, pTextViewResourceId, pBranchList);
        this.branchList = pBranchList;
    }

    @Override
    public int getCount() {
        return branchList.size();
    }

    @Override
    public Branch getItem(int position) {
        return branchList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only its text is reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView spinnerTextView = convertView.findViewById(android.R.id.text1);
        spinnerTextView.setText(getItem(position).getName());
        return convertView;
    }
}
