/*
 * Keeps the menu's tip bubbles in step with the stored message records. updateMenuTips deletes the
 * records of one business and then, on a new thread, broadcasts "uc.bubble.update.action" so
 * listeners recount. getNotificationNumber finds a business in the TipsConfig business list and
 * counts its message types through the inherited MessageDisplayCtrl helpers. Counting is
 * serialized on a private lock object, while updateMenuTips is serialized on the class monitor,
 * which is a separate lock.
 */
package cn.uc.gamesdk.core.control;

import android.content.Intent;

import cn.uc.gamesdk.core.tips.config.TipsConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuTipsCtrl extends MessageDisplayCtrl {
    private static String TAG = "MenuMsgDisplayCtrl";
    /**
     * Monitor used only by getNotificationNumber; it does not exclude updateMenuTips or
     * removeNotification.
     */
    private static byte[] lock = new byte[1];
    /**
     * True from the moment a broadcast thread is started until it finishes, even if no broadcast
     * is sent.
     */
    private static volatile boolean updating = false;

    /**
     * Sends no second broadcast while one is pending, so quick repeated calls give one broadcast.
     * The business's stored tips are removed first, also while a broadcast is pending, so
     * listeners read counts without them.
     */
    public synchronized static void updateMenuTips(String business) {
        Logger.debug(TAG, "updateMenuTipsNumber", "business:" + business);
        // An empty business, as MessageCtrl passes after a refresh, skips deletion and only
        // triggers the broadcast.
        if (StringUtil.isNotEmpty(business)) {
            removeNotification(business);
        }
        if (updating) {
            return;
        }
        updating = true;

        new Thread(new Runnable() {
            public void run() {
                try {
                    // No broadcast is sent while the business list is not loaded or no context is
                    // set; the flag is still reset in finally.
                    if (TipsConfig.getBusinessMsgTypes() != null && GlobalVars.context != null) {
                        Logger.debug(TAG, "updateMenuTipsNumber", "send broadcast");
                        Intent intent = new Intent("uc.bubble.update.action");
                        GlobalVars.context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    updating = false;
                }
            }
        }).start();
    }

    public static int getNotificationNumber(String business) {
        synchronized (lock) {
            int number = 0;
            // Returns 0 for an empty business or while ucid is 0, without reading the
            // configuration.
            if (!StringUtil.isNotEmpty(business) || GlobalVars.ucid == 0) {
                return number;
            }
            JSONArray businessMsgTypes = null;
            try {
                businessMsgTypes = TipsConfig.getBusinessMsgTypes();
                for (int i = 0; (businessMsgTypes != null)
                        && (i < businessMsgTypes.length()); i++) {
                    JSONObject entry = businessMsgTypes.getJSONObject(i);
                    if (entry != null) {
                        // Read before the business is compared, so an entry missing this key
                        // throws and the method returns 0 even if a later entry matches.
                        JSONArray msgTypes = entry.getJSONArray(TipsConfig.KEY_MSG_TYPES);
                        String entryBusiness = entry.getString(TipsConfig.KEY_BUSINESS);
                        // Only the first entry with an equal business is counted. For example,
                        // business "a" in entries 0 and 2 gives entry 0's count.
                        if (StringUtil.isEqual(business, entryBusiness)) {
                            number = readNotificationNumber(msgTypes);
                            Logger.debug(TAG, "getNotificationNumber"
                                    , "business is:" + business + "msgtype is:" + msgTypes.toString() + " number is:"
                                            + number);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return number;
        }
    }

    /**
     * Deletes the stored records of the message types listed for the first matching business; a
     * business not in the list deletes nothing.
     */
    private static void removeNotification(String business) {
        if (StringUtil.isNotEmpty(business)) {
            try {
                JSONArray businessMsgTypes = TipsConfig.getBusinessMsgTypes();
                JSONObject matched = null;
                for (int i = 0; (businessMsgTypes != null)
                        && (i < businessMsgTypes.length()); i++) {
                    JSONObject entry = businessMsgTypes.getJSONObject(i);
                    if (entry != null) {
                        String entryBusiness = entry.getString(TipsConfig.KEY_BUSINESS);
                        if (StringUtil.isEqual(entryBusiness, business)) {
                            matched = entry;
                            break;
                        }
                    }
                }
                if (matched != null) {
                    JSONArray msgTypes = matched.getJSONArray(TipsConfig.KEY_MSG_TYPES);
                    removeNotificationInfo(msgTypes);
                }
            } catch (JSONException e) {
                // A parse error stops the search, and nothing is deleted.
                e.printStackTrace();
                Logger
                        .warn(TAG, "removeNotificationInfo"
                                , "删除tips时json解析出错，msg:" + e.getMessage());
            }
        }
    }
}
