/*
 * Polls the server for operational tip messages and stores them for display. startMessageTimer
 * schedules a java.util.Timer whose task calls triggerRefresh only while the app is in the
 * foreground and the screen is unlocked. triggerRefresh posts one reusable Runnable to the global
 * async handler, which fetches and parses messages, saves them through a lazily created
 * MessageDao, shows notifications and the total, then asks MenuTipsCtrl to broadcast a bubble
 * update. The timer, the DAO and the Runnable are static and shared by all callers.
 */
package cn.uc.gamesdk.core.control;

import cn.uc.gamesdk.core.tips.config.TipsConfig;
import cn.uc.gamesdk.lib.db.dao.MessageDao;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.MessageInfo;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.support.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCtrl {
    private static final String logTag = "MessageCtrl";
    /**
     * At most one timer exists, because startMessageTimer cancels the previous one before creating
     * a new one.
     */
    private static Timer timer = null;
    private static MessageDao messageStore = null;
    /**
     * Created on the first triggerRefresh and reused for every later post.
     */
    private static Runnable refreshTask = null;

    /**
     * Returns an empty list when the data is not a JSON object or has no "msgs" array. Missing
     * fields take defaults; for example, a message with only content gets displayTime 5, msgId -1,
     * gameId 1 and start and end times 0. Each message is stamped with the ucid current at parse
     * time.
     */
    private static List<MessageInfo> parseMessages(ApiResponse resp) {
        List<MessageInfo> results = new ArrayList<>();

        Object object = resp.getData();
        if(object instanceof JSONObject){
            try {
                JSONObject data = (JSONObject)object;
                JSONArray jsonArray = data.optJSONArray("msgs");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        MessageInfo result = new MessageInfo();
                        result.setContent(jo.optString("content", ""));
                        result.setContentUrl(jo.optString("contentUrl", ""));
                        result.setDisplayTime(jo.optInt("displayTime", 5));
                        result.setEndTime(jo.optLong("endTime", 0));
                        result.setGameId(jo.optInt("gameId", 1));
                        result.setMsgId(jo.optInt("msgId", -1));
                        result.setMsgRate(jo.optInt("msgRate", 1));
                        result.setMsgType(jo.optInt("msgType", 1));
                        result.setPriority(jo.optInt("priority", 1));
                        result.setStartTime(jo.optLong("startTime", 0));
                        result.setUcid(GlobalVars.ucid);
                        results.add(result);
                    }
                }
            } catch (JSONException e) {
                // A malformed element ends parsing, and the messages parsed before it are still
                // returned.
                Logger.reportError("MessageCtrl",
                        "parseMsgResponse",
                        "json", object.toString(), null, 62,
                        "core_3.4.5.1");
            }
        }
        return results;
    }

    public synchronized static void startMessageTimer() {
        // Cancels any running timer first, so calling this again restarts polling with the current
        // settings.
        stopMessageTimer();

        // A zero or negative interval leaves polling stopped.
        if(GlobalVars.msgInterval > 0) {
            Logger
                    .debug(
                            logTag,
                            "messageInterval",
                            "触发消息获取定时器,getTipsInfoTime:"
                                    + GlobalVars.tipsInfoDelay
                                    + "秒后开始获取,间隔时间为getMsgInterval:"
                                    + GlobalVars.msgInterval);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        // Skipped runs are not made up later; the next tick checks again.
                        if(ToastUtil.isAppForeground() && !ToastUtil.isScreenLocked()) {
                            triggerRefresh();
                        } else {
                            Logger.debug(logTag,
                                    "messageTimer", "后台运行时或锁屏中，不向服务器发送获取消息请求");
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException during the check cancels polling until
                        // startMessageTimer is called again.
                        stopMessageTimer();
                    }
                }
            }, GlobalVars.tipsInfoDelay*1000, GlobalVars.msgInterval*1000);
        }else {
            Logger
                    .debug(
                            logTag,
                            "Start",
                            String
                                    .format(
                                            "无效的消息获取间隔，不向服务器发送获取消息，messageInterval=<%ds>",
                                            GlobalVars.msgInterval));
        }
    }

    /**
     * Can be called directly as well as by the timer; the work always runs on the handler's
     * thread, not the caller's.
     */
    public static void triggerRefresh(){
        if(refreshTask == null) {
            refreshTask = new Runnable() {
                public void run() {
                    fetchMessagesFromServer();
                    NotificationController.showNotificationMessages();
                    NotificationController.showTotalMessages();
                    MenuTipsCtrl.updateMenuTips("");
                }
            };
        }
        GlobalVars.globalAsyncHandler.postDelayed(refreshTask, 0);
    }

    private static void fetchMessagesFromServer() {
        JSONArray requestMsgType = TipsConfig.getRequestMsgTypes();
        JSONObject request = null;
        List<MessageInfo> msgs = new ArrayList<>();

        // An empty or missing request type list sends nothing.
        if (requestMsgType != null && requestMsgType.length() != 0) {
            request = new JSONObject();
            try {
                request.put("service", "msg.tips.list");
                request.put("url", ServerUrls.getServerUrl());
                JSONObject data = new JSONObject();
                // Strips the outer brackets from the array text; for example, [1,2,3] becomes
                // "1,2,3".
                data.put("msgType",
                        requestMsgType.toString().substring(1,
                                requestMsgType.toString().length() - 1));
                request.put("data", data);
            } catch (JSONException e) {
                Logger.reportError("MessageCtrl",
                        "getMsgFromServer",
                        "json",
                        "构建获取运营tips请求出现异常" + request.toString(), null, 2,
                        "core_3.4.5.1");

            }

            Logger.debug(logTag, "getMsgFromServer",
                    "requestMsgType 为" + requestMsgType.toString()
                            + "开始从服务器获取msg数据");
            // Sent even if building the request threw, carrying whatever fields were put before
            // the exception.
            ApiResponse resp = UrlOpener.send(request);
            if (resp.isSuccess()) {
                msgs = parseMessages(resp);
            } else {
                Logger.warn(logTag, "getMsgFromServer", "获取tips请求失败");
            }

            // Saves only when something was parsed, so a failed or empty reply writes nothing to
            // the store.
            if (msgs.size() > 0) {
                if(messageStore == null) {
                    messageStore = new MessageDao();
                }
                messageStore.saveMessages(msgs);
            }
        } else {
            Logger
                    .debug(logTag,
                            "getMsgFromServer",
                            "requestMsgType 为空，不从服务器获取msg数据");
        }
    }

    /**
     * Not synchronized. It is also called from the timer thread when its task hits a
     * NullPointerException.
     */
    public static void stopMessageTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            Logger.debug(logTag, "Stop", "停止消息定时器");
        }
    }
}
