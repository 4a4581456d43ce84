// Stand-in for the ad service's consent platform: its consent information. There is no consent
// form here, so ads may always be requested.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return () -> true;
    }
}
