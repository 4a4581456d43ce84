/*
 * Runs block-list reads and inserts on ThreadManager's executor and posts each outcome to the main
 * thread through one shared main-looper Handler. checkExists answers with a boolean. addBlacklist
 * stores the item, then on the main thread sends BLOCKLIST_CHANGE and runs done, in that order.
 */
package blacklist;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisazo.block.bean.EZBlackList;
import com.prisazo.block.main.EZCallApplication;

import utils.BlockRepository;
import utils.ThreadManager;

/**
 * Reads and adds blocked numbers off the main thread and answers on it. An add is announced with
 * the local broadcast BLOCKLIST_CHANGE.
 */
public class BlacklistManager {
    public static final String BLOCKLIST_CHANGE = "com.prisazo.block.BLOCKLIST_CHANGE";

    public interface ExistsCallback {
        void onResult(boolean blocked);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A new BlockRepository is built on the worker thread for each call. The lookup runs off the
     * main thread, but the callback always runs on it.
     */
    public static void checkExists(String number, ExistsCallback callback) {
        ThreadManager.getInstance().executor.execute(() -> {
            boolean blocked = new BlockRepository(EZCallApplication.getAppContext()).contains(number);
            MAIN.post(() -> callback.onResult(blocked));
        });
    }

    /**
     * done must not be null. It runs on the main thread, only after add has returned and the
     * broadcast has been sent.
     */
    public static void addBlacklist(EZBlackList item, Runnable done) {
        ThreadManager.getInstance().executor.execute(() -> {
            new BlockRepository(EZCallApplication.getAppContext()).add(item);
            MAIN.post(() -> {
                LocalBroadcastManager.getInstance(EZCallApplication.getAppContext()).sendBroadcast(new Intent(BLOCKLIST_CHANGE));
                done.run();
            });
        });
    }
}
