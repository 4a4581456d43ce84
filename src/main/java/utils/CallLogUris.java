/*
 * Gives the system call log provider's content URI for queries.
 */
package utils;

import android.net.Uri;
import android.provider.CallLog;

public class CallLogUris {
    public static Uri getCallLogUri() {
        return CallLog.Calls.CONTENT_URI;
    }
}
