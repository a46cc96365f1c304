/*
 * Reads one game's saved login from the game table, keyed by gameId, into an AccountRecord built
 * from the five columns in query order. Each call reaches the shared database through SdkContext.
 */
package cn.uc.gamesdk.lib.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;

/** The per-game saved logins (table game). */
public class GameStore {
    private static final String TABLE = "game";

    /** The game's saved login, or null. */
    public AccountRecord findGame(String gameId) {
        if (gameId == null) {
            return null;
        }
        Cursor c = db().query(TABLE, new String[] { "ucid", "token", "ticket", "openId", "account" }, "gameId=?",
                new String[] { gameId }, null, null, null);
        try {
            // gameId is the primary key, so there is at most one row; the column indexes follow
            // the projection order passed to query.
            return c.moveToFirst()
                    ? new AccountRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4))
                    : null;
        } finally {
            c.close();
        }
    }

    private static SQLiteDatabase db() {
        return SdkContext.getDbConnection().db();
    }
}
