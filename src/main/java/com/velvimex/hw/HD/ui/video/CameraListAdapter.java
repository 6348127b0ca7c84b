/*
 * Lists all cameras as horizontally swipeable rows, each with a thumbnail, a name, its parent's
 * name, a play icon and a favorite control. Detail and favorite clicks go to the listener supplied
 * by the caller, which can read the camera from each button's tag. A shared touch listener snaps
 * each row's scroll view fully closed or fully open onto its action area, and it closes the
 * previously touched row when a new touch starts. updateThumbnail repaints rows through the
 * camera-to-image map that getView fills.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraListAdapter extends BaseAdapter {
	private  Context context;
	private boolean playbackMode;
	/**
	 * Width applied to each row's content view, so the action area sits past the visible row and
	 * is reached by scrolling.
	 */
	private int itemWidth;
	private List<IUICamera> cameras;
	/**
	 * Maps each camera to the ImageView that last drew it, so updateThumbnail can repaint a
	 * visible row without a full redraw.
	 */
	private Map<IUICamera,ImageView> thumbnailViews = new HashMap<IUICamera,ImageView>();
	private View.OnClickListener actionClickListener;
	
	/*************************************************************************
	* 方法名：CameraListAdapter
	* 功能：构造函数
	* 输入参数：context(上下文),itemWidth(长度),alls(所有的设备),clickListener(点击事件),playbackMode(是否在播放)
	* 返回值：无
	**************************************************************************/
	public CameraListAdapter(Context context, int itemWidth, List<IUICamera> alls, OnClickListener clickListener, boolean playbackMode) {
		this.playbackMode = playbackMode;
		this.context = context;
		this.itemWidth = itemWidth;
		actionClickListener = clickListener;
		this.cameras = alls;
	}
	
	/*************************************************************************
	* 方法名：getCamera
	* 功能：获取设备
	* 输入参数：position(第几个)
	* 返回值：IUICamera(设备)
	**************************************************************************/
	public IUICamera getCamera(int position) {
		return cameras.get(position);
	}
	
	/*************************************************************************
	* 方法名：updateThumbnail
	* 功能：更新缩略图（使得设备图片改变）
	* 输入参数：camera(设备),bitmap(图片)
	* 返回值：无
	**************************************************************************/
	public void updateThumbnail(IUICamera camera, Bitmap bitmap) {
		ImageView imageView = thumbnailViews.get(camera);
		// A recycled row re-tags its ImageView with another camera, so the tag check skips stale
		// map entries. The bitmap is scaled to the small image size, and the default background is
		// used if scaling returns null.
		if (imageView != null && imageView.getTag() == camera) {
			Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight());
			
			if (resizedBitmap != null) {
				imageView.setImageBitmap(resizedBitmap);
			} else {
				imageView.setImageResource(R.mipmap.video_list_image_bg);
			}
		}
	}
	
	/*************************************************************************
	* 方法名：setPlaybackMode
	* 功能：设置播放模式
	* 输入参数：playbackMode(是否是播放模式)
	* 返回值：无
	**************************************************************************/
	public void setPlaybackMode(boolean playbackMode) {
		// The play icon depends on the mode, so the rows are redrawn to pick up the new mode.
		this.playbackMode = playbackMode;
		
		super.notifyDataSetChanged();
	}
	
	/*************************************************************************
	* 方法名：getCount
	* 功能：获取多少设备
	* 输入参数：无
	* 返回值：摄像头数量
	**************************************************************************/
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (cameras == null) {
			return 0;
		}
		
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return getCamera(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}
	
	/*************************************************************************
	* 方法名：getView
	* 功能：获取视图
	* 输入参数：position(第几个),convertView(将要变到的页面),parent(父节点)
	* 返回值：View(视图)
	**************************************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		IUICamera camera = getCamera(position);
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.camera_listview_item_layout, parent, false);
			holder = new ListViewHolder();
			holder.scrollView = (HorizontalScrollView)convertView.findViewById(R.id.item_list_horizontal_scroll_view);
			holder.actionView = convertView.findViewById(R.id.item_list_action);
			holder.detailButton = (ImageView)convertView.findViewById(R.id.detail_button);
			holder.favoriteButton = (ImageView)convertView.findViewById(R.id.favorite_button);
			holder.deleteText = (TextView)convertView.findViewById(R.id.delete_text);
			holder.nameView = (MarqueeTextView)convertView.findViewById(R.id.mName);
			holder.areaView = (MarqueeTextView)convertView.findViewById(R.id.mArea);
			holder.imageView = (ImageView)convertView.findViewById(R.id.image);
			holder.contentView = convertView.findViewById(R.id.item_list_content);
			holder.playIconView = (ImageView)convertView.findViewById(R.id.play_icon);
			// Set only when the row is inflated, because recycled rows keep the width already set.
			holder.contentView.getLayoutParams().width = itemWidth;
			
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder)convertView.getTag();
		}
		
		// Tags are reset on every bind because rows are recycled, so each click or thumbnail
		// update finds the camera now shown.
		holder.detailButton.setTag(camera);
		holder.favoriteButton.setTag(camera);
		holder.imageView.setTag(camera);
		
		thumbnailViews.put(camera, holder.imageView);
			
		convertView.setOnTouchListener(swipeListener);

		holder.nameView.setText(camera.getCameraName());
		holder.areaView.setText(camera.getFather().getName());
		
		Bitmap imageBitmap = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL);
		if (imageBitmap != null) {
			holder.imageView.setImageBitmap(imageBitmap);
		} else {
			holder.imageView.setImageResource(R.mipmap.video_list_image_bg);
		}
		
		// The play icon shows when the camera has a window of zero or more in the current mode.
		if (playbackMode == false) {
			if (camera.getLiveViewWindowNo() >= 0) {
				holder.playIconView.setVisibility(View.VISIBLE);
			} else {
				holder.playIconView.setVisibility(View.GONE);
			}
		} else {
			if (camera.getPlaybackWindowNo() >= 0) {
				holder.playIconView.setVisibility(View.VISIBLE);
			} else {
				holder.playIconView.setVisibility(View.GONE);
			}
		}
		
		// The favorite button's selected state and the action text both follow whether the camera
		// is collected.
		if (camera.isCollected()) {
			holder.favoriteButton.setSelected(true);
			holder.deleteText.setText(context.getString(R.string.kCancel));
		} else {
			holder.favoriteButton.setSelected(false);
			holder.deleteText.setText(context.getString(R.string.kAdd));
		}
		
		holder.detailButton.setOnClickListener(actionClickListener);
		holder.favoriteButton.setOnClickListener(actionClickListener);
		
		return convertView;
	}

	/**
	 * The row touched last, which the next touch-down scrolls back closed.
	 */
	private View swipedView;
	
	private OnTouchListener swipeListener = new OnTouchListener() {
			
		@Override
		public boolean onTouch(View view, MotionEvent e) {
			boolean result = false;
			
			// With no break statements, a touch-down first closes the previous row and then falls
			// into the up handling, so both events snap the touched row.
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (swipedView != null) {
						ListViewHolder holder = (ListViewHolder)swipedView.getTag();
							
						holder.scrollView.smoothScrollTo(0, 0);
					}
					
				case MotionEvent.ACTION_UP:
					ListViewHolder holder = (ListViewHolder)view.getTag();
					
					swipedView = view;
					
					int scrollX = holder.scrollView.getScrollX();
					int width = holder.actionView.getWidth();
					
					// The row snaps to whichever end is nearer. For example, with an action width
					// of 200, a scroll of 90 closes it and a scroll of 120 opens it fully to 200.
					if (scrollX < width / 2) {				
						holder.scrollView.smoothScrollTo(0, 0);
					} else {
						holder.scrollView.smoothScrollTo(width, 0);
					}
					
					// Returning true consumes down and up events, while any other action returns
					// false and is passed on.
					result = true;
					
				default:
					break;
			};
			
			return result;
		}
	};
	
	private class ListViewHolder {
		HorizontalScrollView scrollView;
		
		View contentView;
		View actionView;
		
		ImageView detailButton;
		ImageView favoriteButton;
		TextView deleteText;
		MarqueeTextView nameView;
		MarqueeTextView areaView;
		
		ImageView imageView;
		ImageView playIconView;
	}
}
