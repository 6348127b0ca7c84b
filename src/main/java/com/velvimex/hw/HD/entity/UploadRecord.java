/*
 * Holds one file's upload state: display name, byte size, local and thumbnail paths, media type,
 * progress figures, and selection, pause and failure flags. Getters and setters read and write
 * each field with no checks. getSizeStr and getCurrentUploadValueString turn the two byte counts
 * into text through FileSizeUtil. The progress-bar state starts at WAIT and the upload status at
 * UN_UPLOAD until a caller changes them. Because the class implements Serializable, Java
 * serialization requires every non-transient field's type to be serializable as well.
 */
package com.velvimex.hw.HD.entity;

import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import java.io.Serializable;

public class UploadRecord implements Serializable {
    /**
     * Kept apart from mUploadRecordName: the constructor and getName use mUploadRecordName, while
     * this field is reached only through getmFileName and setmFileName.
     */
    private String mFileName;
    private String mUploadRecordName;
    /**
     * Total size in bytes, formatted by getSizeStr.
     */
    private long mUploadRecordSize;
    /**
     * Progress number; the setter enforces no range.
     */
    private int mUploadRecordProcess;
    private long mUploadRecordTime;
    private long mLastModified;
    /**
     * Byte count formatted by getCurrentUploadValueString; nothing here ties it to
     * mUploadRecordSize.
     */
    private long mCurrentUploadValue;
    private String mLocalPath;
    private String mThumbnailPath;
    private Image.ImageType mType;
    private boolean mIsSelected;
    private boolean mIsPausingStatus;
    private boolean mIsUploadingIsSelected;
    /**
     * Public, so callers read and write it directly rather than through accessors; starts at zero.
     */
    public long mLastClickedTime = 0L;
    private boolean mIsUploadFailed = false;
    private String mCurrentSpeed;
    /**
     * Starts as an empty string, while mCurrentSpeed starts as null.
     */
    private String mFileDetail = "";

    public static enum UPLOAD_STATUS {
        UN_UPLOAD, UPLOADING, UPLOADED;
    }

    private UPLOAD_STATUS mUploadStatus = UPLOAD_STATUS.UN_UPLOAD;

    public boolean isPausingStatus() {
        return mIsPausingStatus;
    }

    public void setIsPausingStatus(boolean mIsPausingStatus) {
        this.mIsPausingStatus = mIsPausingStatus;
    }

    public boolean isUploadFailed() {
        return mIsUploadFailed;
    }

    public void setIsUploadFailed(boolean mIsUploadFailed) {
        this.mIsUploadFailed = mIsUploadFailed;
    }

    private CircleProgressBar.STATE mState = CircleProgressBar.STATE.WAIT;


    /**
     * Leaves every string null except mFileDetail, every number zero and every flag false.
     */
    public UploadRecord() {
    }

    /**
     * Fills only name, size, both paths, type and modification time; progress, times, flags and
     * mFileName keep their defaults.
     */
    public UploadRecord(String fileName, long size, String thumbnail,
                        String localPath, long lastModified, Image.ImageType type) {
        this.mUploadRecordName = fileName;
        this.mUploadRecordSize = size;
        this.mLocalPath = localPath;
        this.mThumbnailPath = thumbnail;
        this.mType = type;
        this.mLastModified = lastModified;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public UPLOAD_STATUS getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(UPLOAD_STATUS mUploadStatus) {
        this.mUploadStatus = mUploadStatus;
    }

    public String getName() {
        return mUploadRecordName;
    }

    public void setName(String recordName) {
        this.mUploadRecordName = recordName;
    }

    public long getSize() {
        return mUploadRecordSize;
    }

    public void setSize(long size) {
        this.mUploadRecordSize = size;
    }

    public int getUploadRecordProcess() {
        return mUploadRecordProcess;
    }

    public void setUploadRecordProcess(int mUploadRecordProcess) {
        this.mUploadRecordProcess = mUploadRecordProcess;
    }

    public long getUploadRecordTime() {
        return mUploadRecordTime;
    }

    public void setUploadRecordTime(long mUploadRecordTime) {
        this.mUploadRecordTime = mUploadRecordTime;
    }

    public CircleProgressBar.STATE getState() {
        return mState;
    }

    public void setState(CircleProgressBar.STATE state) {
        this.mState = state;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnail) {
        this.mThumbnailPath = thumbnail;
    }

    public Image.ImageType getType() {
        return mType;
    }

    public void setType(Image.ImageType type) {
        this.mType = type;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    /**
     * Returns mIsUploadingIsSelected, a flag separate from the mIsSelected value that isSelected
     * returns.
     */
    public boolean UploadingIsSelected() {
        return mIsUploadingIsSelected;
    }

    public void setUploadingIsSelected(boolean isUploadingIsSelected) {
        this.mIsUploadingIsSelected = isUploadingIsSelected;
    }

    public long getCurrentUploadValue() {
        return mCurrentUploadValue;
    }

    public void setCurrentUploadValue(long currentUploadValue) {
        this.mCurrentUploadValue = currentUploadValue;
    }

    public String getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(String currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
    }

    public String getFileDetail() {
        return mFileDetail;
    }

    public void setFileDetail(String fileDetail) {
        this.mFileDetail = fileDetail;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * Hands the byte size to FileSizeUtil.formatFileSize, so the text format is whatever that
     * utility produces.
     */
    public String getSizeStr() {
        return FileSizeUtil.formatFileSize(getSize());
    }

    public String getCurrentUploadValueString() {
        return FileSizeUtil.formatFileSize(getCurrentUploadValue());
    }
}
