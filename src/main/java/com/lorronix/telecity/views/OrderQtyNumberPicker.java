package com.lorronix.telecity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Quantity picker of the item page and the cart lines. Besides the plain picker it takes a value
 * from outside, and its "+" and "-" buttons can be given listeners that replace the built-in step:
 * the cart computes the new quantity itself, calls setValue and tells the server.
 */
public class OrderQtyNumberPicker extends QtyNumberPicker {

    public OrderQtyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is kept within min and max.
     */
    public void setValue(int value) {
        showValue(value);
    }

    public void setTvMoreOnClickListener(View.OnClickListener listener) {
        tvMore.setOnClickListener(listener);
    }

    public void setTvLessOnClickListener(View.OnClickListener listener) {
        tvLess.setOnClickListener(listener);
    }
}
