/*
 * Base adapter that binds a list to rows of item_number. Subclasses supply only how to read the
 * icon, name and number from an item. getView reuses a recycled row or inflates a new one, then
 * calls the three abstract readers for the item at that position.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisazo.block.R;

import java.util.List;

/**
 * A list of numbers, each row with its icon, name and number.
 */
abstract class NumberAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Held by reference and not copied, so a caller that changes the list must call
     * notifyDataSetChanged for getCount and getView to see it.
     */
    private final List items;

    NumberAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Must return a drawable resource id, because getView passes it to setImageResource.
     */
    abstract int imageNo(Object item);

    abstract String name(Object item);

    abstract String number(Object item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an entry's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is. All three child views are overwritten for the
        // new item, so nothing from the old row shows.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_number, parent, false);
        Object item = items.get(position);
        ((ImageView) row.findViewById(R.id.row_icon)).setImageResource(imageNo(item));
        ((TextView) row.findViewById(R.id.row_name)).setText(name(item));
        ((TextView) row.findViewById(R.id.row_number)).setText(number(item));
        return row;
    }
}
