// Stand-in for the ad service's LoadAdError; the placeholder banner never fails to load.
package com.google.android.gms.ads;

public class LoadAdError {
}
