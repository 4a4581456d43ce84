// Stand-in for the material library's DialogFragment: shows the dialog of a Dialog.Builder.
package com.rey.material.app;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class a_2 extends DialogFragment {
    private Dialog.Builder builder;

    public static a_2 j2(Dialog.Builder builder) {
        a_2 fragment = new a_2();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.build(getActivity(), this);
    }

    /** show */
    public void i2(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** getDialog */
    public android.app.Dialog Z1() {
        return getDialog();
    }
}
