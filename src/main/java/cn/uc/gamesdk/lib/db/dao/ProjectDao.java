/*
 * Reads and writes resource project rows. findProject returns the newest complete project for one
 * location. save inserts when the id is not positive and updates otherwise, writing a new id back
 * into the PackageInfo.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;

/** The resource project rows. */
public class ProjectDao {
    private static final String TABLE = "project";

    /** The latest complete project of the given location, or null. */
    public PackageInfo findProject(boolean inst) {
        Cursor c = db().query(TABLE, new String[] { "id", "name", "version", "state", "modified" },
                "external=? AND complete=1", new String[] { inst ? "1" : "0" }, null, null, "id DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PackageInfo p = new PackageInfo();
            p.setId(c.getLong(0));
            p.setName(c.getString(1));
            p.setVersion(c.getString(2));
            p.setState(c.getInt(3));
            p.setModifiedTime(c.getLong(4));
            // These two come from the query filter, since the row values were not selected.
            p.setExternal(inst);
            p.setComplete(true);
            return p;
        } finally {
            c.close();
        }
    }

    /** Inserts (and sets the id) or updates the project; returns its id, -1 on failure. */
    public long save(PackageInfo p) {
        ContentValues v = new ContentValues();
        v.put("name", p.getName());
        v.put("version", p.getVersion());
        v.put("external", p.isExternal() ? 1 : 0);
        v.put("complete", p.isComplete() ? 1 : 0);
        v.put("state", p.getState());
        v.put("modified", p.getModifiedTime());
        // A positive id means the row was saved before; update returns the number of rows changed,
        // so a row that no longer exists gives -1.
        if (p.getId() > 0) {
            return db().update(TABLE, v, "id=?", new String[] { String.valueOf(p.getId()) }) > 0 ? p.getId() : -1;
        }
        long id = db().insert(TABLE, null, v);
        if (id != -1) {
            // Storing the generated id makes the next save of this object update the row instead
            // of inserting a second one.
            p.setId(id);
        }
        return id;
    }

    public void clear() {
        db().delete(TABLE, null, null);
    }

    private static SQLiteDatabase db() {
        return SdkContext.getDbConnection().db();
    }
}
