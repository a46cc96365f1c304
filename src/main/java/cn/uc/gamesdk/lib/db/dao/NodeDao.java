/*
 * Inserts one RexNode into the node table and returns the row id from SQLiteDatabase.insert, or -1
 * on failure; clear empties the table.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.model.rex.RexNode;

/** The resource node rows (a project's top folders). */
public class NodeDao {
    private static final String TABLE = "node";

    /** Returns the row id, -1 on failure. */
    public long insert(RexNode node) {
        ContentValues v = new ContentValues();
        v.put("projectId", node.getProjectId());
        v.put("name", node.getName());
        // Booleans are stored as 1 or 0.
        v.put("enabled", node.isEnabled() ? 1 : 0);
        v.put("modified", node.getModifiedTime());
        return SdkContext.getDbConnection().db().insert(TABLE, null, v);
    }

    public void clear() {
        SdkContext.getDbConnection().db().delete(TABLE, null, null);
    }
}
