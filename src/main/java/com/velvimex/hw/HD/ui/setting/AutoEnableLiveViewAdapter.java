/*
 * Supplies rows for a list of IUIView entries, each showing the view's name, a DrawLocationView
 * preview drawn from its page layout configs, and a mark on the selected entry. The owner swaps
 * the list with setViews or the selection with setSelectedView; each calls notifyDataSetChanged so
 * getView rebuilds rows, and getSelectedView and getViewAt read the current state back.
 */
package com.velvimex.hw.HD.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUIView;

import java.util.ArrayList;
import java.util.List;

public class AutoEnableLiveViewAdapter extends BaseAdapter {
    private List<IUIView> views = new ArrayList<IUIView>();
    private Context context;
    /**
     * Matched by reference in getView; null means no row shows the mark.
     */
    private IUIView selectedView;
    private View.OnClickListener clickListener;

    public AutoEnableLiveViewAdapter(Context context, List<IUIView> views, View.OnClickListener clickListener) {
        this.context = context;
        this.views = views;
        this.clickListener = clickListener;
    }

    public IUIView getSelectedView() {
        return selectedView;
    }

    public IUIView getViewAt(int position) {
        // Throws for a position outside the list; getItem and getView both go through it.
        return views.get(position);
    }

    public void setSelectedView(IUIView view) {
        this.selectedView = view;
        this.notifyDataSetChanged();
    }

    public void setViews(List<IUIView> views) {
        // Unlike AccountNameAdapter.setItems, nothing is selected here; the current selection
        // stays until setSelectedView changes it.
        this.views = views;
        LogUtil.logInfo("AutoEnableLiveViewAdapter", "-----------" + this.views.size());
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (views == null ? 0 : views.size());
    }

    @Override
    public Object getItem(int position) {
        return getViewAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IUIView view = getViewAt(position);
        AutoEnableViewHolder holder;
        // Inflating against parent with attachToRoot false keeps the item layout's own layout
        // params without adding the row to the parent.
        if (convertView == null) {
            LogUtil.logInfo("AutoEnableLiveViewAdapter", "----------------" + position);
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_auto_enable_liveview_listview_item_layout, parent, false);

            holder = new AutoEnableViewHolder();

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id
                    .auto_enable_view_item);

            holder.locationView = (DrawLocationView) convertView.findViewById(R.id
                    .view_swipe_list_draw_location_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.view_name_textview);
            holder.selectMark = (ImageView) convertView.findViewById(R.id
                    .auto_enable_view_item_selected_bg);

            // The paint colours are the same for every row, so they are set once when a row is
            // created rather than on each bind.
            holder.locationView.setPaintColor(R.color.setting_auto_live_view_selected_3caada, R
                    .color.setting_auto_live_view_selected_3caada, R.color
                    .setting_auto_live_view_803caada);

            convertView.setTag(holder);
        } else {
            holder = (AutoEnableViewHolder) convertView.getTag();
        }

        holder.nameText.setText(view.getViewName());
        // Uses the config whose getPageNumber() is 1; if several match, the last one wins.
        // With no match, -1 and an empty list are passed on. getPageLayouts must not return
        // null.
        List<Integer> defaultQualities = new ArrayList<>();
        int maxQuality = -1;
        List<QualityConfig> qualityConfigs = view.getPageLayouts();
        for (QualityConfig config : qualityConfigs) {
            if (config.getPageNumber() == 1) {
                maxQuality = config.getGridSize();
                defaultQualities = config.getWindowNumbers();
            }
        }
        // Example: a view whose page 1 config has grid size 4 and window numbers [0, 2] is drawn
        // with 4 and [0, 2]; a view with no page 1 config gets -1 and an empty list. The last two
        // arguments are fixed for every row.
        holder.locationView.setLocationParameters(maxQuality, defaultQualities, 78, 54);

        // GONE takes the mark out of layout; it is hidden both when nothing is selected and when
        // another view is.
        if (selectedView != null) {
            if (selectedView == view) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stored in the row's tag so recycled rows skip findViewById.
     */
    class AutoEnableViewHolder {
        LinearLayout itemLayout;
        DrawLocationView locationView;
        TextView nameText;
        ImageView selectMark;
    }
}
