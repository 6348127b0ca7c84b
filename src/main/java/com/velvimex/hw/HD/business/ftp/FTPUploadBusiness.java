/*
 * Drives FTP uploads through the native HCNetUtils library via JNA, using a client handle that
 * connect creates and stopUpload destroys. Each call fills a JNA Structure from Java strings,
 * writes it to native memory and passes its pointer to the library. Results are read back into the
 * caller's IndexRange or Counters. A caller connects, starts an upload with the handle, polls
 * status and size, then stops or pauses, and pausing also calls NET_FTP_DestroyClient. Status
 * polling adds uploaded bytes to a locked counter that getTraffic drains.
 */
package com.velvimex.hw.HD.business.ftp;

import com.hikvision.netutils.HCNetUtils;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.service.FtpUploadService;
import com.velvimex.hw.HD.entity.Counters;
import com.velvimex.hw.HD.entity.IndexRange;
import com.sun.jna.Pointer;

public class FTPUploadBusiness implements FtpUploadService {
    private final static String TAG = "FTPBusiness";
    private static FtpUploadService mFTPUploadBusiness = null;

    /**
     * Last sent size seen by getUploadStatus, and traffic counts only growth past this mark. With
     * a mark of 1000, a report of 1500 adds 500 and moves the mark to 1500, while a report of 800
     * adds nothing.
     */
    private int mLastUploadSize = 0;
    // 当前上一次流量
    private long mTrafficSize = 0;

    /**
     * Guards mTrafficSize so that additions from status polling and the read-and-reset in
     * getTraffic don't interleave.
     */
    private final Object mTrafficLock = new Object();

    private void addTraffic(int size) {
        synchronized (mTrafficLock) {
            mTrafficSize += size;
        }
    }

    public static FtpUploadService getInstance() {
        if (null == mFTPUploadBusiness) {
            synchronized (FTPUploadBusiness.class) {
                if (null == mFTPUploadBusiness) {
                    mFTPUploadBusiness = new FTPUploadBusiness();
                }
            }
        }
        return mFTPUploadBusiness;
    }

    @Override
    public int connect(String sAddress, int iPort, String sUserName, String sPassword) {
        HCNetUtilsByJNA.NET_UTILS_FTP_SERVER_INFO structServerInfo = new HCNetUtilsByJNA.NET_UTILS_FTP_SERVER_INFO();
        // Copies the platform-default bytes of each string into zero-filled fixed arrays of 128,
        // 64 and 64 bytes; a longer string makes System.arraycopy throw.
        System.arraycopy(sAddress.getBytes(), 0, structServerInfo.szSvrAddr, 0, sAddress.getBytes().length);
        System.arraycopy(sUserName.getBytes(), 0, structServerInfo.szUserName, 0, sUserName.getBytes().length);
        System.arraycopy(sPassword.getBytes(), 0, structServerInfo.szPassword, 0, sPassword.getBytes().length);

        // 设置ftp的网络端口
        structServerInfo.wSvrPort = (short) iPort;

        com.sun.jna.Pointer pointerServer = structServerInfo.getPointer();
        // write copies the Java fields into the native memory that the pointer taken above refers
        // to, so it must run before the native call.
        structServerInfo.write();
        int iHandle;
        boolean flag = false;
        int i = 0;
        // Each failure logs, sleeps 2 s and then counts. Because of the post-increment, flag is
        // set on the 11th failure, so at most 11 attempts are made and -1 is returned if all of
        // them fail. An interrupt during the sleep is only printed.
        do {
            iHandle = HCNNetUtilsJNAInstance.getInstance().NET_FTP_CreateClient(pointerServer);
            if (iHandle == -1) {
                LogUtil.logVerbose(TAG, "创建一路FTP客户端失败           " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
                try {
                    // 创建失败，等待后重试
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i++ == 10) {
                    flag = true;
                }
            }
        } while (iHandle == -1 && !flag);
        return iHandle;
    }

    @Override
    public long getTraffic() {
        // Returns the bytes counted since the previous call and zeroes the counter in one locked
        // step, so each byte is reported once.
        long retval = 0;
        synchronized (mTrafficLock) {
            retval = mTrafficSize;
            mTrafficSize = 0;
        }
        return retval;
    }

    @Override
    public boolean getUploadSize(int iHandle, String sUserDir, String sFtpFileName, IndexRange index) {
        boolean flag = true;
        CustomApplication application = CustomApplication.getInstance();
        ListUtils.getMacAddress(application);
        // No separator is inserted between the two parts, so sUserDir needs its own trailing one.
        String sDstFile = sUserDir + sFtpFileName;
        HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_FILEINFO structFileInfo = new HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_FILEINFO();
        HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_FILESIZE structFileSize = new HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_FILESIZE();
        System.arraycopy(sDstFile.getBytes(), 0, structFileInfo.szDstFile, 0, sDstFile.getBytes().length);
        com.sun.jna.Pointer point = structFileInfo.getPointer();
        structFileInfo.write();
        com.sun.jna.Pointer point1 = structFileSize.getPointer();
        // Sends FTP_UPLOAD_GETSIZE with the file info as input. On success the output struct is
        // read back, with dwSize going to startIndex and dwStatus to endIndex. On failure index is
        // left as it was.
        boolean iRet = HCNNetUtilsJNAInstance.getInstance().NET_FTP_Control(iHandle, HCNetUtilsByJNA.FTP_UPLOAD_GETSIZE, point,
                structFileInfo.size(), point1, structFileSize.size());
        if (iRet) {
            structFileSize.read();
            index.startIndex = structFileSize.dwSize;
            index.endIndex = structFileSize.dwStatus;
        } else {
            LogUtil.logVerbose(TAG, "获取正在上传文件的字节数失败   " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean getUploadStatus(int iHandle, Counters counters) {
        boolean flag = true;
        int iRet = 0;
        HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_STATUS structStatus = new HCNetUtilsByJNA.NET_UTILS_FTP_UPLOAD_STATUS();
        com.sun.jna.Pointer point = structStatus.getPointer();
        // Status needs no input, so the input pointer is null with length 0; the library fills the
        // output struct.
        boolean iReturnValulue = HCNNetUtilsJNAInstance.getInstance().NET_FTP_Control(iHandle, HCNetUtilsByJNA.FTP_UPLOAD_GETSTATUS, null, 0, point,
                structStatus.size());
        if (!iReturnValulue) {
            flag = false;
            LogUtil.logVerbose(TAG, "获取正在上传的详情任务失败   " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
        } else {
            // Maps the native fields as given: dwStatus to total, dwProgress to succeeded and
            // dwSendedSize to failed. Any growth of dwSendedSize then goes into the traffic
            // counter.
            structStatus.read();
            counters.total = structStatus.dwStatus;
            counters.succeeded = structStatus.dwProgress;
            counters.failed = structStatus.dwSendedSize;
            if (structStatus.dwSendedSize != 0) {
                iRet = structStatus.dwSendedSize - mLastUploadSize;
                if (iRet > 0) {
                    mLastUploadSize = structStatus.dwSendedSize;
                    addTraffic(iRet);
                }
            }
        }
        return flag;
    }

    /**
     * 暂停上传
     *
     * @param iHandle
     * @return
     */
    public boolean pauseUpload(int iHandle) {
        boolean flag = true;

        // A failed pause is only logged; the result depends only on whether stopUpload then
        // destroys the client.
        boolean iRet = HCNNetUtilsJNAInstance.getInstance().NET_FTP_Control(iHandle, HCNetUtilsByJNA.FTP_UPLOAD_PAUSE, null, 0, null, 0);

        if (!iRet) {
            LogUtil.logVerbose(TAG, "暂停上传的任务失败   " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
        }

        iRet = stopUpload(iHandle);
        if (!iRet) {
            flag = false;
        }

        return flag;
    }

    /**
     * 重新上传，当前直接返回成功
     *
     * @param iHandle
     * @param sDstDir
     * @param sFtpFileName
     * @param sFileName
     * @param iEncodeType
     * @return
     */
    public boolean resumeUpload(int iHandle, String sDstDir, String sFtpFileName, String sFileName, int iEncodeType) {
        // No native call is made, and any arguments yield true.
        return true;
    }

    @Override
    public boolean startUpload(int iHandle, String sDstDir, String sFtpFileName, String sFileName, int iEncodeType) {
        boolean flag = true;
        com.sun.jna.Pointer pointFileInfo = null;
        boolean iRet = false;
        HCNetUtilsByJNA.NET_UTILS_FTP_FILE_INFO structFileInfo = new HCNetUtilsByJNA.NET_UTILS_FTP_FILE_INFO();
        // 是否断点续传
        structFileInfo.dwOffset = iEncodeType;
        structFileInfo.byEncodeType = 0;

        System.arraycopy(sDstDir.getBytes(), 0, structFileInfo.szDstDir, 0, sDstDir.getBytes().length);
        System.arraycopy(sFileName.getBytes(), 0, structFileInfo.szFileName, 0, sFileName.getBytes().length);
        System.arraycopy(sFtpFileName.getBytes(), 0, structFileInfo.szFtpFileName, 0, sFtpFileName.getBytes().length);
        pointFileInfo = structFileInfo.getPointer();
        LogUtil.logVerbose("FTP上传", "================szDstDir===============" + new String(structFileInfo.szDstDir));
        LogUtil.logVerbose("FTP上传", "================szFileName===============" + new String(structFileInfo.szFileName));
        LogUtil.logVerbose("FTP上传", "================szFtpFileName===============" + new String(structFileInfo.szFtpFileName));
        structFileInfo.write();
        int nRetryTimes = 5;

        // Up to five upload attempts run back to back with no delay; the first success ends the
        // loop.
        for (int i = 0; i < nRetryTimes; i++) {
            iRet = HCNNetUtilsJNAInstance.getInstance().NET_FTP_UploadFile(iHandle, pointFileInfo);
            if (iRet) {
                break;
            }
        }

        if (!iRet) {
            LogUtil.logVerbose(TAG, "上传一个文件失败   " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean stopUpload(int iHandle) {
        boolean flag = true;
        LogUtil.logVerbose(TAG, "===================stopUpload上传结束=============");
        // Destroys the native client for this handle; a failure is logged with the library's last
        // error and returns false.
        boolean iRet = HCNNetUtilsJNAInstance.getInstance().NET_FTP_DestroyClient(iHandle);
        if (!iRet) {
            LogUtil.logVerbose(TAG, "关闭上传失败   " + HCNetUtils.getInstance().NET_UTILS_GetLastError());
            flag = false;
        }
        return flag;
    }

}
