/*
 * Backs a list of alarm rows with an adapter-owned copy of IUIDevice items. getView inflates
 * alarm_list_item once per new view, caches its child views in a ViewHolder stored as the view's
 * tag, and bindView fills them from the item at that position. setItems, removeItem and
 * prependItems change the copy and call notifyDataSetChanged so the list redraws. A single shared
 * click listener receives clicks from the marker image and the live-view and playback areas, each
 * tagged with its row position.
 */
package com.velvimex.hw.HD.ui.alarm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The adapter owns this list; the constructor and setItems copy elements into it, so later
	 * changes to a caller's list are not seen until it is passed in again.
	 */
	private List<IUIDevice> items = new ArrayList<IUIDevice>();
	private View.OnClickListener clickListener;

	public AlarmAdapter(Context context, List<IUIDevice> items,
			View.OnClickListener clickListener) {
		super();
		this.context = context;
		if (!ListUtils.isEmpty(items)) {
			for (IUIDevice alarm : items) {
				this.items.add(alarm);
			}
		}
		// A null listener leaves the field null, and bindView then attaches no click handling and
		// does not set the marked icon.
		if (null != clickListener) {
			this.clickListener = clickListener;
		}
	}

	/**
	 * Views are recycled, so a row whose domain or server address is empty has that text cleared
	 * rather than keeping what the view showed for its previous row.
	 */
	private void bindView(int position, ViewHolder holder) {
		IUIDevice uiDevice = (IUIDevice) getItem(position);

		if (uiDevice != null) {
			// INVISIBLE rather than GONE keeps the detail area's space, so rows with and without
			// linked cameras keep the same layout.
			if (uiDevice.getLinkedCameras().size() > 0) {
				holder.detailLayout.setVisibility(View.VISIBLE);
			} else {
				holder.detailLayout.setVisibility(View.INVISIBLE);
			}

			if (clickListener != null) {
				// The position tag is how the shared listener tells which row was clicked; it is
				// set on every bind because recycled views still carry an earlier row's tag.
				holder.image.setTag(position);
				holder.image.setOnClickListener(clickListener);

				holder.liveViewLayout.setTag(position);
				holder.playbackLayout.setTag(position);

				holder.liveViewLayout.setOnClickListener(clickListener);
				holder.playbackLayout.setOnClickListener(clickListener);

				// set alarm status
				if (uiDevice.isMarked()) {
					holder.image.setImageResource(R.mipmap.ic_important);
				} else {
					holder.image.setImageResource(R.mipmap.ic_notimportant);
				}
			}
			if (!TextUtils.isEmpty(uiDevice.getAlarmTypeText())) {
				// A type text of "X" is shown as "[X]".
				holder.title.setText("[" + uiDevice.getAlarmTypeText() + "]");
			} else {
				holder.title.setText("");
			}

			if (!TextUtils.isEmpty(uiDevice.getAlarmSourceName())) {
				holder.cameraName.setText(uiDevice.getAlarmSourceName());
			} else {
				holder.cameraName.setText("");
			}

			String s = uiDevice.getTimeText();
			holder.createTime.setText(s);
		}
	}

	public void updateItem(IUIDevice item) {
		this.notifyDataSetChanged();
	}

	public void setItems(List<IUIDevice> items) {
		// A null or empty list is ignored, so the current rows stay in place rather than being
		// cleared.
		if (!ListUtils.isEmpty(items)) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	public void removeItem(IUIDevice item) {
		// Removal uses the item's equals, and only the first matching entry is removed.
		this.items.remove(item);
		this.notifyDataSetChanged();
	}

	public void prependItems(List<IUIDevice> items) {
		if (this.items == null) {
			this.items = new ArrayList<IUIDevice>();
		}

		// Items already held, compared by equals, are removed from the passed list itself, so the
		// caller's list is changed and only new items are inserted.
		Iterator<IUIDevice> iterator = items.iterator();
		while (iterator.hasNext()) {
			IUIDevice alarm = iterator.next();
			if (this.items.contains(alarm)) {
				iterator.remove();
			}
		}
		// Inserting at index 0 keeps the incoming order and puts the new items above the existing
		// rows.
		this.items.addAll(0, items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and findViewById run only for a fresh view; a recycled view reuses the holder
		// from its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_list_item, parent, false);

			holder = new ViewHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.alarm_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.alarm_title);
			holder.cameraName = (TextView) convertView
					.findViewById(R.id.alarm_camera_name);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.alarm_create_time);

			holder.liveViewLayout = (RelativeLayout) convertView
					.findViewById(R.id.alarm_liveview_layout);
			holder.playbackLayout = (RelativeLayout) convertView
					.findViewById(R.id.alarm_playback_layout);

			holder.detailLayout = (RelativeLayout) convertView
					.findViewById(R.id.alarm_detail_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindView(position, holder);

		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView cameraName;
		TextView createTime;
		RelativeLayout liveViewLayout;
		RelativeLayout playbackLayout;
		RelativeLayout detailLayout;
	}
}
