/*
 * Stores operations messages per user and serves them for display. saveMessages inserts rows but
 * skips a msgId the user already has. queryMessages returns the unshown messages of the given
 * types whose time window covers now for GlobalVars.ucid, highest priority first, and updateState
 * marks one as shown so later queries skip it. countMessages uses the same window without the
 * shown filter, clearExpired drops rows past their endTime, and deleteMessages removes a user's
 * messages of the given types. The type filter has one placeholder per JSON array entry, and each
 * argument array must list its values in placeholder order.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.MessageInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;

/** The operations-message table; queries cover GlobalVars.ucid and the current time window (ms), unshown rows for display. */
public class MessageDao {
    private static final String TABLE = "message";
    private static final String[] COLUMNS = { "id", "msgId", "msgType", "gameId", "ucid", "content", "contentUrl",
            "displayTime", "msgRate", "priority", "startTime", "endTime" };
    /**
     * Placeholders bind in order: ucid, now, now, then the types. endTime 0 means no end, so such
     * a message stays current once started. The trailing AND lets typeIn be appended directly.
     */
    private static final String CURRENT = "ucid=? AND startTime<=? AND (endTime=0 OR endTime>=?) AND ";
    /**
     * state 0 means unshown; updateState sets it to 1.
     */
    private static final String ACTIVE = CURRENT + "state=0 AND ";

    /** Stores new messages; a message whose msgId the user already has is kept as it is. */
    public void saveMessages(List<MessageInfo> msgs) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MessageInfo m : msgs) {
                // Only a non-negative msgId is checked, so negative ones are always inserted. The
                // check is per user, so one msgId under two ucids gives two rows. It runs inside
                // the same transaction, so it also sees rows inserted earlier in this batch.
                if (m.getMsgId() >= 0 && DatabaseUtils.queryNumEntries(db, TABLE, "msgId=? AND ucid=?",
                        new String[] { String.valueOf(m.getMsgId()), String.valueOf(m.getUcid()) }) > 0) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("msgId", m.getMsgId());
                v.put("msgType", m.getMsgType());
                v.put("gameId", m.getGameId());
                v.put("ucid", m.getUcid());
                v.put("content", m.getContent());
                v.put("contentUrl", m.getContentUrl());
                v.put("displayTime", m.getDisplayTime());
                v.put("msgRate", m.getMsgRate());
                v.put("priority", m.getPriority());
                v.put("startTime", m.getStartTime());
                v.put("endTime", m.getEndTime());
                // state is not set, so new rows take the schema default 0 (unshown).
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows past their end time; returns how many. */
    public int clearExpired() {
        // Rows with endTime 0 never expire here. Example: endTime 1000 at now 2000 is deleted,
        // while endTime 3000 stays.
        return db().delete(TABLE, "endTime>0 AND endTime<?",
                new String[] { String.valueOf(System.currentTimeMillis()) });
    }

    /** The active unshown messages of the types, highest priority first; never null. */
    public Queue<MessageInfo> queryMessages(JSONArray msgTypes) {
        Queue<MessageInfo> queue = new LinkedList<MessageInfo>();
        // An empty list returns an empty queue instead of building "msgType IN ()", which is not
        // valid SQL.
        if (msgTypes == null || msgTypes.length() == 0) {
            return queue;
        }
        Cursor c = db().query(TABLE, COLUMNS, ACTIVE + typeIn(msgTypes), activeArgs(msgTypes), null, null,
                "priority DESC, id ASC");
        try {
            while (c.moveToNext()) {
                MessageInfo m = new MessageInfo();
                m.setId(c.getInt(0));
                m.setMsgId(c.getInt(1));
                m.setMsgType(c.getInt(2));
                m.setGameId(c.getInt(3));
                m.setUcid(c.getLong(4));
                m.setContent(c.getString(5));
                m.setContentUrl(c.getString(6));
                m.setDisplayTime(c.getInt(7));
                m.setMsgRate(c.getInt(8));
                m.setPriority(c.getInt(9));
                m.setStartTime(c.getLong(10));
                m.setEndTime(c.getLong(11));
                // The head of the queue is the highest-priority message.
                queue.add(m);
            }
        } finally {
            c.close();
        }
        return queue;
    }

    /** Marks a message as shown. */
    public void updateState(int id) {
        ContentValues v = new ContentValues();
        v.put("state", 1);
        // Matches the table's own id, not msgId.
        db().update(TABLE, v, "id=?", new String[] { String.valueOf(id) });
    }

    public int countMessages(JSONArray msgTypes) {
        if (msgTypes == null || msgTypes.length() == 0) {
            return 0;
        }
        // Uses CURRENT rather than ACTIVE, so messages already shown are counted too.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE, CURRENT + typeIn(msgTypes), activeArgs(msgTypes));
    }

    public void deleteMessages(JSONArray msgTypes, long ucid) {
        if (msgTypes == null || msgTypes.length() == 0) {
            return;
        }
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(ucid));
        addTypes(args, msgTypes);
        // Arguments are ucid first and then one per type, matching the placeholders; no time
        // window applies here.
        db().delete(TABLE, "ucid=? AND " + typeIn(msgTypes), args.toArray(new String[0]));
    }

    private static String typeIn(JSONArray msgTypes) {
        StringBuilder sb = new StringBuilder("msgType IN (");
        for (int i = 0; i < msgTypes.length(); i++) {
            // Example: three types give "msgType IN (?,?,?)".
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(')').toString();
    }

    private static String[] activeArgs(JSONArray msgTypes) {
        String now = String.valueOf(System.currentTimeMillis());
        List<String> args = new ArrayList<String>();
        // Reads GlobalVars.ucid at call time, so results follow whichever user is current.
        args.add(String.valueOf(GlobalVars.ucid));
        args.add(now);
        args.add(now);
        addTypes(args, msgTypes);
        return args.toArray(new String[0]);
    }

    private static void addTypes(List<String> args, JSONArray msgTypes) {
        for (int i = 0; i < msgTypes.length(); i++) {
            // optInt turns a non-numeric entry into 0.
            args.add(String.valueOf(msgTypes.optInt(i)));
        }
    }

    private static SQLiteDatabase db() {
        return SdkContext.getDbConnection().db();
    }
}
