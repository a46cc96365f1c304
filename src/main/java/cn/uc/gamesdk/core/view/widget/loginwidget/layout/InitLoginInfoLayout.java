/*
 * Builds a login-details panel as one fixed-size FrameLayout, with every size, margin, text and
 * colour read from InitLoginInfoLayoutConfig. The panel holds a logo, an optional title and hint
 * line, and a white stack of account, login-name and password inputs divided by grey lines, with
 * an indicator strip beneath. Below these sit a hidden alarm banner, optional tips and a login
 * button anchored at the bottom. The constructor stores the config and creates the drawable cache
 * before setupContent runs. The public setters then fill values, wire caller listeners and show or
 * hide parts. Most setters do nothing when their input was not created because the config marked
 * it invisible.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.controls.CornerCutLayout;
import cn.uc.gamesdk.core.view.widget.controls.InputWidget;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.InitLoginInfoLayoutConfig;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.HashMap;

/**
 * 首次输入登录信息布局
 */
public class InitLoginInfoLayout extends BaseWidget {
	private static final String TAG = "InitLoginInfoLayout";

	private InputWidget ucidInput;
	private InputWidget loginNameInput;
	private InputWidget passwordInput;
	private ImageView indicatorImage;
	private Button loginButton;
	private ImageView logoImage;
	private TextView titleView;
	private TextView titleHintView;
	private CornerCutLayout alarmLayout;
	private TextView alarmView;
	private TextView tipsView;
	private String userName;
	/**
	 * Target for the forwarding watcher that addTextWatcher attaches to the password field. The
	 * wrapper reads this field on every event, so a later call redirects events from earlier
	 * wrappers as well.
	 */
	private TextWatcher textWatcher;
	/**
	 * Shared by the forwarding click listeners on both input fields. A later setInputClickListener
	 * call replaces the target for all of them.
	 */
	private OnClickListener clickListener;
	private OnFocusChangeListener focusChangeListener;
	private InitLoginInfoLayoutConfig layoutConfig;
	/**
	 * True while the hint shows the full user name. toggleHintText flips it, and setUserName
	 * relies on it still being true to collapse a long name on its first toggle.
	 */
	private Boolean hintExpanded = true;
	private OnClickListener hintClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleHintText();
		}
	};

	/**
	 * Maps an image path to the Drawable loaded for it. setupContent and setIndicatorImage share
	 * it so each path is loaded only once. A result is stored even if null, so that path is not
	 * looked up again.
	 */
	private HashMap drawableCache;

	@Override
	protected void setupContent() {
		container = new FrameLayout(context);
		WidgetDrawables.setBackground(container, layoutConfig.bgNormalPath);
		// The container's fixed height is later reduced in place by hideLoginName, and the
		// bottom-anchored button moves up with it.
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(layoutConfig.width,
				layoutConfig.height, Gravity.LEFT | Gravity.TOP);
		// add logo
		logoImage = new ImageView(context);
		Drawable drawable = WidgetDrawables.getDrawable(context,
				layoutConfig.logoImageViewConfig.bgNormalPath);
		logoImage.setBackgroundDrawable(drawable);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				layoutConfig.logoImageViewConfig.width,
				layoutConfig.logoImageViewConfig.height, Gravity.LEFT);
		logoParams.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
		logoParams.topMargin = layoutConfig.logoImageViewConfig.topMargin;
		container.addView(logoImage, logoParams);

		// The title view exists only when its config is visible, so titleView can stay null.
		if (layoutConfig.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			titleParams.leftMargin = layoutConfig.titleConfig.leftMargin;
			titleParams.topMargin = layoutConfig.titleConfig.topMargin;
			titleView.setText(Html.fromHtml(layoutConfig.titleConfig.text));
			titleView.setTextSize(DisplayUtil.scaleTextSize(layoutConfig.titleConfig.textSize, DisplayUtil
					.getDensity()));
			titleView.setTextColor(Color
					.parseColor(layoutConfig.titleConfig.textColor));
			container.addView(titleView, titleParams);
		}

		// hint text
		if (layoutConfig.titleHintsConfig.visibile) {
			titleHintView = new TextView(context);
			FrameLayout.LayoutParams titleHintParams = new FrameLayout.LayoutParams(
					layoutConfig.titleHintsConfig.width,
					layoutConfig.titleHintsConfig.height, Gravity.CENTER_HORIZONTAL);
			titleHintParams.leftMargin = layoutConfig.titleHintsConfig.leftMargin;
			titleHintParams.topMargin = layoutConfig.titleHintsConfig.topMargin;
			if (StringUtil.isNotEmpty(layoutConfig.titleHintsConfig.bgNormalPath)) {
				Drawable hintBackground = WidgetDrawables.getDrawable(
						context,
						layoutConfig.titleHintsConfig.bgNormalPath);
				titleHintView.setBackgroundDrawable(hintBackground);
			}
			titleHintView.setMaxLines(1);
			titleHintView.setText(Html
					.fromHtml(layoutConfig.titleHintsConfig.text));
			titleHintView.setPadding(layoutConfig.titleHintsConfig.leftPadding, 0, 0, 0);
			titleHintView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.titleHintsConfig.textSize, DisplayUtil.getDensity()));
			// Centres the text vertically and left-aligns it, so the leftPadding above sets the
			// indent.
			titleHintView.setGravity(Gravity.CENTER | Gravity.LEFT);
			titleHintView.setTextColor(Color
					.parseColor(layoutConfig.titleHintsConfig.textColor));
			container.addView(titleHintView, titleHintParams);
		}

		// One params object is shared by both split lines: a 1 px tall line that fills the width,
		// with 2 px side margins set below.
		LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1, 1);
		// add input
		CornerCutLayout wrapper = new CornerCutLayout(context, 1);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
				layoutConfig.loginNameInputWidgetConf.width,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		wrapperParams.topMargin = layoutConfig.ucidInputWidgetConfig.topMargin;
		wrapper.setBackgroundColor(Color.WHITE);
		splitLineParams.setMargins(2, 0, 2, 0);

		// ucidInput
		if (layoutConfig.ucidInputWidgetConfig.visibile) {
			ucidInput = new InputWidget(context,
					layoutConfig.ucidInputWidgetConfig);
			LinearLayout.LayoutParams ucidParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					layoutConfig.ucidInputWidgetConfig.height, 1);
			ucidInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.ucidInputWidgetConfig.inputEditTextConfig.textSize,
					DisplayUtil.getDensity()));
			// The account field is display-only. Its value arrives through setUcidText.
			ucidInput.getEditText().setEnabled(false);
			wrapper.addView(ucidInput, ucidParams);
		}

		// loginNameInput
		if (layoutConfig.loginNameInputWidgetConf.visibile) {
			loginNameInput = new InputWidget(context,
					layoutConfig.loginNameInputWidgetConf);
			LinearLayout.LayoutParams loginNameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					layoutConfig.loginNameInputWidgetConf.height, 1);
			loginNameInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.loginNameInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getDensity()));
			// The split line is added before the login-name input, so it separates that input from
			// whatever sits above it in the stack.
			TextView splitline = new TextView(context);
			splitline.setBackgroundColor(Color.parseColor("#a0a0a0"));
			wrapper.addView(splitline, splitLineParams);
			wrapper.addView(loginNameInput, loginNameParams);
		}
		// passwordInput
		if (layoutConfig.passwordInputWidgetConf.visibile) {
			LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					layoutConfig.passwordInputWidgetConf.height, 1);
			passwordInput = new InputWidget(context,
					layoutConfig.passwordInputWidgetConf);
			passwordInput.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.passwordInputWidgetConf.inputEditTextConfig.textSize,
					DisplayUtil.getDensity()));
			TextView splitline = new TextView(context);
			splitline.setBackgroundColor(Color.parseColor("#a0a0a0"));
			wrapper.addView(splitline, splitLineParams);
			wrapper.addView(passwordInput, passwordParams);
		}

		// indicatorImage
		if (layoutConfig.indicatorConfig.visibile) {
			// The strip is 6 dp tall and stretched with FIT_XY to the full wrapper width.
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.dipToPx(context, 6), 1);
			indicatorImage = new ImageView(context);
			Drawable indDrawable = null;
			if (StringUtil
					.isNotEmpty(layoutConfig.indicatorConfig.src)) {
				// Looks in the cache first, so the same path passed again later to
				// setIndicatorImage reuses this Drawable.
				if (drawableCache
						.containsKey(layoutConfig.indicatorConfig.src)) {
					indDrawable = (Drawable) drawableCache
							.get(layoutConfig.indicatorConfig.src);
				} else {
					indDrawable = WidgetDrawables.getDrawable(
							context,
							layoutConfig.indicatorConfig.src);
					drawableCache.put(layoutConfig.indicatorConfig.src,
							indDrawable);
				}
			}
			indicatorImage.setImageDrawable(indDrawable);
			indicatorImage.setScaleType(ImageView.ScaleType.FIT_XY);
			indicatorParams.gravity = Gravity.CENTER;
			// The negative margin lets the strip reach 2 px past the wrapper's bottom edge.
			indicatorParams.bottomMargin = -2;
			wrapper.addView(indicatorImage, indicatorParams);
		}

		container.addView(wrapper, wrapperParams);
		LinearLayout.LayoutParams alarmViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0x11);
		// The alarm banner is always built, whatever the config says, so showAlarm, hideAlarm and
		// hideLoginName can use it without null checks.
		alarmLayout = new CornerCutLayout(context, 1);
		alarmLayout.setBackgroundColor(Color.parseColor("#ff5927"));
		alarmView = new TextView(context);
		alarmView.setText(Html.fromHtml(layoutConfig.alarmConfig.text));
		alarmView
				.setTextSize(DisplayUtil.scaleTextSize(layoutConfig.alarmConfig.textSize, DisplayUtil.getDensity()));
		alarmView.setGravity(Gravity.CENTER);
		alarmView.setTextColor(Color
				.parseColor(layoutConfig.alarmConfig.textColor));
		alarmLayout.addView(alarmView, alarmViewParams);
		FrameLayout.LayoutParams alarmLayoutParams = new FrameLayout.LayoutParams(
				layoutConfig.alarmConfig.width,
				layoutConfig.alarmConfig.height, Gravity.CENTER_HORIZONTAL);
		alarmLayoutParams.leftMargin = layoutConfig.alarmConfig.leftMargin;
		alarmLayoutParams.topMargin = layoutConfig.alarmConfig.topMargin;
		container.addView(alarmLayout, alarmLayoutParams);
		// INVISIBLE rather than GONE keeps its space in the layout, so showing it later does not
		// shift other views.
		alarmLayout.setVisibility(View.INVISIBLE);

		if (layoutConfig.tipsConfig.visibile) {
			tipsView = new TextView(context);
			drawable = WidgetDrawables.getDrawable(context,
					layoutConfig.tipsConfig.bgNormalPath);
			tipsView.setBackgroundDrawable(drawable);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height,
					Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = layoutConfig.tipsConfig.topMargin;
			tipsView.setText(Html.fromHtml(layoutConfig.tipsConfig.text));
			tipsView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.tipsConfig.textSize, DisplayUtil.getDensity()));
			tipsView.setTextColor(Color
					.parseColor(layoutConfig.tipsConfig.textColor));
			container.addView(tipsView, tipsParams);
		}

		// Bottom gravity ties the button to the container's bottom edge, measured with
		// bottomMargin, instead of to a top offset.
		if (layoutConfig.buttonConfig.visibile) {
			loginButton = new Button(context);
			loginButton.setTextColor(Color
					.parseColor(layoutConfig.buttonConfig.textColor));
			WidgetDrawables.setStateBackground(loginButton,
					layoutConfig.buttonConfig.bgNormalPath,
					layoutConfig.buttonConfig.bgFocusPath);
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width,
					layoutConfig.buttonConfig.height,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			buttonParams.bottomMargin = layoutConfig.buttonConfig.bottomMargin;
			loginButton.setText(layoutConfig.buttonConfig.text);
			loginButton.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.buttonConfig.textSize, DisplayUtil.getDensity()));
			container.addView(loginButton, buttonParams);
		}

		addView(container, containerParams);

		// The widget itself wraps its content, so its size follows the container's fixed config
		// size.
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}

	/**
	 * layoutConfig and drawableCache must be assigned before setupContent, because it reads both.
	 */
	public InitLoginInfoLayout(Activity context, int mode,
			InitLoginInfoLayoutConfig layoutConfig) {
		super(context, mode);
		this.layoutConfig = layoutConfig;
		drawableCache = new HashMap();
		setupContent();
	}
	
	/**
	 * Switches the hint between a collapsed form and the full name. Collapsed shows the first four
	 * characters plus "...", underlined, with the completion sentence and no icon. Full shows the
	 * whole name with an arrow icon on the right. It needs userName to have at least four
	 * characters, which setUserName ensures by calling it only for names longer than five.
	 */
	private void toggleHintText() {
		if (hintExpanded) {
			String shortName = userName.substring(0, 4) + "...";
			titleHintView
			.setText(Html
					.fromHtml("亲爱的<font color='#ffffff'><u>"
							+ shortName
							+ "</u></font>，请完善以下账号信息。"));
			titleHintView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			titleHintView
			.setText(Html
					.fromHtml("亲爱的<font color='#ffffff'>" + userName + "</font>"));
			Drawable arrow = WidgetDrawables.getDrawable(context, "loginup_icon_arrow.png");
			// The cast assumes WidgetDrawables returns a BitmapDrawable for this png; any other
			// Drawable type throws ClassCastException here.
			Bitmap bm = ((BitmapDrawable) arrow).getBitmap();
			int width = bm.getWidth();
			int height = bm.getHeight();
			// Scales the arrow uniformly so its height equals the hint row height. For example, a
			// 40 px row and a 20 px bitmap give scaleH 2.0, so the bitmap is drawn at twice its
			// size and then turned 180 degrees.
			float scaleH = (float) layoutConfig.titleHintsConfig.height
					/ height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleH, scaleH);
			matrix.postRotate(180);
			// The final true enables filtering, which smooths the scaled and rotated bitmap.
			Drawable rotatedArrow = new BitmapDrawable(Bitmap.createBitmap(bm, 0, 0,
					width, height, matrix, true));
			titleHintView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					rotatedArrow, null);
		}
		// Flips only after the view is updated, so the branch taken always matches the state that
		// was showing.
		hintExpanded = !hintExpanded;
	}

	/**
	 * Does nothing to the view when the password input is absent, but the watcher is still stored.
	 * Each call adds another forwarding wrapper, and every wrapper calls the current textWatcher,
	 * so after two calls each edit reaches it twice.
	 */
	public void addTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
		if ((this.passwordInput != null)
				&& (this.passwordInput.getEditText() != null)) {
			this.passwordInput.getEditText().addTextChangedListener(
					new TextWatcher() {
						public void afterTextChanged(Editable s) {
							InitLoginInfoLayout.this.textWatcher
									.afterTextChanged(s);
						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							InitLoginInfoLayout.this.textWatcher
									.beforeTextChanged(s, start, count, after);
						}

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							InitLoginInfoLayout.this.textWatcher.onTextChanged(
									s, start, before, count);
						}
					});
		}
	}

	/**
	 * Takes effect only when the login button exists. onRefresh later clears it, so it must be set
	 * again after a refresh.
	 */
	public void setLoginClickListener(final View.OnClickListener listener) {
		if (this.loginButton != null) {
			this.loginButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					listener.onClick(view);
				}
			});
		}
	}

	/**
	 * Puts one forwarding listener on each existing input. Both report to the same
	 * focusChangeListener, and the view argument tells the caller which field changed.
	 */
	public void setFocusChangeListener(
			final View.OnFocusChangeListener listener) {
		this.focusChangeListener = listener;
		if ((this.loginNameInput != null)
				&& (this.loginNameInput.getEditText() != null)) {
			this.loginNameInput.getEditText().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						public void onFocusChange(View view, boolean hasFocus) {
							InitLoginInfoLayout.this.focusChangeListener
									.onFocusChange(view, hasFocus);
						}
					});
		}
		if ((this.passwordInput != null)
				&& (this.passwordInput.getEditText() != null)) {
			this.passwordInput.getEditText().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						public void onFocusChange(View view, boolean hasFocus) {
							InitLoginInfoLayout.this.focusChangeListener
									.onFocusChange(view, hasFocus);
						}
					});
		}
	}

	public void setUcidText(String value) {
		if (this.ucidInput != null) {
			this.ucidInput.getEditText().setText(value);
		}
	}

	/**
	 * 设置密码栏右侧标签的文字和颜色
	 */
	public void setPasswordTextAndColor(String text, String color) {
		// An empty colour skips the whole update, label text included. A colour string that
		// Color.parseColor cannot read throws IllegalArgumentException.
		if ((this.passwordInput != null) && (StringUtil.isNotEmpty(color))) {
			this.passwordInput.getRightLabel().setText(text);
			this.passwordInput.getRightLabel().setTextColor(
					Color.parseColor(color));
		}

	}

	/**
	 * 设置登录账号的值和可编辑状态
	 */
	public void setLoginNameText(String text, boolean isEditable) {
		if (this.loginNameInput != null) {
			this.loginNameInput.getEditText().setText(text);
			// The same call sets both the value and whether the user can edit it. Passing false
			// makes the login name display-only, like the account field.
			this.loginNameInput.getEditText().setEnabled(isEditable);
		}
	}

	/**
	 * 显示密码或隐藏密码
	 */
	public void setPasswordMasked(boolean masked) {
		if (this.passwordInput != null) {
			// Masked mode combines the text class with the password variation and uses black text.
			// Unmasked mode drops the variation so characters show, and greys the text.
			if (masked) {
				this.passwordInput.getEditText().setInputType(
						InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				this.passwordInput.getEditText().setTextColor(
						Color.parseColor("#000000"));
			} else {
				this.passwordInput.getEditText().setInputType(
						InputType.TYPE_CLASS_TEXT);
				this.passwordInput.getEditText().setTextColor(
						Color.parseColor("#a7a7a7"));
			}
		}
	}

	@Override
	public BaseConfig createConfig() {
		return this.layoutConfig;
	}

	/**
	 * Both fields route clicks to the single clickListener field, so the caller must inspect the
	 * view to tell which one was tapped.
	 */
	public void setInputClickListener(final View.OnClickListener listener) {
		this.clickListener = listener;
		if ((this.passwordInput != null)
				&& (this.passwordInput.getEditText() != null)) {
			this.passwordInput.getEditText().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							InitLoginInfoLayout.this.clickListener.onClick(v);
						}
					});
		}
		if ((this.loginNameInput != null)
				&& (this.loginNameInput.getEditText() != null)) {
			this.loginNameInput.getEditText().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							InitLoginInfoLayout.this.clickListener.onClick(v);
						}
					});
		}
	}

	public void setPasswordText(String value) {
		if (this.passwordInput != null) {
			this.passwordInput.getEditText().setText(value);
		}
	}

	public void setPasswordEnabled(boolean enable) {
		if (this.passwordInput != null) {
			this.passwordInput.getEditText().setEnabled(enable);
		}
	}

	/**
	 * Removing textWatcher only has an effect if that same object was registered on the field;
	 * addTextWatcher registers a wrapping anonymous watcher instead.
	 */
	@Override
	public void onRefresh() {
		if (passwordInput != null) {
			passwordInput.getEditText().removeTextChangedListener(textWatcher);
		}
		if (loginButton != null) {
			// After a refresh, the button ignores taps until setLoginClickListener is called
			// again.
			loginButton.setOnClickListener(null);
		}
	}

	/**
	 * Both the password and login-name inputs must exist, since they are used here without checks.
	 */
	public void setImeActionListener(final View.OnClickListener listener) {
		this.passwordInput.getEditText().setImeOptions(EditorInfo.IME_NULL);
		this.passwordInput.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any editor action on the password field, including Enter, reports a
						// click with loginButton as the view. Returning true marks the action
						// consumed.
						listener.onClick(loginButton);
						return true;
					}
				});
		this.loginNameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		this.loginNameInput.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						// Next moves focus to the password field. Both paths return false, so the
						// default handling of the action still runs.
						case EditorInfo.IME_ACTION_NEXT:
							passwordInput.getEditText().requestFocus();
							break;
						default:
							return false;
						}
						return false;
					}
				});
	}

	/**
	 * Sets the full greeting first. Only names longer than five characters become clickable and
	 * are collapsed at once, because hintExpanded is still true. For example, "player123" shows as
	 * "play...", while a five-character name stays in full with no click handling.
	 */
	public void setUserName(String username) {
		this.userName = username;
		titleHintView
				.setText(Html
						.fromHtml("亲爱的<font color='#ffffff'>" + username + "</font>，请完善以下账号信息。"));
		if (this.userName.length() > 5) {
			titleHintView.setOnClickListener(hintClickListener);
			toggleHintText();
		}
	}

	/**
	 * Passing false does nothing. Each call with true subtracts the login-name height again from
	 * the shared config's panel height and the alarm's top margin. For example, a panel height of
	 * 300, an input height of 50 and an alarm margin of 200 become 250 and 150.
	 */
	public void hideLoginName(boolean hide) {
		if (hide) {
			loginNameInput.setVisibility(GONE);
			// The new values are written back into layoutConfig, so later readers of the config
			// see the reduced sizes.
			layoutConfig.height = layoutConfig.height
					- layoutConfig.loginNameInputWidgetConf.height;
			FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container
					.getLayoutParams();
			containerParams.height = layoutConfig.height;
			this.updateViewLayout(container, containerParams);
			layoutConfig.alarmConfig.topMargin = layoutConfig.alarmConfig.topMargin
					- layoutConfig.loginNameInputWidgetConf.height;
			FrameLayout.LayoutParams alarmParams = (FrameLayout.LayoutParams) alarmLayout
					.getLayoutParams();
			alarmParams.topMargin = layoutConfig.alarmConfig.topMargin;
			// The alarm moves up by the same amount because it is positioned by top margin, while
			// the bottom-anchored button follows the shorter container on its own.
			container.updateViewLayout(alarmLayout, alarmParams);
		}
	}

	public String getLoginName() {
		// Returns an empty string, never null, when the login-name input was not created.
		return loginNameInput != null ? loginNameInput.getEditText().getText()
				.toString() : "";
	}

	public void setLoginNameHint(String hint) {
		// An empty or null hint keeps the existing hint.
		if (StringUtil.isNotEmpty(hint)) {
			loginNameInput.getEditText().setHint(hint);
		}
	}

	public String getPassword() {
		return passwordInput != null ? passwordInput.getEditText().getText()
				.toString() : "";
	}

	public void setPasswordHint(String hint) {
		if (StringUtil.isNotEmpty(hint)) {
			passwordInput.getEditText().setHint(hint);
		}
	}

	public void hideAlarm() {
		alarmLayout.setVisibility(View.INVISIBLE);
	}

	public void showAlarm(String tip) {
		// An empty tip leaves the banner in its current state, whether shown or hidden.
		if (StringUtil.isNotEmpty(tip)) {
			this.alarmView.setText(Html.fromHtml(tip));
			this.alarmLayout.setVisibility(View.VISIBLE);
			this.alarmLayout.invalidate();
		}
	}

	/**
	 * Swaps the strip image through the shared cache. An empty path sets a null Drawable, which
	 * clears the strip. indicatorImage must exist, so the indicator config has to be visible.
	 */
	public void setIndicatorImage(String path) {
		Drawable drawable = null;
		if (StringUtil.isNotEmpty(path)) {
			if (drawableCache.containsKey(path)) {
				drawable = (Drawable) drawableCache.get(path);
			} else {
				drawable = WidgetDrawables.getDrawable(
						context, path);
				drawableCache.put(path, drawable);
			}
		}
		indicatorImage.setImageDrawable(drawable);
	}
}
