/*
 * Wraps one lazily created MessageDao shared by these static methods, separate from the one in
 * MessageCtrl. The read methods delete expired records before querying, so callers never see or
 * count an expired message. Removal is limited to the current ucid.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.lib.db.dao.MessageDao;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.MessageInfo;

import java.util.Queue;

import org.json.JSONArray;

public class MessageDisplayCtrl {
    private static final String logTag = "MessageDisplayCtrl";
    private static MessageDao store = null;

    /**
     * Returns the stored messages of the given types as a queue; an empty result is logged
     * together with the current ucid.
     */
    public static Queue<MessageInfo> loadNotifications(JSONArray msgtypes) {
        if(store == null){
            store = new MessageDao();
        }
        int expiredCount = store.clearExpired();
        if (expiredCount != 0)
            Logger.debug(logTag, "readNotificationInfoFromDB",
                    "清除" + expiredCount + "条过期记录");
        Queue<MessageInfo> queue = store.queryMessages(msgtypes);
        if (queue.isEmpty())
            Logger
                    .debug(
                            logTag,
                            "readNotificationInfoFromDB",
                            "数据库中，没有该UCID: " + GlobalVars.ucid
                                    + " 对应的NotificationInfo信息");
        return queue;
    }

    /**
     * Marks the record with this id through the DAO's state update.
     */
    public static void setNotificationState(int id) {
        if (store == null) {
            store = new MessageDao();
        }
        store.updateState(id);
    }

    /**
     * Clears expired records first, so expired messages are not counted; shown ones are.
     */
    public static int readNotificationNumber(JSONArray msgtypes) {
        if(store == null){
            store = new MessageDao();
        }
        int expiredCount = store.clearExpired();
        if (expiredCount != 0)
            Logger.debug(logTag, "readNotificationNumberFromDB",
                    "清除" + expiredCount + "条过期记录");
        return store.countMessages(msgtypes);
    }

    public static void removeNotificationInfo(JSONArray msgtypes) {
        // Does nothing for an empty type list or when ucid is 0 or less.
        if (msgtypes.length() <= 0 || GlobalVars.ucid <= 0) {
            return;
        }
        if(store == null){
            store = new MessageDao();
        }

        store.deleteMessages(msgtypes, GlobalVars.ucid);
        Logger.debug(logTag, "removeNotificationInfo",
                "delete msgtypes is:" + msgtypes.toString());
    }
}
