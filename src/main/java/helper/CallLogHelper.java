package helper;

import android.content.Context;

import com.prisazo.block.bean.EZBlackList;

import blacklist.BlacklistManager;

/**
 * Blocks a call-log entry.
 */
public class CallLogHelper {
    /** Blocks the number under the name unless it is blocked already; then runs done on the main thread. */
    public static void handle(Context context, String number, String name, Runnable done) {
        BlacklistManager.checkExists(number, blocked -> {
            if (blocked) {
                done.run();
                return;
            }
            EZBlackList item = new EZBlackList();
            item.setName(name);
            item.setNumber(number);
            BlacklistManager.addBlacklist(item, done);
        });
    }
}
