/*
 * Keeps account names and their tickets in the account table of the SDK database, fetching the
 * connection on every call. Lists come back newest first because they are ordered by rowid
 * descending.
 */
package cn.uc.gamesdk.lib.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;

import java.util.ArrayList;
import java.util.List;

/** The accounts logged in on this device with their tickets (table account); the latest saved comes first. */
public class AccountStore {
    private static final String TABLE = "account";

    /** Saves the account as the newest one. */
    public void saveAccount(String account, String ticket) {
        ContentValues v = new ContentValues();
        v.put("account", account);
        v.put("ticket", ticket);
        // REPLACE removes any row that conflicts under the table's constraints and inserts a new
        // one with a new rowid, which puts a re-saved account first in getAllAccounts.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<String> getAllAccounts() {
        List<String> accounts = new ArrayList<String>();
        Cursor c = db().query(TABLE, new String[] { "account" }, null, null, null, null, "rowid DESC");
        try {
            while (c.moveToNext()) {
                accounts.add(c.getString(0));
            }
        } finally {
            // The cursor is closed even if reading throws.
            c.close();
        }
        return accounts;
    }

    public int getCount() {
        // The long row count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE);
    }

    /** The account's ticket, or null. */
    public String getTicket(String account) {
        // A null account returns null without querying.
        if (account == null) {
            return null;
        }
        Cursor c = db().query(TABLE, new String[] { "ticket" }, "account=?", new String[] { account }, null, null,
                null);
        try {
            // Only the first matching row's ticket is read.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void remove(String account) {
        db().delete(TABLE, "account=?", new String[] { account });
    }

    private static SQLiteDatabase db() {
        return SdkContext.getDbConnection().db();
    }
}
