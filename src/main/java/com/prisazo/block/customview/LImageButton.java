/*
 * An ImageButton with two constructors: one for creating it in code and one that layout inflation
 * calls with XML attributes.
 */
package com.prisazo.block.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's image button, usable in layouts.
 */
public class LImageButton extends ImageButton {
    public LImageButton(Context context) {
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
