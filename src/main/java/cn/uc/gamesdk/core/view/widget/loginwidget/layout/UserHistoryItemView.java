/*
 * Builds one row of the saved-account list, with the account text filling the width and a × label
 * at the right. Tapping the row reports ACTION_SELECT and tapping the × reports ACTION_DELETE,
 * each with the row position, through the callback set by setCallback.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.control.WidgetCallback;
import cn.uc.gamesdk.lib.text.DisplayUtil;

/**
 * 历史账号列表的一行：账号名和删除按钮；点击行回调ACTION_SELECT，点击删除回调ACTION_DELETE，数据为行号
 */
public class UserHistoryItemView extends LinearLayout {

	/** 账号名字段 */
	public static final int FIELD_ACCOUNT = 1;

	/**
	 * Fixed at construction; every report carries this value.
	 */
	private final int position;
	private final TextView accountView;
	/**
	 * Null until setCallback is called; taps made before that are dropped.
	 */
	private WidgetCallback<Integer> callback;

	public UserHistoryItemView(Context context, int position) {
		super(context);
		this.position = position;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = DisplayUtil.dpToPx(10);
		accountView = new TextView(context);
		accountView.setTextColor(Color.BLACK);
		accountView.setSingleLine(true);
		accountView.setPadding(padding, padding, padding, padding);
		// Zero width with weight 1 lets the single-line account text take whatever space the
		// delete label leaves.
		addView(accountView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView deleteView = new TextView(context);
		deleteView.setText("\u00d7");
		deleteView.setTextColor(Color.GRAY);
		deleteView.setPadding(padding, padding, padding, padding);
		addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				report(UserHistoryAdapter.ACTION_SELECT);
			}
		});
		// The delete label has its own listener, so a tap on it reports only ACTION_DELETE and not
		// the row's ACTION_SELECT.
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				report(UserHistoryAdapter.ACTION_DELETE);
			}
		});
	}

	private void report(int type) {
		if (callback != null) {
			callback.callback(type, position);
		}
	}

	public void setCallback(WidgetCallback<Integer> callback) {
		this.callback = callback;
	}

	public void setItemValue(int fieldId, Object value) {
		// Only FIELD_ACCOUNT is handled; other ids are ignored, and a null value shows empty text.
		if (fieldId == FIELD_ACCOUNT) {
			accountView.setText(value == null ? "" : value.toString());
		}
	}
}
