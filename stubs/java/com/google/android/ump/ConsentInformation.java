// Stand-in for the ad service's consent information: whether ads may be requested.
package com.google.android.ump;

public interface ConsentInformation {
    boolean canRequestAds();
}
