package com.prisazo.block.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The number input of the add dialogs.
 */
public class DeletableEditText extends EditText {
    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
