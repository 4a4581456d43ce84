// Stand-in for the floating action button: a labelled button inside FloatingActionMenu.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelTextType(Typeface typeface) {
        setTypeface(typeface);
    }
}
