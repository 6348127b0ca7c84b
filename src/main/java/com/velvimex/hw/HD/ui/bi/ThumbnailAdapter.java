/*
 * A grid adapter that shows each item as a cell with its template name and an icon picked by
 * template type. The constructor builds one lookup table from type codes, held as strings, to
 * drawable resources. getView turns the item's integer type into a string to find its icon. Cell
 * views are reused, but their child views are looked up again on every bind.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：组项目下，相应子项缩略图的显示
 * 
 * 
 */
public class ThumbnailAdapter extends BaseAdapter {
	
	
	private List< IUIValueInfo> items;
	
	/**
	 * getView reads only the map at index 0; calling buildIconMap again adds another map without
	 * changing that one.
	 */
	private List<Map<String, Integer>> iconMaps = new ArrayList<>();
	
	private LayoutInflater inflater;
	
	public ThumbnailAdapter(Context context , List< IUIValueInfo> items){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.buildIconMap();
	}
	
	//图标资源按类型编码写死
	public void buildIconMap(){
		// The keys are decimal strings, so a template type of 21 is looked up as "21".
		Map<String,Integer> typeCodeToIcon = new HashMap<String,Integer>();
		
		// Style
		typeCodeToIcon.put("11",  R.mipmap.etr);
		typeCodeToIcon.put("12",  R.mipmap.csvs);
		typeCodeToIcon.put("13",  R.mipmap.ts);
		typeCodeToIcon.put("21",  R.mipmap.td);
		typeCodeToIcon.put("22",  R.mipmap.tt);
		typeCodeToIcon.put("23",  R.mipmap.cga);
		typeCodeToIcon.put("24",  R.mipmap.cr);
		typeCodeToIcon.put("32",  R.mipmap.hp);
		typeCodeToIcon.put("33",  R.mipmap.iaa);
		iconMaps.add(typeCodeToIcon);
	}

	@Override
	public int getCount() {
		return items == null?0:items.size();
	}

	@Override
	public Object getItem(int index) {
		// An index past the end returns null; a negative index still goes to List.get.
		if(index >= items.size()) return null;
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.bi_listview_thumbnail_item_layout, null);
		}
		int width = convertView.getResources().getDisplayMetrics().widthPixels/4;//屏幕宽度的四分之一
		ImageView img = (ImageView) convertView.findViewById(R.id.bi_style_img);
		TextView name = (TextView) convertView.findViewById(R.id.bi_style_name);
		name.setText(items.get(index).getTemplateName());
		int code = items.get(index).getTemplateType();
		// Every item's type must be one of the codes in the map: for any other code, get returns
		// null, and unboxing it to int for setImageResource throws NullPointerException.
		img.setImageResource(iconMaps.get(0).get(String.valueOf(code)));
		return convertView;
	}

}
