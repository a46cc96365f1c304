package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.controls.InputWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONObject;

/**
 * Login panel built entirely from UCLoginLayoutConfig. Every optional child is created only when
 * its config is marked visible, so any field other than logoView may stay null for the life of the
 * widget.
 */
public class UCLoginLayout extends BaseWidget {

	private static final String TAG = "UCLoginLayout";

	private ImageView	logoView;
	private TextView	titleView;
	private TextView	titleHintsView;

	private InputWidget			usernameInput;
	private InputWidget			passwordInput;
	private TextView			tipsView;
	private Button				loginButton;
	private ThirdPartyLayout	thirdPartyView;
	private TextView			registerView;
	private TextView			noticeView;
	private ProgressBar			noticeProgress;
	private UCLoginLayoutConfig	layoutConfig	= null;

	/**
	 * The config must be assigned before setupContent runs, because setupContent reads it for
	 * every child.
	 */
	public UCLoginLayout(Activity activity, int width, UCLoginLayoutConfig config) {
		super(activity, width);

		this.layoutConfig = config;
		this.setupContent();
	}

	@Override
	protected void setupContent() {
		container = new FrameLayout(context);
		// All children are placed in one FrameLayout by margins and gravity, so their order of
		// adding decides which view draws on top where they overlap.
		WidgetDrawables.setBackground(container, layoutConfig.bgNormalPath);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				layoutConfig.width,
				layoutConfig.height,
				Gravity.TOP | Gravity.LEFT);

		logoView = new ImageView(context);
		Drawable bg = WidgetDrawables.loadDrawable(context, layoutConfig.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(bg);
		FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(
				layoutConfig.logoImageViewConfig.width,
				layoutConfig.logoImageViewConfig.height,
				Gravity.LEFT);

		lp0.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
		lp0.topMargin = layoutConfig.logoImageViewConfig.topMargin;
		container.addView(logoView, lp0);

		if (layoutConfig.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams lpSTitle = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT);

			lpSTitle.leftMargin = layoutConfig.titleConfig.leftMargin;
			lpSTitle.topMargin = layoutConfig.titleConfig.topMargin;
			titleView.setText(Html.fromHtml(layoutConfig.titleConfig.text));
			titleView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.titleConfig.textSize,
					DisplayUtil.getScreenScale()));
			titleView.setTextColor(Color.parseColor(layoutConfig.titleConfig.textColor));
			container.addView(titleView, lpSTitle);
		}

		if (layoutConfig.titleHintsConfig.visibile) {
			titleHintsView = new TextView(context);
			FrameLayout.LayoutParams lpTitleHints = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT);

			lpTitleHints.leftMargin = layoutConfig.titleHintsConfig.leftMargin;
			lpTitleHints.topMargin = layoutConfig.titleHintsConfig.topMargin;
			titleHintsView.setText(layoutConfig.titleHintsConfig.text);
			titleHintsView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.titleHintsConfig.textSize,
					DisplayUtil.getScreenScale()));
			titleHintsView.setTextColor(Color.parseColor(layoutConfig.titleHintsConfig.textColor));
			container.addView(titleHintsView, lpTitleHints);
		}

		// 分隔线
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(1), 1.0F);

		lp3.leftMargin = layoutConfig.usernameInputWidgetConf.leftMargin;
		lp3.rightMargin = layoutConfig.usernameInputWidgetConf.rightMargin;

		// 账号与密码输入框
		LinearLayout layout0 = new LinearLayout(context);
		layout0.setOrientation(LinearLayout.VERTICAL);

		// The input block is added to the container even when both inputs are hidden, so its
		// selector background can still show as an empty box.
		FrameLayout.LayoutParams lp0_1 = new FrameLayout.LayoutParams(
				layoutConfig.usernameInputWidgetConf.width,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		lp0_1.topMargin = layoutConfig.usernameInputWidgetConf.topMargin;
		WidgetDrawables.setSelectorBackground(layout0,
				layoutConfig.usernameInputWidgetConf.bgNormalPath,
				layoutConfig.usernameInputWidgetConf.bgFocusPath);

		if (layoutConfig.usernameInputWidgetConf.visibile) {
			// 账号输入
			usernameInput = new InputWidget(context, layoutConfig.usernameInputWidgetConf);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					layoutConfig.usernameInputWidgetConf.height,
					1.0f);

			usernameInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.usernameInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getScreenScale()));
			layout0.addView(usernameInput, lp1);
		}

		// The divider is added only together with the password input, so a layout that shows only
		// the username has no line under it.
		if (layoutConfig.passwordInputWidgetConf.visibile) {
			TextView sep = new TextView(context);
			sep.setBackgroundColor(Color.parseColor("#a0a0a0"));
			// 分隔
			lp3.setMargins(2, 0, 2, 0);
			layout0.addView(sep, lp3);

			// 输入密码
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					layoutConfig.passwordInputWidgetConf.height,
					1.0f);

			passwordInput = new InputWidget(context, layoutConfig.passwordInputWidgetConf);

			passwordInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.passwordInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getScreenScale()));

			layout0.addView(passwordInput, lp2);
		}

		container.addView(layout0, lp0_1);

		if (layoutConfig.tipsConfig.visibile) {
			// 提示信息
			tipsView = new TextView(context);
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height,
					Gravity.CENTER_HORIZONTAL);
			lp1.topMargin = layoutConfig.tipsConfig.topMargin;
			tipsView.setText(layoutConfig.tipsConfig.text);
			tipsView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.tipsConfig.textSize,
					DisplayUtil.getScreenScale()));
			tipsView.setTextColor(Color.parseColor(layoutConfig.tipsConfig.textColor));
			container.addView(tipsView, lp1);
		}

		if (layoutConfig.buttonConfig.visibile) {
			// 登录按钮
			loginButton = new Button(context);
			loginButton.setTextColor(Color.parseColor(layoutConfig.buttonConfig.textColor));
			WidgetDrawables.setSelectorBackground(
					loginButton,
					layoutConfig.buttonConfig.bgNormalPath,
					layoutConfig.buttonConfig.bgFocusPath);

			FrameLayout.LayoutParams loginButtonFL = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width,
					layoutConfig.buttonConfig.height,
					Gravity.CENTER_HORIZONTAL);

			loginButtonFL.topMargin = layoutConfig.buttonConfig.topMargin;
			loginButton.setText(layoutConfig.buttonConfig.text);
			loginButton.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.buttonConfig.textSize,
					DisplayUtil.getScreenScale()));

			container.addView(loginButton, loginButtonFL);
		}

		if (layoutConfig.thirdPartyConfig.visibile) {
			// 第三方登录列表
			thirdPartyView = new ThirdPartyLayout(
					context,
					layoutConfig.thirdPartyConfig);

			FrameLayout.LayoutParams thirdPartyViewFL = new FrameLayout.LayoutParams(
					layoutConfig.thirdPartyConfig.width,
					layoutConfig.thirdPartyConfig.height,
					Gravity.CENTER_HORIZONTAL);

			thirdPartyViewFL.topMargin = layoutConfig.thirdPartyConfig.topMargin;
			container.addView(thirdPartyView, thirdPartyViewFL);
		}

		// The progress bar is a square whose side equals the notice height. It shares the notice's
		// bottom-left anchor and margins, so it sits over the notice text until fetchNotice
		// removes it.
		if (layoutConfig.noticeConfig.visibile) {
			// 公告
			noticeView = new TextView(context);
			noticeView.setPadding(
					0,
					layoutConfig.noticeConfig.topPadding,
					0,
					0);

			FrameLayout.LayoutParams noticeFL = new FrameLayout.LayoutParams(
					layoutConfig.noticeConfig.width,
					layoutConfig.noticeConfig.height,
					Gravity.LEFT | Gravity.BOTTOM);

			noticeFL.leftMargin = layoutConfig.noticeConfig.leftMargin;
			noticeFL.bottomMargin = layoutConfig.noticeConfig.bottomMargin;
			noticeView.setText(layoutConfig.noticeConfig.text);
			noticeView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.noticeConfig.textSize,
					DisplayUtil.getScreenScale()));

			noticeView.setTextColor(Color.parseColor(layoutConfig.noticeConfig.textColor));
			noticeView.setGravity(Gravity.CENTER_VERTICAL);
			container.addView(noticeView, noticeFL);

			// 公告加载进度
			noticeProgress = new ProgressBar(context);
			// The notice height is used for both the width and the height here.
			FrameLayout.LayoutParams noticeProgressParam0 = new FrameLayout.LayoutParams(
					layoutConfig.noticeConfig.height,
					layoutConfig.noticeConfig.height,
					Gravity.LEFT | Gravity.BOTTOM);

			noticeProgressParam0.leftMargin = layoutConfig.noticeConfig.leftMargin;
			noticeProgressParam0.bottomMargin = layoutConfig.noticeConfig.bottomMargin;
			container.addView(noticeProgress, noticeProgressParam0);
		}

		if (layoutConfig.registerConfig.visibile) {
			registerView = new TextView(context);
			WidgetDrawables.setSelectorBackground(registerView, layoutConfig.registerConfig.bgNormalPath,
					layoutConfig.registerConfig.bgFocusPath);

			FrameLayout.LayoutParams registerFL = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					layoutConfig.registerConfig.height,
					Gravity.RIGHT | Gravity.BOTTOM);

			registerFL.rightMargin = layoutConfig.registerConfig.rightMargin;
			registerFL.bottomMargin = layoutConfig.registerConfig.bottomMargin;
			registerView.setText(layoutConfig.registerConfig.text);
			registerView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.registerConfig.textSize,
					DisplayUtil.getScreenScale()));

			registerView.setTextColor(WidgetDrawables.createTextColorList(
					layoutConfig.registerConfig.textColor,
					layoutConfig.registerConfig.textPressColor));
			registerView.setGravity(Gravity.CENTER_VERTICAL);

			// The icon is applied only when a path is given. Direction 4 clears all compound
			// drawables, and any value other than 1 to 4 puts the icon on the left.
			if (StringUtil.isNotEmpty(layoutConfig.registerConfig.icon)) {
				Drawable r = WidgetDrawables.loadDrawable(
						context,
						layoutConfig.registerConfig.icon);
				// 图标位置: 1 上, 2 右, 3 下, 4 不显示, 其余为左
				switch (layoutConfig.registerConfig.iconDirection) {
				case 1:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, r, null, null);
					break;
				case 2:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, r, null);
					break;
				case 3:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, r);
					break;
				case 4:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				default:
					registerView.setCompoundDrawablesWithIntrinsicBounds(r, null, null, null);
					break;
				}
			}

			container.addView(registerView, registerFL);
		}

		// The container receives the configured size. The widget itself wraps its content, so its
		// outer size follows the config.
		this.addView(container, lp);

		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}

	/**
	 * Only the first ACTION_DOWN of a key is acted on, which keeps held-key repeats from firing
	 * the callback again. The listeners return false so the EditText still handles the key.
	 */
	public void setKeyCallback(final KeyEvent.Callback callback) {
		if (usernameInput != null) {
			usernameInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						}
					}
					return false;
				}
			});
		}
		if (passwordInput != null) {
			passwordInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && loginButton != null) {
							// Enter in the password field triggers a login click.
							loginButton.performClick();
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * The listener is wrapped, not set directly. onRefresh clears it again with
	 * setOnClickListener(null).
	 */
	public void setLoginClickListener(final View.OnClickListener listener) {
		if (loginButton != null) {
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
	}

	/**
	 * Throws NullPointerException if the username input was not created. The same holds for
	 * setPassword, getUsername and getPassword with their input.
	 */
	public void setUsername(String nm) {
		usernameInput.getEditText().setText(nm);
	}

	@Override
	public BaseConfig createConfig() {
		return layoutConfig;
	}

	public void setRegisterClickListener(final View.OnClickListener listener) {
		if (registerView != null) {
			registerView.setOnClickListener(listener);
		}
	}

	public void setPassword(String nm) {
		passwordInput.getEditText().setText(nm);
	}

	/**
	 * This method drops every listener so a refreshed layout holds no stale callbacks.
	 */
	@Override
	public void onRefresh() {
		if (usernameInput != null) {
			usernameInput.getEditText().setOnKeyListener(null);
		}
		if (passwordInput != null) {
			passwordInput.getEditText().setOnKeyListener(null);
		}
		if (loginButton != null) {
			loginButton.setOnClickListener(null);
		}

		if (registerView != null) {
			registerView.setOnClickListener(null);
		}

	}

	/**
	 * 添加密码输入框右侧按钮的监听
	 */
	public void setPasswordClickListener(View.OnClickListener listener) {
		if (passwordInput != null && passwordInput.getRightButton() != null) {
			passwordInput.getRightButton().setOnClickListener(listener);
		}
	}

	/**
	 * 获取公告
	 */
	public void fetchNotice() {
		// The callback may run off the UI thread, so every view change is posted to the global
		// handler. Only the dialog call here runs directly on the callback's thread.
		NoticeCtrl.getNotice(context, new UniversalCallback<JSONObject>() {

			public void handleNotice(Integer width, JSONObject data) {
				GlobalVars.globalHandler.post(new Runnable() {
					@Override
					public void run() {
						// The spinner is removed even when data is null, so a failed fetch leaves
						// the notice area without a loading indicator.
						container.removeView(noticeProgress);
					}
				});

				if (data != null) {
					// Missing keys fall back to an empty string, so the notice label can show an
					// empty underlined title.
					final String title = data.optString("title", ""),
							content = data.optString("content", "");

					if (data.optBoolean("showDialog", false)) {
						NoticeCtrl.showNoticeDialog(context, title, content, 0);
					}

					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {

							if (noticeView != null) {
								// The title is placed inside <u> tags unescaped, so any HTML in
								// the title is rendered as markup.
								noticeView.setText(Html.fromHtml(String.format("<u>%s</u>", title)));
								noticeView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Logger.logEvent("widget_notice_label_clicked", "", "");
										NoticeCtrl.showNoticeDialog(context, title, content, 0);
									}
								});
							}
							Logger.logEvent("widget_notice_label_show", "", "");
						}
					});

				}

			}

			@Override
			public void callback(Integer width, JSONObject data) {
				handleNotice(width, data);
			}
		});
	}

	/**
	 * This assumes the username input has a right button; getRightButton is used without a null
	 * check here, unlike setPasswordClickListener.
	 */
	public void setUsernameClickListener(final View.OnClickListener listener) {
		if (usernameInput != null) {
			usernameInput.getRightButton().setOnClickListener(listener);
		}
	}

	public void hideUsernameClear() {
		if (usernameInput != null) {
			InputWidget ed = usernameInput;
			ed.getRightButton().setVisibility(View.GONE);
		}
	}

	public String getUsername() {
		return usernameInput.getEditText().getText().toString();
	}

	public String getPassword() {
		return passwordInput.getEditText().getText().toString();
	}

	public Button getLoginButton() {
		return loginButton;
	}

	public InputWidget getUsernameInput() {
		return usernameInput;
	}

	public InputWidget getPasswordInput() {
		return passwordInput;
	}

}
