/*
 * Extends the SDK camera with state the UI needs: window slot numbers and selection flags for live
 * view and playback, stream parameter strings, and permission checks. requestCameraImage serves
 * snapshots from a file cache on external storage. On a miss it hands the camera to a
 * SnapshotCacheManager shared by all instances. The converters cast SDK objects to the UI
 * interfaces.
 */
package com.velvimex.hw.HD.control.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.AppStoragePaths;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.SnapshotCacheManager;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIPlayConvertAbility;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Camera extends DOCamera implements IUICamera {
    /**
     * Every window number starts at -1, meaning the camera occupies no window in that mode.
     */
    private int mSelectedWindowNo = -1, mPlayingWindowNo = -1, mViewWindowNo = -1, mLiveViewSelectedWindowNo = -1,
            mPlaybackSelectedWindowNo = -1, mPlaybackWindowNo = -1, mLiveViewWindowNo = -1;
    private boolean mIsPlaybackSelected = false, mIsLiveViewSelected = false;
    private String mKPBSParams, mFramesParams, mResolutionParams;
    private IUIPlayConvertAbility mPlayConvertAbility = null;
    /**
     * Static, so one snapshot queue serves every Camera instance.
     */
    public static SnapshotCacheManager mQueue = new SnapshotCacheManager();

    private String getImagePath(CAMERA_IMAGE_TYPE type) {
        // The path combines the external storage root, the app folder, "imageCache" and a file
        // name built from the snapshot identifier, an underscore, the image type and ".JPEG".
        return Environment.getExternalStorageDirectory() + "/" + AppStoragePaths.appFolderName
                + "/imageCache/" + this.getSnapshotIdentifer() + "_" + type.getType() + ".JPEG";
    }

    @Override
    public String getIdentifer() {
        return getSnapshotIdentifer();
    }

    public String getCameraId() {
        return null;
    }

    /**
     * 获取当前选择监控点的Windows编号
     */
    @Override
    public int getSelectedWindowNo() {
        return mSelectedWindowNo;
    }

    @Override
    public boolean isPlaybackHasSelected() {
        return mIsPlaybackSelected;
    }

    @Override
    public void setIsPlaybackSelected(boolean isPlaybackSelected) {
        mIsPlaybackSelected = isPlaybackSelected;
    }

    @Override
    public int getPlaybackWindowNo() {
        return mPlaybackWindowNo;
    }

    @Override
    public void setPlaybackWindowNo(int playbackWindowNo) {
        this.mPlaybackWindowNo = playbackWindowNo;
    }

    @Override
    public int getPlaybackSelectedWindowNo() {
        return mPlaybackSelectedWindowNo;
    }

    @Override
    public void setPlaybackSelectedWindowNo(int playbackSelectedWindowNo) {
        this.mPlaybackSelectedWindowNo = playbackSelectedWindowNo;
    }

    @Override
    public int getLiveViewWindowNo() {
        return mLiveViewWindowNo;
    }

    @Override
    public void setLiveViewWindowNo(int liveViewWindowNo) {
        this.mLiveViewWindowNo = liveViewWindowNo;
    }

    @Override
    public int getLiveViewSelectedWindowNo() {
        return mLiveViewSelectedWindowNo;
    }

    @Override
    public void setLiveViewSelectedWindowNo(int liveViewSelectedWindowNo) {
        this.mLiveViewSelectedWindowNo = liveViewSelectedWindowNo;
    }


    /**
     * 设置选择监控点的编号Windows
     */
    @Override
    public void setSelectedWindowNo(int windowNo) {
        mSelectedWindowNo = windowNo;
    }

    @Override
    public boolean isLiveViewHasSelected() {
        return mIsLiveViewSelected;
    }

    /**
     * 设置监控点在预览模式下是否被选中
     */
    @Override
    public void setIsLiveViewSelected(boolean isLiveViewSelected) {
        this.mIsLiveViewSelected = isLiveViewSelected;
    }

    public String getKPBS() {
        return mKPBSParams;
    }

    public void setKPBSParams(String KPBSParams) {
        mKPBSParams = KPBSParams;
    }

    public String getFrames() {
        return mFramesParams;
    }

    public void setFramesParams(String framesParams) {
        mFramesParams = framesParams;
    }


    public String getResolution() {
        return mResolutionParams;
    }

    public void setResolutionParams(String resolutionParams) {
        mResolutionParams = resolutionParams;
    }

    @Override
    public String getCameraName() {
        ErrorInfo pErrorInfo = new ErrorInfo();
        String ss = super.getName();
        return ListUtils.isEmpty(ss) ? "" : ss;
    }

    @Override
    public boolean getIsPTZControl() {
        return getPermission(CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PTZCONTROL);
    }

    @Override
    public IUIArea getFather() {
        ErrorInfo pErrorInfo = new ErrorInfo();
        return ((Area) (super.getFatherArea()));
    }

    @Override
    public IUIPlayConvertAbility getCameraPlayConvertAbility() {
        // Fetched from the SDK on first use and cached. If the SDK returns null, the next call
        // asks again.
        if (null == mPlayConvertAbility) {
            ErrorInfo pErrorInfo = new ErrorInfo();
            mPlayConvertAbility = (IUIPlayConvertAbility) (super.getPlayConvertAbility(pErrorInfo));

        }
        return mPlayConvertAbility;
    }

    @Override
    public int getFishType() {
        return super.getFecPlaceType();
    }

    public boolean isZeroChannel() {
        return super.getCameraType() ==2;
    }

    public boolean getCanLiveView() {
        return getPermission(CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_LIVEVIEW);
    }

    public boolean getCanPlayback() {
        return getPermission(CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK);
    }

    public boolean getCanTwoWayAudio() {
        return getPermission(CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_AUDIOTALK);
    }

    @Override
    public boolean isOnline() {
        return super.getIsOnline();
    }

    @Override
    public int getPage() {
        // Uses the live-view selected window when one is set, else the general selected window.
        // Integer division runs before Math.ceil, so window 17 gives page 1, window 15 gives 0 and
        // -1 gives 0.
        return mLiveViewSelectedWindowNo == -1 ? (int) Math.ceil((mSelectedWindowNo) / 16) : (int) Math.ceil((mLiveViewSelectedWindowNo) / 16);
    }

    @Override
    public Bitmap requestCameraImage(CAMERA_IMAGE_TYPE type) {
        Bitmap bitmap = null;
        String path = getImagePath(type);
        File f = new File(path);
        // A cache hit decodes the file. A miss queues the camera with the shared manager and
        // returns null for now, so callers must handle a null bitmap.
        if (f.exists()) {
            bitmap = BitmapFactory.decodeFile(f.getPath());
        } else {

            mQueue.cacheSnapshot(this);
        }
        return bitmap;
    }

    @Override
    public boolean isCollected() {
        return super.getIsFavorite();
    }

    @Override
    public List<IUIRecordPosition> getRecordPositions() {
        // A null or empty SDK list yields an empty list. Each position is cast to
        // IUIRecordPosition.
        List<DORecordPosition> recordPositionList = getRecordPositionList();
        List<IUIRecordPosition> iuiRecordPositionList = new ArrayList<>();
        if (!ListUtils.isEmpty(recordPositionList)) {
            for (DORecordPosition recordPosition : recordPositionList) {
                iuiRecordPositionList.add((IUIRecordPosition) recordPosition);
            }
        }
        return iuiRecordPositionList;
    }

    public boolean hasConfigRecord() {
        // True when the SDK reports at least one record position.
        return !ListUtils.isEmpty(super.getRecordPositionList());
    }

    public boolean isHikDevice() {
        return super.getManufacturer() == 0;
    }

}
