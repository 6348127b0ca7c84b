/*
 * Fills a grid with one card per saved view, each showing the first camera's picture, a preview of
 * the page-1 window layout, the name and the camera count. Cards have a display mode with play and
 * more buttons and an edit mode with edit buttons, chosen by editMode. Play, detail and delete
 * clicks go to the listener passed in, with the card's IUIView as the button tag, while the more
 * button is handled here and opens the options panel of one card at a time. Thumbnails are indexed
 * per camera so updateCameraImage can draw fresh frames on every card that still shows that
 * camera.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 视图列表gridView适配项
 */
public class ViewGridViewAdapter extends BaseAdapter implements View.OnClickListener{

    private String logTag = "ViewGridViewAdapter";
    private Context context;
    private List<IUIView> viewList;  //用于适配的视图列表
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener; //项的监听事件
    /**
     * With selectedView decides which card shows its options panel: in display mode, only the
     * selectedView card does, and only while this is false.
     */
    private boolean moreExpanded = false;       // 再次点击更多按钮时切换
    private boolean editMode;
    private IUIView selectedView;   //更多弹出的对象
    private boolean refreshing = false;  //是否被刷新了

    /**
     * One camera can be the first camera of several views, so each camera maps to a list of
     * thumbnails; entries accumulate as cards bind and are matched by tag when updating.
     */
    private Map<IUICamera, List<ImageView>> cameraImageViews = new HashMap<>();

    /**
     * 初始化数据数据
     * @param context 上下文
     * @param viewList 用于适配的视图列表
     * @param clickListener 视图的项点击
     */
    public ViewGridViewAdapter(Context context, List<IUIView> viewList , View.OnClickListener clickListener){
        this.context = context;
        this.viewList = viewList;
        this.itemClickListener = clickListener;
        //实例化LayoutInflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * 获取当前视图
     * @param position
     * @return
     */
    public IUIView getViewAt(int position){
        return viewList.get(position);
    }

    /**
     * 更新监控点画面
     * @param camera
     * @param cameraImage
     */
    public void updateCameraImage(IUICamera camera, Bitmap cameraImage){

        List<ImageView> imageViews = cameraImageViews.get(camera);
        // Cameras never bound to a card have no entry and are ignored.
        if(imageViews == null || imageViews.size() == 0){
            return;
        }
        for(ImageView imageView : imageViews){
            // Recycled thumbnails stay in the list after being rebound to another view, so only
            // those whose tag is still this camera are redrawn.
            if(imageView.getTag() == camera){
                //对图片进行裁剪压缩
                Bitmap bitmap = BitmapUtils.scaleBitmap(cameraImage,
                        CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(),CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
                if(bitmap != null){
                    imageView.setImageBitmap(bitmap);
                }else{
                    imageView.setImageResource(R.mipmap.video_window_image_bg);
                }
            }
        }
    }

    public void refresh(boolean isRefresh) {
        refreshing = isRefresh;

        // A true flag closes any open options panel before redrawing; false redraws and keeps it.
        if (refreshing) {
            selectedView = null;
        }

        notifyDataSetChanged();
        refreshing = false;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public Object getItem(int position) {
        return getViewAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //获取当前项要展示的数据
        IUIView uiView = getViewAt(position);

        GridViewHolder holder;
        if (convertView == null) {
            //加载布局
            convertView = inflater.inflate(R.layout.view_gridview_item_layout, parent, false);
            holder = new GridViewHolder();
            holder.moreLayout = (ViewGroup)convertView.findViewById(R.id.view_more_layout);
            holder.smallViewBackground = (ViewGroup)convertView.findViewById(R.id.view_gridview_item_small_view_background);
            holder.moreButton = (ImageView)convertView.findViewById(R.id.view_more_button);
            holder.topEditButton = (ImageView)convertView.findViewById(R.id.view_item_top_edit_button);
            holder.displayLayout = (ViewGroup)convertView.findViewById(R.id.view_item_display_layout);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.view_thumbnail);
            holder.playButton = (ImageView)convertView.findViewById(R.id.view_play_button);
            holder.editButton = (ImageView)convertView.findViewById(R.id.view_edit_button);
            holder.moreOptionsLayout = (ViewGroup)convertView.findViewById(R.id.view_item_more_layout);
            holder.detailButton = (ImageView) convertView.findViewById(R.id.view_item_detail_button);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.view_item_delete_button);
            holder.infoLayout = (ViewGroup) convertView.findViewById(R.id.view_item_info_layout);
            holder.nameView = (MarqueeTextView) convertView.findViewById(R.id.view_name_textview);
            holder.channelCountView = (TextView) convertView.findViewById(R.id.view_total_channel_number_textview);
            holder.locationView = (DrawLocationView)convertView.findViewById(R.id.view_draw_location_view);
            // Colours do not depend on the item, so they are set once per inflated cell.
            holder.locationView.setPaintColor(R.color.white_ffffff, R.color.white_ffffff, R.color.view_location_view_selected_white);
            //设置标签
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        //设置画布参数
        List<QualityConfig> config = uiView.getPageLayouts();
        List<Integer> supportedQualities = new ArrayList<>();
        int quality = -1;
        // Same page-1 lookup as in the drag module: the last page-1 entry wins, and without one
        // quality is -1 with an empty list.
        for (QualityConfig qualityConfig : config){
            if(qualityConfig.getPageNumber() == 1){
                quality = qualityConfig.getGridSize();
                supportedQualities = qualityConfig.getWindowNumbers();
            }
        }
        holder.locationView.setLocationParameters(quality, supportedQualities, 78, 54);

        IUICamera camera = null;
        // With no items the placeholder is shown and camera stays null.
        if (ListUtils.isEmpty(uiView.getuiViewItems())) {
            //设置为默认图片
            holder.thumbnail.setImageResource(R.mipmap.video_window_image_bg);
        } else { //如果不为空，则获取第一个监控点
            camera = uiView.getuiViewItems().get(0).getCamera();
        }
        if(camera != null){
            Bitmap cameraImage = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
            if(cameraImage != null){
                holder.thumbnail.setImageBitmap(cameraImage);
            }else{
                holder.thumbnail.setImageResource(R.mipmap.video_window_image_bg);
            }
            // Adds this thumbnail to the camera's list at most once, creating the list on first
            // use.
            if(cameraImageViews.containsKey(camera)){
                if(!cameraImageViews.get(camera).contains(holder.thumbnail)){
                    cameraImageViews.get(camera).add(holder.thumbnail);
                }
            }else{
                List<ImageView> imageViews = new ArrayList<>();
                imageViews.add(holder.thumbnail);
                cameraImageViews.put(camera, imageViews);
            }
        }
        // Set even when camera is null, so a recycled thumbnail stops matching the camera it
        // showed before.
        holder.thumbnail.setTag(camera);

        //显示和编辑模式的区分
        if (!editMode) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.smallViewBackground.setVisibility(View.VISIBLE);
            holder.topEditButton.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.GONE);

            // Shows the normal content unless this card is the selected one with moreExpanded
            // false. Trace: a first tap on A's more button opens A's options, a second closes
            // them, a third opens them again; tapping B's more button then moves the options to B
            // and A returns to normal.
            if (selectedView != uiView || (selectedView == uiView && moreExpanded)) {
                holder.displayLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setImageDrawable(context.getResources().getDrawable(R.drawable.video_window_more_btn_selector));
                holder.moreOptionsLayout.setVisibility(View.GONE);
            } else {
                holder.displayLayout.setVisibility(View.GONE);
                holder.moreOptionsLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setImageDrawable(context.getResources().getDrawable(R.drawable.video_window_close_btn_selector));
            }

            // Listeners and tags are set on every bind because a recycled holder may have shown
            // another view.
            holder.moreButton.setOnClickListener(this);
            holder.detailButton.setOnClickListener(itemClickListener);
            holder.deleteButton.setOnClickListener(itemClickListener);
            holder.playButton.setOnClickListener(itemClickListener);

            holder.moreButton.setTag(uiView);
            holder.playButton.setTag(uiView);
            holder.detailButton.setTag(uiView);
            holder.deleteButton.setTag(uiView);

            holder.nameView.setText(uiView.getViewName());
            String cameraStr = context.getString(R.string.kCameraNumber) + uiView.getuiViewItems().size();
            holder.channelCountView.setText(cameraStr);
        } else {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.smallViewBackground.setVisibility(View.GONE);
            holder.displayLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);

            holder.editButton.setOnClickListener(this);

            holder.moreButton.setVisibility(View.GONE);
            holder.topEditButton.setVisibility(View.VISIBLE);
            holder.topEditButton.setOnClickListener(this);
            holder.topEditButton.setTag(uiView);
            holder.nameView.setText(uiView.getViewName());

            holder.channelCountView.setText(uiView.getuiViewItems().size() + " Channels");
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {

        IUIView view = (IUIView) v.getTag();
        switch (v.getId()){
            case R.id.view_more_button: {

                // A newly selected card always starts with its panel open; repeated taps on the
                // same card toggle moreExpanded.
                if (selectedView != view) {
                    moreExpanded = false;
                    selectedView = view;
                } else {
                    moreExpanded = !moreExpanded;
                }

                // Redraws all cards, so the previously selected card closes its panel.
                notifyDataSetChanged();
            }
            break;
        }
    }

    class GridViewHolder {

        ViewGroup moreLayout;    //更多布局
        ViewGroup smallViewBackground;    //小视图背景
        ImageView moreButton;    //加号或者减号图标
        ImageView topEditButton;    //顶部编辑(隐藏/显示)

        ViewGroup displayLayout;    //显示窗口布局（监控点画面，播放按钮,,，，）
        ImageView thumbnail;    //监控点画面
        ImageView playButton;    //播放按钮
        ImageView editButton;    //编辑按钮(隐藏/显示)

        ViewGroup moreOptionsLayout;      // 更多布局
        ImageView detailButton;    //详细信息按钮
        ImageView deleteButton;    //删除图标

        ViewGroup infoLayout;         // 视图名称、监控点个数
        MarqueeTextView nameView;       //视图名称
        TextView channelCountView;         // 监控点个数

        DrawLocationView locationView;
    }

}
