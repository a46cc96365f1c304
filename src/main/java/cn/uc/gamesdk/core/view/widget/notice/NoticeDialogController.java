/*
 * Supplies NoticeDialog with its configuration and shows it. loadConfig reads noticeDialog.json
 * into a static cache and parses it into a fresh NoticeDialogConfig. When the file is missing or
 * parsing returns null, it fills in hard-coded defaults instead, and the result is adapted before
 * it is returned. showDialog then builds a new NoticeDialog from that config on each call.
 */
package cn.uc.gamesdk.core.view.widget.notice;

import android.content.Context;

import cn.uc.gamesdk.core.view.widget.control.BaseWidgetCtrl;
import cn.uc.gamesdk.lib.log.Logger;

import org.json.JSONObject;

public class NoticeDialogController extends BaseWidgetCtrl {
    private static final String CONFIG_PATH = "conf/widgetconf/noticeDialog.json";
    private static final String TAG = "NoticeDialogCtrl";
    // 配置文件内容
    private static JSONObject configJson = null;

    private static NoticeDialogController instance = null;

    private NoticeDialogController() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized NoticeDialogController getInstance() {
        if (instance == null) {
            instance = new NoticeDialogController();
        }
        return instance;
    }

    /**
     * Each call builds a new dialog and uses the config as given, so pass one from loadConfig,
     * which is already adapted.
     */
    public static void showDialog(Context c, NoticeDialogConfig dialogConfig) {
        new NoticeDialog(c, dialogConfig).show();
    }

    /**
     * 加载对话框设置
     */
    public NoticeDialogConfig loadConfig() {
        if (configJson == null) {
            configJson = readConfigJson(CONFIG_PATH);
        }
        NoticeDialogConfig dialogConfig = new NoticeDialogConfig();
        NoticeDialogConfig result = null;
        if (configJson != null) {
            Logger.log(TAG, "initDialogConfig",
                    "使用配置文件数据:" + CONFIG_PATH);
            // parseJson's return value serves only as a success flag; the method returns
            // dialogConfig itself, which was passed to parseJson as its target.
            result = (NoticeDialogConfig) dialogConfig.parseJson(configJson,
                    dialogConfig);
        }
        // Defaults overwrite the listed fields whenever the file is absent or parsing returns
        // null; fields not listed keep whatever the constructor or parseJson left in them.
        if (configJson == null || result == null) {
            Logger.log(TAG, "initDialogConfig", "使用默认配置");
            // 窗体长宽
            dialogConfig.width = 400;
            dialogConfig.height = 405;
            // 标题长宽
            dialogConfig.titleConfig.width = 410;
            dialogConfig.titleConfig.height = 60;
            dialogConfig.titleConfig.bgColor = "#525252";
            dialogConfig.titleConfig.textColor = "#ffffff";
            dialogConfig.titleConfig.textSize = 24;
            dialogConfig.titleConfig.text = "";
            // 内容配置
            dialogConfig.contentConfig.width = 390;
            dialogConfig.contentConfig.bgColor = "#eaebed";
            dialogConfig.contentConfig.textColor = "#000000";
            dialogConfig.contentConfig.textSize = 24;
            dialogConfig.contentConfig.leftMargin = dialogConfig.contentConfig.rightMargin = 20;
            dialogConfig.contentConfig.topMargin = dialogConfig.contentConfig.bottomMargin = 10;
            dialogConfig.contentConfig.text = "";
            // 按钮配置
            dialogConfig.btnConfig.width = 390;
            dialogConfig.btnConfig.height = 60;
            dialogConfig.btnConfig.bgNormalPath = "btn_orange.9.png";
            dialogConfig.btnConfig.bgFocusPath = "btn_orange_press.9.png";
            dialogConfig.btnConfig.leftMargin = dialogConfig.btnConfig.rightMargin = 20;
            dialogConfig.btnConfig.topMargin = dialogConfig.btnConfig.bottomMargin = 20;
            dialogConfig.btnConfig.textColor = "#ffffffff";
            dialogConfig.btnConfig.textSize = 24;
            dialogConfig.btnConfig.text = "确定";

            // 关闭按钮
            dialogConfig.closeBtnConfig.width = 100;
            dialogConfig.closeBtnConfig.height = 55;
            dialogConfig.closeBtnConfig.bgNormalPath = "cancel.png";
            dialogConfig.closeBtnConfig.bgFocusPath = "cancel.png";
            dialogConfig.closeBtnConfig.rightMargin = 0;
            dialogConfig.closeBtnConfig.text = "";
        }

        // 屏幕适配
        dialogConfig.resolutionAdapt();

        return dialogConfig;
    }
}
