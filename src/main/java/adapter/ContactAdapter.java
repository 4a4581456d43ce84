/*
 * Shows contact numbers in NumberAdapter's row layout. Each override casts the item to
 * EZSimpleContact and returns the icon resource, name or number that getView binds.
 */
package adapter;

import android.app.Activity;
import android.widget.ListView;

import com.prisazo.block.bean.EZSimpleContact;

import java.util.List;

/**
 * Rows of the contacts' numbers.
 */
public class ContactAdapter extends NumberAdapter {
    /**
     * Every element of contacts must be an EZSimpleContact, or the casts in the overrides throw
     * ClassCastException. The list goes to the base class as it is.
     */
    public ContactAdapter(Activity activity, List contacts, ListView listView) {
        super(activity, contacts);
    }

    @Override
    int imageNo(Object item) {
        return ((EZSimpleContact) item).getImageNo();
    }

    @Override
    String name(Object item) {
        return ((EZSimpleContact) item).getName();
    }

    @Override
    String number(Object item) {
        return ((EZSimpleContact) item).getNumber();
    }
}
