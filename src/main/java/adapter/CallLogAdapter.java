/*
 * Shows call-log entries in NumberAdapter's row layout. Each override casts the item to
 * CallLogBean and returns the icon resource, name or number that getView puts into the row.
 */
package adapter;

import android.app.Activity;
import android.widget.ListView;

import com.prisazo.block.search.CallLogBean;

import java.util.List;

/**
 * Rows of the call log, one a number.
 */
public class CallLogAdapter extends NumberAdapter {
    /**
     * Every element of callLogs must be a CallLogBean, or the casts in the overrides throw
     * ClassCastException. The list goes to the base class as it is.
     */
    public CallLogAdapter(Activity activity, List callLogs, ListView listView) {
        super(activity, callLogs);
    }

    @Override
    int imageNo(Object item) {
        return ((CallLogBean) item).getImageNo();
    }

    @Override
    String name(Object item) {
        return ((CallLogBean) item).getName();
    }

    @Override
    String number(Object item) {
        return ((CallLogBean) item).getNumber();
    }
}
