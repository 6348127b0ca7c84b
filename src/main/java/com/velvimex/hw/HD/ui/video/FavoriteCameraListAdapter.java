/*
 * Binds a list of cameras to swipeable rows, each a horizontal scroll view holding the content
 * area and a detail/delete action area. getView fills a recycled row and records which ImageView
 * currently shows each camera, so setCameraBitmap can later put a scaled thumbnail into the right
 * row. A shared touch listener snaps a row open or closed on release, and closes the previously
 * swiped row on a new press. The play icon reflects the live-view or playback window number,
 * depending on playbackMode.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteCameraListAdapter extends BaseAdapter {
	private Context context;
	private int itemWidth;
	private View.OnClickListener clickListener;
	private boolean playbackMode;

	/**
	 * Last ImageView bound to each camera; rows are recycled, so an entry can point at a view that
	 * now shows another camera, which is why setCameraBitmap also checks the view's tag.
	 */
	private Map<IUICamera, ImageView> imageViewMap =new HashMap<IUICamera, ImageView>();
	private List<IUICamera> cameras;

	/**
	 * Row last touched; its scroll view is reset to 0 on the next press.
	 */
	private View swipedView;

	public FavoriteCameraListAdapter(Context context, int width, List<IUICamera> cameras,
			View.OnClickListener listener, boolean playbackMode) {
		this.context = context;
		this.itemWidth = width;
		this.clickListener = listener;
		this.playbackMode = playbackMode;
		this.cameras = cameras;
	}

	/**
	 * Does nothing if the camera has no bound view or its view has since been rebound to a
	 * different camera; a null result from scaling falls back to the placeholder image.
	 */
	public void setCameraBitmap(IUICamera camera, Bitmap bitmap) {
		ImageView imageView = imageViewMap.get(camera);
		if (imageView != null && imageView.getTag() == camera) {
			bitmap = BitmapUtils.scaleBitmap(bitmap,
					CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth(),
					CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.mipmap.video_list_image_bg);
			}
		}
	}
	/**
	 * Notifying makes visible rows rebind, so play icons switch to the window number for the new
	 * mode.
	 */
	public void setPlaybackMode(boolean playbackMode) {
		this.playbackMode = playbackMode;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.cameras == null ? 0 : this.cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// close the previously swiped item, then snap the touched one
					if (swipedView != null) {
						((ViewHolder) swipedView.getTag()).scrollView.smoothScrollTo(
								0,
								0);
					}
				// ACTION_DOWN has no break and falls into this case, so a press also snaps the
				// touched row. Example: with an action area 200 px wide, scrollX 80 is below 100
				// and closes the row; scrollX 130 opens it fully to 200.
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder)v.getTag();
					swipedView = v;

					int scrollX = holder.scrollView.getScrollX();
					int viewWidth = holder.actionView.getWidth();
					if (scrollX < viewWidth / 2) {

						holder.scrollView.smoothScrollTo(0, 0);
					} else {
						holder.scrollView.smoothScrollTo(viewWidth, 0);
					}
					return true;
				default:
			}
			return false;
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IUICamera camera = (IUICamera) getItem(position);
		ViewHolder holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.favorite_listview_item_layout, parent, false);

			holderView = new ViewHolder();
			holderView.scrollView = (HorizontalScrollView)convertView.findViewById(R.id.item_list_horizontal_scroll_view);
			holderView.actionView = convertView.findViewById(R.id.item_list_action);
			holderView.detailButton = (ImageView) convertView.findViewById(R.id.detail_button);
			holderView.deleteButton = (ImageView) convertView.findViewById(R.id.delete_button);
			holderView.nameText = (MarqueeTextView) convertView.findViewById(R.id.mName);
			holderView.areaText = (MarqueeTextView) convertView.findViewById(R.id.mArea);
			holderView.image = (ImageView) convertView.findViewById(R.id.image);
			holderView.contentView = convertView.findViewById(R.id.item_list_content);
			holderView.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);

			// Setting the content width to itemWidth leaves the action area outside the visible
			// width until the row is scrolled.
			ViewGroup.LayoutParams param = holderView.contentView.getLayoutParams();
			param.width = this.itemWidth;

			convertView.setTag(holderView);
		}
		else{
			holderView = (ViewHolder)convertView.getTag();
		}

		// A recycled row may still be scrolled open from its previous camera.
		holderView.scrollView.smoothScrollTo(0, 0);
		holderView.detailButton.setTag(camera);
		holderView.deleteButton.setTag(camera);

		convertView.setOnTouchListener(touchListener);

		holderView.nameText.setText(camera.getCameraName());
		holderView.areaText.setText(camera.getFather().getName());
		holderView.image.setTag(camera);
		// Recorded so a later setCameraBitmap for this camera reaches this view.
		imageViewMap.put(camera, holderView.image);
		//draw camera image
		Bitmap cachedImage = camera.requestCameraImage(
				CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL);
		if (cachedImage != null) {
			holderView.image.setImageBitmap(cachedImage);
		}
		else{
			holderView.image.setImageResource(R.mipmap.video_list_image_bg);
		}

		// A window number of zero or more shows the play icon; a negative number hides it.
		if (playbackMode == false) {
			if (camera.getLiveViewWindowNo() >= 0) {
				holderView.playIcon.setVisibility(View.VISIBLE);
			}
			else {
				holderView.playIcon.setVisibility(View.GONE);
			}
		}
		else {
			if (camera.getPlaybackWindowNo() >= 0) {
				holderView.playIcon.setVisibility(View.VISIBLE);
			}
			else {
				holderView.playIcon.setVisibility(View.GONE);
			}
		}

		holderView.detailButton.setOnClickListener(this.clickListener);
		holderView.deleteButton.setOnClickListener(this.clickListener);

		return convertView;
	}

	private class ViewHolder{
		HorizontalScrollView scrollView;
		ImageView detailButton;
		ImageView deleteButton;
		MarqueeTextView nameText;
		MarqueeTextView areaText;
		ImageView image;
		View contentView;
		View actionView;
		ImageView playIcon;
	}
}
