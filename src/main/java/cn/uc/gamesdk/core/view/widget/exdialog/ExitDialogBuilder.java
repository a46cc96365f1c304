/*
 * Builds the exit dialog: loadConfig reads the exit dialog JSON once and turns it into an
 * ExDialogLayoutConfig, falling back to built-in sizes and images when reading or parsing fails.
 * Builder collects a content view and two listeners, then create wires them into an ExDialogLayout
 * inside a title-less Dialog with a transparent window background. The outer class is instantiated
 * only inside loadConfig, to reach the inherited readConfigJson.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.control.BaseWidgetCtrl;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.log.Logger;

import org.json.JSONObject;

/**
 * 退出对话框：无标题对话框中放置ExDialogLayout，配置读自控件配置文件，否则使用默认配置
 */
public class ExitDialogBuilder extends BaseWidgetCtrl {

	private static final String TAG = "ExitDialogBuilder";
	private static final String CONFIG_FILE = "conf/widgetconf/exitDialog.json";
	/**
	 * Shared by all dialogs; a null read keeps it null, so the file is read again on the next
	 * loadConfig.
	 */
	private static JSONObject cachedConfig = null;

	private ExitDialogBuilder() {
	}

	private static ExDialogLayoutConfig loadConfig() {
		if (cachedConfig == null) {
			// A throwaway instance is created only because readConfigJson is an instance method.
			cachedConfig = new ExitDialogBuilder().readConfigJson(CONFIG_FILE);
		}
		ExDialogLayoutConfig config = new ExDialogLayoutConfig();
		// A new config object is built on every call from the cached JSON; a null parse result
		// selects the defaults below.
		if (cachedConfig != null && config.parseJson(cachedConfig, config) != null) {
			Logger.log(TAG, "loadConfig", "使用配置文件数据:" + CONFIG_FILE);
		} else {
			Logger.log(TAG, "loadConfig", "使用默认配置");
			// Defaults are in design units before resolutionAdapt, on a 460 by 360 canvas.
			config.width = 460;
			config.height = 360;
			config.bgNormalPath = "bg.9.png";
			config.logoImageViewConfig.bgNormalPath = "logo.png";
			config.logoImageViewConfig.width = 80;
			config.logoImageViewConfig.height = 45;
			config.logoImageViewConfig.leftMargin = 24;
			config.logoImageViewConfig.topMargin = 20;
			config.closeButtonConfig.icon = "cancel.png";
			config.closeButtonConfig.width = 30;
			config.closeButtonConfig.height = 30;
			config.closeButtonConfig.rightMargin = 20;
			config.closeButtonConfig.topMargin = 28;
			config.titleConfig.text = "<font color='#a0a0a0'>|</font> 退出游戏";
			config.titleConfig.textColor = "#ffffff";
			config.titleConfig.textSize = 24;
			config.titleConfig.leftMargin = 115;
			config.titleConfig.topMargin = 28;
			config.exContentLayoutConfig.width = 410;
			config.exContentLayoutConfig.height = 180;
			config.exContentLayoutConfig.topMargin = 85;
			// Both buttons are 195 wide: the left spans 25 to 220 and the right 240 to 435, inside
			// the 460 width.
			button(config.leftButtonConfig, "继续游戏", 25, "loginup_bg.9.png", "loginup_bg.9.png");
			button(config.rightButtonConfig, "退出游戏", 240, "btn_orange.9.png", "btn_orange_press.9.png");
		}
		// Runs for both branches, after every value has been set.
		config.resolutionAdapt();
		return config;
	}

	/**
	 * Shared default for the two bottom buttons; only text, left margin and the two backgrounds
	 * differ.
	 */
	private static void button(ButtonConfig c, String text, int left, String normal, String focus) {
		c.text = text;
		c.textColor = "#ffffff";
		c.textSize = 22;
		c.width = 195;
		c.height = 60;
		c.leftMargin = left;
		c.topMargin = 280;
		c.bgNormalPath = normal;
		c.bgFocusPath = focus;
	}

	/**
	 * 构造退出对话框：positive为继续游戏（左边按钮和关闭按钮），negative为退出（右边按钮）
	 */
	public static class Builder {
		private final Activity activity;
		private View view;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Set by create and reused by show, so setters called after the first create or show do
		 * not affect that dialog.
		 */
		private Dialog dialog;

		private Builder(Activity activity) {
			this.activity = activity;
		}

		public static Builder newBuilder(Activity activity) {
			return new Builder(activity);
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		public Dialog create() {
			dialog = new Dialog(activity);
			// requestWindowFeature has to come before setContentView, which is why it runs first.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ExDialogLayoutConfig config = loadConfig();
			ExDialogLayout layout = new ExDialogLayout(dialog, config, view);
			WidgetDrawables.setBackground(layout, config.bgNormalPath);
			layout.setLeftButtonListener(positiveListener);
			// The close button gets the positive listener, so closing acts like continuing the
			// game; a null listener is passed through as is.
			layout.setCloseButtonListener(positiveListener);
			layout.setRightButtonListener(negativeListener);
			dialog.setContentView(layout);
			// The window background is made transparent so only the layout's own background
			// drawable shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}

		public void show() {
			// Creates on the first show only; later calls show the same dialog again.
			if (dialog == null) {
				create();
			}
			dialog.show();
		}
	}
}
