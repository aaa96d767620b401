package com.lorronix.telecity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker of the variant overlays: a "-" button, the value and a "+" button in one row.
 * The value starts at 1 and the buttons step it by one within min and max.
 */
public class QtyNumberPicker extends LinearLayout {

    TextView tvLess;
    TextView tvValue;
    TextView tvMore;

    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private int value = 1;

    public QtyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        tvLess = addTextView("-");
        tvValue = addTextView(String.valueOf(value));
        tvMore = addTextView("+");

        tvLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValue(value - 1);
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValue(value + 1);
            }
        });
    }

    /**
     * A value below the new minimum is raised to it.
     */
    public void setMin(int min) {
        this.min = min;
        showValue(value);
    }

    /**
     * A value above the new maximum is lowered to it.
     */
    public void setMax(int max) {
        this.max = max;
        showValue(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Keeps the value within min and max and shows it.
     */
    void showValue(int newValue) {
        if (newValue < min) {
            newValue = min;
        } else if (newValue > max) {
            newValue = max;
        }
        value = newValue;
        tvValue.setText(String.valueOf(value));
    }

    private TextView addTextView(String text) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
