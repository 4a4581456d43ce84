/*
 * Wraps the app's SQLite file "block.db": open hands out the writable database from one shared
 * helper, and each repository keeps that handle to list, check and insert rows of the blacklist
 * table. The helper creates both the blacklist and collect_info tables on first open, but this
 * class reads and writes only blacklist. Tests call open directly to count rows in either table.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisazo.block.bean.EZBlackList;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked numbers in the app's database, in the order they were added.
 */
public class BlockRepository {
    /**
     * Shared by every instance and every caller of open; only touched inside open, under the class
     * lock.
     */
    private static Database database;
    private final SQLiteDatabase db;

    public BlockRepository(Context context) {
        db = open(context);
    }

    /** The app's database; one helper for each running application. */
    public static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is built whenever the application context differs from the one the current
        // helper holds, so each new Application gets its own helper instead of reusing an older
        // one.
        if (database == null || database.app != app) {
            database = new Database(app);
        }
        return database.getWritableDatabase();
    }

    public List<EZBlackList> getBlockedList() {
        List<EZBlackList> list = new ArrayList<>();
        // Ordered by _id, which AUTOINCREMENT makes rise with each insert, so rows come back in
        // the order they were added; an empty table gives an empty list.
        try (Cursor cursor = db.query("blacklist", new String[]{"name", "number"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                EZBlackList item = new EZBlackList();
                item.setName(cursor.getString(0));
                item.setNumber(cursor.getString(1));
                list.add(item);
            }
        }
        return list;
    }

    public boolean contains(String number) {
        // Matches the stored text exactly; no formatting or stripping of spaces happens here.
        return DatabaseUtils.queryNumEntries(db, "blacklist", "number = ?", new String[]{number}) > 0;
    }

    public void add(EZBlackList item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("number", item.getNumber());
        // The table has no unique constraint on number, so keeping one row per number is up to the
        // caller, for example by checking contains first.
        db.insert("blacklist", null, values);
    }

    private static class Database extends SQLiteOpenHelper {
        /**
         * Compared in open against the caller's application context.
         */
        final Context app;

        Database(Context app) {
            // Schema version 1; raising it would call onUpgrade, whose body is empty.
            super(app, "block.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
            // Created alongside blacklist though this class never uses it; the tests show the
            // block tab writing rows here with user_blocked='1'.
            db.execSQL("CREATE TABLE collect_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, user_blocked TEXT,"
                    + " user_commented TEXT, user_reported TEXT, user_upload_recording TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
