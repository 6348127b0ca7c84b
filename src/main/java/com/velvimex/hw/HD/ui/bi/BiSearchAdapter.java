/*
 * Shows search results in a ListView as one text row per item, with the item's template name. Rows
 * are reused through a ViewHolder stored as the view's tag, so findViewById runs only when a row
 * is first inflated. The item list is the caller's own list, used as is.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.List;

public class BiSearchAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<IUIValueInfo> items = new ArrayList<>();
	
	private String TAG = "BiSearchAdapter";
	
	public BiSearchAdapter(Context context , List<IUIValueInfo> items){
		this.context = context;
		this.items = items;
	}
	
	public IUIValueInfo getItemAt(int index)
	{
		// An index past the end returns null instead of throwing; a negative index still goes to
		// List.get.
		if(index>=items.size())
		{
			return null;
		}
		return items.get(index);
	}
	
	/**
	 * Returns the list the adapter itself shows, so any change made through it changes the rows.
	 */
	public List<IUIValueInfo> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
	    LogUtil.logVerbose(TAG, "--=-==============================----------=count:"+items.size());
	    // Reports 0 when no list is set.
	    return items==null?0:this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// Passing the parent with attach set to false gives the row the parent's layout params
			// without adding it, because ListView adds rows itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.bi_search_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_listview_item_name_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(index).getTemplateName());
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameView;
	}

}
