/*
 * Backs a list of text filter options and marks the option equal to the current choice with a
 * visible icon and a selected row layout. The owner passes the list and the first choice to the
 * constructor and can call setSelectedItem later, which triggers a redraw of every row. Each row
 * is built anew in getView from the item text at its position.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	
	private String selectedItem;
	
	/**
	 * Rows are matched by String equality with their text, so a value that is not in the list
	 * leaves every row unmarked.
	 */
	public void setSelectedItem(String s){
		this.selectedItem = s;
		this.notifyDataSetChanged();
	}
	public FilterAdapter(Context context, List items, String selectedItem){
		this.context = context;
		this.items = items;
		this.selectedItem = selectedItem;
		this.notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null rather than an exception; for example,
		// position 3 in a three-item list returns null.
		return position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the holder stored as the tag is attached here
		// but never read back.
		convertView = LayoutInflater.from(context).inflate(R.layout.bi_filter_list_item, parent, false);
		FilterItemHolder holder = new FilterItemHolder();
        holder.nameText = (TextView) convertView.findViewById(R.id.filter_listview_item_name_textview);
        holder.selectIcon = (ImageView) convertView.findViewById(R.id._select_listview_item_selected_imageview);
        holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.filterlayout);
        holder.nameText.setText(items.get(position));
        if(selectedItem.equals(items.get(position))){
        	holder.selectIcon.setVisibility(View.VISIBLE);
        	holder.itemLayout.setSelected(true);
        	
        } else {
        	holder.selectIcon.setVisibility(View.GONE);
        	holder.itemLayout.setSelected(false);
        }
        convertView.setTag(holder);
        return convertView;
	}

	private class FilterItemHolder {
        TextView nameText;
        ImageView selectIcon;
        LinearLayout itemLayout;
	}
}
