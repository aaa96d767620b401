package com.lorronix.telecity.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Text input layout of the app's forms. The forms mark a field as wrong with setError(" ") and put
 * the message into the hint, and clear it again with setError(null); both are the inherited
 * methods.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours the hint, both inside the field and floating above it. The forms call this with
     * green_100 once an entry has been picked from a dropdown.
     */
    public void setInputTextLayoutColor(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        setDefaultHintTextColor(colorStateList);
        setHintTextColor(colorStateList);
    }
}
