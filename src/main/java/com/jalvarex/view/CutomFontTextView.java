package com.jalvarex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the welcome and search menus, drawn in the font kept in assets/fonts.
 */
public class CutomFontTextView extends TextView {

    private static final String FONT = "fonts/DejaVuSans.ttf";

    public CutomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
    }
}
