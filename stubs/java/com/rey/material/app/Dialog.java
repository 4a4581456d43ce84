// Stand-in for the material library's Dialog: a framework dialog with a title, a content area and
// two action buttons, and its Builder, which builds one for the a_2 fragment that shows it.
package com.rey.material.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private final TextView title;
    private final FrameLayout content;
    private final Button positive;
    private final Button negative;

    public Dialog(Context context, int style) {
        super(context, style);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(getContext());
        title.setTextSize(20);
        content = new FrameLayout(getContext());
        LinearLayout actions = new LinearLayout(getContext());
        actions.setGravity(Gravity.END);
        negative = new Button(getContext());
        positive = new Button(getContext());
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        actions.addView(negative);
        actions.addView(positive);
        root.addView(title);
        root.addView(content);
        root.addView(actions);
        title.setPadding(48, 48, 48, 24);
        x(48);
        super.setContentView(root);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content);
    }

    /** Window width and height. */
    public void K(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /** Title colour and action text colour. */
    public void q(int titleColor, int actionColor) {
        title.setTextColor(titleColor);
        positive.setTextColor(actionColor);
        negative.setTextColor(actionColor);
    }

    /** Typeface of the title and the actions. */
    public void r0(Typeface typeface) {
        title.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);
    }

    /** Padding of the content area. */
    public void x(int padding) {
        content.setPadding(padding, 0, padding, padding);
    }

    private static void action(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public static class Builder {
        private final int style;
        private int layout;
        private CharSequence title;
        private CharSequence positive;
        private CharSequence negative;

        public Builder(int style) {
            this.style = style;
        }

        /** Content layout. */
        public Builder h(int layoutId) {
            layout = layoutId;
            return this;
        }

        /** Title. */
        public Builder n(CharSequence text) {
            title = text;
            return this;
        }

        /** Positive action text. */
        public Builder i(CharSequence text) {
            positive = text;
            return this;
        }

        /** Negative action text. */
        public Builder o(CharSequence text) {
            negative = text;
            return this;
        }

        /** Positive action. */
        public void f(a_2 fragment) {
            fragment.dismiss();
        }

        /** Negative action. */
        public void a(a_2 fragment) {
            fragment.dismiss();
        }

        /** Called once the dialog is built. */
        protected void k(Dialog dialog) {
        }

        Dialog build(Context context, a_2 fragment) {
            Dialog dialog = new Dialog(context, style);
            dialog.setTitle(title);
            if (layout != 0) {
                dialog.setContentView(layout);
            }
            action(dialog.positive, positive, v -> f(fragment));
            action(dialog.negative, negative, v -> a(fragment));
            k(dialog);
            return dialog;
        }
    }
}
