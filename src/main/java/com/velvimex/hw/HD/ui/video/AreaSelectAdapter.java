/*
 * Shows one level of the site and area hierarchy as rows of a single selection column. loadItems
 * fills the list from the session's site list (when there is no parent and the server supports
 * RSM) or from a parent area's children. With a parent, the rows are an "All" row, the children
 * and a footer row; without a parent, the rows are the sites and a footer. getCount and getAreaAt
 * share this layout, and getView uses it to style each row by the selected and focused areas.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.sdk.domain.DOSite;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUISite;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectAdapter extends BaseAdapter {

	/**
	 * The area whose children fill the column; null means the column lists sites. It decides the
	 * row layout used by getCount, getAreaAt and getView.
	 */
	private IUISiteAreaView parentArea;
	/**
	 * Compared by reference in getView to highlight a row; loadItems overwrites it with the first
	 * site when it lists sites.
	 */
	private IUISiteAreaView selectedArea;
	

	/**
	 * Caches the four child views of a row and is stored as the row's tag, so a recycled row skips
	 * the findViewById lookups.
	 */
	class ViewHolder {
		ViewGroup itemLayout;
		ImageView icon;
		TextView nameText;
		ImageView selectedIcon;
	}

	private List<IUISiteAreaView> items = new ArrayList<IUISiteAreaView>();
	private Context context;
	private LayoutInflater inflater;

	/**
	 * When true, the row equal to focusedArea gets the check mark but not the selected background.
	 */
	private boolean multiSelect;
	private IUISiteAreaView focusedArea;

	public AreaSelectAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Maps a row to its object using the same layout as getCount. Example with a parent and 3
	 * children: the count is 5, row 0 gives the parent, rows 1 to 3 give items 0 to 2, and row 4
	 * gives the parent again. Without a parent, row n gives item n and the footer gives null.
	 */
	public IUISiteAreaView getAreaAt(int position) {
		LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getItem");
		if (parentArea != null) {
			// 当父区域不为空是，父区域项已经被加入list，第一个项被工作“全部”占用了
			if (position == 0) {
				return parentArea;
			}
			// 最后一项是加载更多项，这一项的数据对象也是父区域项
			if (position == this.getCount() - 1) {
				return parentArea;
			}
			// 点击属于区域的项
			if (position > 0 && position <= items.size()) {
				return items.get(position - 1);
			}
		} else {
			// 父区域为空，即站点列表，当前被加载的项中不包括“全部”项也不包括父区域项
			// 但还会存在“加载中...”或“已到最后一项...”，这一项的数据对象是父区域项
			if (position == getCount() - 1) {
				return parentArea;
			}
			// 点击属于区域的项
			if (position >= 0 && position <= items.size()) {
				return items.get(position);
			}
		}
		// Rows outside both ranges fall back to parentArea.
		return parentArea;
	}

	public void setFocusedArea(IUISiteAreaView aFocusedArea) {
		this.focusedArea = aFocusedArea;
	}

	/**
	 * Replaces the column contents. The selection is later compared by reference in getView. If a
	 * call throws, the exception is printed, the items added so far stay, and the view is still
	 * notified.
	 */
	public void loadItems(IUISiteAreaView aParentArea, IUISiteAreaView aSelectedArea) {
		try {

			parentArea = aParentArea;
			selectedArea = aSelectedArea;

			items.clear();
			// 0. 选中服务器支持 RSM 且未设置父节点
			if (SessionManager.getInstance().getServer().isRSMSupport() && parentArea == null) {
				for (DOSite site : SessionManager.getInstance().getUser().getSiteListBehavior().getAll()) {
					items.add((IUISite)site);
				}
				// 如果父节点为 null ,默认处理第一个站点，则选中的节点默认为它的节点本身
				if (!items.isEmpty() && items.size() > 0) {
					selectedArea = items.get(0);
				}
			} else {
				// 当父区域非空时，加载父区域下的子区域
				if (parentArea != null && parentArea instanceof IUIArea) {
					for (IUIArea area : ((IUIArea) parentArea).getUIAreaBehavior().getAreas()) {
						items.add(area);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {

			e.printStackTrace();
			notifyDataSetChanged();

		}
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	/**
	 * Only an IUIArea parent can report more data; a null or site parent gives false.
	 */
	public boolean hasMoreData() {

		return parentArea instanceof IUIArea ? ((IUIArea) parentArea).getUIAreaBehavior().hasMoreData() : false;

	}

	public IUISiteAreaView getSelectedArea() {
		return selectedArea;
	}

	/**
	 * Without a parent, one footer row follows the items, but an empty list gives 0, so no footer
	 * shows. With a parent, the All row and the footer are added: 3 children give 5.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (parentArea == null) {
			count = items == null || items.size() == 0 ? 0 : items.size() + 1;
		} else {
			count = items == null ? 0 : items.size();
			// 把父节点和“加载更多”算在列表的一项中
			count += 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getAreaAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;

		IUISiteAreaView item = getAreaAt(position);

		if (contentView == null) {
			contentView = this.inflater.inflate(R.layout.area_select_listview_item, parent, false);
			holder = new ViewHolder();
			holder.itemLayout = (ViewGroup) contentView.findViewById(R.id.area_select_item_layout);
			holder.icon = (ImageView) contentView.findViewById(R.id.area_select_icon);
			holder.nameText = (TextView) contentView.findViewById(R.id.area_select_listview_item_name_textview);
			holder.selectedIcon = (ImageView) contentView.findViewById(R.id.area_select_listview_item_selected_imageview);
			contentView.setTag(holder);
		} else {
			// Every branch below sets text, visibility and background, because a recycled row may
			// have shown a different kind of row.
			holder = (ViewHolder) contentView.getTag();
		}

		// For the first item
		if (position == 0 && parentArea != null) {
			holder.nameText.setText(R.string.kAll);
			holder.nameText.setTextColor(Color.BLACK);
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.mipmap.region_area_bg);
			
			// Highlighted when the column's selection is its own parent, which the panel sets
			// after All is clicked.
			if (selectedArea == parentArea) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.area_item_bg_selected));
			} else if (multiSelect && focusedArea == parentArea) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// For the last item
		else if (position == getCount() - 1) {
			if (parentArea instanceof IUIArea) {
				if (((IUIArea) parentArea).getUIAreaBehavior().hasMoreData()) {
					holder.nameText.setText(R.string.kLoadMore);
					holder.nameText.setTextColor(Color.BLACK);
				} else {
					holder.nameText.setText(R.string.kNoMoreItem);
					holder.nameText.setTextColor(0xFF808080);
				}
			} else {
				holder.nameText.setText(context.getResources().getString(R.string.kLoadMore));
				holder.nameText.setTextColor(Color.BLACK);
			}

			holder.selectedIcon.setVisibility(View.GONE);
			// INVISIBLE keeps the icon's space, so the footer text lines up with the other rows.
			holder.icon.setVisibility(View.INVISIBLE);

			holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);

		} else {
			LogUtil.logVerbose("Adapter", "+++++++++++++++++++++++++++++++++++++area" + item + "  poaition:" + position);
			if (item != null) {
				holder.nameText.setText(item.getName());
				holder.nameText.setTextColor(Color.BLACK);
			}

			holder.icon.setVisibility(View.VISIBLE);

			// For the selected item
			if (selectedArea instanceof IUIArea && item == selectedArea) {
				
				// The check mark shows only when the selected area has no loaded children; an area
				// with children gets only the highlight and the tag icon.
				if( ((IUIArea)selectedArea).getUIAreaBehavior().getAreas().size() == 0){
					holder.selectedIcon.setVisibility(View.VISIBLE);
				}else{
					holder.selectedIcon.setVisibility(View.GONE);
				}
				
				
				holder.icon.setImageResource(R.mipmap.region_tag_bg);
				holder.itemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.area_item_bg_selected));
			} else if (multiSelect && focusedArea == item) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.icon.setImageResource(R.mipmap.region_area_bg);
				
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
				holder.icon.setImageResource(R.mipmap.region_area_bg);
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		
		
		
		return contentView;
	}
}
