/*
 * Writes one CollectInfo as a row of the collect_info table, putting each getter's value into the
 * column of the same name.
 */
package collect;

import android.content.ContentValues;
import android.content.Context;

import com.prisazo.block.bean.CollectInfo;

import utils.BlockRepository;

/**
 * Keeps what the user did with a number in the collect_info table.
 */
public class CollectInfoStore {
    public static void saveCollectInfo(Context context, CollectInfo info) {
        ContentValues values = new ContentValues();
        values.put("number", info.getNumber());
        values.put("user_blocked", info.getUser_blocked());
        values.put("user_commented", info.getUser_commented());
        values.put("user_reported", info.getUser_reported());
        values.put("user_upload_recording", info.getUser_upload_recording());
        // Each call is an insert, never an update, through the database that BlockRepository.open
        // returns.
        BlockRepository.open(context).insert("collect_info", null, values);
    }
}
