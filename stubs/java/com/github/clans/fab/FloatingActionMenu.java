// Stand-in for the floating action menu: a menu button that opens and closes its child buttons.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * In this stub the menu button is a plain Button labelled "+", added after inflation, and the show
 * and hide animations run on the other children as they open and close; the library gives these
 * animations to its own menu button.
 */
public class FloatingActionMenu extends LinearLayout {
    private final Button menuButton;
    private boolean open;
    private boolean closedOnTouchOutside;
    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        menuButton = new Button(context);
        menuButton.setText("+");
        menuButton.setOnClickListener(v -> {
            if (open) {
                close(true);
            } else {
                setOpen(true, showAnimation);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(menuButton);
        setOpen(false, null);
    }

    private void setOpen(boolean opened, Animation animation) {
        open = opened;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(opened ? VISIBLE : GONE);
                if (animation != null) {
                    child.startAnimation(animation);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closedOnTouchOutside && open && event.getAction() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public boolean isOpened() {
        return open;
    }

    public void close(boolean animate) {
        setOpen(false, animate ? hideAnimation : null);
    }

    public void setMenuButtonShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setMenuButtonHideAnimation(Animation animation) {
        hideAnimation = animation;
    }
}
