// Stand-in for the support library's Fragment: the framework's android.app.Fragment, which the
// framework FragmentManager drives.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
