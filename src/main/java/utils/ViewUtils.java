/*
 * Sizing helpers: one makes a ListView tall enough to show all its rows without scrolling, the
 * other turns dp into pixels.
 */
package utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
    /** Sets the list's height to the sum of its rows and dividers. */
    public static void measureListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Each row is built without a recycled view and measured unconstrained, so it reports its
        // natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows need n-1: three 40px rows with 2px dividers give
        // 120 + 4 = 124; max keeps an empty list at 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 10dp at density 2.75 is 27.5, stored as 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
