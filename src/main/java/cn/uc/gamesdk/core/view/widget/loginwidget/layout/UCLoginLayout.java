/*
 * Builds a login panel from a UCLoginLayoutConfig. The constructor stores the config and calls
 * setupContent, which places a logo and, as the config allows, a title, hint text, account and
 * password inputs, tips text, login button, third-party list, notice label with loading spinner
 * and register link in one FrameLayout. Each optional part is created only when its config is
 * visible, so fields for hidden parts stay null and most listener setters check for that before
 * binding. Callers then attach behaviour through setKeyCallback and the listener setters, and may
 * call fetchNotice to fill the notice label. onRefresh detaches the listeners again.
 */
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
import cn.uc.gamesdk.core.view.widget.config.Directions;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONObject;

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
	/**
	 * Assigned once in the constructor before setupContent reads it, and returned by createConfig;
	 * every size, margin, text, color and visibility flag used below comes from it.
	 */
	private UCLoginLayoutConfig	layoutConfig	= null;

	/**
	 * layoutConfig must be assigned before setupContent runs, because setupContent reads it from
	 * its second statement on.
	 */
	public UCLoginLayout(Activity activity, int mode, UCLoginLayoutConfig config) {
		super(activity, mode);

		this.layoutConfig = config;
		this.setupContent();
	}

	@Override
	protected void setupContent() {
		// container is the inherited field that every child is added to; it is attached to this
		// widget only at the end of the method, with the config's width and height.
		container = new FrameLayout(context);
		WidgetDrawables.setBackground(container, layoutConfig.bgNormalPath);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				layoutConfig.width,
				layoutConfig.height,
				Gravity.TOP | Gravity.LEFT);

		logoView = new ImageView(context);
		// The logo is added without any visibility check, so it is present in every layout.
		Drawable bg = WidgetDrawables.loadDrawable(context, layoutConfig.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(bg);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				layoutConfig.logoImageViewConfig.width,
				layoutConfig.logoImageViewConfig.height,
				Gravity.LEFT);

		logoParams.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
		logoParams.topMargin = layoutConfig.logoImageViewConfig.topMargin;
		// FrameLayout children overlap and are placed only by gravity plus margins, and later
		// additions draw over earlier ones, so the order of addView calls sets the stacking order.
		container.addView(logoView, logoParams);

		if (layoutConfig.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT);

			titleParams.leftMargin = layoutConfig.titleConfig.leftMargin;
			titleParams.topMargin = layoutConfig.titleConfig.topMargin;
			// The title text is parsed as HTML, so markup in the config renders as styled text;
			// the hint text below is set as plain text.
			titleView.setText(Html.fromHtml(layoutConfig.titleConfig.text));
			// Configured text sizes are scaled by the screen scale before use; every text view and
			// input in this method follows the same pattern.
			titleView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.titleConfig.textSize,
					DisplayUtil.getScreenScale()));
			// Color.parseColor throws IllegalArgumentException for an unrecognised color string,
			// so each visible part needs a valid textColor in its config.
			titleView.setTextColor(Color.parseColor(layoutConfig.titleConfig.textColor));
			container.addView(titleView, titleParams);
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
		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(1), 1.0F);

		separatorParams.leftMargin = layoutConfig.usernameInputWidgetConf.leftMargin;
		separatorParams.rightMargin = layoutConfig.usernameInputWidgetConf.rightMargin;

		// 账号与密码输入框
		LinearLayout inputBlock = new LinearLayout(context);
		inputBlock.setOrientation(LinearLayout.VERTICAL);

		// The input block takes its width, top margin and backgrounds from the username config
		// even when the username field itself is hidden; its height wraps whichever inputs are
		// added.
		FrameLayout.LayoutParams inputBlockParams = new FrameLayout.LayoutParams(
				layoutConfig.usernameInputWidgetConf.width,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		inputBlockParams.topMargin = layoutConfig.usernameInputWidgetConf.topMargin;
		// The normal and focus selector is applied to the whole block, so both fields share one
		// framed background.
		WidgetDrawables.setSelectorBackground(inputBlock,
				layoutConfig.usernameInputWidgetConf.bgNormalPath,
				layoutConfig.usernameInputWidgetConf.bgFocusPath);

		// Username and password are built independently; when this one is hidden usernameInput
		// stays null, and setUsername and getUsername then have no view to use.
		if (layoutConfig.usernameInputWidgetConf.visibile) {
			// 账号输入
			usernameInput = new InputWidget(context, layoutConfig.usernameInputWidgetConf);
			// Each input fills the block's width with weight 1.0 and takes its height from its own
			// config.
			LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					layoutConfig.usernameInputWidgetConf.height,
					1.0f);

			usernameInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.usernameInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getScreenScale()));
			inputBlock.addView(usernameInput, usernameParams);
		}

		// The grey separator is only added together with the password field, so it sits between
		// the two inputs, or at the top of the block when the username is hidden.
		if (layoutConfig.passwordInputWidgetConf.visibile) {
			TextView sep = new TextView(context);
			sep.setBackgroundColor(Color.parseColor("#a0a0a0"));
			// 分隔
			separatorParams.setMargins(2, 0, 2, 0);
			inputBlock.addView(sep, separatorParams);

			// 输入密码
			LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					layoutConfig.passwordInputWidgetConf.height,
					1.0f);

			passwordInput = new InputWidget(context, layoutConfig.passwordInputWidgetConf);

			passwordInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.passwordInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getScreenScale()));

			inputBlock.addView(passwordInput, passwordParams);
		}

		// The block is added even if both inputs are hidden, in which case only its background is
		// shown.
		container.addView(inputBlock, inputBlockParams);

		if (layoutConfig.tipsConfig.visibile) {
			// 提示信息
			tipsView = new TextView(context);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height,
					Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = layoutConfig.tipsConfig.topMargin;
			tipsView.setText(layoutConfig.tipsConfig.text);
			tipsView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.tipsConfig.textSize,
					DisplayUtil.getScreenScale()));
			tipsView.setTextColor(Color.parseColor(layoutConfig.tipsConfig.textColor));
			container.addView(tipsView, tipsParams);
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

		// The label and spinner share the bottom-left anchor and margins; the spinner is added
		// second, so it draws over the label's start until fetchNotice removes it.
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
			// The spinner is a square whose side is the notice height, so it fits inside the
			// label's height.
			FrameLayout.LayoutParams noticeProgressParams = new FrameLayout.LayoutParams(
					layoutConfig.noticeConfig.height,
					layoutConfig.noticeConfig.height,
					Gravity.LEFT | Gravity.BOTTOM);

			noticeProgressParams.leftMargin = layoutConfig.noticeConfig.leftMargin;
			noticeProgressParams.bottomMargin = layoutConfig.noticeConfig.bottomMargin;
			container.addView(noticeProgress, noticeProgressParams);
		}

		// The register link is anchored bottom-right with its own margins; its width wraps its
		// text and any icon.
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

			// A color state list built from the normal and pressed colors makes the text change
			// color while the link is pressed.
			registerView.setTextColor(WidgetDrawables.createTextColorList(
					layoutConfig.registerConfig.textColor,
					layoutConfig.registerConfig.textPressColor));
			registerView.setGravity(Gravity.CENTER_VERTICAL);

			// With an empty icon path no compound drawable is set at all and the switch is
			// skipped.
			if (StringUtil.isNotEmpty(layoutConfig.registerConfig.icon)) {
				Drawable icon = WidgetDrawables.loadDrawable(
						context,
						layoutConfig.registerConfig.icon);
				// 图标位置: 1 上, 2 右, 3 下, 4 不显示, 其余为左
				switch (layoutConfig.registerConfig.iconDirection) {
				case Directions.TOP:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
					break;
				case Directions.RIGHT:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
					break;
				case Directions.BOTTOM:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
					break;
				case Directions.INVISIBLE:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				default:
					registerView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					break;
				}
			}

			container.addView(registerView, registerFL);
		}

		// The container is attached last, after all children exist.
		this.addView(container, containerParams);

		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}

	/**
	 * Forwards the first Back press from either input to callback.onKeyDown, ignoring key-up
	 * events and held-key repeats (ACTION_DOWN with repeat count 0 only). Inputs that were not
	 * built are skipped, so call this after setupContent.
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
					// Returning false leaves the key unconsumed, so the EditText and activity
					// still handle it normally.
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
	 * The listener is wrapped and called unconditionally on click, so it must be non-null; nothing
	 * is bound when the login button is hidden.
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
	 * Requires the username input to exist, that is, its config must be visible.
	 */
	public void setUsername(String username) {
		usernameInput.getEditText().setText(username);
	}

	@Override
	public BaseConfig createConfig() {
		return layoutConfig;
	}

	/**
	 * Unlike the login button, the listener is bound directly; nothing happens when the register
	 * link is hidden.
	 */
	public void setRegisterClickListener(final View.OnClickListener listener) {
		if (registerView != null) {
			registerView.setOnClickListener(listener);
		}
	}

	/**
	 * Requires the password input to exist, that is, its config must be visible.
	 */
	public void setPassword(String password) {
		passwordInput.getEditText().setText(password);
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
		// Both the password input and its right-hand button are checked, so this is a no-op if
		// either is missing.
		if (passwordInput != null && passwordInput.getRightButton() != null) {
			passwordInput.getRightButton().setOnClickListener(listener);
		}
	}

	/**
	 * 获取公告
	 */
	public void fetchNotice() {
		NoticeCtrl.getNotice(context, new UniversalCallback<JSONObject>() {

			public void handleNotice(Integer result, JSONObject data) {
				// Removing the spinner is posted to globalHandler and happens for every result,
				// including a null data object.
				GlobalVars.globalHandler.post(new Runnable() {
					@Override
					public void run() {
						container.removeView(noticeProgress);
					}
				});

				// With null data the label keeps the text it was given from the config.
				if (data != null) {
					// Missing keys default to empty strings, so a notice without a title yields an
					// empty underlined label.
					final String title = data.optString("title", ""),
							content = data.optString("content", "");

					// The dialog is shown at once when showDialog is true, before the label update
					// below is posted.
					if (data.optBoolean("showDialog", false)) {
						NoticeCtrl.showNoticeDialog(context, title, content, 0);
					}

					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {

							if (noticeView != null) {
								// Only the title appears in the label, wrapped in <u> and parsed
								// as HTML so it shows underlined; the content is reached only
								// through the dialog on click.
								noticeView.setText(Html.fromHtml(String.format("<u>%s</u>", title)));
								noticeView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Logger.logEvent("widget_notice_label_clicked", "", "");
										NoticeCtrl.showNoticeDialog(context, title, content, 0);
									}
								});
							}
							// The show event is logged even when noticeView is null.
							Logger.logEvent("widget_notice_label_show", "", "");
						}
					});

				}

			}

			@Override
			public void callback(Integer result, JSONObject data) {
				// Delegates to handleNotice; the result code is passed along but handleNotice does
				// not read it.
				handleNotice(result, data);
			}
		});
	}

	public void setUsernameClickListener(final View.OnClickListener listener) {
		if (usernameInput != null) {
			// Assumes the username input has a right-hand button; only usernameInput itself is
			// null-checked.
			usernameInput.getRightButton().setOnClickListener(listener);
		}
	}

	public void hideUsernameClear() {
		if (usernameInput != null) {
			// GONE also removes the button's space from layout, not just its drawing.
			usernameInput.getRightButton().setVisibility(View.GONE);
		}
	}

	public String getUsername() {
		// Requires the username input to exist; returns the current text, possibly empty.
		return usernameInput.getEditText().getText().toString();
	}

	public String getPassword() {
		// Requires the password input to exist; returns the current text, possibly empty.
		return passwordInput.getEditText().getText().toString();
	}

	public Button getLoginButton() {
		// Null when the button config is not visible.
		return loginButton;
	}

	public InputWidget getUsernameInput() {
		return usernameInput;
	}

	public InputWidget getPasswordInput() {
		return passwordInput;
	}

}
