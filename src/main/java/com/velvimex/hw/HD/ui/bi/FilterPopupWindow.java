/*
 * A full-screen transparent popup showing a list of filter strings in a box placed beside an
 * anchor rectangle. Construction inflates the layout, finds the views and builds a FilterAdapter
 * over the items and the current key. show fixes the box width, works out its margins from the
 * anchor and only then attaches the adapter. Picking a row marks it in the adapter and reports the
 * string to the FilterListener without closing the window; tapping the background closes it and
 * reports the dismissal.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：筛选界面
 */
public class FilterPopupWindow extends PopupWindow{

	private Context context;//上下文
	
	private FilterAdapter adapter;//列表适配器
	
	private LinearLayout popupLayout;//对话框布局界面
	
	private ViewGroup areaLayout;//地点布局界面
	
	private View contentView;//内容布局
	
	private ListView  filterList;//列表
	
	private String filterKey;//选中筛选项
	
	private FilterListener listener;//添加筛选监听器实例
	
	private List<String> items = new ArrayList<>();//需筛选选项列表
	
	private LinearLayout cameraArrowIcon;//“路”等参照物箭头位置
	
	private FloatRect anchor;//“路”等参照物位置区域
	
	public FilterPopupWindow(Context context , List items, String key){
		super(context);//父类构造函数
		this.context = context;
		// The caller's list then replaces the default one and is used directly by the adapter and
		// the click handler, so its elements must be strings.
		this.items.clear();
		this.items  = items;
		this.filterKey = key;
		initContentView(context);
		initViews();
		afterInit();
	}
	
	private void initViews(){
		filterList = (ListView) getContentView().findViewById(R.id.bi_filter_list);
		popupLayout = (LinearLayout) getContentView().findViewById(R.id.area_select_popup_layout);
		areaLayout = (ViewGroup) getContentView().findViewById(R.id.areaLayout);
		cameraArrowIcon = (LinearLayout) getContentView().findViewById(R.id.camera_arrow_icon);
		adapter = new FilterAdapter(context, items, filterKey);
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is used without a null check, so setFilterListener must be called
				// before the list can be tapped.
				adapter.setSelectedItem(items.get(position));//设置选中项
				listener.onFilterSelected(items.get(position));
			}
			
		});
		//背景布局界面监听器
		popupLayout.setOnClickListener(new View.OnClickListener(){//对话框消失

			@Override
			public void onClick(View view) {
				// The window is closed first and the listener told afterwards.
				dismiss();
				listener.onFilterDismissed();
			}
			
		});
	}
	
	
	/**
	 * 初始化内容布局视图
	 * @param context
	 */
	private void initContentView(Context context){
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取界面加载器
		contentView = inflater.inflate(R.layout.bi_filter_popupwindow, null);//设置界面布局
        setContentView(contentView);//绑定菜单布局
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);//获取焦点
        // The window fills the screen, so closing goes through the background layout's click
        // handler.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
	}
	
	private void afterInit(){
	}
	
	private void adjustWidth(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)areaLayout.getLayoutParams();
		params.width = (int)context.getResources().getDimension(R.dimen.bi_popwindow_width);
		areaLayout.setLayoutParams(params);
	}
	
	/**
	 * 定位布局位置，使箭头正对“路”等参照物
	 */
	private void positionAtAnchor(){
		// The width is read from the layout params that adjustWidth has just set, so adjustWidth
		// must run first.
		int width = areaLayout.getLayoutParams().width;		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)contentView.findViewById(R.id.areaLayout).getLayoutParams();
		int cameraIconMarginRight = (int)context.getResources().getDimension(R.dimen.bi_filter_margin_right);
		float anchorDistance = anchor.getRight()-anchor.getLeft();	
		int allDistance = cameraIconMarginRight + (int)(anchorDistance/2);
		// Puts the anchor's centre at allDistance from the box's right edge. Example: left 500,
		// right 540, margin 30 and width 400 give allDistance 50 and a left margin of 520 − 350 =
		// 170, so the right edge is 570 and 570 − 50 = 520, the anchor's centre.
		params.leftMargin = (int)((anchor.getLeft()+anchor.getRight())/2 - (width-allDistance));
		params.topMargin = (int)(anchor.getTop());
		areaLayout.setLayoutParams(params);
	}
	
	
	/**
	 * 显示筛选窗口
	 * @param parent
	 * @param anchor
	 */
	public void show(View parent , FloatRect anchor){
		adjustWidth();
		this.anchor = anchor;
		positionAtAnchor();
		// The adapter is attached only here, so the list fills when the window is first shown.
		filterList.setAdapter(adapter);
		super.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
	
	public void setFilterListener(FilterListener listener){
		this.listener = listener;
	}
	
	public interface FilterListener{
		
		void onFilterSelected(String item);
		
		void onFilterDismissed();
	}
}
