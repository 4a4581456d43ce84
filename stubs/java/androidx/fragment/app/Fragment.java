// Stand-in for the support library's Fragment, on the framework's android.app.Fragment: the
// framework callbacks call the short-named hooks, and each hook's super reaches the framework.
package androidx.fragment.app;

import android.app.FragmentManager;
import android.content.res.Resources;

public class Fragment extends android.app.Fragment {
    @Override
    public void onDestroyView() {
        C0();
    }

    /** onDestroyView */
    public void C0() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        N0();
    }

    /** onPause */
    public void N0() {
        super.onPause();
    }

    @Override
    public void onResume() {
        S0();
    }

    /** onResume */
    public void S0() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        O1(isVisibleToUser);
    }

    /** setUserVisibleHint */
    public void O1(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /** getString */
    public final String Y(int resId) {
        return getString(resId);
    }

    /** getResources */
    public final Resources S() {
        return getResources();
    }

    /** getFragmentManager */
    public final FragmentManager G() {
        return getFragmentManager();
    }

    /** isAdded */
    public final boolean h0() {
        return isAdded();
    }
}
