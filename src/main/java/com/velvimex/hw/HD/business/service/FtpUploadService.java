package com.velvimex.hw.HD.business.service;

import com.velvimex.hw.HD.entity.Counters;
import com.velvimex.hw.HD.entity.IndexRange;

/**
 * connect returns an int handle that every other method takes as iHandle; the FTP implementation
 * returns -1 when no client could be created. getTraffic there also resets its counter to zero.
 */
public interface FtpUploadService {

    /**
     * 创建FTP连接
     *
     * @param sAddress
     * @param iPort
     * @param sUserName
     * @param sPassword
     */
    int connect(String sAddress, int iPort, String sUserName, String sPassword);

    /**
     * 开始一个上传任务
     *
     * @param iHandle
     * @param sDstDir
     * @param sFtpFileName
     * @param sFileName
     * @param iEncodeType
     */
    boolean startUpload(int iHandle, String sDstDir, String sFtpFileName, String sFileName, int iEncodeType);

    /**
     * 获取正在上传任务的状态、进度和已上传大小
     *
     * @param iHandle
     * @param status
     */
    boolean getUploadStatus(int iHandle, Counters status);

    /**
     * 获取到正在上传的文件的字节数和上传成功的字节数
     *
     * @param iHandle
     * @param sUserDir
     * @param sFtpFileName
     * @param index
     */
    boolean getUploadSize(int iHandle, String sUserDir, String sFtpFileName, IndexRange index);

    /**
     * 关闭上传任务
     *
     * @param iHandle
     */
    boolean stopUpload(int iHandle);

    /**
     * 获取流量
     */
    long getTraffic();

}
