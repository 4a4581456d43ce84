// Stand-in for the ad service's consent information. There is no consent form here, so ads may
// always be requested.
package e8;

import android.content.Context;

public class e_2 {
    public static e_2 a(Context context) {
        return new e_2();
    }

    public boolean canRequestAds() {
        return true;
    }
}
