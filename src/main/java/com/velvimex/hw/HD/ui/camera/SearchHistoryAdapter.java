/*
 * Grid adapter that shows search-history strings, one text cell per term, reusing inflated cells
 * through a ViewHolder stored in each view's tag.
 */
package com.velvimex.hw.HD.ui.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	/**
	 * 历史列表记录
	 */
	private List<String> historyItems = new ArrayList<String>();
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 布局引入器
	 */
	private LayoutInflater inflater;

	/**
	 * Leaves inflater null, so getView can only work with instances made by the other constructor.
	 */
	public SearchHistoryAdapter() {
		super();
	}

	/**
	 * Stores the caller's list reference, so the caller's later changes to that list appear after
	 * the next notifyDataSetChanged.
	 */
	public SearchHistoryAdapter(Context context, List<String> historyItems) {
		this.context = context;
		this.historyItems = historyItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears the held list and copies items into it; because that list is the caller's, the
	 * caller's list changes too.
	 */
	protected void setItems(List<String> items) {
		historyItems.clear();
		historyItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return historyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since plain strings carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell already carries its holder in its tag, so only new cells are inflated
		// and searched for the text view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camera_search_item_layout,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.camera_search_item_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(historyItems.get(position));

		return convertView;
	}

	class ViewHolder {
		private TextView nameText;

	}
}
