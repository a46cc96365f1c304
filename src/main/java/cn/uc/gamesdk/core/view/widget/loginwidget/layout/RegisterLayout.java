/*
 * Builds a login/register panel from a RegisterLayoutConfig and exposes its inputs and click
 * targets. The constructor stores the config and then calls setupContent. That method adds each
 * section to a FrameLayout: the logo, an optional title, one or two input fields stacked in a
 * shared box, then optional tips, confirm button, register link, license link and SMS link. The
 * listener setters and onRefresh check for null, so a section the config hid (and never created)
 * is skipped. Mode 4 and mode 5 decide which input field the text accessors read or write.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.Directions;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.controls.InputWidget;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

public class RegisterLayout extends BaseWidget {
	private static final String TAG = "RegisterLayout";
	private ImageView logoView;
	private TextView titleView;
	private InputWidget inputOne;
	private InputWidget inputTwo;
	private TextView tipsView;
	private Button confirmButton;
	private TextView registerView;
	private TextView licenseView;
	private TextView sendSmsView;
	/**
	 * Source of every size, margin, text, color and visibility flag used by setupContent;
	 * createConfig hands back this same object.
	 */
	private RegisterLayoutConfig config;

	public RegisterLayout(Activity context, int mode, RegisterLayoutConfig config) {
		super(context, mode);
		// Assigned before setupContent runs, because every step of the build reads this config.
		this.config = config;
		setupContent();
	}

	@Override
	protected void setupContent() {
		// Children of this FrameLayout are placed only by gravity plus margins, so the config's
		// margins fully decide their positions and views may overlap.
		container = new FrameLayout(context);
		WidgetDrawables.setBackground(container, config.bgNormalPath);

		// Sized from the config's overall width and height; the container is attached with these
		// params only at the end of setupContent.
		FrameLayout.LayoutParams outParams = new FrameLayout.LayoutParams(config.width, config.height,
				Gravity.TOP | Gravity.LEFT);
		// logo
		logoView = new ImageView(context);
		// The logo has no visibility flag and is built for every config.
		Drawable drawable = WidgetDrawables.getDrawable(context, config.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(drawable);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(config.logoImageViewConfig.width,
				config.logoImageViewConfig.height, Gravity.LEFT);
		logoParams.leftMargin = config.logoImageViewConfig.leftMargin;
		logoParams.topMargin = config.logoImageViewConfig.topMargin;
		container.addView(logoView, logoParams);
		if (config.titleConfig.visibile) {
			// title
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			titleParams.leftMargin = config.titleConfig.leftMargin;
			titleParams.topMargin = config.titleConfig.topMargin;
			// Html.fromHtml lets the configured title text carry simple HTML markup.
			titleView.setText(Html.fromHtml(config.titleConfig.text));
			// Text sizes in this method are all passed through DisplayUtil.scaleTextSize with the
			// global scale factor rather than used raw.
			titleView.setTextSize(DisplayUtil.scaleTextSize(config.titleConfig.textSize, DisplayUtil.getScale()));
			// Color.parseColor throws IllegalArgumentException if the configured color string
			// cannot be parsed.
			titleView.setTextColor(Color.parseColor(config.titleConfig.textColor));
			container.addView(titleView, titleParams);
		}
		// Separator params: full width, 1 dp high, weight 1. The setMargins call just before the
		// separator is added replaces all four margins set here with 2 px left and right.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(1), 1.0f);
		lineParams.leftMargin = config.inputWidgetOneConfig.leftMargin;
		lineParams.rightMargin = config.inputWidgetOneConfig.rightMargin;
		// Both input fields live inside this vertical box, whose width, top margin and
		// normal/focus background come from the first input's config.
		LinearLayout inputSets = new LinearLayout(context);
		inputSets.setOrientation(LinearLayout.VERTICAL);
		// 输入框
		FrameLayout.LayoutParams inputSetsParams = new FrameLayout.LayoutParams(config.inputWidgetOneConfig.width,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		inputSetsParams.topMargin = config.inputWidgetOneConfig.topMargin;
		WidgetDrawables.setStateBackground(inputSets, config.inputWidgetOneConfig.bgNormalPath,
				config.inputWidgetOneConfig.bgFocusPath);
		// When the first input is hidden, inputOne stays null, and the later accessors that
		// dereference it without a check will throw.
		if (config.inputWidgetOneConfig.visibile) {
			inputOne = new InputWidget(context, config.inputWidgetOneConfig);
			LinearLayout.LayoutParams inputOneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					config.inputWidgetOneConfig.height, 1);
			inputOne.setEditTextSize(DisplayUtil.scaleTextSize(config.inputWidgetOneConfig.inputEditTextConfig.textSize,
					DisplayUtil.getScale()));
			// TYPE_NULL keeps the soft keyboard from editing the field; otherwise the configured
			// type is cast to an int input type.
			if (config.inputWidgetOneConfig.inputEditTextConfig.enabled) {
				inputOne.getEditText().setInputType((int) config.inputWidgetOneConfig.inputEditTextConfig.inputType);
			} else {
				inputOne.getEditText().setInputType(InputType.TYPE_NULL);
			}
			inputSets.addView(inputOne, inputOneParams);
		}
		// The separator is added only together with the second field, so it always sits between
		// the two fields and never stands alone.
		if (config.inputWidgetTwoConfig.visibile) {
			// A TextView used only to draw the separator's background color.
			View line = new TextView(context);
			line.setBackgroundColor(Color.parseColor("#a0a0a0"));
			lineParams.setMargins(2, 0, 2, 0);
			inputSets.addView(line, lineParams);
			// 输入框
			inputTwo = new InputWidget(context, config.inputWidgetTwoConfig);
			LinearLayout.LayoutParams inputTwoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					config.inputWidgetTwoConfig.height, 1);
			inputTwo.setEditTextSize(DisplayUtil.scaleTextSize(config.inputWidgetTwoConfig.inputEditTextConfig.textSize,
					DisplayUtil.getScale()));
			inputSets.addView(inputTwo, inputTwoParams);
		}

		// The box is added even when neither field is visible, in which case it is empty.
		container.addView(inputSets, inputSetsParams);
		// tips
		if (config.tipsConfig.visibile) {
			tipsView = new TextView(context);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(config.tipsConfig.width,
					config.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = config.tipsConfig.topMargin;
			tipsView.setText(config.tipsConfig.text);
			tipsView.setTextSize(DisplayUtil.scaleTextSize(config.tipsConfig.textSize, DisplayUtil.getScale()));
			tipsView.setTextColor(Color.parseColor(config.tipsConfig.textColor));
			container.addView(tipsView, tipsParams);
		}
		// When hidden, confirmButton stays null, and the Enter key in setKeyListener then does
		// nothing.
		if (config.buttonConfig.visibile) {
			// 按钮
			confirmButton = new Button(context);
			confirmButton.setTextColor(Color.parseColor(config.buttonConfig.textColor));
			WidgetDrawables.setStateBackground(confirmButton, config.buttonConfig.bgNormalPath,
					config.buttonConfig.bgFocusPath);

			FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(config.buttonConfig.width,
					config.buttonConfig.height, Gravity.CENTER_HORIZONTAL);
			confirmParams.topMargin = config.buttonConfig.topMargin;
			confirmButton.setText(config.buttonConfig.text);
			confirmButton.setTextSize(DisplayUtil.scaleTextSize(config.buttonConfig.textSize, DisplayUtil.getScale()));
			container.addView(confirmButton, confirmParams);
		}
		// 注册功能

		if (config.registerConfig.visibile) {
			// Anchored to the bottom-right corner through bottom and right margins.
			registerView = new TextView(context);
			WidgetDrawables.setStateBackground(registerView, config.registerConfig.bgNormalPath,
					config.registerConfig.bgFocusPath);

			FrameLayout.LayoutParams registerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					config.registerConfig.height, Gravity.BOTTOM | Gravity.RIGHT);
			registerParams.rightMargin = config.registerConfig.rightMargin;
			registerParams.bottomMargin = config.registerConfig.bottomMargin;
			registerView.setText(config.registerConfig.text);
			registerView.setTextSize(DisplayUtil.scaleTextSize(config.registerConfig.textSize, DisplayUtil.getScale()));
			// The color state list switches between the normal and pressed text colors.
			registerView.setTextColor(WidgetDrawables.createColorStateList(config.registerConfig.textColor,
					config.registerConfig.textPressColor));
			registerView.setGravity(Gravity.CENTER_VERTICAL);
			// An icon is drawn only when a path is configured. The switch picks its side; any
			// direction other than TOP, RIGHT or BOTTOM puts it on the left.
			if (StringUtil.isNotEmpty(config.registerConfig.icon)) {

				Drawable iconDrawable = WidgetDrawables.getDrawable(context, config.registerConfig.icon);
				switch (config.registerConfig.iconDirection) {
				case Directions.TOP:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
					break;
				case Directions.RIGHT:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
					break;
				case Directions.BOTTOM:
					registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, iconDrawable);
					break;
				default:// left
					registerView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
					break;
				}
			}
			container.addView(registerView, registerParams);
		}
		// 协议

		if (config.licenseConfig.visibile) {
			// Anchored bottom-left, like the SMS link below, so the two configs' margins alone
			// keep them apart when both are shown.
			licenseView = new TextView(context);
			WidgetDrawables.setStateBackground(licenseView, config.licenseConfig.bgNormalPath,
					config.licenseConfig.bgFocusPath);

			FrameLayout.LayoutParams licenseParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					config.licenseConfig.height, Gravity.BOTTOM | Gravity.LEFT);
			licenseParams.leftMargin = config.licenseConfig.leftMargin;
			licenseParams.bottomMargin = config.licenseConfig.bottomMargin;
			licenseView.setText(config.licenseConfig.text);
			licenseView.setTextSize(DisplayUtil.scaleTextSize(config.licenseConfig.textSize, DisplayUtil.getScale()));
			licenseView.setTextColor(WidgetDrawables.createColorStateList(config.licenseConfig.textColor,
					config.licenseConfig.textPressColor));
			licenseView.setGravity(Gravity.CENTER_VERTICAL);
			container.addView(licenseView, licenseParams);
		}

		// mo新注册功能

		if (config.sendSmsConfig.visibile) {
			sendSmsView = new TextView(context);
			WidgetDrawables.setStateBackground(sendSmsView, config.sendSmsConfig.bgNormalPath,
					config.sendSmsConfig.bgFocusPath);

			FrameLayout.LayoutParams sendSmsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					config.sendSmsConfig.height, Gravity.BOTTOM | Gravity.LEFT);
			sendSmsParams.leftMargin = config.sendSmsConfig.leftMargin;
			sendSmsParams.bottomMargin = config.sendSmsConfig.bottomMargin;
			sendSmsView.setText(config.sendSmsConfig.text);
			sendSmsView.setTextSize(DisplayUtil.scaleTextSize(config.sendSmsConfig.textSize, DisplayUtil.getScale()));
			sendSmsView.setTextColor(WidgetDrawables.createColorStateList(config.sendSmsConfig.textColor,
					config.sendSmsConfig.textPressColor));
			sendSmsView.setGravity(Gravity.CENTER_VERTICAL);
			container.addView(sendSmsView, sendSmsParams);
		}

		// The whole built container goes into this widget, which itself wraps its content and is
		// aligned to the top.
		addView(container, outParams);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/**
	 * Call after construction. Only the first ACTION_DOWN of a key (repeat count 0) acts: Back
	 * goes to callback.onKeyDown, and Enter clicks the confirm button if it exists. Returning
	 * false lets the field still handle the key normally.
	 */
	public void setKeyListener(final KeyEvent.Callback callback) {
		if (null != inputOne)
			inputOne.getEditText().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
					if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, keyevent);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && confirmButton != null) {
							confirmButton.performClick();
						}
					}
					return false;
				}
			});
		if (null != inputTwo)
			inputTwo.getEditText().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
					if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, keyevent);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && confirmButton != null) {
							confirmButton.performClick();
						}
					}
					return false;
				}
			});
	}

	/**
	 * The wrapper forwards the clicked view to the given listener; nothing happens if the button
	 * was not built.
	 */
	public void setConfirmClickListener(final OnClickListener listener) {
		if (null != confirmButton)
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onClick(view);
				}
			});
	}

	/**
	 * Only mode 4 writes the first field; other modes ignore the call.
	 */
	public void setFirstInputText(String content) {
		if (4 == getMode()) {
			inputOne.getEditText().setText(content);
		}
	}

	/**
	 * In mode 5 fills both fields, so both must have been built; other modes leave the fields
	 * unchanged.
	 */
	public void setInputTexts(String account, String password) {
		if (5 == mode) {
			inputOne.getEditText().setText(account);
			inputTwo.getEditText().setText(password);
		}
	}

	@Override
	public BaseConfig createConfig() {
		return config;
	}

	public void setRegisterClickListener(OnClickListener listener) {
		if (null != registerView)
			registerView.setOnClickListener(listener);
	}

	@Override
	public void onRefresh() {
		if (null != inputOne)
			inputOne.getEditText().setOnKeyListener(null);
		if (null != inputTwo) {
			inputTwo.getEditText().setOnKeyListener(null);
		}
		if (null != confirmButton) {
			confirmButton.setOnClickListener(null);
		}
		if (null != registerView) {
			registerView.setOnClickListener(null);
		}
	}

	public void setLicenseClickListener(OnClickListener listener) {
		if (null != licenseView)
			licenseView.setOnClickListener(listener);
	}

	/**
	 * Mode 4 returns the first field's text and mode 5 the second field's text; any other mode
	 * gives null.
	 */
	public String getCurrentText() {
		String result = null;
		// 显示一个输入框
		if (4 == getMode()) {
			result = inputOne.getEditText().getText().toString();
		} else if (5 == getMode()) {
			result = inputTwo.getEditText().getText().toString();
		}
		return result;
	}

	/**
	 * Returns the first field's text only in mode 5, else null.
	 */
	public String getFirstInputText() {
		if (5 == getMode())
			return inputOne.getEditText().getText().toString();

		return null;
	}

	public InputWidget getInputOne() {
		return inputOne;
	}

	public InputWidget getInputTwo() {
		return inputTwo;
	}

	/**
	 * Moves focus back to the first field through InputWidget.focusInput; inputOne must exist.
	 */
	public void resetInput() {
		inputOne.focusInput();
	}

}
