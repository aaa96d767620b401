/*
 * Feeds TownOrTownship models into an Android spinner. Each entry shows its Myanmar name when the
 * language string matches Language.my, and its default name otherwise. getCount and getItem read
 * the list passed to the constructor directly. getView reuses a recycled view when it gets one, or
 * else inflates the platform's simple_spinner_dropdown_item, then writes the chosen name into its
 * text1 view.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorronix.telecity.models.TownOrTownship;
import com.lorronix.telecity.models.enums.Language;

import java.util.List;

public class TownOrTownshipAdapter extends ArrayAdapter<TownOrTownship> {
    private Context context;
    private String language;
    private List<TownOrTownship> townOrTownshipList;

    public TownOrTownshipAdapter(Context pContext, int pTextViewResourceId,
                                 List<TownOrTownship> pTownOrTownshipList, String pLanguage) {
        super(pContext, pTextViewResourceId, pTownOrTownshipList);
        this.context = pContext;
        this.townOrTownshipList = pTownOrTownshipList;
        this.language = pLanguage;
    }

    @Override
    public int getCount() {
        return townOrTownshipList.size();
    }

    @Override
    public TownOrTownship getItem(int position) {
        return townOrTownshipList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The text is set on every call, so a reused view always shows the current item and never
        // the one it last held.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView spinnerTextView = convertView.findViewById(android.R.id.text1);
        if (language.equals(Language.my.toString())) {
            spinnerTextView.setText(getItem(position).getNameInMyanmar());
        } else {
            spinnerTextView.setText(getItem(position).getName());
        }
        return convertView;
    }
}
