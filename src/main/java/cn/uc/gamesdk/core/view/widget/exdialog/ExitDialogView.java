/*
 * Builds the exit dialog's content as one ImageView: it scans ExDialogCtrl.banners for the first
 * entry of type 2 with a params array, takes its first param, and loads the banner image from that
 * param's icon and id. It records statCode 2 when such a param exists and 0 otherwise, and adds a
 * download click only when the param carries a URL.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.core.view.widget.exdialog.control.ExDialogCtrl;
import cn.uc.gamesdk.lib.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退出对话框的内容：服务器配置的横幅（type 2的第一项），没有时为内置横幅
 */
public class ExitDialogView {

	/** 退出类型：按钮直接退出或继续游戏 */
	private static final int EXIT_TYPE_NORMAL = 1;

	public static View createView(Activity activity) {
		JSONObject param = null;
		JSONArray banners = ExDialogCtrl.banners;
		// A null banners array skips the loop; non-object entries and entries without params are
		// passed over.
		for (int i = 0; banners != null && i < banners.length(); i++) {
			JSONObject banner = banners.optJSONObject(i);
			JSONArray params = banner == null ? null : banner.optJSONArray("params");
			if (banner != null && banner.optInt("type") == 2 && params != null) {
				// Only index 0 is used; a non-object first param leaves param null, as if nothing
				// matched.
				param = params.optJSONObject(0);
				break;
			}
		}
		ImageView view = new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no matching param, loadBanner is called with empty icon and id strings.
		view.setImageBitmap(ExDialogCtrl.loadBanner(param == null ? "" : param.optString("icon"),
				param == null ? "" : param.optString("id")));
		view.setTag(EXIT_TYPE_NORMAL);
		ExDialogCtrl.statCode = param == null ? 0 : 2;
		// 商店横幅带下载地址，点击下载客户端
		final String url = param == null ? "" : param.optString("url");
		// The listener is added only when the url passes StringUtil.isUrl; otherwise the banner is
		// not clickable.
		if (StringUtil.isUrl(url)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExDialogCtrl.statLog("banner", "B");
					ExDialogCtrl.downloadNineGame(url);
				}
			});
		}
		return view;
	}
}
