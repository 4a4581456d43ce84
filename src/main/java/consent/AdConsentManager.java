/*
 * Reads canRequestAds from the consent information synchronously on the calling thread. The answer
 * is then posted to the main thread, so the callback always runs there.
 */
package consent;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;
import com.prisazo.block.main.EZCallApplication;

/**
 * Asks the ad service's consent information whether ads may be requested.
 */
public class AdConsentManager {
    public interface ConsentCallback {
        void onConsent(boolean consent);
    }

    public static void requestConsent(ConsentCallback callback) {
        boolean consent = UserMessagingPlatform.getConsentInformation(EZCallApplication.getAppContext()).canRequestAds();
        new Handler(Looper.getMainLooper()).post(() -> callback.onConsent(consent));
    }
}
