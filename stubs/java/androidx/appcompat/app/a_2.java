// Stand-in for appcompat's AlertDialog; its builder a_3 wraps the framework's AlertDialog.Builder.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {
    public static class a_3 {
        private final AlertDialog.Builder builder;

        public a_3(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** setTitle */
        public a_3 m(int title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage */
        public a_3 f(int message) {
            builder.setMessage(message);
            return this;
        }

        /** setPositiveButton */
        public a_3 k(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public a_3 h(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** create */
        public AlertDialog a() {
            return builder.create();
        }
    }
}
