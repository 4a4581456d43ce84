// Stand-in for the ad service's AdListener: every callback does nothing.
package c5;

public abstract class b_2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(g_2 error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
