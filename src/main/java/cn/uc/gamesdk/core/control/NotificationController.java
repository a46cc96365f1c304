/*
 * Posts the SDK's message notifications: one for each message MessageDisplayCtrl.loadNotifications
 * returns, plus a group summary with the unread count. Every public method passes its work to
 * runAsync, so shownIds is only read and written on the globalAsyncHandler thread. manager
 * supplies the NotificationManager and creates the channel when needed. build makes each
 * notification together with its click intent. hide and clearAll both cancel what shownIds lists,
 * and only clearAll also forgets it.
 */
package cn.uc.gamesdk.core.control;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import cn.uc.gamesdk.core.tips.config.TipsConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.MessageInfo;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 把 MessageCtrl 保存的运营消息显示为通知栏通知（在 globalAsyncHandler 线程上执行）
 */
public class NotificationController {
    private static final String logTag = "NotificationController";
    private static final String CHANNEL_ID = "ucgamesdk_msg";
    private static final String GROUP = "ucgamesdk_msg_group";
    /**
     * BASE_ID is one above SUMMARY_ID, so a message with id 0 gets BASE_ID and the summary keeps
     * its own id.
     */
    private static final int SUMMARY_ID = 0x75630000;
    private static final int BASE_ID = 0x75630001;

    // 已显示的通知 id，只在 globalAsyncHandler 线程上读写
    private static final Set<Integer> shownIds = new HashSet<Integer>();

    public static void showNotificationMessages() {
        runAsync(new Runnable() {
            public void run() {
                JSONArray types = TipsConfig.getRequestMsgTypes();
                NotificationManager nm = manager();
                // Without a manager or any requested message types, nothing is shown.
                if (nm == null || types == null || types.length() == 0) {
                    return;
                }
                for (MessageInfo msg : MessageDisplayCtrl.loadNotifications(types)) {
                    // Message id 5 becomes notification id BASE_ID + 5. Posting the same message
                    // again replaces its notification instead of adding a new one.
                    int id = BASE_ID + msg.getId();
                    nm.notify(id, build(id, msg.getContent(), msg.getContentUrl(), false));
                    shownIds.add(id);
                    MessageDisplayCtrl.setNotificationState(msg.getId());
                }
            }
        });
    }

    public static void showTotalMessages() {
        runAsync(new Runnable() {
            public void run() {
                JSONArray types = TipsConfig.getRequestMsgTypes();
                NotificationManager nm = manager();
                if (nm == null || types == null || types.length() == 0) {
                    return;
                }
                int count = MessageDisplayCtrl.readNotificationNumber(types);
                Logger.debug(logTag, "showTotalMessages", "消息总数:" + count);
                // A positive count posts or refreshes the summary; zero removes it and drops its
                // id.
                if (count > 0) {
                    nm.notify(SUMMARY_ID, build(SUMMARY_ID, "您有" + count + "条新消息", "", true));
                    shownIds.add(SUMMARY_ID);
                } else {
                    nm.cancel(SUMMARY_ID);
                    shownIds.remove(SUMMARY_ID);
                }
            }
        });
    }

    /** 退出时取消已显示的通知 */
    public static void hide() {
        runAsync(new Runnable() {
            public void run() {
                // The ids stay in shownIds, so a later hide or clearAll cancels them again.
                cancelShown();
            }
        });
    }

    /** 注销时取消并忘记已显示的通知 */
    public static void clearAll() {
        runAsync(new Runnable() {
            public void run() {
                cancelShown();
                shownIds.clear();
            }
        });
    }

    private static void cancelShown() {
        NotificationManager nm = manager();
        if (nm != null) {
            for (Integer id : shownIds) {
                nm.cancel(id);
            }
        }
    }

    private static void runAsync(Runnable task) {
        // Runs inline when already on the handler's looper and posts otherwise; either way the
        // task runs on that thread.
        if (Looper.myLooper() == GlobalVars.globalAsyncHandler.getLooper()) {
            task.run();
        } else {
            GlobalVars.globalAsyncHandler.post(task);
        }
    }

    private static NotificationManager manager() {
        Context ctx = GlobalVars.context;
        // Returns null when no context is set or the device is below Honeycomb, which callers
        // treat as nothing to do.
        if (ctx == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel before notifying. It is created once, after which
        // getNotificationChannel finds it.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    /** 点击打开消息链接，没有链接时打开游戏 */
    @SuppressWarnings("deprecation")
    private static Notification build(int id, String content, String url, boolean summary) {
        Context ctx = GlobalVars.context;
        // A message URL opens through a VIEW intent. Otherwise the app's launch intent is used, or
        // an empty intent when the package has none.
        Intent intent = StringUtil.isNotEmpty(url) ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists from Android M; older versions add 0.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Using the notification id as the request code keeps each notification's PendingIntent
        // separate, so FLAG_UPDATE_CURRENT on one does not change another's intent.
        PendingIntent pi = PendingIntent.getActivity(ctx, id, intent, flags);
        // Falls back to a system info icon when the app declares no icon.
        int icon = ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;

        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
        b.setSmallIcon(icon).setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                .setContentText(content).setContentIntent(pi).setAutoCancel(true).setOnlyAlertOnce(true);
        // Grouping is available from API 20. The summary flag marks the notification that stands
        // for the whole group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            b.setGroup(GROUP).setGroupSummary(summary);
        }
        // Before Jelly Bean, only getNotification exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? b.build() : b.getNotification();
    }
}
