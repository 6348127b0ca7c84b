/*
 * Shows a dialog panel with one camera's details: its image, name, area, online state and PTZ
 * permission text. It also lets the user start a live preview in the panel through the
 * SurfaceControl passed in. bindCamera fills the panel, showDetail shows it, and taps on the play,
 * background or refresh views call refreshPreview, which asks the controller to start live view.
 * The result arrives later through showPreviewResult, which sets the previewing flag that
 * hideDetail checks before stopping the live view.
 */
package com.velvimex.hw.HD.ui.video;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.history.SurfaceControl;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.CustomSurfaceView;
import com.velvimex.hw.HD.ui.component.MarqueeTextView;
import com.velvimex.hw.HD.ui.model.IUICamera;

public class CameraDetailView extends BaseDialogView implements View.OnClickListener {
    private LinearLayout cameraDetailLayout;
    private ImageView showImage;
    private LinearLayout detailInfoLayout;
    private LinearLayout backLayout;
    private ImageView monitorPlayImage;
    private ImageView onlineImage;
    private ImageView detailImage;
    private TextView onlineText;
    private TextView cameraTypeText;
    private TextView ptzControlText;

    private MarqueeTextView liveInfoText;
    private CustomSurfaceView surfaceView;
    private ProgressBar progressBar;
    private ImageView refreshImage;
    private LinearLayout playLayout;
    private TextView areaNameText;
    private ImageView playBackground;

    private boolean animating;
    /**
     * Set from showDetail's argument; it decides whether the play buttons show and whether
     * refreshIfNeeded starts a preview.
     */
    private boolean detailShown = false;
    /**
     * Becomes true only when showPreviewResult(true) is called, not when the start request is
     * made, and hideDetail clears it after stopping the live view.
     */
    private boolean previewing = false;
    private SurfaceControl cameraController;

    public CameraDetailView(View dialogView,SurfaceControl controller) {
        super(dialogView);
        this.cameraController = controller;
    }

    /**
     * Calls setUp on the new instance before returning it, so callers get a view that has already
     * gone through setUp.
     */
    public static CameraDetailView create(View dialogView, SurfaceControl controller) {
        CameraDetailView monitorDetailView = new CameraDetailView(dialogView,controller);
        monitorDetailView.setUp();
        return monitorDetailView;
    }


    /**
     * Asks the camera for its big image; a null result shows the placeholder resource instead, so
     * the previous picture is not left in place.
     */
    private void loadCameraImage(IUICamera camera) {
        Bitmap bitmap = camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
        LogUtil.logVerbose("CameraMonitorDetailModule","已经请求加载图片");
        if (bitmap!=null){
            detailImage.setImageBitmap(bitmap);
        }else {
            detailImage.setImageResource(R.mipmap.video_window_image_bg);
        }
    }

    /**
     * Switches to the loading state before the start request: surface and spinner shown, static
     * image and play buttons hidden. If startLiveView returns false, the idle layout with the play
     * button comes back at once. If it returns true, the spinner stays until showPreviewResult
     * reports the outcome.
     */
    private void refreshPreview() {//刷新预览状态
        playLayout.setVisibility(View.VISIBLE);
        monitorPlayImage.setVisibility(View.GONE);
        playBackground.setVisibility(View.GONE);
        detailImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refreshImage.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);

        if(!cameraController.startLiveView(surfaceView)) {
            playLayout.setVisibility(View.GONE);
            monitorPlayImage.setVisibility(View.VISIBLE);
            playBackground.setVisibility(View.VISIBLE);
            detailImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            refreshImage.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
        }
    }




    /**
     * Fills each text and image field from one camera; the area name is read from the parent
     * object returned by getFather.
     */
    public void bindCamera(IUICamera uiCamera) {//为cameradetailview填充数据（图片，cameraname，areaname，是否在线，是否have PTZcontrol）

        loadCameraImage(uiCamera);
        setCameraName(uiCamera.getCameraName());
        setAreaName(uiCamera.getFather().getName());
        setOnlineState(uiCamera.isOnline());
        setPtzState(uiCamera.getIsPTZControl());

    }

    /**
     * Scales the given bitmap to the big image type's width and height first; a null scaling
     * result shows the placeholder. Does nothing while detailImage is still null, which is the
     * case before initViews has assigned it.
     */
    public void setCameraImage(IUICamera uiCamera ,Bitmap bitmap){
        LogUtil.logVerbose("CameraMonitorDetailModule","进入了加载图片");
        if(null != detailImage) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
            if (bitmap != null) {
                detailImage.setImageBitmap(bitmap);
            } else {//设置图标
                detailImage.setImageResource(R.mipmap.video_window_image_bg);
            }
        }
    }

    /**
     * The argument is stored in detailShown, not in animating; animating is reset to false so taps
     * are accepted again. An already visible view is set GONE and then VISIBLE again, with the
     * slide-in animation attached to detailInfoLayout. Play buttons show only when the argument is
     * true.
     */
    public void showDetail(boolean animating) {//展示CameraViewDetail
        if(getView().getVisibility() == View.VISIBLE) {
            this.getView().setVisibility(View.GONE);
        }

        this.animating = false;
        detailShown = animating;
        detailInfoLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_righttoleft));
        this.getView().setVisibility(View.VISIBLE);
        this.getView().bringToFront();

        setPlayButtonsVisible(detailShown);


    }

    public void setCameraName(String cameraName) {
        liveInfoText.setText(cameraName);
    }

    /**
     * On success, hides the spinner and refresh icon and marks previewing. On failure, swaps the
     * spinner for the refresh icon, whose tap calls refreshPreview again.
     */
    public void showPreviewResult(boolean result) {


        LogUtil.logVerbose("CameraMonitorDetailModule","本地的窗口"+surfaceView.toString());

        if (result) {
            previewing = true;
            LogUtil.logVerbose("CameraMonitorDetailModule","开启预览成功");
            progressBar.setVisibility(View.GONE);
            refreshImage.setVisibility(View.GONE);
        } else {
            LogUtil.logVerbose("CameraMonitorDetailModule","开启预览失败");
            progressBar.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);
        }
    }

    public void setAreaName (String areaName) {
        areaNameText.setText(areaName);
    }


    /**
     * Stops the live view only if a preview had been confirmed. With animating false nothing else
     * changes and the panel stays visible. With true, the slide-out runs on detailInfoLayout and
     * the whole view goes GONE when it ends.
     */
    public void hideDetail(boolean animating) {//隐藏CameraViewDetail
        if(previewing) {
            cameraController.stopLiveView(surfaceView);
            previewing = false;
        }

        refreshImage.setVisibility(View.GONE);

        if (animating) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_lefttoright);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getView().setVisibility(View.GONE);
                    CameraDetailView.this.animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            detailInfoLayout.startAnimation(animation);
            // Set after the animation starts; onAnimationEnd clears it, and until then onClick
            // drops taps.
            this.animating = true;
        }
    }

    /**
     * The static camera image is made visible in both cases; only the play icon and its background
     * follow the flag.
     */
    protected void setPlayButtonsVisible(boolean isChecked) {//显示或隐藏CameraViewDetail中的播放图标
        detailImage.setVisibility(View.VISIBLE);

        if (isChecked) {
            playBackground.setVisibility(View.VISIBLE);
            monitorPlayImage.setVisibility(View.VISIBLE);
        } else {
            playBackground.setVisibility(View.GONE);
            monitorPlayImage.setVisibility(View.GONE);
        }
    }

    public void setOnlineState(boolean onLine) {//设置在线状态
        LogUtil.logVerbose("CameraMonitorDetailModule","监控点是否在线"+onLine);
        String isOnline = null;

        if (onLine) {
            isOnline = context.getString(R.string.kIsOnLine);
            onlineText.setTextColor(context.getResources().getColor(R.color.online_yes_329FFF));
        } else {
            isOnline = context.getString(R.string.kNotOnLine);
            onlineText.setTextColor(context.getResources().getColor(R.color.online_no_FF0C12));
        }
        onlineText.setText(isOnline);
        onlineImage.setSelected(onLine);

    }

    public void setPtzState(boolean isPtzControl) {//设置ptz状态
        LogUtil.logVerbose("CameraMonitorDetailModule","isPtzControl"+isPtzControl);
        String isPtz = null;

        if (isPtzControl) {
            isPtz = context.getString(R.string.kWithPermission);
        } else {
            isPtz = context.getString(R.string.kNoPermission);
        }
        ptzControlText.setText(isPtz);

    }


    @Override
    protected void initViews() {
        cameraDetailLayout = (LinearLayout) findView(R.id.Camera_detail_layout);
        showImage = (ImageView) findView(R.id.isshow);
        detailInfoLayout = (LinearLayout) findView(R.id.detailinfo);
        backLayout = (LinearLayout) findView(R.id.backlayout);
        monitorPlayImage = (ImageView) findView(R.id.monitorplay);
        onlineImage = (ImageView) findView(R.id.imgonline);
        detailImage = (ImageView) findView(R.id.imgdetail);
        onlineText = (TextView) findView(R.id.isonline);
        cameraTypeText = (TextView) findView(R.id.cameratype);
        ptzControlText = (TextView) findView(R.id.isptzcontrol);
        liveInfoText = (MarqueeTextView) findView(R.id.monitorliveinfo);
        surfaceView = (CustomSurfaceView) findView(R.id.cameraDetailWindowSurfaceview);
        progressBar = (ProgressBar) findView(R.id.cameraDetailWindowProgressbar);
        refreshImage = (ImageView) findView(R.id.cameraDetailWindowRefreshImageview);
        playLayout = (LinearLayout) findView(R.id.monitordetailplaylayout);
        areaNameText = (TextView) findView(R.id.areaname);
        playBackground = (ImageView) findView(R.id.monitorplaybackground);
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {
        // One listener serves all six views; onClick tells them apart by id.
        showImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        monitorPlayImage.setOnClickListener(this);
        playBackground.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        cameraDetailLayout.setOnClickListener(this);
    }

    public boolean isShowing() {
        return getView().getVisibility() == View.VISIBLE;
    }

    /**
     * Starts a preview only when the panel was shown with play buttons and no preview is
     * confirmed. A start still waiting for showPreviewResult does not count as confirmed, so
     * calling this then sends another start request.
     */
    public void refreshIfNeeded() {
        if(detailShown && !previewing) {
            refreshPreview();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on cameraDetailLayout also arrive here but match no case, so they have no effect;
        // taps during the hide animation are dropped.
        if (!animating) {//判断是否正在执行动画
            switch (v.getId()) {
                case R.id.isshow:
                    hideDetail(true);
                    break;
                case R.id.monitorplay:
                    refreshPreview();
                    break;
                case R.id.monitorplaybackground:
                    refreshPreview();
                    break;
                case R.id.backlayout:
                    hideDetail(true);
                    break;
                case R.id.cameraDetailWindowRefreshImageview:
                    refreshPreview();
                    break;
            }
        }
    }
}
