package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorronix.telecity.models.Employee;

import java.util.List;

/**
 * Dropdown adapter of the employee-code picker in the shop information form; each row shows the
 * employee's code. getCount and getItem read the list held in this class.
 */
public class EmployeeAdapter extends ArrayAdapter<Employee> {
    private List<Employee> employeeList;

    public EmployeeAdapter(Context pContext, int pTextViewResourceId, List<Employee> pEmployeeList) {
        super(pContext, pTextViewResourceId, pEmployeeList);
        this.employeeList = pEmployeeList;
    }

    @Override
    public int getCount() {
        return employeeList.size();
    }

    @Override
    public Employee getItem(int position) {
        return employeeList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only its text is reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView spinnerTextView = convertView.findViewById(android.R.id.text1);
        spinnerTextView.setText(getItem(position).getCode());
        return convertView;
    }
}
