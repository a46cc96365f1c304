/*
 * Bulk-inserts RexFile rows into the file table inside one transaction, and empties the table on
 * clear.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.model.rex.RexFile;

import java.util.List;

/** The rows of the copied resource files. */
public class FileDao {
    private static final String TABLE = "file";

    public void insertAll(List<RexFile> files) {
        SQLiteDatabase db = SdkContext.getDbConnection().db();
        // If the loop throws, endTransaction runs without setTransactionSuccessful and rolls back
        // every insert in the batch.
        db.beginTransaction();
        try {
            for (RexFile f : files) {
                ContentValues v = new ContentValues();
                v.put("nodeId", f.getNodeId());
                v.put("name", f.getName());
                v.put("path", f.getPath());
                // Booleans are stored as 1 or 0.
                v.put("enabled", f.isEnabled() ? 1 : 0);
                v.put("modified", f.getLastModified());
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clear() {
        // A null where clause deletes every row.
        SdkContext.getDbConnection().db().delete(TABLE, null, null);
    }
}
