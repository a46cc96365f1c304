/*
 * Builds and shows a centred notice dialog whose look comes wholly from a NoticeDialogConfig. The
 * dialog stacks an optional title bar with an optional close image, an optional text body and an
 * optional confirm button, top to bottom. The constructor styles the window and then calls
 * buildLayout, which checks each sub-config's visibile flag to decide which views to add before
 * setContentView. The close image and the confirm button both end in dismiss, and show and dismiss
 * are overridden so ControllerRouter hears of every appearance and disappearance.
 */
package cn.uc.gamesdk.core.view.widget.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.notice.ControllerRouter;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.consts.LoginWidgetConst;
import cn.uc.gamesdk.lib.data.bean.ResourceManifest;
import cn.uc.gamesdk.lib.manifest.ManifestManager;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoticeDialog extends Dialog {

    private static final String TAG = "NoticeDialog";
    /**
     * This object is read throughout construction. The dialog keeps the caller's instance and
     * never adapts it itself, so its sizes should already be adapted, as loadConfig in
     * NoticeDialogController does.
     */
    private NoticeDialogConfig dialogConfig;
    /**
     * Kept for buildLayout, which creates every child view with it.
     */
    private Context context;

    public NoticeDialog(Context context, NoticeDialogConfig dialogConfig) {
        super(context);
        this.dialogConfig = dialogConfig;
        this.context = context;
        // 内容边框
        int borderColor = Color.parseColor("#2E3135");
        // contentConfig.bgColor fills the whole window, not only the text area. Color.parseColor
        // throws on a string it cannot parse, so a bad colour stops construction; the default
        // "#eaebed" parses.
        int windowBackgroundColor = Color.parseColor(this.dialogConfig.contentConfig.bgColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(windowBackgroundColor);
        // A radius of 8 here matches the radius-8 top corners of the title drawable, so the title
        // bar follows the window's rounded outline.
        drawable.setCornerRadius(8);
        drawable.setStroke(3, borderColor);

        // 设置居中显示, 设置宽高
        Window window = getWindow();
        // The config width and height pass through DisplayUtil.scaleSize before they become the
        // window size; with the defaults the window is scaleSize(400) by scaleSize(405).
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = DisplayUtil.scaleSize(dialogConfig.width);
        lp.height = DisplayUtil.scaleSize(dialogConfig.height);
        window.setAttributes(lp);
        window.setBackgroundDrawable(drawable);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 构建布局
        buildLayout();
        // 点击外部消失
        setCanceledOnTouchOutside(true);
    }

    /**
     * Adds views in a fixed order: title frame, body text, confirm button, each only when its
     * visibile flag is set, so with all three off the window holds an empty layout. It must run
     * after requestWindowFeature in the constructor, because it ends in setContentView and Android
     * rejects feature requests once content is set.
     */
    private void buildLayout() {
        // 窗体布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // 窗体布局参数
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17f);
        // The dialog-level margins travel with these params into setContentView at the end.
        contentLayoutParams.leftMargin = dialogConfig.leftMargin;
        contentLayoutParams.topMargin = dialogConfig.topMargin;
        contentLayoutParams.rightMargin = dialogConfig.rightMargin;
        contentLayoutParams.bottomMargin = dialogConfig.bottomMargin;

        // 标题的Drawable
        int[] colors = {Color.parseColor("#525252"), Color.parseColor("#383838")};
        GradientDrawable titleDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Corner pairs run top-left, top-right, bottom-right, bottom-left. The top corners get
        // radius 8 to match the window, and the bottom ones stay nearly square where the title
        // meets the body.
        titleDrawable.setCornerRadii(new float[] {8, 8, 8, 8, 1, 1, 1, 1});
        titleDrawable.setStroke(3, 3);
        // 如果标题显示
        if (dialogConfig.titleConfig.visibile) {
            // The title is a FrameLayout so the close image can sit over the text at the right
            // end. Its height is titleConfig.height as stored in the config, 60 before adaptation
            // with the defaults.
            FrameLayout titleLayout = new FrameLayout(context);
            // title参数
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogConfig.titleConfig.height,
                    1);
            titleLayoutParams.leftMargin = dialogConfig.titleConfig.leftMargin;
            titleLayoutParams.rightMargin = dialogConfig.titleConfig.rightMargin;
            titleLayoutParams.topMargin = dialogConfig.titleConfig.topMargin;
            titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            // 标题
            TextView tvTitle = new TextView(context);
            tvTitle.setBackgroundDrawable(titleDrawable);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(dialogConfig.titleConfig.text);
            tvTitle.setTextColor(Color
                    .parseColor(dialogConfig.titleConfig.textColor));
            tvTitle.setTextSize(DisplayUtil.scaleTextSize(dialogConfig.titleConfig.textSize,
                    DisplayUtil.getScaleFactor()));

            // 标题参数
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_HORIZONTAL);
            // The same title margins are applied again inside the frame, so the text is inset by
            // both sets. The gravity set here replaces the CENTER_HORIZONTAL given to the
            // constructor.
            titleParams.leftMargin = dialogConfig.titleConfig.leftMargin;
            titleParams.rightMargin = dialogConfig.titleConfig.rightMargin;
            titleParams.topMargin = dialogConfig.titleConfig.topMargin;
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            titleLayout.addView(tvTitle, titleParams);
            // 显示关闭按钮
            if (dialogConfig.closeBtnConfig.visibile) {
                // The close image is found by bgNormalPath under LoginWidgetConst.RESOURCE_PATH;
                // with the default "cancel.png", resPath is RESOURCE_PATH, a separator, then
                // cancel.png.
                InputStream inputStream = null;
                Drawable closeDrawable = null;
                // With no manifest the image is read from the default resource path. With a
                // manifest it is read from resourcePath/version/resPath, and both the manifest and
                // that directory depend on RexManager.isUpdating().
                ResourceManifest manifest = ManifestManager.getInstance().getManifest(RexManager.isUpdating());
                String resPath = LoginWidgetConst.RESOURCE_PATH + File.separator
                        + dialogConfig.closeBtnConfig.bgNormalPath;
                try {
                    if (manifest == null) {
                        inputStream = ToastUtil.openFile(H5ResourceManager.getDefaultResourcePath()
                                + File.separator + resPath);
                    } else {
                        String version = manifest.getVersion();
                        String filedir = H5ResourceManager.getResourcePath(RexManager.isUpdating());
                        File f = new File(filedir + File.separator + version
                                + File.separator + resPath);
                        inputStream = new FileInputStream(f);
                    }
                } catch (IOException e) {
                    // If the file cannot be opened, the image comes from
                    // WidgetDrawables.openResource instead.
                    e.printStackTrace();
                    inputStream = WidgetDrawables.openResource(resPath);
                }
                // Only a non-null stream is decoded and then closed. On null, closeDrawable stays
                // null and the button is still added with no image, but it still closes the dialog
                // when clicked.
                if (inputStream != null) {
                    closeDrawable = WidgetDrawables.createDrawable(context, inputStream);
                    IoUtil.closeQuietly(inputStream);
                }
                ImageView closeBtn = new ImageView(context);
                closeBtn.setBackgroundDrawable(null);
                closeBtn.setImageDrawable(closeDrawable);
                closeBtn.setPadding(15, 15, 15, 15);
                closeBtn.setScaleType(ImageView.ScaleType.FIT_END);
                // 关闭按钮参数
                FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(dialogConfig.closeBtnConfig.width, dialogConfig.closeBtnConfig.height,
                        Gravity.CENTER_HORIZONTAL);
                closeParam.leftMargin = dialogConfig.closeBtnConfig.leftMargin;
                closeParam.rightMargin = dialogConfig.closeBtnConfig.rightMargin;
                closeParam.topMargin = dialogConfig.closeBtnConfig.topMargin;
                // This replaces the CENTER_HORIZONTAL from the constructor, putting the close
                // image at the right end of the title bar, vertically centred.
                closeParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                titleLayout.addView(closeBtn, closeParam);
            }
            mainLayout.addView(titleLayout, titleLayoutParams);
        }
        // 如果内容显示
        if (dialogConfig.contentConfig.visibile) {
            // 文本框
            TextView contentText = new TextView(context);
            // The body text sits top-left. Its width is contentConfig.width, 390 by default, and
            // its height wraps the text.
            contentText.setGravity(Gravity.TOP | Gravity.LEFT);
            contentText.setText(dialogConfig.contentConfig.text);

            contentText.setTextColor(Color.parseColor(dialogConfig.contentConfig.textColor));
            contentText.setTextSize(DisplayUtil.scaleTextSize(dialogConfig.contentConfig.textSize,
                    DisplayUtil.getScaleFactor()));
            // 内容参数
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(dialogConfig.contentConfig.width, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1);
            contentParam.leftMargin = dialogConfig.contentConfig.leftMargin;
            contentParam.rightMargin = dialogConfig.contentConfig.rightMargin;
            contentParam.topMargin = dialogConfig.contentConfig.topMargin;
            contentParam.bottomMargin = dialogConfig.contentConfig.bottomMargin;
            mainLayout.addView(contentText, contentParam);
        }
        // 如果显示确认按钮
        if (dialogConfig.btnConfig.visibile) {
            // The button takes its normal and pressed backgrounds from two image paths, by default
            // btn_orange.9.png and btn_orange_press.9.png. A click only closes the dialog.
            Button btn = new Button(context);
            btn.setTextColor(Color.parseColor(dialogConfig.btnConfig.textColor));
            btn.setText(dialogConfig.btnConfig.text);
            btn.setTextSize(DisplayUtil
                    .scaleTextSize(dialogConfig.btnConfig.textSize, DisplayUtil.getScaleFactor()));
            WidgetDrawables.setButtonBackground(btn, dialogConfig.btnConfig.bgNormalPath, dialogConfig.btnConfig.bgFocusPath);
            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(dialogConfig.btnConfig.width, dialogConfig.btnConfig.height, 1);
            btnParam.topMargin = dialogConfig.btnConfig.topMargin;
            btnParam.bottomMargin = dialogConfig.btnConfig.bottomMargin;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mainLayout.addView(btn, btnParam);
        }
        setContentView(mainLayout, contentLayoutParams);
    }

    /**
     * Every close path comes here. Both click listeners call it, and touching outside cancels the
     * dialog, which Dialog turns into a dismiss call, so ControllerRouter.onDialogDismiss runs
     * before the window is removed.
     */
    @Override
    public void dismiss() {
        ControllerRouter.getInstance().onDialogDismiss();
        super.dismiss();
    }

    /**
     * ControllerRouter is told before the window appears; NoticeDialogController.showDialog opens
     * the dialog only through this method.
     */
    @Override
    public void show() {
        ControllerRouter.getInstance().onDialogShow();
        super.show();
    }
}
