/*
 * Adapts a list of IUIView views to swipeable rows. Each row shows a layout diagram of page one, a
 * thumbnail from the first item's camera, the view name and item count, and detail and delete
 * buttons revealed by scrolling the row sideways. getView binds each row through a ViewHolder
 * stored in the row's tag, and records each thumbnail ImageView under its camera so that
 * refreshCameraImage can later push a new bitmap into the rows still showing that camera. A shared
 * touch listener snaps a row open or closed on release, and closes the previously swiped row when
 * another row is pressed.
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
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewSwipeListAdapter extends BaseAdapter
{
	
	private String logTag = "ViewSwipeListViewAdapter";
	
    private Context context;
    
    private int itemWidth;
    
    private List<IUIView> viewList;
    
    /**
     * 最后一次滑动过的View
     */
    private View lastSwipedView;
    
    /**
     * 存储相机对应的多个ImageView.
     */
    private Map<IUICamera, List<ImageView>> cameraImageViews = new HashMap<IUICamera, List<ImageView>>();
    
    /**
     * 单个视图的单击事件
     */
    private View.OnClickListener clickListener;
    
    /**
     * The list is stored by reference, so changes the caller makes to it show up once the adapter
     * is notified.
     */
    public ViewSwipeListAdapter(Context context, int itemWidth, List<IUIView> viewList, View.OnClickListener clickListener)
    {
        this.context = context;
        this.itemWidth = itemWidth;
        this.viewList = viewList;
        this.clickListener = clickListener;
    }
    
    /**
     * 获取List中对应位置的IUIView对象
     * @param locationId
     * @return
     */
    public IUIView getUIView(int locationId)
    {
        // An index outside the list throws from List.get; getItem and getView pass adapter
        // positions straight through.
        IUIView uiView = viewList.get(locationId);
        return uiView;
    }

    public void refreshCameraImage(IUICamera camera, Bitmap cameraBitmap)
    {
        
        // Rows whose thumbnail tag is no longer this exact camera object have been rebound to
        // another view, and the tag check below skips them.
        List<ImageView> imageViewList = cameraImageViews.get(camera);
        if(null == imageViewList || imageViewList.size() == 0)
        {
            return;
        }
        
        for(ImageView imageView : imageViewList)
        {
            if(imageView.getTag() != camera)
            {
                continue;
            }
            
            // Scales the incoming bitmap to the big image size for each matching row; if scaling
            // yields null, the default window background is shown instead.
            Bitmap bitmap = BitmapUtils.scaleBitmap(cameraBitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(),
                    CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
                
            if (null != bitmap)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                imageView.setImageResource(R.mipmap.video_window_image_bg);
            }
            
        }
        
    }
    
    @Override
    public int getCount()
    {
        // A null list shows as zero rows.
        return viewList == null ? 0 : viewList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getUIView(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        IUIView iuiView = getUIView(position);
        
        ViewHolder holder = null;
        
        // A new row is inflated and its views looked up once; recycled rows take the holder back
        // from their tag.
        if (null == convertView)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_swipelist_item_layout,  parent, false);
            holder = new ViewHolder();
            //可滚动的View主项绑定
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.view_swipe_list_item);
            //信息区域
            holder.infoLayout = convertView.findViewById(R.id.view_item_info_layout);
            //分屏模式视图
            holder.locationView = (DrawLocationView) convertView.findViewById(R.id.view_swipe_list_draw_location_view);
            //缩略图区域和文本区域
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.view_swipe_list_item_thumbnail);
            holder.nameText = (MarqueeTextView) convertView.findViewById(R.id.view_name_textview);
            holder.channelNumberText = (MarqueeTextView) convertView.findViewById(R.id.view_total_channel_number_textview);
            //更多按钮区域绑定
            holder.moreLayout =  convertView.findViewById(R.id.view_item_more_layout);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.view_item_detail_button);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.view_item_delete_button);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //恢复到初始状态
        holder.scrollView.smoothScrollTo(0, 0);
        // A recycled row may have been left open, so it is scrolled back to 0 and its info area is
        // set to the adapter's item width, with the more area following after it.
        holder.infoLayout.getLayoutParams().width = itemWidth;
        
        //显示窗口布局
        holder.locationView.setPaintColor(R.color.white_ffffff, R.color.white_ffffff, R.color.view_location_view_selected_white);
        
        // With no page-one layout, -1 and an empty list are passed on. If several entries report
        // page one, the last one wins.
        int viewWindowType = -1;
        List<Integer> viewWindowTypeList = new ArrayList<Integer>();
        List<QualityConfig> viewRowTypeList = iuiView.getPageLayouts();
        
        if (viewRowTypeList != null)
        {
            for (QualityConfig pageLayout : viewRowTypeList)
            {
                if (pageLayout != null && pageLayout.getPageNumber() == 1)
                {
                    viewWindowType = pageLayout.getGridSize();
                    viewWindowTypeList = pageLayout.getWindowNumbers();
                }
            }
        }
        holder.locationView.setLocationParameters(viewWindowType, viewWindowTypeList, 78, 54);

        //显示窗口item图片
        LogUtil.logInfo(logTag,"================"+viewList.size());
        IUICamera camera = null;
        if (!ListUtils.isEmpty(iuiView.getuiViewItems()))
        {
            // Only the first view item's camera supplies the thumbnail, and the cast requires the
            // items to be IUIViewItem.
            camera = ((IUIViewItem) iuiView.getuiViewItems().get(0)).getCamera();
        }
        if (camera != null)
        {
            Bitmap bitmap = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL);
            if (bitmap != null)
            {
                holder.thumbnail.setImageBitmap(bitmap);
                LogUtil.logVerbose(logTag,"已经请求图片资源");
            }
            else
            {
                holder.thumbnail.setImageResource(R.mipmap.video_window_image_bg);
                LogUtil.logVerbose(logTag,"已经请求图片资源图片为空");
            }
            
            // Before this thumbnail is registered, entries tagged with a different camera are
            // removed, because those rows now show another view. The contains check stops
            // duplicates when the same row is bound again to the same camera.
            if (cameraImageViews.containsKey(camera))
            {
                List<ImageView> imageViewList = cameraImageViews.get(camera);
                //如果相机对应的ImageView 的tag和当前不一样，说明相机对应的ImageView已经移走
                for (Iterator<ImageView> iterator = imageViewList.iterator(); iterator.hasNext();)
                {
                    ImageView imageView = iterator.next();
                    if (imageView.getTag() != camera)
                    {
                        iterator.remove();
                    }
                }
                if (!imageViewList.contains(holder.thumbnail))
                {
                    imageViewList.add(holder.thumbnail);
                }
                LogUtil.logVerbose(logTag,"列表的大小为"+camera.getCameraName()+"....."+imageViewList.size());

            }
            else
            {
                List<ImageView> imageViewList = new ArrayList<ImageView>();
                imageViewList.add(holder.thumbnail);
                cameraImageViews.put(camera, imageViewList);
            }
            
        }
        // The tag is set after registration and also when there is no camera. A thumbnail left in
        // an old camera's list then fails that camera's tag check in refreshCameraImage.
        holder.thumbnail.setTag(camera);
        
        //绑定触摸滑动监听
        convertView.setOnTouchListener(touchListener);
        
        //显示窗口item的文本内容区域
        holder.nameText.setText(iuiView.getViewName());

        // The count is the number of view items, so three items append 3 to the camera-number
        // label; the item list must not be null here.
        String channelText = context.getString(R.string.kCameraNumber) + iuiView.getuiViewItems().size();
        holder.channelNumberText.setText(channelText);
        
        //为按钮绑定点击事件，设置tag
        holder.detailButton.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
        // Both buttons share the adapter's click listener, and each carries its row's IUIView as
        // the tag so the listener can tell which view was clicked.
        holder.detailButton.setTag(iuiView);
        holder.deleteButton.setTag(iuiView);
        
        return convertView;
    }


    //触摸滑动具体交互
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        
        @Override
        public boolean onTouch(View touchView, MotionEvent event)
        {
            boolean result = false;

            // DOWN and MOVE return false so the touched view's default handling continues; only UP
            // is consumed, after the snap.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    break;
                // Pressing a different row closes the row swiped last by scrolling it back to 0.
                case MotionEvent.ACTION_DOWN:

                    // 判断是否有上一次滑动留下
                    if (lastSwipedView != null && lastSwipedView != touchView)
                    {
                        // 关闭上次显示的more按钮区域
                        ViewHolder lastSwipedHolder = (ViewHolder) lastSwipedView.getTag();
                        lastSwipedHolder.scrollView.smoothScrollTo(0, 0);
                    }
                    result = false;
                    break;
                case MotionEvent.ACTION_UP:
                    ViewHolder holder = (ViewHolder) touchView.getTag();
                    
                    //记录该次滑动的View，用作下一次点击时的判断
                    lastSwipedView = touchView;
                    
                    //监听获取View滑动到的位置
                    int scrollX = holder.scrollView.getScrollX();

                    //获取更多按钮区域的宽度
                    int test = holder.moreLayout.getWidth();
                    LogUtil.logVerbose(logTag,"操作区域的长度："+test);
                    
                    // The snap point is half the more area's width. With a 200 px area, a release
                    // at scrollX 90 snaps closed, while 100 or more opens fully to 200.
                    if (scrollX < test / 2)
                    {
                        //moreLayout滑动最大值的一半以内，恢复原位
                        holder.scrollView.smoothScrollTo(0, 0);

                    }
                    else
                    {
                        //moreLayout滑动最大值的一半以外，展开更多区域
                        holder.scrollView.smoothScrollTo(test, 0);
                    }
                    // Consuming UP stops further default handling of the release after the scroll
                    // position has been set here.
                    result = true;
                    break;
            }
            
            return result;
        }
    };
    
    /**
     * 优化ListView包含元素的加载，避免频繁的查找findViewById
     */
    class ViewHolder
    {
        //可滚动的View主项
        HorizontalScrollView scrollView;
        //信息区域
        View infoLayout;
        //分屏模式视图
        DrawLocationView locationView;
        //缩略图区域和文本区域
        ImageView thumbnail;
        MarqueeTextView nameText;
        MarqueeTextView channelNumberText;
        //更多按钮区域
        View moreLayout;
        ImageView detailButton;
        ImageView deleteButton;
      
    }
    
}
