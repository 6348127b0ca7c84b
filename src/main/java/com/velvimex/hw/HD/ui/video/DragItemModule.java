/*
 * Shows a floating copy of a window item that follows a drag and reports where its centre lands.
 * It listens to LayoutObservable: a drag-start event carries the position and the IUIView, which
 * is kept in dragView, and later dragging and drag-end events reuse that stored object, so they
 * rely on a start having come first. onDragStart fills the copy and shows it, onDragging moves it
 * and sends its screen centre back through LayoutObservable, and onDragEnd hides it and sends the
 * final centre.
 */
package com.velvimex.hw.HD.ui.video;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.DrawLocationView;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUIView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DragItemModule extends BaseDialogView implements Observer {

    private View dragItem;
    private ImageView dragImage;
    private DrawLocationView locationView;
    private IUIView dragView;
    public DragItemModule(View v) {
        super(v);
        // Registers on construction. release is the only place that unregisters.
        LayoutObservable.getInstance().addObserver(this);
    }

    /**
     * Builds the module and calls setUp on it before handing it out; the drag handlers read
     * dragImage and locationView, which only initViews assigns.
     */
    public static DragItemModule create(View v) {
        DragItemModule viewModule = new DragItemModule(v);
        viewModule.setUp();
        return viewModule;
    }

    /**
     * 拖拽开始，获取数据
     * @param x
     * @param y
     * @param uiView
     */
    public void onDragStart(float x, float y, IUIView uiView) {
        //设置位置
            view.setX(x);
            view.setY(y);
        //设置图片
        if(uiView.getBitmap() != null){
            //圆角化
            Bitmap bitmap = BitmapUtils.toRoundCorner(uiView.getBitmap(), 12.0F);
            dragImage.setImageBitmap(bitmap);
        }else{
            Bitmap bitmap = BitmapUtils.toRoundCorner(BitmapUtils.drawableToBitmap(getView().getResources().getDrawable(R.mipmap.video_list_image_bg)), 12.0F);
            dragImage.setImageBitmap(bitmap);
        }

        //设置画布 需要资源id
        locationView.setPaintColor(R.color.white_ffffff, R.color.white_ffffff, R.color.view_location_view_selected_white);

        //设置需要的宽高，大小，构图类型
        List<QualityConfig> config = uiView.getPageLayouts();
        List<Integer> supportedQualities = new ArrayList<>();
        int quality = -1;
        // Takes the grid size and window numbers from the page-1 entry; if several entries are for
        // page 1 the last wins, and if none is, quality stays -1 with an empty list.
        for (QualityConfig qualityConfig : config){
            if(qualityConfig.getPageNumber() == 1){
                quality = qualityConfig.getGridSize();
                supportedQualities = qualityConfig.getWindowNumbers();
            }
        }
        locationView.setLocationParameters(quality, supportedQualities, 78, 54);

        view.setVisibility(View.VISIBLE);
        dragItem.setVisibility(View.VISIBLE);
            //设置透明度
            getView().setAlpha(0.8f);
            getView().setScaleX(1.1f);
            getView().setScaleY(1.1f);
    }

    /**
     * 拖拽结束
     * 获取参数
     */
    public void onDragEnd(IUIView dragView) {
        // Hidden before reading the position; the last measured size and location remain, so the
        // centre below is where the drag stopped.
        view.setVisibility(View.GONE);
        dragItem.setVisibility(View.GONE);

        //获取拖动view的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centre point is screen left plus half the measured width, e.g. left 300 and width 80
        // give x = 340; y is found the same way.
        int x = location[0] + view.getMeasuredWidth()/2;
        int y = location[1] + view.getMeasuredHeight()/2;

        //设置所获参数
        LayoutObservable.getInstance().notifyViewPlayDragEnd(x, y, dragView);
    }

    /**
     * 正在拖拽
     * @param x
     * @param y
     * @param uiView
     */
    public void onDragging(float x, float y, IUIView uiView) {
        //设置位置
        view.setX(x);
        view.setY(y);
        //获取拖动view的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Computed after setX and setY so the centre reflects the new position.
        int x1 = location[0] + view.getMeasuredWidth()/2;
        int y1 = location[1] + view.getMeasuredHeight()/2;
        //设置所获参数
        LayoutObservable.getInstance().notifyViewPlayDragging(x1, y1, uiView);
    }



    @Override
    protected void initViews() {

        dragItem = findView(R.id.view_drag_item);
        dragImage = (ImageView) findView(R.id.view_dragitem_image);
        locationView = (DrawLocationView) findView(R.id.view_drag_draw_location_view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 不接受消息
     */
    public void release(){
        // Without this the module stays registered with the shared observable and keeps reacting
        // to drags.
        LayoutObservable.getInstance().deleteObserver(this);

    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes each notification from the observed object carries a
        // LayoutObservable.Event.
        LayoutObservable.Event event = (LayoutObservable.Event)data;
        switch (event.type){
            case OBSERVABLE_VIEW_DRAG_START:{
                //拖动开始
                float dragX = event.data.getFloat("drag_x");
                float dragY = event.data.getFloat("drag_y");
                // Kept in the field because the dragging and drag-end events read only coordinates
                // here and pass this same object on.
                dragView = (IUIView)event.data.getSerializable("drag_ui_view");
                onDragStart(dragX, dragY, dragView);
            }
            break;
            case OBSERVABLE_VIEW_DRAGGING:{
                //正在拖动
                float dragX = event.data.getFloat("drag_x");
                float dragY = event.data.getFloat("drag_y");
                onDragging(dragX, dragY, dragView);
            }
            break;
            case OBSERVABLE_VIEW_DRAG_END:{
                //拖动结束
                onDragEnd(dragView);
            }
            break;
            default:
                break;
        }
    }

}
