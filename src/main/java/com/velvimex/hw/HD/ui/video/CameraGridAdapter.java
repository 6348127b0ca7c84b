/*
 * Feeds a grid of camera tiles to an Android adapter view and keeps the window layout in step with
 * which cameras are selected. Each tile shows either every camera or only the selected ones. Add,
 * location and more clicks are handled here, while detail and delete clicks go to the listener
 * passed in. Adding a camera gives it the lowest free window number, and both adding and removing
 * recompute a grid side length: one per page in live view (pageGridSizes) or a single gridColumns
 * in playback. The data source holds the selection and the layout, and notifyDataSetChanged
 * reloads the layout from it, so each change is written to the source before the redraw.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraGridAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * When true, getCount and getCamera read selectedCameras instead of allCameras, and every tile
	 * is drawn as selected.
	 */
	private boolean selectedOnly = false;
	/**
	 * Works with expandedCamera: only the tile whose camera is expandedCamera, while this flag is
	 * false, shows the more layout instead of the display layout.
	 */
	private boolean expanded = false;
	private Map<Integer,List<Integer>> pageWindowMap = new HashMap<Integer,List<Integer>>();
	private int gridColumns = 1;
	private IUICamera expandedCamera = null;
	/**
	 * Maps each camera to the ImageView that last drew it, so updateThumbnail can repaint a
	 * visible tile without a full redraw.
	 */
	private Map<IUICamera,ImageView> thumbnailViews = new HashMap<IUICamera,ImageView>();
	private int currentPage = 0;   //当前页
	/**
	 * Maps a page to the side length of its square grid of windows, with -1 for an empty page
	 * other than page 0. notifyDataSetChanged replaces this map with the data source's map in live
	 * view.
	 */
	private Map<Integer,Integer> pageGridSizes= new HashMap<Integer,Integer>();//所有页的排列方式
	private List<IUICamera> allCameras;                     //所有相机
	private List<IUICamera> selectedCameras;                //已选择的相机
	private boolean playbackMode;
	private OnClickListener actionClickListener;
	private LayoutInflater inflater;
	private Context context;
	private CameraGridDataSource provider;
	
	/**
	 * Each call that takes a playback flag works on the live-view or the playback set. The adapter
	 * writes layout values here before each redraw, because notifyDataSetChanged reads them back.
	 */
	public interface CameraGridDataSource {
        /*************************************************************************
        * 方法名：setPageGridSizes
        * 功能：设置网格大小
        * 输入参数：sizes(网格大小)
        * 返回值：无
        **************************************************************************/
		public void setPageGridSizes(Map<Integer,Integer> sizes);
		/*************************************************************************
		* 方法名：getPageGridSizes
		* 功能：获取网格大小
		* 输入参数：无
		* 返回值：获取的大小
		**************************************************************************/
		public Map<Integer,Integer> getPageGridSizes();
		/*************************************************************************
		* 方法名：getGridColumns
		* 功能：获取网格列数
		* 输入参数：无
		* 返回值：整数
		**************************************************************************/
		public int getGridColumns();
		/*************************************************************************
		* 方法名：setGridColumns
		* 功能：设置网格列数
		* 输入参数：columns(列数)
		* 返回值：无
		**************************************************************************/
		public void setGridColumns(int columns);
		/*************************************************************************
		* 方法名：addCamera
		* 功能：添加相机
		* 输入参数：camera(预览对象),playback(是否为回放模式)
		* 返回值：无
		**************************************************************************/
		public void addCamera(IUICamera camera,boolean playback);
		/*************************************************************************
		* 方法名：removeCamera
		* 功能：删除相机
		* 输入参数：camera(预览对象),playback(是否为回放模式)	
		* 返回值：无
		**************************************************************************/
		public void removeCamera(IUICamera camera,boolean playback);
		/*************************************************************************
		* 方法名：getSelectedCameras
		* 功能：获取已经选择的相机
		* 输入参数：playback(是否为回放模式)	
		* 返回值：相机列表
		**************************************************************************/
		public List<IUICamera> getSelectedCameras(boolean playback);
	}
	
	/*************************************************************************
	* 方法名：CameraGridAdapter
	* 功能：网格布局适配器
	* 输入参数：context(上下文)
	* 返回值：无
	**************************************************************************/
	public CameraGridAdapter(
			Context context,
			List<IUICamera> alls,
			List<IUICamera> selecteds, 
			OnClickListener clickListener,
			boolean playbackMode,
			CameraGridDataSource provider) {
		
		this.context = context;
		allCameras = alls;
		this.playbackMode = playbackMode;
		actionClickListener = clickListener;
		this.provider = provider;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The selection and the layout are read from the data source rather than from the list
		// arguments, so the adapter starts in step with it.
		selectedCameras = this.provider.getSelectedCameras(playbackMode);
		gridColumns = this.provider.getGridColumns();
		pageGridSizes = this.provider.getPageGridSizes();
	}

	/*************************************************************************
	* 方法名：getWindowNo
	* 功能：获取窗口编号
	* 输入参数：camera(预览对象)
	* 返回值：编号（数字）
	**************************************************************************/
	private int getWindowNo(IUICamera camera) {
		// A selected window number of zero or more wins; otherwise the plain window number is
		// used. For example, selected -1 and window 3 gives 3.
		if (playbackMode) {
			return camera.getPlaybackSelectedWindowNo() >= 0 ? camera.getPlaybackSelectedWindowNo() : camera.getPlaybackWindowNo();
		}

		return camera.getLiveViewSelectedWindowNo() >= 0 ? camera.getLiveViewSelectedWindowNo() : camera.getLiveViewWindowNo();
	}

	/*************************************************************************
	* 方法名：setWindowNo
	* 功能：设置窗口编号
	* 输入参数：camera(预览对象),windowNo(窗口编号)	
	* 返回值：无
	**************************************************************************/
	private void setWindowNo(IUICamera camera, int windowNo) {
		// Writes only the selected window number for the current mode; onClick passes -1 to clear
		// it when a camera is removed.
		if (playbackMode) {
			camera.setPlaybackSelectedWindowNo(windowNo);
			return;
		}

		camera.setLiveViewSelectedWindowNo(windowNo);
	}
	
	// 根据每页最大的窗口编号计算各页的网格大小，没有相机的页为-1（第0页为1）
	private void updatePageGridSizes(List<IUICamera> cameras) {
		// One running maximum per page, with -1 meaning no camera seen. Cameras on pages other
		// than 0 to 3 are ignored.
		int maxWindowNo0 = -1;
		int maxWindowNo1 = -1;
		int maxWindowNo2 = -1;
		int maxWindowNo3 = -1;
		
		for (IUICamera camera : cameras) {
			switch (camera.getPage()) {
				case 0:
					if (getWindowNo(camera) > maxWindowNo0) {
						maxWindowNo0 = getWindowNo(camera);
					}

					LogUtil.logVerbose("mWindowTypeMap","mWindowTypeMap.get"+maxWindowNo0);
					
					break;
					
				case 1:
					if (getWindowNo(camera) > maxWindowNo1) {
						maxWindowNo1 = getWindowNo(camera);
					}
					break;
					
				case 2:
					if (getWindowNo(camera) > maxWindowNo2) {
						maxWindowNo2 = getWindowNo(camera);
					}
					break;
					
				case 3:
					if (getWindowNo(camera) > maxWindowNo3) {
						maxWindowNo3 = getWindowNo(camera);
					}
					break;
			}
		}
		
		if (maxWindowNo0 != -1) {
			// Page 0 uses the window number without wrapping, so window 5 gives ceil(sqrt(6)) = 3,
			// a 3x3 grid.
			pageGridSizes.put(0,(int) Math.ceil(Math.sqrt(maxWindowNo0 + 1)));
			LogUtil.logVerbose("mWindowTypeMap","mWindowTypeMap.get"+pageGridSizes.get(0));
		}	else {
			pageGridSizes.put(0,1);
		}

		if (maxWindowNo1 != -1) {
			// Window numbers wrap every 16 for the slot within a page. For example, a maximum of
			// 20 gives 20 % 16 + 1 = 5, and ceil(sqrt(5)) = 3.
			pageGridSizes.put(1,(int) Math.ceil(Math.sqrt(maxWindowNo1 % 16 + 1)));
			LogUtil.logVerbose("mWindowTypeMap","mWindowTypeMap.get"+pageGridSizes.get(1));
		}	else {
			pageGridSizes.put(1,-1);
		}

		if (maxWindowNo2 != -1) {
			pageGridSizes.put(2,(int) Math.ceil(Math.sqrt(maxWindowNo2 % 16 + 1)));
			LogUtil.logVerbose("mWindowTypeMap","mWindowTypeMap.get"+pageGridSizes.get(2));
		}	else {
			pageGridSizes.put(2,-1);
		}
		
		if (maxWindowNo3 != -1) {
			pageGridSizes.put(3,(int) Math.ceil(Math.sqrt(maxWindowNo3 % 16 + 1)));
			LogUtil.logVerbose("mWindowTypeMap","mWindowTypeMap.get"+pageGridSizes.get(3));
		}	else {
			pageGridSizes.put(3,-1);
		}
	}
	
	/*************************************************************************
	* 函数名：getCamera
	* 功能：获取相机
	* 输入参数：position(当前位置)
	* 返回值：IUICamera(相机对象)
	**************************************************************************/
	public IUICamera getCamera(int position) {
		// The position indexes whichever list getCount measured, so both must use the same
		// selectedOnly value.
		if (selectedOnly == false) {
			return allCameras.get(position);
		}
		
		return selectedCameras.get(position);
	}

	/*************************************************************************
	* 函数名：updateThumbnail
	* 功能：缩略图更新
	* 输入参数：camera(相机对象)，bitmap(位图)
	* 返回值：无
	**************************************************************************/
	public void updateThumbnail(IUICamera camera, Bitmap bitmap) {
		ImageView imageView = thumbnailViews.get(camera);
		
		// A recycled tile re-tags its ImageView with another camera, so the tag check stops a
		// stale map entry from painting over the wrong tile.
		if (imageView != null && imageView.getTag() == camera) {
			// The bitmap is scaled to the big image size; if scaling returns null, the default
			// background is shown.
			Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());

			if (resizedBitmap != null) {
				imageView.setImageBitmap(resizedBitmap);
			} else {
				imageView.setImageResource(R.mipmap.video_window_image_bg);
			}
		}
	}
	
	/*************************************************************************
	* 函数名：updateSelection
	* 功能：选择相机
	* 输入参数：cameras(相机对象)
	* 返回值：无
	**************************************************************************/
	public void updateSelection(List<IUICamera> cameras, boolean playbackMode) {
		// The mode is switched first, because getWindowNo and the selection lookup both depend on
		// it.
		this.playbackMode = playbackMode;
		selectedCameras = provider.getSelectedCameras(playbackMode);

		if (playbackMode == false) {
			// With no live-view selection, page 0 falls back to a 1x1 grid and the current page
			// returns to 0.
			if (selectedCameras.size() == 0) {
				pageGridSizes.put(0, 1);
				provider.setPageGridSizes(pageGridSizes);
				currentPage = 0;
				
			} else if (selectedCameras.size() > 0){
				LogUtil.logVerbose("CameraGridViewAdapter", "mCameraSeletedList.size() = "+selectedCameras.size());
				int maxWindowNo = 0;
				for (IUICamera camera : selectedCameras) {
					int windowNo = getWindowNo(camera);
					if (windowNo > maxWindowNo) {
						maxWindowNo = windowNo;
					}

				}
				// maxWindowNo/16 is integer division done before the ceil, so window 17 gives 1 +
				// 1 = 2 and window 15 gives 0 + 1 = 1.
				currentPage = (int)Math.ceil(maxWindowNo/16) + 1;
				updatePageGridSizes(selectedCameras);
				provider.setPageGridSizes(pageGridSizes);
			}
		} else {
			if (selectedCameras.size() == 0) {
				gridColumns = 1;
				provider.setGridColumns(gridColumns);
				
			} else if (selectedCameras.size() > 0){
				LogUtil.logVerbose("CameraGridViewAdapter", "mCameraSeletedList.size() = "+selectedCameras.size());
				int maxWindowNo = 0;
				for (IUICamera camera : selectedCameras) {
					int windowNo = getWindowNo(camera);
					if (windowNo > maxWindowNo) {
						maxWindowNo = windowNo;
					}
				}
				
				// Playback uses one grid for all windows: a maximum window of 3 gives
				// ceil(sqrt(4)) = 2, and 4 gives ceil(sqrt(5)) = 3.
				gridColumns = (int) Math.ceil(Math.sqrt(maxWindowNo + 1));
				provider.setGridColumns(gridColumns);
			}
		}
		
		// The overridden notifyDataSetChanged reloads the values just written to the data source
		// before the views rebind.
		notifyDataSetChanged();
	}
	
	/*************************************************************************
	* 函数名：setSelectedOnly
	* 功能：是否只显示已选择的相机
	* 输入参数：selectedOnly(Boolean)
	* 返回值：无
	**************************************************************************/
	public void setSelectedOnly(boolean selectedOnly) {
		this.selectedOnly = selectedOnly;
	}
	
	/*************************************************************************
	* 函数名：isSelectedOnly
	* 功能：是否只显示已选择的相机
	* 输入参数：无
	* 返回值：Boolean
	**************************************************************************/
	public boolean isSelectedOnly() {
		return selectedOnly;
	}
	
	/*************************************************************************
	* 函数名：refreshSelectedCameras
	* 功能：更新已选择的相机列表
	* 输入参数：无
	* 返回值：无
	**************************************************************************/
	public void refreshSelectedCameras() {
		// Called right after the data source adds or removes a camera, so the size checks in
		// onClick see the new list.
		selectedCameras = provider.getSelectedCameras(playbackMode);
		notifyDataSetChanged();
	}

	/*************************************************************************
	* 函数名：getCount
	* 功能：获取当前相机数量
	* 输入参数：无
	* 返回值：整数
	**************************************************************************/
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing rather than failing.
		int count = 0;
		
		if(!selectedOnly) {
			if (allCameras != null) {
				count = allCameras.size();
			}
		} else {
			if (selectedCameras != null) {
				count = selectedCameras.size();
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getCamera(position);
	}

	@Override
	public long getItemId(int position) {	
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	/*************************************************************************
	* 方法名：getView
	* 功能：获取视图函数
	* 输入参数：position(位置),convertView(转化视图),parent(父节点)
	* 返回值：View(视图对象)
	**************************************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		IUICamera camera = getCamera(position);
		
		if (convertView == null) {
			// A new tile is inflated only when there is no recycled view; otherwise the holder
			// kept in the view's tag is reused.
			convertView = inflater.inflate(R.layout.favorite_gridview_item_layout, parent, false);		
			holder = new GridViewHolder();
			
			holder.displayLayout = (ViewGroup)convertView.findViewById(R.id.favorite_item_display_layout);
			holder.moreButton = (ImageView)convertView.findViewById(R.id.favorite_more_button);
			holder.thumbnailView = (ImageView)convertView.findViewById(R.id.favorite_thumbnail);
			holder.locationView = (DrawLocationView)convertView.findViewById(R.id.favorite_location_view);
			
			holder.moreLayout = (ViewGroup)convertView.findViewById(R.id.favorite_item_more_layout);
			holder.detailButton = (ImageView)convertView.findViewById(R.id.favorite_item_detail_button);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.favorite_item_delete_button);
			holder.nameView = (MarqueeTextView)convertView.findViewById(R.id.favorite_name_textview);
			holder.areaView = (TextView)convertView.findViewById(R.id.favorite_area_name_textview);
			holder.addButton = (ImageView)convertView.findViewById(R.id.favorite_add_button);
			holder.addLayout = convertView.findViewById(R.id.favorite_add_layout);
			holder.cancelLayout = convertView.findViewById(R.id.favorite_cancel_layout);
			holder.pageIndicators = (PageIndicatorsView)convertView.findViewById(R.id.favorite_page_text);
			// Four indicators, one for each page from 0 to 3 that updatePageGridSizes tracks.
			holder.pageIndicators.setItemCount(4);
			holder.pageIndicators.setItemDrawable(R.drawable.camera_selected_page_inicatore);
			holder.pageIndicators.setItemMarginLeft((int)context.getResources().getDimension(R.dimen.camera_page_width));
			holder.cancelButton = (ImageView)convertView.findViewById(R.id.favorite_cancel_button);
			
			
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder)convertView.getTag();
		}
						
		// The tags let onClick and the outside listener recover the camera from the clicked view,
		// and they must be reset on each bind because tiles are recycled.
		holder.moreButton.setTag(camera);
		holder.addButton.setTag(camera);
		holder.locationView.setTag(camera);
		holder.deleteButton.setTag(camera);
		holder.detailButton.setTag(camera);
		
		if (playbackMode == false) {
			holder.pageIndicators.setSelectIndex(camera.getPage());
			holder.pageIndicators.setVisibility(View.VISIBLE);
		} else {
			holder.pageIndicators.setVisibility(View.GONE);
		}

		holder.nameView.setText(camera.getCameraName());
		holder.areaView.setText(camera.getFather().getName());
		
		holder.locationView.setPaintColor(R.color.location_view_yellow, R.color.camera_location_view_stroke_white, R.color.camera_location_view_stroke_white);
		if (selectedOnly == false) {
			// The second half is true only through !expanded once the first half holds, so this
			// reads as: this camera is expandedCamera and expanded is false.
			if (expandedCamera == camera && (expandedCamera != camera || !expanded)) {
				holder.displayLayout.setVisibility(View.GONE);
				holder.moreLayout.setVisibility(View.VISIBLE);
				
				holder.moreButton.setBackgroundResource(R.drawable.video_window_close_btn_selector);
			} else {
				holder.displayLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setVisibility(View.GONE);
				
				holder.moreButton.setBackgroundResource(R.drawable.video_window_more_btn_selector);
				
				// A camera counts as selected by the flag for the current mode, which decides
				// whether the add or the cancel control shows.
				if ((camera.isLiveViewHasSelected() && playbackMode == false) || (camera.isPlaybackHasSelected() && playbackMode == true)) {
					holder.addLayout.setVisibility(View.GONE);
					holder.cancelLayout.setVisibility(View.VISIBLE);

					
					int windowNo = getWindowNo(camera);
					if (windowNo >= 0) {
						LogUtil.logInfo("CameraGridViewAdapter", "position = " + position + "mCurrentPage =" +currentPage+"camera.getPage() =" + camera.getPage()+ "mWindowTypeMap.get(camera.getPage())"+pageGridSizes.get(camera.getPage()));
						if (playbackMode == false) {
							// The slot passed is windowNo % 16, its place within its page; live
							// view uses its page's grid size and playback uses gridColumns.
							holder.locationView.setLocationParameters(pageGridSizes.get(camera.getPage()), windowNo % 16, 78, 54);
						} else {
							holder.locationView.setLocationParameters(gridColumns, windowNo % 16, 78, 54);
						}
					}
				} else {
					holder.addLayout.setVisibility(View.VISIBLE);
					holder.cancelLayout.setVisibility(View.GONE);
				}
			}
		} else {
			if (expandedCamera == camera && (expandedCamera != camera || !expanded)) {
				
				holder.displayLayout.setVisibility(View.GONE);
				holder.moreLayout.setVisibility(View.VISIBLE);
				
				holder.moreButton.setBackgroundResource(R.drawable.video_window_close_btn_selector);
			} else {
				
				holder.displayLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setVisibility(View.GONE);
				holder.addLayout.setVisibility(View.GONE);
				holder.cancelLayout.setVisibility(View.VISIBLE);
				holder.moreButton.setBackgroundResource(R.drawable.video_window_more_btn_selector);
				
				int windowNo = getWindowNo(camera);
				
				if (windowNo >= 0) {
					if (playbackMode == false) {
						// Draws the location only when the page has an entry and that entry is not
						// the empty-page marker -1.
						if (pageGridSizes.size() > camera.getPage() &&  pageGridSizes.get(camera.getPage()) != -1) {
							holder.locationView.setLocationParameters(pageGridSizes.get(camera.getPage()), windowNo % 16, 78, 54);
						}
					} else {
						holder.locationView.setLocationParameters(gridColumns, windowNo % 16, 78, 54);
					}
				}
			}
		}
		
		// The cached big image is shown if the camera has one; otherwise the default background is
		// used until updateThumbnail delivers a frame.
		Bitmap imageBitmap = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
		if (imageBitmap != null) {
			holder.thumbnailView.setImageBitmap(imageBitmap);
		} else {
			holder.thumbnailView.setImageResource(R.mipmap.video_window_image_bg);
		}
		
		// Recorded after each bind, so the map always points at the tile that most recently drew
		// this camera.
		thumbnailViews.put(camera, holder.thumbnailView);
		
		holder.thumbnailView.setTag(camera);
		// More, add and location clicks come back to onClick here; detail and delete clicks go
		// straight to the outside listener.
		holder.moreButton.setOnClickListener(this);
		holder.addButton.setOnClickListener(this);
		holder.locationView.setOnClickListener(this);
		holder.detailButton.setOnClickListener(actionClickListener);
		holder.deleteButton.setOnClickListener(actionClickListener);
		
		return convertView;
	}
    
    @Override
    public void notifyDataSetChanged() {
        // Only the layout value for the current mode is reloaded from the data source before the
        // views rebind.
        if(playbackMode) {
        	gridColumns = provider.getGridColumns();
        }else {
        	pageGridSizes = provider.getPageGridSizes();
        }
        
		LogUtil.logInfo("CameraGridViewAdapter", "*************************mWindowType = "+gridColumns);

        super.notifyDataSetChanged();
    }
  
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.favorite_more_button: {
			IUICamera camera = (IUICamera)view.getTag();
			
			// The first click on a camera makes it expandedCamera with expanded false, which shows
			// its more layout. A second click sets expanded to true and hides it again.
			if (expandedCamera == camera) {
				this.expanded = !this.expanded;
			} else {
				this.expandedCamera = camera;
				expanded = false;
			}

			notifyDataSetChanged();
			
			break;
		}
			
		case R.id.favorite_location_view: {
			IUICamera cameraDelete = (IUICamera)view.getTag();
			// Clears the selected window number before removal, so getWindowNo falls back to the
			// plain window number for this camera.
			setWindowNo(cameraDelete,-1);
			provider.removeCamera(cameraDelete,playbackMode);
			refreshSelectedCameras();
			List<Integer> deleteWindowNo = new ArrayList<Integer>();
			// Starting at 0 means a page left with no cameras gets ceil(sqrt(1)) = 1, a 1x1 grid.
			int maxWindowNo = 0;
			if (selectedCameras.size() > 0){
				for (int i = 0; i < selectedCameras.size(); i++){
					deleteWindowNo.add(getWindowNo(selectedCameras.get(i)));
				}
				Collections.sort(deleteWindowNo);
				if (playbackMode == false) {
					for (IUICamera camera : selectedCameras) {
						if(camera.getPage() == cameraDelete.getPage()) {
							int windowNo = getWindowNo(camera);
							if (windowNo > maxWindowNo) {
								maxWindowNo = windowNo;
							}
						}
					}
					
					// Only the page of the removed camera is recomputed, from the cameras still on
					// that page.
					pageGridSizes.put(cameraDelete.getPage(), (int) Math.ceil(Math.sqrt((maxWindowNo % 16) + 1)));
					provider.setPageGridSizes(pageGridSizes);
					LogUtil.logVerbose("mWindowTypeMap..","cameraAdd.getPage()="+cameraDelete.getPage()+"mWindowTypeMap.get(cameraAdd.getPage()."+pageGridSizes.get(cameraDelete.getPage()));
				} else {
					// The last entry of the sorted list is the largest remaining window number.
					// For example, windows [0, 2] give ceil(sqrt(3)) = 2.
					gridColumns = (int) Math.ceil(Math.sqrt(deleteWindowNo.get(deleteWindowNo.size()-1) % 16 + 1));
					provider.setGridColumns(gridColumns);
				}
			} else {
				// With nothing left selected, the layout returns to a single window in either
				// mode.
				if (playbackMode == true){
					gridColumns = 1;
					provider.setGridColumns(gridColumns);
				} else {
					pageGridSizes.put(0, 1);
					provider.setPageGridSizes(pageGridSizes);
				}
			}

			notifyDataSetChanged();
			
			break;
		}
			
		case R.id.favorite_add_button: {
			// Adding stops when the selection already holds exactly 4 cameras in playback or 64 in
			// live view.
			if (playbackMode == true && selectedCameras.size() == 4) {
				break;
			}

			if (playbackMode == false && selectedCameras.size() == 64) {
				break;
			}
			List<Integer> windowNo = new ArrayList<Integer>();
			int maxWindowNo = 0;
			IUICamera cameraAdd = (IUICamera)view.getTag();
			
			if (selectedCameras.size() != 0) { 
				for (int i = 0; i < selectedCameras.size(); i++){
					windowNo.add(getWindowNo(selectedCameras.get(i)));
				}

				Collections.sort(windowNo);
				// 查找最小的未被占用的窗口编号
				int freeWindowNo = 0;
				// For example, sorted windows [0, 1, 3] advance the candidate past 0 and 1, then
				// stop at 3 and give 2. Duplicates such as [0, 0, 2] give 1.
				for (int i = 0; i < windowNo.size(); i++){
					if (freeWindowNo == windowNo.get(i)){
						freeWindowNo++;
					} else if (freeWindowNo < windowNo.get(i)){
						break;
					}
				}

				setWindowNo(cameraAdd, freeWindowNo);
				
				// The new number is added to the sorted list so that its last entry is the largest
				// window after the add.
				windowNo.add(freeWindowNo);
				Collections.sort(windowNo);
				
			} else {
				setWindowNo(cameraAdd, 0);
			}
			
			// Marks the camera as selected for the current mode, which getView checks to show the
			// cancel control.
			if (playbackMode) {
				cameraAdd.setIsPlaybackSelected(true);
			}	else {
				cameraAdd.setIsLiveViewSelected(true);
			}
			
			provider.addCamera(cameraAdd,playbackMode);
			refreshSelectedCameras();
			
			// A first camera keeps the layout already set, so the grid is recomputed only when
			// there are two or more.
			if (selectedCameras.size() > 1) {
				// The page counter moves on when the largest window starts a new block of 16, for
				// example when it is 16 or 32.
				if (windowNo.get(windowNo.size()-1) % 16 == 0) {
					currentPage++;
				}
				
				if (playbackMode == false) {
					for (IUICamera camera : selectedCameras) {
						if(camera.getPage() == cameraAdd.getPage()) {
							int windowNoNew = getWindowNo(camera);
							if (windowNoNew > maxWindowNo) {
								maxWindowNo = windowNoNew;
							}
						}
					}
					// Recomputes only the page of the added camera, from the largest window among
					// that page's selected cameras.
					pageGridSizes.put(cameraAdd.getPage(), (int) Math.ceil(Math.sqrt(maxWindowNo % 16 + 1)));
					LogUtil.logVerbose("mWindowTypeMap..","cameraAdd.getPage()="+cameraAdd.getPage()+"mWindowTypeMap.get(cameraAdd.getPage()."+pageGridSizes.get(cameraAdd.getPage()));
					provider.setPageGridSizes(pageGridSizes);
				} else {
					for (IUICamera camera : selectedCameras) {
						int windowNoNew = getWindowNo(camera);
						if (windowNoNew > maxWindowNo) {
							maxWindowNo = windowNoNew;
						}
					}
					
					gridColumns = (int) Math.ceil(Math.sqrt(windowNo.get((windowNo.size()-1) % 16) + 1));
					
					provider.setGridColumns(gridColumns);
				}
			}

			notifyDataSetChanged();
			
			break;
		}
		}
	}
	
	/**
	 * Caches the child views of one tile, so rebinding a recycled tile needs no further lookups.
	 */
	private class GridViewHolder {
		ViewGroup displayLayout;
		ImageView thumbnailView;
		ImageView moreButton;
		
                ImageView detailButton;
                ImageView deleteButton;
                ImageView addButton;
                ImageView cancelButton;
                TextView areaView;
                MarqueeTextView nameView;
                PageIndicatorsView pageIndicators;
                View addLayout;
                View cancelLayout;
		
		ViewGroup moreLayout;
		
		DrawLocationView locationView;
	}
}
