/*
 * Drives a RecyclerView of transcoding choices as a collapsible list. displayItems mixes String
 * section titles with IUIStreamInfo, IUIChannelItem and IUIChannelOption entries, and each row's
 * view type comes from comparing it with sectionTitles. Clicking a title removes or reinserts that
 * section's entries right after it. Clicking a resolution makes it selectedEntry and rebuilds the
 * list with its bitrates and frame rates, and clicking a bitrate or frame rate records it on
 * selectedEntry. Every click ends with a full notifyDataSetChanged, and the caller reads the
 * outcome back through getSelectedEntry.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.model.IUIChannelItem;
import com.velvimex.hw.HD.ui.model.IUIChannelOption;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;

import java.util.ArrayList;

/**
 * Shows one flat list: three section titles, each followed by its entries. The entries are the
 * resolution entries, then the bitrates of selectedEntry, then its frame rates. A chosen bitrate is
 * stored with setSelectedBitrate and read back via getSelectedBitrateName(). A chosen frame rate is
 * stored with setSelectedFrameRate and read back via getSelectedFrameRateName().
 */
public class TranscodingParamsAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	// 分辨率，码率，帧率
	private ArrayList<String> sectionTitles;

	/**
	 * Held by reference. Membership tests with containsAll and removeAll rely on the entries'
	 * equals.
	 */
	private ArrayList<IUIStreamInfo> resolutionEntries;

	/**
	 * These are the rows currently visible. Collapsing a section removes its entries, which shifts
	 * the positions of every later row.
	 */
	private ArrayList<Object> displayItems;

	private Context context;

	/**
	 * rebuildItems reads this entry's bitrates and frame rates, so it must be non-null whenever
	 * rebuildItems runs.
	 */
	private IUIStreamInfo selectedEntry;

	public TranscodingParamsAdapter(Context context,
			ArrayList<IUIStreamInfo> entries, IUIStreamInfo currentStreamInfo) {
		this.context = context;
		resolutionEntries = entries;
		// A null currentStreamInfo leaves selectedEntry unset.
		if (currentStreamInfo != null) {
			selectedEntry = currentStreamInfo;
		}
		rebuildItems();
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null or empty list, otherwise its size.
		return displayItems == null
				|| displayItems.size() == 0 ? 0 : displayItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Title strings give type 0 and any other item gives type 1. Right after a rebuild,
		// position 0 is always "Resolution" and so type 0.
		return (displayItems == null || displayItems.size() == 0) ? -1 : (displayItems
				.get(position).equals(sectionTitles.get(0))
				|| displayItems.get(position).equals(sectionTitles.get(1)) || displayItems
				.get(position).equals(sectionTitles.get(2))) ? 0 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == 0) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.commom_title_layout, parent, false);
			holder = new TitleHolder(view);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.transcoding_params_layout, parent, false);
			holder = new TranscodingParamHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TitleHolder) {
			if (displayItems.get(position) instanceof String) {
				((TitleHolder) holder).title
						.setText((String) displayItems.get(position));
			}
			// Title rows get a value text and a click handler only when an entry is selected.
			if (selectedEntry != null) {
				if (displayItems.get(position).equals(sectionTitles.get(0))) {// 分辨率
					((TitleHolder) holder).value.setText(selectedEntry
							.getResolutionName());
					// The arrow icon is marked selected when every entry of the section is on
					// screen, meaning the section is expanded. An empty section counts as expanded
					// because containsAll of an empty list is true.
					if (displayItems.containsAll(resolutionEntries)) {
						((TitleHolder) holder).icon.setSelected(true);
					} else {
						((TitleHolder) holder).icon.setSelected(false);
					}
				} else if (displayItems.get(position).equals(sectionTitles.get(1))) {// 码率
					// When no bitrate has been chosen yet, the title shows the first bitrate's
					// name.
					if (selectedEntry.getSelectedBitrateName() == null
							&& !ListUtils.isEmpty(selectedEntry.getBitrates())) {
						((TitleHolder) holder).value
								.setText(selectedEntry.getBitrates().get(0)
										.getBitrateName());
					} else {
						((TitleHolder) holder).value.setText(selectedEntry
								.getSelectedBitrateName());
					}
					if (displayItems.containsAll(selectedEntry.getBitrates())) {
						((TitleHolder) holder).icon.setSelected(true);
					} else {
						((TitleHolder) holder).icon.setSelected(false);
					}
				} else if (displayItems.get(position).equals(sectionTitles.get(2))) {// 帧率
					if (selectedEntry.getSelectedBitrateName() == null
							&& !ListUtils.isEmpty(selectedEntry.getFrameRates())) {
						((TitleHolder) holder).value
								.setText(selectedEntry.getFrameRates().get(0)
										.getFrameRateName());
					} else {
						((TitleHolder) holder).value.setText(selectedEntry
								.getSelectedFrameRateName());
					}
					// The frame-rate section uses the same expanded test against the selected
					// entry's frame rates.
					if (displayItems.containsAll(selectedEntry.getFrameRates())) {
						((TitleHolder) holder).icon.setSelected(true);
					} else {
						((TitleHolder) holder).icon.setSelected(false);
					}
				}
				((TitleHolder) holder).container.setTag(displayItems
						.get(position));
				((TitleHolder) holder).container.setOnClickListener(this);
			}
		} else if (holder instanceof TranscodingParamHolder) {
			// Entry rows show the item's name. The icon is selected when that name equals the
			// selected entry's name, so two entries sharing a name would both appear selected.
			if (displayItems.get(position) instanceof IUIStreamInfo) {
				((TranscodingParamHolder) holder).label
						.setText(((IUIStreamInfo) displayItems.get(position))
								.getResolutionName());
				if (selectedEntry != null
						&& selectedEntry.getResolutionName().equals(
								((IUIStreamInfo) (displayItems.get(position)))
										.getResolutionName())) {
					((TranscodingParamHolder) holder).icon.setSelected(true);
				} else {
					((TranscodingParamHolder) holder).icon.setSelected(false);
				}
			} else if (displayItems.get(position) instanceof IUIChannelItem) {
				((TranscodingParamHolder) holder).label
						.setText(((IUIChannelItem) displayItems.get(position))
								.getBitrateName());
				if (selectedEntry != null
						&& selectedEntry.getSelectedBitrateName() == null) {
					selectedEntry.setSelectedBitrate(selectedEntry.getBitrates().get(0)
							.getBitrateIndex(),
							((IUIChannelItem) displayItems.get(position))
									.getBitrateName());
				}
				// Bitrate rows are matched to the stored selection by name, not by index.
				if (selectedEntry != null
						&& selectedEntry.getSelectedBitrateName().equals(
								((IUIChannelItem) (displayItems.get(position)))
										.getBitrateName())) {
					((TranscodingParamHolder) holder).icon.setSelected(true);
				} else {
					((TranscodingParamHolder) holder).icon.setSelected(false);
				}
			} else if (displayItems.get(position) instanceof IUIChannelOption) {
				((TranscodingParamHolder) holder).label
						.setText(((IUIChannelOption) displayItems.get(position))
								.getFrameRateName());
				if (selectedEntry != null
						&& selectedEntry.getSelectedFrameRateName() == null) {
					selectedEntry.setSelectedFrameRate(selectedEntry.getFrameRates()
							.get(0).getFrameRateIndex(), ((IUIChannelOption) displayItems
							.get(position)).getFrameRateName());
				}
				// Frame-rate rows are matched the same way, by name.
				if (selectedEntry != null
						&& selectedEntry.getSelectedFrameRateName()
								.equals(((IUIChannelOption) (displayItems
										.get(position))).getFrameRateName())) {
					((TranscodingParamHolder) holder).icon.setSelected(true);
				} else {
					((TranscodingParamHolder) holder).icon.setSelected(false);
				}
			}
			((TranscodingParamHolder) holder).icon.setTag(displayItems
					.get(position));
			((TranscodingParamHolder) holder).icon.setOnClickListener(this);
		}
	}

	/**
	 * Builds the full expanded layout [Resolution, r1..rn, KPBS, b1..bm, Frames, f1..fk]. For 2
	 * resolutions, 3 bitrates and 2 frame rates this gives 10 items, with titles at 0, 3 and 7.
	 * Calling it again also discards any collapsed state.
	 */
	public void rebuildItems() {
		sectionTitles = new ArrayList<String>();
		sectionTitles.add("Resolution");
		sectionTitles.add("KPBS");
		sectionTitles.add("Frames");
		displayItems = new ArrayList<Object>();
		displayItems.add(sectionTitles.get(0));
		displayItems.addAll(resolutionEntries);
		displayItems.add(sectionTitles.get(1));
		displayItems.addAll(selectedEntry.getBitrates());
		displayItems.add(sectionTitles.get(2));
		displayItems.addAll(selectedEntry.getFrameRates());
		// Logs the number of frame rates for the selected entry.
		LogUtil.logVerbose("PlaybackTranscodingAdapter",
				"列表大小为" + selectedEntry.getFrameRates().size());
		// When nothing is chosen yet, the first bitrate and then the first frame rate become the
		// defaults. Each of those lists must then have at least one element.
		if (selectedEntry.getSelectedBitrateName() == null) {
			selectedEntry.setSelectedBitrate(
					selectedEntry.getBitrates().get(0).getBitrateIndex(),
					selectedEntry.getBitrates().get(0).getBitrateName());
		}
		if (selectedEntry.getSelectedFrameRateName() == null) {
			selectedEntry.setSelectedFrameRate(selectedEntry.getFrameRates().get(0)
					.getFrameRateIndex(), selectedEntry.getFrameRates().get(0).getFrameRateName());
		}
	}

	public IUIStreamInfo getSelectedEntry() {
		return selectedEntry;
	}

	@Override
	public void onClick(View v) {
		// Title rows carry their title String as a tag, so they are recognised by equals before
		// the entry types are checked.
		if (v.getTag().equals(sectionTitles.get(0))) {
			// This toggles the section. From [Resolution, r1, r2, KPBS, ...], a click gives
			// [Resolution, KPBS, ...], and a second click reinserts r1 and r2 at index 1.
			if (displayItems.containsAll(resolutionEntries)) {
				// removeAll drops every element equal to one of the section's entries, wherever it
				// sits in the list.
				displayItems.removeAll(resolutionEntries);
			} else {
				displayItems.addAll(displayItems.indexOf(sectionTitles.get(0)) + 1, resolutionEntries);
			}
			LogUtil.logVerbose("PlaybackTranscodingAdapter", "点击的是分辨率"+sectionTitles.get(0));
		} else if (v.getTag().equals(sectionTitles.get(1))) {
			if (displayItems.containsAll(selectedEntry.getBitrates())) {
				displayItems.removeAll(selectedEntry.getBitrates());
			} else {
				displayItems.addAll(displayItems.indexOf(sectionTitles.get(1)) + 1, selectedEntry.getBitrates());
			}
			LogUtil.logVerbose("PlaybackTranscodingAdapter", "点击的是码率"+sectionTitles.get(1));
		} else if (v.getTag().equals(sectionTitles.get(2))) {
			if (displayItems.containsAll(selectedEntry.getFrameRates())) {
				displayItems.removeAll(selectedEntry.getFrameRates());
			} else {
				displayItems.addAll(displayItems.indexOf(sectionTitles.get(2)) + 1, selectedEntry.getFrameRates());
			}
			LogUtil.logVerbose("PlaybackTranscodingAdapter", "点击的是帧率KPBS");
		} else if (v.getTag() instanceof IUIStreamInfo) {
			// A new resolution resets its bitrate and frame rate to the first of each of its own
			// lists.
			selectedEntry = (IUIStreamInfo) v.getTag();
			selectedEntry.setSelectedBitrate(selectedEntry.getBitrates().get(0)
					.getBitrateIndex(), selectedEntry.getBitrates().get(0).getBitrateName());
			selectedEntry.setSelectedFrameRate(selectedEntry.getFrameRates()
					.get(0).getFrameRateIndex(), selectedEntry.getFrameRates()
					.get(0).getFrameRateName());
			// The list is rebuilt in the same order as rebuildItems, so all three sections come
			// back expanded.
			displayItems.clear();
			displayItems.add(sectionTitles.get(0));
			displayItems.addAll(resolutionEntries);
			displayItems.add(sectionTitles.get(1));
			displayItems.addAll(selectedEntry.getBitrates());
			displayItems.add(sectionTitles.get(2));
			displayItems.addAll(selectedEntry.getFrameRates());
			LogUtil.logVerbose("PlaybackTranscodingAdapter",
					"点击的是分辨率"
							+ ((IUIStreamInfo) v.getTag()).getResolutionName());
		} else if (v.getTag() instanceof IUIChannelItem) {
			// Only the stored choice changes here. The list is untouched, and the refresh below
			// redraws which icon is selected.
			selectedEntry.setSelectedBitrate(((IUIChannelItem) v.getTag()).getBitrateIndex(),
					((IUIChannelItem) v.getTag()).getBitrateName());

			LogUtil.logVerbose("PlaybackTranscodingAdapter",
					"点击的是分辨率"
							+ ((IUIChannelItem) v.getTag()).getBitrateName());
		} else if (v.getTag() instanceof IUIChannelOption) {
			selectedEntry.setSelectedFrameRate(((IUIChannelOption) v.getTag()).getFrameRateIndex(),
					((IUIChannelOption) v.getTag()).getFrameRateName());

			LogUtil.logVerbose("PlaybackTranscodingAdapter",
					"点击的是分辨率"
							+ ((IUIChannelOption) v.getTag()).getFrameRateName());
		}

		// A full refresh is used because inserts and removals above may have shifted every
		// position.
		this.notifyDataSetChanged();
	}

	/**
	 * Title row: container carries the title String as its tag and receives clicks, and icon shows
	 * the expanded state.
	 */
	class TitleHolder extends RecyclerView.ViewHolder {
		private ImageView icon;

		private TextView title;

		private TextView value;

		private RelativeLayout container;

		public TitleHolder(View view) {
			super(view);
			icon = (ImageView) (view.findViewById(R.id.common_title_iv));
			title = (TextView) view.findViewById(R.id.common_title_tv);
			value = (TextView) view.findViewById(R.id.common_value_tv);
			container = (RelativeLayout) view
					.findViewById(R.id.common_title_layout);
		}
	}

	/**
	 * Entry row: icon both shows the selection and receives clicks, carrying the entry as its tag.
	 */
	class TranscodingParamHolder extends RecyclerView.ViewHolder {

		private ImageView icon;

		private TextView label;

		private View rootView;

		public TranscodingParamHolder(View v) {
			super(v);

			this.rootView = v;
			bindViews();
		}

		private void bindViews() {
			icon = (ImageView) rootView.findViewById(R.id.transcoding_param_iv);
			label = (TextView) rootView.findViewById(R.id.transcoding_param_tv);
		}
	}
}
