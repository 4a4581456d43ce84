// Stand-in for the material library's Dialog: a framework dialog with a title, a content area and
// two action buttons, and its Builder, which builds one for the DialogFragment that shows it.
package com.rey.material.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder.build makes the dialog, sets its title, inflates the content layout only when one was
 * set, and shows each action button only if it has text; a click calls the Builder's matching
 * method, which by default dismisses the fragment. After that, onBuildDone gets the finished
 * dialog, so a subclass can change its size, colours or typeface there.
 */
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
        contentMargin(48);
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
    public void layoutParams(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /** Title colour and action text colour. */
    public void colors(int titleColor, int actionColor) {
        title.setTextColor(titleColor);
        positive.setTextColor(actionColor);
        negative.setTextColor(actionColor);
    }

    /** Typeface of the title and the actions. */
    public void typeface(Typeface typeface) {
        title.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);
    }

    /** Padding of the content area. */
    public void contentMargin(int padding) {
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
        public Builder contentView(int layoutId) {
            layout = layoutId;
            return this;
        }

        /** Title. */
        public Builder title(CharSequence text) {
            title = text;
            return this;
        }

        /** Positive action text. */
        public Builder positiveAction(CharSequence text) {
            positive = text;
            return this;
        }

        /** Negative action text. */
        public Builder negativeAction(CharSequence text) {
            negative = text;
            return this;
        }

        /** Positive action. */
        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** Negative action. */
        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** Called once the dialog is built. */
        protected void onBuildDone(Dialog dialog) {
        }

        Dialog build(Context context, DialogFragment fragment) {
            Dialog dialog = new Dialog(context, style);
            dialog.setTitle(title);
            if (layout != 0) {
                dialog.setContentView(layout);
            }
            action(dialog.positive, positive, v -> onPositiveActionClicked(fragment));
            action(dialog.negative, negative, v -> onNegativeActionClicked(fragment));
            onBuildDone(dialog);
            return dialog;
        }
    }
}
