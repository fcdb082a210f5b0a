/*
 * Keeps the guest account of this device in one SQLite table. Rows are keyed by a string that
 * UserUtil builds and saves after a guest login, and quick login reads it back through query. The
 * database is opened lazily by getWritableDatabase or getReadableDatabase, and onCreate makes the
 * table on the first open. setDataBaseNULL closes it until the next call.
 */
package com.landeza.sdk.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.utils.string.FileUtil;

import java.io.File;

/**
 * Keeps the quick-login (guest) account of this device: one row per key, holding the user name
 * and the RSA text of the password. The database lives at FileUtil.getSDPath(context).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String TABLE = "user";

    public DBHelper(Context context) {
        // Java allows no statement before super(), so the folders are created inside the argument
        // expression, before SQLiteOpenHelper receives the name.
        super(context, prepare(FileUtil.getSDPath(context)), null, VERSION);
    }

    /**
     * Creates the parent folders of an absolute path, which SQLite does not do itself.
     */
    private static String prepare(String path) {
        File file = new File(path);
        // Only absolute paths get folders made here; any other name is left to SQLiteOpenHelper as
        // it is.
        if (file.isAbsolute() && file.getParentFile() != null) {
            // The mkdirs result is ignored because it is also false when the folders already
            // exist.
            file.getParentFile().mkdirs();
        }
        return path;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when a file at the path already holds the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (key TEXT PRIMARY KEY, userName TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores (or replaces) the account's userName and userPassword under key.
     */
    public void save(String key, UserInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("userName", bean.getUserName());
        values.put("password", bean.getUserPassword());
        // key is the primary key, so CONFLICT_REPLACE drops any earlier row for the same key. Each
        // key therefore keeps only the latest account.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the account stored under key (only userName and userPassword are set), or null.
     */
    public UserInfoBean query(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"userName", "password"},
                "key = ?", new String[]{key}, null, null, null);
        try {
            // key is the primary key, so at most one row matches and only the first is read.
            if (cursor.moveToFirst()) {
                UserInfoBean bean = new UserInfoBean();
                bean.setUserName(cursor.getString(0));
                bean.setUserPassword(cursor.getString(1));
                return bean;
            }
            return null;
        } finally {
            // The finally block closes the cursor on both the found and the not-found return.
            cursor.close();
        }
    }

    /**
     * Closes the open database. Safe to call more than once; the next query or save opens it
     * again.
     */
    public void setDataBaseNULL() {
        close();
    }
}
