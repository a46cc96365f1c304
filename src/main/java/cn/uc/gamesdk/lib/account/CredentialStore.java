/*
 * Keeps one row per account in the credential table of the shared SDK database, opening it through
 * SdkContext on each call. saveCredential writes the whole row and findCredential reads password
 * and token back. lock and isLocked set and test the locked column, and remove deletes the row.
 * Since a save replaces the row, locked falls back to its default of 0, so saving again unlocks
 * the account.
 */
package cn.uc.gamesdk.lib.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;

/** The remembered passwords and tokens (table credential); a locked account is not auto-logged in. */
public class CredentialStore {
    private static final String TABLE = "credential";

    /** Saves (and unlocks) the account's credential. */
    public void saveCredential(String account, String password, String token) {
        ContentValues v = new ContentValues();
        v.put("account", account);
        v.put("password", password);
        v.put("token", token);
        // CONFLICT_REPLACE swaps out any row with the same account primary key; locked is not
        // among the values, so the new row takes the default 0.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The account's credential, or null. */
    public Credential findCredential(String account) {
        // A null account cannot be bound as a selection argument, so it returns early.
        if (account == null) {
            return null;
        }
        Cursor c = db().query(TABLE, new String[] { "password", "token" }, "account=?", new String[] { account },
                null, null, null);
        try {
            // account is the primary key, so at most one row matches.
            return c.moveToFirst() ? new Credential(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    public int getCount() {
        // Counts every row, locked or not.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE);
    }

    public void lock(String account) {
        ContentValues v = new ContentValues();
        v.put("locked", 1);
        // Changes nothing when the account has no row, so a lock only sticks after a save.
        db().update(TABLE, v, "account=?", new String[] { account });
    }

    public boolean isLocked(String account) {
        // Counts matching rows instead of reading them; a null account reads as unlocked.
        return account != null
                && DatabaseUtils.queryNumEntries(db(), TABLE, "account=? AND locked=1", new String[] { account }) > 0;
    }

    public void remove(String account) {
        db().delete(TABLE, "account=?", new String[] { account });
    }

    private static SQLiteDatabase db() {
        return SdkContext.getDbConnection().db();
    }
}
