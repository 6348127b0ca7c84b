/*
 * Supplies the rows for a list that shows either the session's sites or the child areas of one
 * area, with extra rows around them. updateData sets the parent and the selection and rebuilds
 * items. getCount, getAreaAt and getView then map each list position onto those items. When a
 * parent is set, position 0 is an "all" row that stands for the parent itself, and the last
 * position is a load-more row. With no parent, only the trailing row is added. The selected entry
 * is found by reference and drawn with a tag icon and a visible selected icon.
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

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUISite;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;
import com.velvimex.hw.HD.ui.model.IUISiteList;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Entry drawn as selected. It is compared with ==, so it must be the very object held in items
     * or parentArea to be marked.
     */
    private IUISiteAreaView selectedView;
    /**
     * Null means the top-level site list with no "all" row. Otherwise this is what getAreaAt
     * returns for position 0, for the last position and for any position out of range.
     */
    private IUISiteAreaView parentArea;
    /**
     * Entries shown between the extra rows. This list is created here and is only cleared and
     * refilled, so it is never null.
     */
    private List<IUISiteAreaView> items = new ArrayList<IUISiteAreaView>();

    public AreaAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化数据
     *
     * @param parent
     * @param selected
     */
    public void updateData(IUISiteAreaView parent,
                           IUISiteAreaView selected) {
        // If parent is an IUIArea, items become its child areas. If there is no parent and no
        // selection, or the parent is an IUISite, items become the session's site list. Any other
        // input keeps the previous items. Exceptions are printed, and notifyDataSetChanged is
        // still called.
        try {
            parentArea = parent;
            selectedView = selected;
            if (parentArea != null && parentArea instanceof IUIArea) {
                items.clear();
                List<IUIArea> list = ((IUIArea) parentArea).getUIAreaBehavior().getAreas();
                for (IUIArea area : list) {
                    items.add(area);
                }

            } else if ((parentArea == null && selected == null) ||
                    (parentArea instanceof IUISite)) {
                // 站点列表
                items.clear();
                // The cast requires the user's site-list behavior to be an IUISiteList. A failing
                // cast or a null user throws, and the catch below handles it.
                List<IUISite> list = ((IUISiteList) SessionManager.getInstance().getUser().getSiteListBehavior()).getSites();
                for (IUISite site : list) {
                    items.add(site);
                }

                // On a site list the first site replaces the selected argument as the selection.
                // For example, sites [A, B] leave A marked.
                if (!items.isEmpty()) {
                    if (items.size() > 0) {
                        selectedView = items.get(0);
                    }
                }
            }

            notifyDataSetChanged();
            LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................updateData");
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }

    }

    /**
     * Returns false for a null parent or a site parent, so only an area parent can report another
     * page.
     */
    public boolean hasMoreData() {
        return (parentArea instanceof IUIArea) && ((IUIArea) parentArea).getUIAreaBehavior().hasMoreData();
    }

    public IUISiteAreaView getSelectedView() {
        return selectedView;
    }

    @Override
    public int getCount() {
        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getCount");
        // Example: the top level with 3 sites gives 4 rows (3 sites plus load-more), and an empty
        // site list gives 0 rows so no lone load-more row appears. An area parent with 3 children
        // gives 5 rows.
        if (parentArea == null) {
            // 下面多显示一个【更多】
            return (items == null || items.size() == 0 ? 0 : items.size() + 1);
        } else {

            // 上面多显示一个【全部】,下面多显示一个【更多】
            return (items == null ? 0 : items.size()) + 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return getAreaAt(position);
    }

    @Override
    public long getItemId(int position) {
        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getItemId");
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getView" + position);
        ViewHolder holder = null;

        // Looked up before the branches. For the "all" and load-more rows this is the parent, or
        // null at the top level, and only the last branch uses it.
        final IUISiteAreaView siteAreaView = getAreaAt(position);

        // Rows are recycled. A row is inflated and its child views cached as a ViewHolder tag only
        // when no convertView is passed; otherwise the cached holder is reused. For this reason
        // each branch below resets the text, icon and visibility it relies on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_select_listview_item, parent, false);
            holder = new ViewHolder();
            holder.layout = (ViewGroup) convertView.findViewById(R.id.area_select_item_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.area_select_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.area_select_listview_item_name_textview);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.area_select_listview_item_selected_imageview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 第一行的【全部】显示
        if (position == 0 && parentArea != null) {
            holder.nameText.setText(context.getResources().getString(R.string.kAll));
            holder.nameText.setTextColor(Color.BLACK);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.region_area_bg);

            // The "all" row is marked only when the selection is the parent object itself.
            if ((selectedView == parentArea)) {
                holder.icon.setImageResource(R.mipmap.region_tag_bg);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.region_area_bg);
            }

        } else if (position == getCount() - 1) {
            if (parentArea instanceof IUIArea) {
                if (((IUIArea) parentArea).getUIAreaBehavior().hasMoreData()) {
                    holder.nameText.setText(context.getResources().getString(R.string.kLoadMore));
                    holder.nameText.setTextColor(Color.BLACK);

                } else {
                    holder.nameText.setText(context.getResources().getString(R.string.kNoMoreItem));
                    // 0xFF808080 is opaque grey (ARGB), used when no further page exists.
                    holder.nameText.setTextColor(0xFF808080);
                }
            } else {
                holder.nameText.setText(context.getResources().getString(R.string.kLoadMore));
                holder.nameText.setTextColor(Color.BLACK);
            }

            LogUtil.logVerbose("StaggeredGridLayoutManager", "............................................." + position + "...." + holder.nameText.getText().toString());
            holder.selectedIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................area.getName()");
            if (siteAreaView != null ) {
                holder.nameText.setText(siteAreaView.getName());
                holder.nameText.setTextColor(Color.BLACK);

            }
            LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................");
            holder.icon.setVisibility(View.VISIBLE);
            // Reference comparison: a different object with the same name is not marked.
            if (siteAreaView == selectedView) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.mipmap.region_tag_bg);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.region_area_bg);
            }
        }


        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getView" + position);
        return convertView;
    }

    /**
     * Maps a list position to its entry. With a parent, positions 1 to items.size() map to
     * items[position - 1], so position 1 gives items[0]. At the top level, positions map directly
     * to items. The "all" row, the load-more row and positions out of range all return parentArea.
     */
    public IUISiteAreaView getAreaAt(int position) {
        LogUtil.logVerbose("StaggeredGridLayoutManager", "..........................................getItem");
        if (parentArea != null) {
            // 第一行【全部】
            if (position == 0) {
                return parentArea;
            } else if (position == getCount() - 1) {
                // 最后一行【更多】
                return parentArea;
            } else {
                if (position > 0 && position <= items.size()) {
                    return items.get(position - 1);
                }
            }
        } else {
            if (position == getCount() - 1) {
                // 最后一行【更多】
                return parentArea;
            } else {
                if (position >= 0 && position <= items.size()) {
                    return items.get(position);
                }
            }
        }
        return parentArea;
    }

    /**
     * Holds the child views of one inflated row. It is stored as the row's tag so findViewById
     * runs only once per row.
     */
    class ViewHolder {
        TextView nameText;
        ViewGroup layout;
        ImageView icon;
        ImageView selectedIcon;

    }

}
