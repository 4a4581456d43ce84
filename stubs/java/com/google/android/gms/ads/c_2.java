// Stand-in for the ad service's AdRequest and its Builder (a_2, g() builds).
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 g() {
            return new c_2();
        }
    }
}
