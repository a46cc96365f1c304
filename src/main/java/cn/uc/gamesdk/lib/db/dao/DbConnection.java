package cn.uc.gamesdk.lib.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK database connection; clear() closes it and the next use reopens it. */
public class DbConnection {
    private final SQLiteOpenHelper helper;

    public DbConnection(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase db() {
        // The helper opens the database on first call and reuses it afterwards, until clear closes
        // it.
        return helper.getWritableDatabase();
    }

    public void clear() {
        helper.close();
    }
}
