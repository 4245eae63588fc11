/*
 * A number field with "-" and "+" buttons, all built in code. The value lives only as the
 * EditText's text, and every change goes through setCurrent, which clamps it into the range set by
 * setRange. Text that does not parse as a number reads as the minimum.
 */
package com.jalvarex.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A number the user steps down and up with two buttons or types; it always stays within the
 * range given to setRange.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

    private final Button mDecrement;
    private final EditText mText;
    private final Button mIncrement;
    private int mMin = 0;
    private int mMax = Integer.MAX_VALUE;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDecrement = new Button(context);
        mDecrement.setText("-");
        mText = new EditText(context);
        mText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mText.setGravity(Gravity.CENTER);
        mText.setEms(3);
        mIncrement = new Button(context);
        mIncrement.setText("+");
        mDecrement.setOnClickListener(this);
        mIncrement.setOnClickListener(this);
        addView(mDecrement);
        addView(mText);
        addView(mIncrement);
        // Starts at the default minimum of 0.
        setCurrent(mMin);
    }

    public void setRange(int min, int max) {
        mMin = min;
        mMax = max;
        // Re-clamps the shown number to the new range: 15 with setRange(1, 10) becomes 10.
        setCurrent(getCurrent());
    }

    /**
     * The current number as text; what was typed is brought within the range first.
     */
    public String getText() {
        // Clamps first, so text typed past the maximum, such as 99 with a maximum of 10, is
        // returned as "10".
        setCurrent(getCurrent());
        return mText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // A step beyond either bound is clamped back, so "+" at the maximum leaves the number
        // unchanged.
        setCurrent(getCurrent() + (v == mIncrement ? 1 : -1));
    }

    private int getCurrent() {
        try {
            return Integer.parseInt(mText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text, or a number too large for an int, counts as the minimum.
            return mMin;
        }
    }

    private void setCurrent(int value) {
        // Clamps the value into the range: with min 1 and max 10, 0 becomes 1 and 12 becomes 10.
        mText.setText(String.valueOf(Math.max(mMin, Math.min(mMax, value))));
    }
}
