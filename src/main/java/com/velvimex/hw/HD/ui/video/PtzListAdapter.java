/*
 * Feeds a list of SelectableItem entries to a list view, inflating one row per entry and reusing
 * rows through a view holder kept in the row's tag. A selected entry shows its extra action area
 * and an alternate expand icon, and an unselected one hides them. Every click on a row's action
 * views or on the row itself goes to the single listener supplied by the caller, which can find
 * the entry through the row layout's tag.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.entity.SelectableItem;

import java.util.List;

public class PtzListAdapter extends BaseAdapter {

	private Context context;

	private List<SelectableItem> entries;

	private View.OnClickListener clickListener;

	public PtzListAdapter(Context context, List<SelectableItem> items,
			View.OnClickListener onClickListener) {
		this.context = context;
		// The list is kept by reference, so the row count and contents follow whatever the caller
		// later puts in it.
		this.entries = items;
		this.clickListener = onClickListener;
	}

	public SelectableItem getEntry(int position) {
		return entries.get(position);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is used as the id, so ids are not stable when entries are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItem selectableItem = getEntry(position);

		PtzItemHolder holder = null;
		// A row is inflated only when there is no recycled view. Passing parent with false applies
		// the parent's layout params without attaching the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ptz_list_item, parent, false);
			holder = new PtzItemHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.positionname);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.expandIcon = (ImageView) convertView
					.findViewById(R.id.listimg1);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.ptz_play);
			holder.editButton = (ImageView) convertView
					.findViewById(R.id.ptz_edit);
			holder.cancelButton = (ImageView) convertView
					.findViewById(R.id.ptz_cancel);
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.item_img);
			holder.moreLayout = (LinearLayout) convertView
					.findViewById(R.id.more_layout);
			holder.divider = convertView.findViewById(R.id.view);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemlayout);

			// The holder is stored on the row so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (PtzItemHolder) convertView.getTag();
		}

		// Both branches set every state, so a recycled row that last showed a selected entry does
		// not stay expanded.
		if (selectableItem.isSelected()) {
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.expandIcon.setBackgroundResource(R.drawable.ptz_put_on_sel);
			holder.itemLayout.setSelected(true);
		} else {
			holder.moreLayout.setVisibility(View.GONE);
			holder.expandIcon.setBackgroundResource(R.drawable.ptz_put_away);
			holder.itemLayout.setSelected(false);
		}
		// The entry is attached to the row layout so the shared click listener can tell which
		// entry was touched.
		holder.itemLayout.setTag(selectableItem);

		holder.nameView.setText(entries.get(position).getName());

		// One listener serves five different views, so it has to tell them apart by the view
		// itself. It is reassigned on every bind.
		holder.moreLayout.setOnClickListener(clickListener);
		holder.playButton.setOnClickListener(clickListener);
		holder.editButton.setOnClickListener(clickListener);
		holder.cancelButton.setOnClickListener(clickListener);
		holder.itemLayout.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Caches the subviews of one inflated row.
	 */
	private class PtzItemHolder {

		TextView nameView;

		ImageView thumbView;

		ImageView expandIcon;

		ImageView playButton;

		ImageView editButton;

		ImageView cancelButton;

		LinearLayout moreLayout;

		LinearLayout imageLayout;

		LinearLayout itemLayout;

		View divider;

	}

}
