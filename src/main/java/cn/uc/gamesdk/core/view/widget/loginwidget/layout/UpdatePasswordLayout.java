/*
 * Builds a password-change panel from an UpdatePasswordLayoutConfig. The constructor stores the
 * config and calls setupContent, which stacks a logo, an optional title, one input field, tips
 * text, a confirm button and a bottom-right close link in a FrameLayout sized by the config. Parts
 * whose config is not visible are never created and their fields stay null. Callers wire behaviour
 * afterwards with setKeyCallback and the click-listener setters, read the entry with getInputText,
 * and onRefresh detaches the listeners again.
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
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.controls.InputWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.Directions;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UpdatePasswordLayoutConfig;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 密码修改界面
 *
 */
public class UpdatePasswordLayout extends BaseWidget {
	private static final String							TAG		= "UpdatePasswordLayout";

	private ImageView									logoView;
	private TextView									titleView;
	private InputWidget									inputView;
	private InputWidget									confirmInputView;
	private TextView									tipsView;
	private Button										confirmButton;
	private TextView									closedView;
	private TextView									footerView;

	/**
	 * Set once in the constructor before setupContent reads it; returned unchanged by
	 * createConfig.
	 */
	private UpdatePasswordLayoutConfig					layoutConfig	= null;

	/**
	 * layoutConfig must be assigned before setupContent, which reads it from its second statement
	 * on.
	 */
	public UpdatePasswordLayout(Activity activity, int mode,
			UpdatePasswordLayoutConfig config) {
		super(activity, mode);
		layoutConfig = config;
		this.setupContent();
	}

	@Override
	protected void setupContent() {
		// Every child goes into container, which is attached to this widget with the config's size
		// only at the end of the method.
		container = new FrameLayout(context);

		WidgetDrawables.setBackground(container, layoutConfig.bgNormalPath);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				layoutConfig.width, layoutConfig.height, Gravity.TOP
				| Gravity.LEFT);

		logoView = new ImageView(context);
		Drawable bg = WidgetDrawables.loadDrawable(context,
				layoutConfig.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(bg);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				layoutConfig.logoImageViewConfig.width,
				layoutConfig.logoImageViewConfig.height, Gravity.LEFT);

		logoParams.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
		logoParams.topMargin = layoutConfig.logoImageViewConfig.topMargin;
		// The logo is added without a visibility check, so every layout has one.
		container.addView(logoView, logoParams);

		if (layoutConfig.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);

			titleParams.leftMargin = layoutConfig.titleConfig.leftMargin;
			titleParams.topMargin = layoutConfig.titleConfig.topMargin;
			// Title text is parsed as HTML, so markup in the config renders styled.
			titleView.setText(Html.fromHtml(layoutConfig.titleConfig.text));
			titleView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.titleConfig.textSize, DisplayUtil.getScreenScale()));
			titleView.setTextColor(Color
					.parseColor(layoutConfig.titleConfig.textColor));
			container.addView(titleView, titleParams);
		}

		// Input
		FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(
				layoutConfig.editTextConfig.width,
				layoutConfig.editTextConfig.height, Gravity.CENTER_HORIZONTAL);
		inputParams.topMargin = layoutConfig.editTextConfig.topMargin;

		if (layoutConfig.editTextConfig.visibile) {

			inputView = new InputWidget(context, layoutConfig.editTextConfig);
			inputView.setEditTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.editTextConfig.inputEditTextConfig.textSize,
					DisplayUtil.getScreenScale()));
			// When the input config is enabled, its inputType value is cast to int and applied as
			// the EditText input type; otherwise InputType.TYPE_NULL replaces it.
			if (layoutConfig.editTextConfig.inputEditTextConfig.enabled) {
				inputView.getEditText().setInputType(
						(int) layoutConfig.editTextConfig.inputEditTextConfig.inputType);
			} else {
				inputView.getEditText().setInputType(
						InputType.TYPE_NULL);
			}
			// The normal and focus selector background is set on the input widget itself, unlike
			// the login panel where it sits on a surrounding block.
			WidgetDrawables.setSelectorBackground(inputView,
					layoutConfig.editTextConfig.bgNormalPath,
					layoutConfig.editTextConfig.bgFocusPath);
			container.addView(inputView, inputParams);
		}

		if (layoutConfig.tipsConfig.visibile) {
			tipsView = new TextView(context);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = layoutConfig.tipsConfig.topMargin;
			// Tips from the config are parsed as HTML here, while setTips later sets plain text.
			tipsView.setText(Html.fromHtml(layoutConfig.tipsConfig.text));
			tipsView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.tipsConfig.textSize, DisplayUtil.getScreenScale()));
			// Color.parseColor throws IllegalArgumentException for an unrecognised color string,
			// so each visible part needs a valid textColor.
			tipsView.setTextColor(Color
					.parseColor(layoutConfig.tipsConfig.textColor));
			container.addView(tipsView, tipsParams);
		}

		if (layoutConfig.buttonConfig.visibile) {
			confirmButton = new Button(context);
			confirmButton.setTextColor(Color
					.parseColor(layoutConfig.buttonConfig.textColor));
			WidgetDrawables.setSelectorBackground(confirmButton,
					layoutConfig.buttonConfig.bgNormalPath,
					layoutConfig.buttonConfig.bgFocusPath);

			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width,
					layoutConfig.buttonConfig.height, Gravity.CENTER_HORIZONTAL);

			buttonParams.topMargin = layoutConfig.buttonConfig.topMargin;
			confirmButton.setText(layoutConfig.buttonConfig.text);
			confirmButton.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.buttonConfig.textSize, DisplayUtil.getScreenScale()));

			container.addView(confirmButton, buttonParams);
		}

		if (layoutConfig.closedConfig.visibile) {
			closedView = new TextView(context);
			WidgetDrawables.setSelectorBackground(closedView, layoutConfig.closedConfig.bgNormalPath,
					layoutConfig.closedConfig.bgFocusPath);

			// The close link is anchored bottom-right; its width wraps its text and any icon, and
			// its height comes from the config.
			FrameLayout.LayoutParams closedParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					layoutConfig.closedConfig.height, Gravity.RIGHT
					| Gravity.BOTTOM);

			closedParams.rightMargin = layoutConfig.closedConfig.rightMargin;
			closedParams.bottomMargin = layoutConfig.closedConfig.bottomMargin;
			closedView.setText(layoutConfig.closedConfig.text);
			closedView.setTextSize(DisplayUtil.scaleTextSize(
					layoutConfig.closedConfig.textSize, DisplayUtil.getScreenScale()));

			// Normal and pressed colors form a state list, so the text changes color while
			// pressed.
			closedView.setTextColor(WidgetDrawables.createTextColorList(
					layoutConfig.closedConfig.textColor,
					layoutConfig.closedConfig.textPressColor));
			closedView.setGravity(Gravity.CENTER_VERTICAL);

			// With an empty icon path no compound drawable is set and the switch is skipped.
			if (StringUtil.isNotEmpty(layoutConfig.closedConfig.icon)) {
				Drawable icon = WidgetDrawables.loadDrawable(context,
						layoutConfig.closedConfig.icon);
				// 图标位置: 1 上, 2 右, 3 下, 4 不显示, 其余为左
				switch (layoutConfig.closedConfig.iconDirection) {
					case Directions.TOP :
						closedView.setCompoundDrawablesWithIntrinsicBounds(
								null, icon, null, null);
						break;
					case Directions.RIGHT :
						closedView.setCompoundDrawablesWithIntrinsicBounds(
								null, null, icon, null);
						break;
					case Directions.BOTTOM :
						closedView.setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, icon);
						break;
					case Directions.INVISIBLE :
						closedView.setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, null);
						break;
					default :
						closedView.setCompoundDrawablesWithIntrinsicBounds(icon,
								null, null, null);
						break;
				}
			}

			container.addView(closedView, closedParams);
		}

		this.addView(container, containerParams);

		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}

	/**
	 * For each existing input, the first Back press (ACTION_DOWN, repeat count 0) goes to
	 * callback.onKeyDown and Enter clicks the confirm button if it exists. Listeners return false,
	 * so the EditText still handles the key too.
	 */
	public void setKeyCallback(final KeyEvent.Callback callback) {
		if (inputView != null) {
			inputView.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && confirmButton != null) {
							confirmButton.performClick();
						}
					}
					return false;
				}
			});
		}
		if (confirmInputView != null) {
			confirmInputView.getEditText().setOnKeyListener(
					new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN
									&& event.getRepeatCount() == 0) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									callback.onKeyDown(keyCode, event);
								} else if (keyCode == KeyEvent.KEYCODE_ENTER && confirmButton != null) {
									confirmButton.performClick();
								}
							}
							return false;
						}
					});
		}
	}

	/**
	 * The listener is wrapped and called unconditionally on click, so it must be non-null; nothing
	 * is bound when the button is hidden.
	 */
	public void setConfirmClickListener(final View.OnClickListener listener) {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
	}

	/**
	 * Requires the tips view to exist, that is, its config must be visible; the text is set as
	 * plain text, not HTML.
	 */
	public void setTips(String tips) {
		tipsView.setText(tips);
	}

	@Override
	public BaseConfig createConfig() {
		return layoutConfig;
	}

	/**
	 * Binds directly; a no-op when the close link is hidden.
	 */
	public void setClosedClickListener(final View.OnClickListener listener) {
		if (closedView != null) {
			closedView.setOnClickListener(listener);
		}
	}

	/**
	 * Clears every key and click listener set above, for the views that exist, so no earlier
	 * callback stays attached.
	 */
	@Override
	public void onRefresh() {

		if (inputView != null) {
			inputView.getEditText().setOnKeyListener(null);
		}
		if (confirmInputView != null) {
			confirmInputView.getEditText().setOnKeyListener(null);
		}
		if (confirmButton != null) {
			confirmButton.setOnClickListener(null);
		}
		if (closedView != null) {
			closedView.setOnClickListener(null);
		}
	}

	public void setFooterClickListener(final View.OnClickListener listener) {
		if (footerView != null) {
			footerView.setOnClickListener(listener);
		}
	}

	/**
	 * Other modes return an empty string without touching inputView, so only in mode 7 must the
	 * input exist.
	 */
	public String getInputText() {
		// 仅在模式 7 下返回输入内容
		return (7 == getMode()) ? inputView
				.getEditText().getText().toString() : "";
	}

	/**
	 * Delegates to the input widget's focusInput and requires inputView to exist.
	 */
	public void clearInput() {
		inputView.focusInput();
	}
}
