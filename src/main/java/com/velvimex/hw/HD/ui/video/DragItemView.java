/*
 * Draws a floating, blurred camera thumbnail that follows a drag and reports its position back.
 * The instance observes LayoutObservable from construction until release is called. Drag start,
 * move and end events arrive in update, which calls startDrag, moveDragItem and endDrag. Move and
 * end report the item's on-screen center, and the end report also carries the camera taken from
 * the start event.
 */
package com.velvimex.hw.HD.ui.video;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.Observable;
import java.util.Observer;

public class DragItemView extends BaseDialogView implements Observer {
    private IUICamera draggingCamera;
    private ImageView dragImage;
    private View dragItem;

    /**
     * Private, so instances come from create; registering here means events can arrive as soon as
     * the object exists.
     */
    private DragItemView(View view){
        super(view);
        LayoutObservable.getInstance().addObserver(this);
    }


    public static DragItemView create(View view){
        DragItemView dragItemView = new DragItemView(view);
        dragItemView.setUp();
        return dragItemView;
    }

    /**
     * Center is the on-screen top-left plus half the measured size: a top-left of (100, 200) with
     * a measured size of 80 by 60 gives (140, 230). The measured size does not include the 1.1
     * scale set in startDrag.
     */
    public void moveDragItem(float x,float y){
        getView().setX(x);
        getView().setY(y);

        int[] location = new int[2];
        getView().getLocationOnScreen(location);
        int endX = location[0]+getView().getMeasuredWidth()/2;
        int endY = location[1]+getView().getMeasuredHeight()/2;

        LayoutObservable.getInstance().notifyPlayDragging(endX,endY);
    }

    /**
     * Uses the small camera image, or the list placeholder when there is none, blurred with 12f.
     * The item is drawn at 0.8 alpha and 1.1 times its size.
     */
    public void startDrag(float x,float y,IUICamera uiCamera){
        getView().setX(x);
        getView().setY(y);

        getView().setVisibility(View.VISIBLE);
        dragItem.setVisibility(View.VISIBLE);

        if(null != uiCamera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL)){
            Bitmap bitmap = BitmapUtils.blurBitmap(uiCamera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL),12f);
            dragImage.setImageBitmap(bitmap);
        }else {
            Bitmap bitmap = BitmapUtils.blurBitmap(BitmapUtils.drawableToBitmap(getView().getResources().getDrawable(R.mipmap.video_list_image_bg)), 12f);
            dragImage.setImageBitmap(bitmap);
        }
        getView().setAlpha(0.8f);
        getView().setScaleX(1.1f);
        getView().setScaleY(1.1f);
    }

    @Override
    protected void initViews() {
        dragImage = (ImageView) findView(R.id.dragitem_image);
        dragItem = findView(R.id.dragitem);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Until this is called, the observable keeps this object in its observer list and keeps
     * delivering events to it.
     */
    public void release() {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    /**
     * Hides the item, then reports its center together with the camera stored by the last start
     * event; that field is not cleared afterwards.
     */
    public void endDrag(){
        getView().setVisibility(View.GONE);
        dragItem.setVisibility(View.GONE);

        int[] location = new int[2];
        getView().getLocationOnScreen(location);
        int endX = location[0]+getView().getMeasuredWidth()/2;
        int endY = location[1]+getView().getMeasuredHeight()/2;
        LayoutObservable.getInstance().notifyPlayDragEnd(endX,endY,draggingCamera);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every event is cast to LayoutObservable.Event, so any other data object throws here;
        // event types not listed fall to default and are ignored.
        LayoutObservable.Event event = (LayoutObservable.Event) data;
        float dragX;
        float dragY;
        switch (event.type){
            case OBSERVABLE_CAMERA_DRAG_START:

                dragX = event.data.getFloat("drag_x");
                dragY = event.data.getFloat("drag_y");
                draggingCamera=(IUICamera) event.data.getSerializable("drag_UIcamera");
                LogUtil.logVerbose(draggingCamera+"","+++++++++++++++++++++++++++++uiCamera+++++++++++++++++++++++");
                startDrag(dragX,dragY,draggingCamera);
                break;
            case OBSERVABLE_CAMERA_DRAGING:
                dragX = event.data.getFloat("drag_x");
                dragY = event.data.getFloat("drag_y");
                moveDragItem(dragX,dragY);
                break;
            case OBSERVABLE_CAMERA_DRAG_END:
                endDrag();
                break;
            default:

                break;
        }
    }
}
