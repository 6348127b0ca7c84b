/*
 * Drives the camera detail panel: shows a chosen camera's details and runs a single live-view
 * player into the panel's surface. The constructor builds the view, registers with the layout and
 * image-load observables and prepares the player callback, and release undoes these steps.
 * startLiveView checks the camera's live-view permission, creates the player lazily on first use
 * and reuses it afterwards. Observable events swap the bound camera, show preview outcomes for the
 * bound camera only, hide the panel, or deliver a thumbnail, which is posted through the handler
 * before touching the view. The camera field is shared by setCamera, update and startLiveView.
 */
package com.velvimex.hw.HD.control.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.PLAY_MODE;
import com.milanix.sdk.player.VIDEO_QUALITY;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.SurfaceControl;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.video.CameraDetailView;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 监控点预览
 */

public class CameraDetailControl extends SessionErrorController implements SurfaceControl, Observer {
    private CameraDetailView view;
    /**
     * Replaced both by setCamera and by OBSERVABLE_CAMERA_DETAIL_BUTTON events, so the last of
     * these wins.
     */
    private IUICamera camera = null;
    private DOPlayer player;
    private DOPlayer.IPlayerCallback playerCallback;

    public CameraDetailControl(View previewContentProvider) {
        // Observers are registered here and must be removed through release, or the singletons
        // keep this controller.
        view = CameraDetailView.create(previewContentProvider, this);
        registerObservers();
        initPlayerCallback();
    }

    private void initPlayerCallback() {
        playerCallback = new DOPlayer.IPlayerCallback() {
            @Override
            public void didFinishStart(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo) {
                // An error code of 0 counts as a successful start; any other code shows a failed
                // preview.
                view.showPreviewResult(errorInfo.getErrorCode() == 0);
            }

            @Override
            public void didFinishChangeSpeed(DOPlayer player, int i, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishOpenSycGroup(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishCloseSycGroup(DOPlayer player) {

            }

            @Override
            public void didFinishPlayConvert(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishChangingVideoQuality(DOPlayer player, int i, SurfaceView surfaceView, ErrorInfo errorInfo) {

            }

            @Override
            public void playErrorOccurred(DOPlayer player, ErrorInfo errorInfo) {
                // A playback error after start is shown the same way as a failed start.
                view.showPreviewResult(false);
            }

            @Override
            public void didFinishPause(DOPlayer player, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishResume(DOPlayer player, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishStop(DOPlayer player) {

            }

            @Override
            public void recordErrorOccurred(DOPlayer player, ErrorInfo errorInfo) {

            }

            @Override
            public String needAnotherFile(DOPlayer player) {
                // Returns null when the player asks for a further file.
                return null;
            }

            @Override
            public void didFinishSeek(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo) {

            }

            @Override
            public void didFinishPlayBack(DOPlayer player) {

            }

            @Override
            public long getFreeSpaceOfSandbox(DOPlayer player) {
                // Reports zero free sandbox space to the player.
                return 0;
            }
        };
    }

    private void registerObservers() {
        LayoutObservable.getInstance().addObserver(this);
        ImageLoadObservable.getInstance().addObserver(this);
    }

    private void unregisterObservers() {
        LayoutObservable.getInstance().deleteObserver(this);
        ImageLoadObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void release() {
        // Deregistering first stops later observable events from reaching a controller whose
        // player has been cleared.
        unregisterObservers();
        if (player != null) {
            player.stop();
        }
        // Clearing the player means a later startLiveView would build a new one, but it would get
        // the null callback set on the next line.
        player = null;
        playerCallback = null;
        LogUtil.logVerbose("Player","DOPlayer onDestroy:  CameraDetailControl");
    }

    @Override
    public void setCamera(boolean showDetailView, IUICamera camera) {
        this.camera = camera;
        view.showDetail(showDetailView);
        view.bindCamera(this.camera);
    }

    @Override
    public boolean startLiveView(SurfaceView view) {
        if (view == null) {
            return false;
        }
        // The camera must be a DOCamera for the cast; the null check comes after it, which is fine
        // because casting null does not throw.
        DOCamera doCamera = (DOCamera) this.camera;
        if (this.camera == null) {
            return false;
        }
        // Without the live-view permission a toast is shown and false is returned before any
        // player is created.
        if (!doCamera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_LIVEVIEW)) {
            this.view.showToastById(R.string.kCannotPreview);
            return false;
        } else {
            if (player == null) {
                // The player is built once with this single surface; later calls reuse it even if
                // a different surface is passed.
                SurfaceView[] views = new SurfaceView[]{view};
                // Hardware decoding follows the stored app preference at the time the player is
                // first created.
                boolean isHardwareDecoding = AppPreferences.getInstance().isHardwareDecoding();
                player = new DOPlayer(playerCallback, PLAY_MODE.PLAY_MODE_LIVEVIEW, views, isHardwareDecoding);
            }
            // Live view always starts at SD quality.
            player.startLiveView(doCamera, VIDEO_QUALITY.VIDEO_QUALITY_SD.getValue(), "");
        }
        return true;
    }

    public void restoreView() {
        // The view is refreshed only while the detail panel is showing.
        if (isViewExpanded()) {
            view.refreshIfNeeded();
        }
    }

    @Override
    public void stopLiveView(SurfaceView view) {
        if (view != null) {
            // The player must already exist from an earlier startLiveView call, or this throws.
            player.stop();
        }
    }

    public boolean isViewExpanded() {
        return view.isShowing();
    }

    @Override
    public void update(Observable observable, Object object) {
        if (observable instanceof ImageLoadObservable) {
            Map<String, Object> map = (Map<String, Object>) object;
            final Bitmap bitmap = (Bitmap) map.get("image_load_bitmap");
            final DOCamera loadedCamera = (DOCamera) map.get("image_load_camera");

            // Compared by reference, so thumbnails loaded for any other camera object are dropped.
            if (loadedCamera == camera) {
                // The view is changed through the handler rather than on the thread that sent the
                // notification.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setCameraImage((IUICamera) loadedCamera, bitmap);
                    }
                });
            }
        } else if (observable instanceof LayoutObservable) {
            final LayoutObservable.Event event = (LayoutObservable.Event) object;
            switch (event.type) {
                case OBSERVABLE_CAMERA_DETAIL_BUTTON:
                    Bundle bundle = event.data;
                    // A missing flag defaults to false, so the panel stays collapsed.
                    boolean showDetailView = bundle.getBoolean("camera_detail_is_expand", false);
                    camera = (IUICamera) bundle.getSerializable("camera_detail_iui_camera");
                    view.showDetail(showDetailView);
                    view.bindCamera(camera);
                    break;
                case OBSERVABLE_LIVEVIEW_START_FINISH:
                    Bundle dataBundle = event.data;
                    boolean isSuccess = dataBundle.getBoolean("liveview_success", false);
                    UIWindowParam param = (UIWindowParam) dataBundle.getSerializable("liveview_uicamera_start");
                    // Events that arrive before a camera is bound, or carry no window parameters,
                    // are ignored.
                    if (camera == null || param == null) {
                        break;
                    }
                    // Matching is by camera name; a result for another camera is logged with both
                    // names and not shown.
                    if (!TextUtils.equals(param.getCameraInfo().getCameraName(), camera.getCameraName())) {
                        LogUtil.logVerbose("CameraDetailControl", "接收到的窗口" + param.getCameraInfo().getCameraName());
                        LogUtil.logVerbose("CameraDetailControl", "本地的监控点名称" + camera.getCameraName());
                        break;
                    }
                    view.showPreviewResult(isSuccess);
                    break;
                case OBSERVABLE_DISMISS_CAMERA_DETAIL:
                    // A missing flag defaults to false before being passed to hideDetail.
                    boolean showDismissDetailView = event.data.getBoolean("camera_detail_iui_dismiss", false);
                    view.hideDetail(showDismissDetailView);
                    break;
            }
        }
    }
}
