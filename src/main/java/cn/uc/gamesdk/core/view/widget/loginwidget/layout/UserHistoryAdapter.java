/*
 * Adapter that turns a list of rows, each a map from integer field id to value, into
 * UserHistoryItemView rows, giving every row view the same callback. The row count is cached in
 * the constructor and in setData, so changes made in place to the list are not seen by getCount
 * until setData is called again.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.uc.gamesdk.core.view.widget.control.WidgetCallback;

import java.util.List;
import java.util.Map;

/**
 * 历史用户自定义ListView适配器
 */
public class UserHistoryAdapter extends BaseAdapter implements ListAdapter {

	private static final String TAG = "UserHistorylistAdapter";

	private List<Map<Integer, Object>> data;
	private Context		context;
	private int			count		= 0;
	private int[]		fieldIds;
	private WidgetCallback<Integer> callback;

	public UserHistoryAdapter(
			Context context,
			List<Map<Integer, Object>> data,
			int[] fieldIds,
			WidgetCallback<Integer> callback) {
		this.context = context;
		this.data = data;
		this.fieldIds = fieldIds;
		this.callback = callback;
		// Caching the size here means data must be non-null when the adapter is built.
		count = data.size();
	}

	public void setData(List<Map<Integer, Object>> data) {
		this.data = data;
		count = this.data.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int pos) {
		// Always null; row values reach the views only through getView.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	public static final int	ACTION_SELECT	= 1;
	public static final int	ACTION_DELETE	= 2;
	public static final int	VIEW_TYPE_3	= 3;

	@Override
	public View getView(int pos, View contentView, ViewGroup parent) {
		// A new item view is built on every call and contentView is never reused; pos is handed to
		// the view along with the shared callback.
		UserHistoryItemView itemView = new UserHistoryItemView(context, pos);
		itemView.setCallback(callback);

		Map<Integer, Object> row = data.get(pos);
		// Iterates by the row's entry count and looks values up by fieldIds[i], so fieldIds needs
		// at least as many ids as the largest row. For example, a two-entry row with fieldIds {a,
		// b} sets a to row.get(a) and then b to row.get(b).
		for (int i = 0; i < row.size(); i++) {
			itemView.setItemValue(fieldIds[i], row.get(fieldIds[i]));
		}

		return itemView;
	}
}
