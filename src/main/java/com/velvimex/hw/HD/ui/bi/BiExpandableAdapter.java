/*
 * Feeds an ExpandableListView with one header row per AreaGroup and, under each header, a single
 * child row holding a grid of that group's areas. Each group row shows the group's name and how
 * many areas it holds. Each time a child row is drawn, a new ThumbnailAdapter is built over that
 * group's area list. A tap on a grid cell goes to the registered ThumbnailClickListener as the
 * group index plus the cell's position within the group, and getItemAt turns that pair back into
 * the area. The group list is kept by reference, so later changes to it show up here.
 */
package com.velvimex.hw.HD.ui.bi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.List;

public class BiExpandableAdapter extends BaseExpandableListAdapter implements android.widget.ExpandableListView.OnChildClickListener{
	
	private BiActivity activity;
	
	private LayoutInflater inflater;
	
	private ThumbnailClickListener listener;
	
	private List<AreaGroup> groups;
	
	public BiExpandableAdapter(BiActivity activity , List<AreaGroup> groups)
	{
		this.activity = activity;
		this.groups = groups;
		inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Turns a (group, cell) pair from onThumbnailClick back into an area; an index out of range
	 * fails in List.get rather than returning null.
	 */
	public IUIValueInfo getItemAt(int groupPosition,int childPosition) {
		return groups.get(groupPosition).getAreas().get(childPosition);
	}
	
	public void setThumbnailClickListener(ThumbnailClickListener listener){
		this.listener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group; hasStableIds returns false, so the list does
		// not depend on them.
		return childPosition;
	}

	
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// childPosition here is always 0 because getChildrenCount returns 1 for every group.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bi_listview_thumbnail_layout, null);
		}
		GridView gridview = (GridView) convertView.findViewById(R.id.images_listview_image_gridview);
		// A new adapter is built on every bind, so a recycled row always shows the grid of the
		// group it is now bound to.
		ThumbnailAdapter adapter = new ThumbnailAdapter(activity, groups.get(groupPosition).getAreas());
		gridview.setAdapter(adapter);
		// The click listener is also set again on every bind, so it captures the groupPosition of
		// the latest bind; the childPosition it receives is the grid cell index, not the list
		// child index.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int childPosition,
					long id) {
				// Grid taps do nothing until setThumbnailClickListener has been called.
				if(listener!=null){//添加监听事件
					listener.onThumbnailClick(groupPosition, childPosition);
				}
			}
			
		});
		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;//listview中的每一项只有一个gridview,所以返回值是1
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bi_group_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.bi_style_textview);
		textView.setText(groups.get(groupPosition).getName());
		TextView num = (TextView) convertView.findViewById(R.id.bi_style_num_txt);
		// The badge count comes from the same area list that fills the group's grid.
		num.setText(String.valueOf(groups.get(groupPosition).getAreas().size()));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {	
		return true;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Only runs if this adapter is set as the list's child click listener. Positions are shown
		// 1-based, and returning false leaves the click unconsumed so the list's default handling
		// still runs.
		Toast.makeText(inflater.getContext(), "hi，你竟然点击了第"+(groupPosition+1)+"组的第"+(childPosition+1)+"条！", Toast.LENGTH_LONG).show();
		return false;
	}
	
	public interface ThumbnailClickListener{
		
		void onThumbnailClick(int groupIndex, int childIndex);
		
	}

}
