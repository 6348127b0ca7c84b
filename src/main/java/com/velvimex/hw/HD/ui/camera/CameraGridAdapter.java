/*
 * Backs a camera grid that shows either every camera or only the selected ones, and lets the user
 * place selected cameras into numbered live-view windows spread over pages. Add and
 * location-marker clicks change the shared selectedCameras list and each camera's window number,
 * then recompute windowTypeMap, the grid size per page, which getView reads to mark where each
 * camera sits. Thumbnails are requested in getView, and images that arrive later go through
 * setCameraImage, which finds the row's ImageView via cameraImageViews. Each change to the
 * selection ends with notifyDataSetChanged and, when a listener exists, a count callback.
 */
package com.velvimex.hw.HD.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.component.PageIndicatorsView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户摄像机gridview Adapter
 *
 */
public class CameraGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context                        context;
    private List<IUICamera>                cameraList;
    /**
     * Shared with the caller and changed in place by onClick; it must be non-null, since the
     * constructor reads its size and iterates it.
     */
    private List<IUICamera>                selectedCameras;
    private View.OnClickListener           itemClickListener;
    private OnCountChangedListener         countListener;
    /**
     * Holds the last ImageView bound to each camera in getView. Because rows are recycled, an
     * entry may point at a view that now shows another camera, which setCameraImage checks through
     * the view tag.
     */
    private Map<IUICamera, ImageView>      cameraImageViews     = new HashMap<IUICamera, ImageView>();
    /**
     *摄像机选择模式
     */
    private boolean selectionMode = false;
    /**
     * The single camera whose row currently shows the more panel, or null; compared by identity.
     */
    private IUICamera expandedCamera = null;
    private LayoutInflater inflater;

    /**
     * 计算出当前页面摄像机开面
     */
    private Map<Integer,Integer> windowTypeMap = new HashMap<>();

    /**
     * Reports the starting selection count first, then resets every selected camera's live-view
     * window number to -1, then builds windowTypeMap so that getView can place location markers on
     * the first layout.
     */
    public CameraGridAdapter(Context context, List<IUICamera> cameraList, 
    		List<IUICamera> selectedCameras, View.OnClickListener itemClickListener,
    		OnCountChangedListener countListener) {
        this.context = context;
        this.cameraList = cameraList;
        this.itemClickListener = itemClickListener;
        this.countListener = countListener;
        this.selectedCameras = selectedCameras;
        if (countListener != null) {
        	countListener.onCountChanged(this.selectedCameras.size());
		}
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clearLiveViewWindowNos(this.selectedCameras);
        updateWindowTypes();
    }

    /**
     * In selection mode the position indexes selectedCameras, otherwise cameraList, matching
     * whichever list getCount sized; a position out of range throws from List.get.
     */
    public IUICamera getCameraAt(int position) {
        return selectionMode ? selectedCameras.get(position) : cameraList.get(position);
    }

    public void setCameraImage(IUICamera camera, Bitmap bitmap) {
        ImageView imageView = cameraImageViews.get(camera);
        // The tag check skips views that were recycled for another camera after the image was
        // requested, so a late image never lands on the wrong row.
        if (imageView != null && imageView.getTag() == camera) {
        	// The image is scaled to the big thumbnail size, and a null result falls back to the
        	// placeholder background.
        	Bitmap bitmaps = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(),CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
        	if (bitmaps != null) {
                imageView.setImageBitmap(bitmaps);
            } else {
                imageView.setImageResource(R.mipmap.video_window_image_bg);
            }
        }
    }

    /**
     * Only swaps the reference; the grid shows the new list after the next notifyDataSetChanged.
     */
    public void setCameraList(List<IUICamera> cameraList) {
        this.cameraList = cameraList;
    }

    /**
     * Switching mode changes which list the positions index, so the grid is refreshed at once.
     */
    public void setShowSelectedOnly(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
    public boolean isShowSelectedOnly(){
    	return selectionMode;
    }
    /**
     * 更新每页的分频数映射(页数 -> 分频数)
     */
    public Map<Integer,Integer> updateWindowTypes(){
    	// Keeps the highest selected window number for each of pages 0 to 3; the switch ignores
    	// cameras on any other page.
    	if(!ListUtils.isEmpty(selectedCameras)){
			//取每页最大选中窗口
			int maxSelectedWindowNo0=-1;
			int maxSelectedWindowNo1=-1;
			int maxSelectedWindowNo2=-1;
			int maxSelectedWindowNo3=-1;
			for (IUICamera iuiCamera : selectedCameras) {
				switch(iuiCamera.getPage()){
				case 0:
					maxSelectedWindowNo0=iuiCamera.getSelectedWindowNo()>maxSelectedWindowNo0?
							iuiCamera.getSelectedWindowNo():maxSelectedWindowNo0;
					break;
				case 1:
					maxSelectedWindowNo1=iuiCamera.getSelectedWindowNo()>maxSelectedWindowNo1?
						iuiCamera.getSelectedWindowNo():maxSelectedWindowNo1;
					break;
				case 2:
					maxSelectedWindowNo2=iuiCamera.getSelectedWindowNo()>maxSelectedWindowNo2?
						iuiCamera.getSelectedWindowNo():maxSelectedWindowNo2;
					break;
				case 3:
					maxSelectedWindowNo3=iuiCamera.getSelectedWindowNo()>maxSelectedWindowNo3?
						iuiCamera.getSelectedWindowNo():maxSelectedWindowNo3;
					break;
				}
			}
			// The grid side for a page is ceil(sqrt(max + 1)), so a page whose highest window is 5
			// gets ceil(sqrt(6)) = 3, a 3x3 layout. Page 0 always gets an entry, 1 when it has no
			// selection, while pages 1 to 3 get -1 when empty. Those three pages also reduce the
			// number modulo 16 first, so window 20 counts as 4 and gives 3.
			if(maxSelectedWindowNo0!=-1)
				windowTypeMap.put(0, (int) Math.ceil(Math.sqrt(maxSelectedWindowNo0+1)));
			else
				windowTypeMap.put(0, 1);
			if(maxSelectedWindowNo1!=-1)
				windowTypeMap.put(1, (int) Math.ceil(Math.sqrt(maxSelectedWindowNo1%16+1)));
			else
				windowTypeMap.put(1, -1);
			if(maxSelectedWindowNo2!=-1)
				windowTypeMap.put(2, (int) Math.ceil(Math.sqrt(maxSelectedWindowNo2%16+1)));
			else
				windowTypeMap.put(2, -1);
			if(maxSelectedWindowNo3!=-1)
				windowTypeMap.put(3, (int) Math.ceil(Math.sqrt(maxSelectedWindowNo3%16+1)));	
			else 
				windowTypeMap.put(3, -1);
		}else{
			// With no selection, only page 0 is set to one window; entries for pages 1 to 3 keep
			// whatever values they already had.
			windowTypeMap.put(0, 1);
		}
		return windowTypeMap;
    }
    
    /**
     * 将所有 IUICamera 的 LiveViewSelectedWindowNo 重置为-1
     */
    public void clearLiveViewWindowNos(List<IUICamera> selectedCameras)
    {
        // The -1 check only avoids needless setter calls; afterwards every camera in the list
        // holds -1.
        for(IUICamera camera : selectedCameras)
        {
        	if(camera.getLiveViewSelectedWindowNo() != -1)
        		camera.setLiveViewSelectedWindowNo(-1);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as empty in either mode.
        if (!selectionMode) {
        	
            count = cameraList != null ? cameraList.size() : count;
        } else {
            count = selectedCameras != null ? selectedCameras.size() : count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getCameraAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final IUICamera camera = getCameraAt(position);

        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in a ViewHolder stored as the row tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.camera_gridview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = (ViewGroup) convertView.findViewById(R.id.camera_item_display_layout);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.camera_more_button);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.camera_thumbnail);
            holder.locationView = (DrawLocationView) convertView.findViewById(R.id.camera_location_view);
            holder.moreLayout = (ViewGroup) convertView.findViewById(R.id.camera_item_more_layout);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.camera_item_detail_button);
            holder.favoriteButton = (ImageView) convertView.findViewById(R.id.camera_item_favorite_button);
            holder.nameView = (MarqueeTextView) convertView.findViewById(R.id.camera_name_textview);
            holder.areaNameView = (TextView) convertView.findViewById(R.id.camera_area_name_textview);
            holder.addButton = (ImageView) convertView.findViewById(R.id.camera_add_button);
            holder.pageIndicators = (PageIndicatorsView) convertView
					.findViewById(R.id.camera_page_text);
            // Four indicators match the four pages that updateWindowTypes tracks; the camera's
            // page selects one of them below.
            holder.pageIndicators.setItemCount(4);
            holder.pageIndicators
					.setItemDrawable(R.drawable.camera_selected_page_inicatore);
            holder.pageIndicators.setItemMarginLeft((int) context.getResources()
					.getDimension(R.dimen.camera_page_width));
            holder.addLayout = convertView.findViewById(R.id.camera_add_layout);
            holder.cancelLayout = convertView.findViewById(R.id.camera_cancel_layout);
            convertView.setTag(holder);
        	} else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are set again on every bind because rows are recycled; onClick and setCameraImage
        // read the camera back from these tags.
        holder.moreButton.setTag(camera);
        holder.addButton.setTag(camera);
        holder.locationView.setTag(camera);
        holder.locationView.setPaintColor(R.color.location_view_yellow, R.color.camera_location_view_stroke_white, R.color.camera_location_view_stroke_white);
        // A null bitmap shows the placeholder; the real image may arrive later through
        // setCameraImage.
        Bitmap bitmap = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
		holder.pageIndicators.setSelectIndex(camera.getPage());
		holder.pageIndicators.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            holder.thumbnailView.setImageBitmap(bitmap);
        } else {
            holder.thumbnailView.setImageResource(R.mipmap.video_window_image_bg);
        }
        //保存ImageView,监控点请求返回图片的时候使用
        cameraImageViews.put(camera, holder.thumbnailView);
        holder.thumbnailView.setTag(camera);
        holder.nameView.setText(camera.getCameraName());
        holder.areaNameView.setText(camera.getFather().getName());
        // A collapsed row shows the thumbnail with the add or the cancel control, depending on
        // whether the camera is already selected. The expanded row instead shows the detail and
        // favorite buttons.
        if (expandedCamera != camera) {//非展开状态
        	holder.itemLayout.setVisibility(View.VISIBLE);
        	holder.moreLayout.setVisibility(View.GONE);
        	holder.moreButton.setBackgroundResource(R.drawable.video_window_more_btn_selector);
        	if (selectedCameras.contains(camera)) {
        		holder.addLayout.setVisibility(View.GONE);
        		holder.cancelLayout.setVisibility(View.VISIBLE);
        	}else {
        		holder.cancelLayout.setVisibility(View.GONE);
        		holder.addLayout.setVisibility(View.VISIBLE);
        }
        if(camera.getSelectedWindowNo()>=0){
        	int windowNo=camera.getSelectedWindowNo();
        	// A marker is placed only when windowTypeMap has more entries than the page number and
        	// the page's grid size is not -1, the value for a page with no selection. The window
        	// number is taken modulo 16, so window 17 is drawn at slot 1 of its page.
        	if(windowTypeMap.size()>camera.getPage() && windowTypeMap.get(camera.getPage())!=-1){
        		LogUtil.logVerbose("mWindowTypeMap","监控点所在页数"+camera.getPage()+"分频数"+windowTypeMap.get(camera.getPage())+"窗口位置"+(windowNo%16));
        		holder.locationView.setLocationParameters(windowTypeMap.get(camera.getPage()), windowNo%16, 78, 54);
            }
        }
        } else {//展开状态
        	holder.itemLayout.setVisibility(View.GONE);
        	holder.moreLayout.setVisibility(View.VISIBLE);
        	holder.moreButton.setBackgroundResource(R.drawable.video_window_close_btn_selector);
        	holder.favoriteButton.setSelected(camera.isCollected());
        }
        holder.favoriteButton.setTag(camera);
        holder.detailButton.setTag(camera);
        // This adapter handles the controls that change selection or expansion; detail and
        // favorite clicks go to the caller's listener, which reads the camera from the button tag.
        holder.moreButton.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);
        holder.locationView.setOnClickListener(this);
        holder.detailButton.setOnClickListener(itemClickListener);
        holder.favoriteButton.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	// Tapping more on the expanded camera collapses it, and tapping it on another camera moves
    	// the expansion there.
    	case R.id.camera_more_button:
    		IUICamera camera = (IUICamera) v.getTag();
    		if (expandedCamera == camera) {
				expandedCamera = null;
			} else {
				expandedCamera = camera;
			}
    		notifyDataSetChanged();
    		break;
    	case R.id.camera_add_button:
    		// When 64 cameras are already selected, the tap is ignored.
    		if (selectedCameras.size() != 64) {
    			IUICamera cameraAdd = (IUICamera) v.getTag();
    			List<Integer> selectedWindowNos =new ArrayList<Integer>();
    			//由小到大排序,查出最小没用的windows 赋值给cameraAdd
    			if(selectedCameras.size()!=0){
    				for(int i=0;i<selectedCameras.size();i++){
    					selectedWindowNos.add(selectedCameras.get(i).getSelectedWindowNo());
    				}
    				Collections.sort(selectedWindowNos);
    				// Finds the smallest window number not in use by walking the sorted numbers
    				// with a cursor. For [0, 1, 3] the cursor passes 0 and 1, then stops at 3
    				// because 2 is smaller, so the camera gets 2. Duplicates such as [0, 0, 1] are
    				// stepped over and also give 2.
    				int writeCursor=0;
    				for(int i=0;i<selectedWindowNos.size();i++){
    					if(writeCursor==selectedWindowNos.get(i)){
    						writeCursor++;
    						continue;
    					}else{
    						if(writeCursor<selectedWindowNos.get(i)){
    							break;
    						}
    					}
    				}
    				cameraAdd.setSelectedWindowNo(writeCursor);
    				selectedWindowNos.add(writeCursor);
    				Collections.sort(selectedWindowNos);
    			}else{
    				// The first selected camera always takes window 0.
    				cameraAdd.setSelectedWindowNo(0);
    			}
    			
				// The camera is appended before recomputing, so its new window number counts
				// toward the page grid sizes.
				selectedCameras.add(cameraAdd);
    			//更新句柄和窗口显示的映射
    			updateWindowTypes();
				notifyDataSetChanged();
				if (countListener != null) {
					countListener.onCountChanged(selectedCameras.size());
				}
			} 
    		break;
    	case R.id.camera_location_view:
    		// Tapping a location marker deselects that camera: its window number becomes -1 and it
    		// leaves selectedCameras.
    		IUICamera cameraAdd = (IUICamera) v.getTag();
    		cameraAdd.setSelectedWindowNo(-1);
    		selectedCameras.remove(cameraAdd);
			if (selectedCameras.size() > 0) {
				//查询当前窗口最大选中窗口
			List<Integer> selectedWindowNos=new ArrayList<Integer>();
			for(int i=0;i<selectedCameras.size();i++){
				selectedWindowNos.add(selectedCameras.get(i).getSelectedWindowNo());
			}
			Collections.sort(selectedWindowNos);
			// Only the removed camera's page is recomputed, starting from 0. A page left with no
			// selection therefore gets ceil(sqrt(1)) = 1 rather than -1, and a page whose highest
			// remaining window is 8 gets ceil(sqrt(9)) = 3.
			int maxSelectedWindowNo=0;
			for(IUICamera iuiCamera:selectedCameras){
				if(iuiCamera.getPage()==cameraAdd.getPage()){
					maxSelectedWindowNo=iuiCamera.getSelectedWindowNo()>maxSelectedWindowNo?
							iuiCamera.getSelectedWindowNo():maxSelectedWindowNo;
				}
			}
			//更改选中监控的所在页数的句柄分频数
			windowTypeMap.put(cameraAdd.getPage(),(int) Math.ceil(Math.sqrt((maxSelectedWindowNo%16)+1)));
			LogUtil.logVerbose("mWindowTypeMap..","cameraAdd.getPage()="+cameraAdd.getPage()+"mWindowTypeMap.get(cameraAdd.getPage()."+windowTypeMap.get(cameraAdd.getPage()));
			} else {
				// When nothing is left selected, only page 0 is reset to one window.
				windowTypeMap.put(0, 1);
			}
    		notifyDataSetChanged();
			if (countListener != null) {
				countListener.onCountChanged(selectedCameras.size());
				}
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        ViewGroup       itemLayout;
        ViewGroup       moreLayout;
        ImageView       thumbnailView;
        ImageView       moreButton;
        ImageView       addButton;
        ImageView       detailButton;
        ImageView       favoriteButton;
        DrawLocationView              locationView;
        MarqueeTextView               nameView;
        TextView        areaNameView;
        PageIndicatorsView				pageIndicators;
        View        addLayout;
        View        cancelLayout;
    }

    /**
     * Receives the size of selectedCameras after construction, after each accepted add and after
     * each removal.
     */
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
