package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.prisazo.block.R;

import util.ConsentUtil;

/**
 * The consent dialog: its text and an agree button. Every click goes to the listener; the agree
 * button's click first records the agreement.
 */
public class OuMengDialog extends Dialog {
    public OuMengDialog(Activity activity, int theme, View.OnClickListener listener) {
        super(activity, theme);
        setContentView(R.layout.dialog_consent);
        View.OnClickListener click = v -> {
            if (v.getId() == R.id.btn_agree) {
                ConsentUtil.setAgreed(getContext());
            }
            listener.onClick(v);
        };
        findViewById(R.id.btn_agree).setOnClickListener(click);
        findViewById(R.id.consent_text).setOnClickListener(click);
    }
}
