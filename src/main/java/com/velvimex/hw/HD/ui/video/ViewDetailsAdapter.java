/*
 * Lays out one page of a saved view as a square grid of channelCount cells, each showing the
 * camera assigned to that window or nothing. getView turns a cell position into a window index in
 * three steps: the grid side is the square root of channelCount, mapLayoutIndex reorders positions
 * for the 9- and 16-cell grids, and the page offset adds 16 per page after the first; findCameraAt
 * then looks that index up in the view's items. Each bound ImageView is remembered per camera so
 * updateCameraImage can replace its picture when a new frame arrives.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewDetailsAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    private IUIView viewModel;
    /**
     * Last ImageView bound to each camera; recycled cells are not removed, so updateCameraImage
     * checks the view's tag before drawing.
     */
    private Map<IUICamera, ImageView> imageViews = new HashMap<>();


    /**
     * Page number counted from 1; page 1 adds no offset in getView.
     */
    private int pageIndex = -1;
    private int channelCount = 0;

    public ViewDetailsAdapter(){

    }
    /**
     * channelCount is both the item count and, through its square root, the grid side, so the grid
     * cases in mapLayoutIndex cover 1, 4, 9 and 16.
     */
    public ViewDetailsAdapter(Context context , IUIView viewModel, int pageIndex, int channelCount){
        this.context = context;
        this.viewModel = viewModel;
        this.channelCount = channelCount;   //通道数确定网格的大小
        this.pageIndex = pageIndex;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void updateCameraImage(IUICamera camera, Bitmap cameraImage){

        ImageView imageView = imageViews.get(camera);
        // The tag check keeps a recycled cell that now shows another camera from receiving this
        // camera's frame; the frame is scaled to the big image size and a null result falls back
        // to the placeholder.
        if(imageView != null && imageView.getTag() == camera){
            //缩放
            Bitmap bitmap = BitmapUtils.scaleBitmap(cameraImage,
                    CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(),CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageResource(R.mipmap.video_window_image_bg);
            }
        }
    }

    /**
     * 根据窗格的index算出布局index
     * @param type
     * @param windowIndex
     * @return
     */
    private int mapLayoutIndex(int type, int windowIndex) {

        int layoutIndex = -1;
        // Each case is a one-to-one reordering: in the 9-cell grid positions 2, 3, 4 go to windows
        // 4, 2, 3 and the rest keep their index; in the 16-cell grid positions 2 to 10 go to 4, 9,
        // 2, 3, 5, 10, 6, 7, 8 while 0, 1 and 11 to 15 keep theirs. Types 1 and 2 return the
        // position unchanged and any other type gives -1.
        switch (type){
            case 1:
                //1个窗格模式
                layoutIndex = windowIndex;
                break;
            case 2:
                //4个窗格模式
                layoutIndex = windowIndex;
                break;
            case 3:
                //9个窗格模式
                switch(windowIndex){
                    case 2:
                        layoutIndex = 4;
                        break;
                    case 3:
                        layoutIndex = 2;
                        break;
                    case 4:
                        layoutIndex = 3;
                        break;
                    default:
                        layoutIndex = windowIndex;
                        break;
                }
                break;
            case 4:
                //16个窗格模式
                switch(windowIndex){
                    case 2:
                        layoutIndex = 4;
                        break;
                    case 3:
                        layoutIndex = 9;
                        break;
                    case 4:
                        layoutIndex = 2;
                        break;
                    case 5:
                        layoutIndex = 3;
                        break;
                    case 6:
                        layoutIndex = 5;
                        break;
                    case 7:
                        layoutIndex = 10;
                        break;
                    case 8:
                        layoutIndex = 6;
                        break;
                    case 9:
                        layoutIndex = 7;
                        break;
                    case 10:
                        layoutIndex = 8;
                        break;
                    default:
                        layoutIndex = windowIndex;
                        break;
                }
                break;
            default:
                break;
        }

        return layoutIndex;
    }

    private IUICamera findCameraAt(int windowIndex) {

        IUICamera camera = null;
        List<IUIViewItem> uiViewItems = viewModel.getuiViewItems();
         // Scans every item without stopping, so if two items share an index the later one wins;
         // returns null when no item has that index.
         for(int i=0;i<uiViewItems.size();i++){
             if(uiViewItems.get(i).getIndex() == windowIndex){
                 camera = uiViewItems.get(i).getCamera();
             }
         }
        return camera;
    }

    @Override
    public int getCount() {

        LogUtil.logVerbose("ViewDetailsAdapter","传入的通道号为。。。。。。。"+channelCount);
        return channelCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // Grid side from the channel count: 9 gives 3 and 16 gives 4; a non-square count such as 6
        // truncates to 2 and so gets no reordering.
        int type = (int)Math.sqrt(channelCount);
        int layoutIndex = mapLayoutIndex(type ,i);

        // Example: 9 channels, position 2, page 2 gives type 3, layoutIndex 4 and window index 4 +
        // 16 = 20.
        int windowIndex = layoutIndex + 16*(pageIndex-1);

        IUICamera camera = findCameraAt(windowIndex);

        DetailsViewHolder holder;

        if(view == null){
            view = inflater.inflate(R.layout.view_details_window_item, viewGroup, false);
            holder = new DetailsViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.view_detail_window);
            holder.nameView = (MarqueeTextView) view.findViewById(R.id.view_detail_camera_name);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.view_detail_layout);
            holder.cameraLayout = (LinearLayout) view.findViewById(R.id.view_detail_camera_layout);
            view.setTag(holder);
        }else{
            holder = (DetailsViewHolder)view.getTag();
        }
        //设置布局的大小

        int layoutWidth = (int) context.getResources().getDimension(R.dimen.view_detail_width);

        // Cells are square with side equal to the layout width over the grid side, e.g. 600 pixels
        // on a 3-wide grid gives 200 by 200.
        int windowWidth = layoutWidth/type;
        int windowHeight = layoutWidth/type;

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(windowWidth,windowHeight);  //根据通道数确定布局的大小
        holder.itemLayout.setLayoutParams(layoutParams);

        if(camera != null) {
            holder.nameView.setText(camera.getCameraName());
            holder.cameraLayout.setVisibility(View.VISIBLE);
        	Bitmap cameraImage = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
            holder.image.setVisibility(View.VISIBLE);
            if(cameraImage != null){
                holder.image.setImageBitmap(cameraImage);
            }else{
                holder.image.setImageResource(R.mipmap.video_window_image_bg);
            }
            imageViews.put(camera, holder.image);
            // This tag is what updateCameraImage compares against the camera.
            holder.image.setTag(camera);
        }else{
            // Empty windows hide the image and name row but keep their cell size, so the grid
            // stays aligned.
            holder.image.setVisibility(View.GONE);
            holder.cameraLayout.setVisibility(View.GONE);

        }

        return view;
    }

    class DetailsViewHolder{

        private ImageView image;
        private MarqueeTextView nameView;
        private RelativeLayout itemLayout;
        private LinearLayout cameraLayout;


    }

}
