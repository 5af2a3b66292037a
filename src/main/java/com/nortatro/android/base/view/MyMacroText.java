/*
 * A TextView that adds no behavior; the shorter constructors chain into the three-argument one
 * with null attributes and default style 0.
 */
package com.nortatro.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyMacroText extends TextView {
    public MyMacroText(Context context) {
        this(context, null);
    }

    public MyMacroText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMacroText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
