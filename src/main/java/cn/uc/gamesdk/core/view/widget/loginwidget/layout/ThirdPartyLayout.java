/*
 * Builds a horizontal row holding a caption followed by one clickable icon per configured
 * platform, all built once in the constructor from ThirdPartyConfig. Icons are added in the
 * config's list order.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.ThirdPartyConfig;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.text.DisplayUtil;

/** 第三方接入布局 **/
public class ThirdPartyLayout extends LinearLayout {
	private Context context;
	private ThirdPartyConfig config = null;
	private TextView titleView;

	public ThirdPartyLayout(Context context, ThirdPartyConfig config) {
		super(context);
		this.context = context;
		this.config = config;
		buildLayout();
	}

	public void buildLayout() {
		LinearLayout container = new LinearLayout(context);
		// The inner row gets the config's size and a layout weight of 16 inside this LinearLayout.
		LayoutParams outParams = new LayoutParams(config.width, config.height, 16.0f);
		titleView = new TextView(context);
		// The caption fills the row's height and centers its text vertically.
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleView.setText(config.captionConfig.text);
		titleView.setTextColor(Color.parseColor(config.captionConfig.textColor));
		titleView.setTextSize(DisplayUtil.scaleTextSize(config.captionConfig.textSize, DisplayUtil.getScale()));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(titleView, titleParams);
		// A single params object is shared by every icon, giving each the same fixed size and
		// right margin.
		LayoutParams iconParams = new LayoutParams(config.iconWidth, config.iconHeight);
		iconParams.rightMargin = config.iconMargin;
		for (ThirdPartyConfig.IconSetting setting : config.platformIcon) {

			ImageView iconView = new ImageView(context);
			// An icon whose path is invalid or whose drawable fails to load is skipped entirely,
			// so its click listener is never attached.
			if (WidgetDrawables.isValidPath(setting.getIconPath())) {
				Drawable drawable = WidgetDrawables.getDrawable(context, setting.getIconPath());
				if (null != drawable) {
					iconView.setImageDrawable(drawable);
					iconView.setOnClickListener(setting.getClickListener());
					container.addView(iconView, iconParams);
				}
			}
		}
		addView(container, outParams);
	}

}
