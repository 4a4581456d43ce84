// Stand-in for the rotating loading view: the framework's spinning progress bar, shown while started.
package com.victor.loading.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RotateLoading extends ProgressBar {
    private boolean started;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /** isStart */
    public boolean d() {
        return started;
    }

    /** start */
    public void e() {
        started = true;
        setVisibility(VISIBLE);
    }

    /** stop */
    public void g() {
        started = false;
        setVisibility(INVISIBLE);
    }
}
