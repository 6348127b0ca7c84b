package com.velvimex.hw.HD.business.ftp;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * JNA binds each method to the exported native function of the same name, so renaming one breaks
 * the lookup.
 */
public interface HCNetUtilsByJNA extends Library {
    /**
     * Command codes for NET_FTP_Control. The values must match those the native library expects.
     */
    public static final int FTP_UPLOAD_GETSTATUS = 1;
    public static final int FTP_UPLOAD_PAUSE = 2;
    public static final int FTP_UPLOAD_RESUME = 3;
    //上传文件由用户调度时获取文件的偏移量信息
    public static final int FTP_UPLOAD_GETSIZE = 4;
    public static final int FTP_UPLOAD_MKDIR = 5;
    public static final int FTP_UPLOAD_CHANGEDIR = 6;

    public static class NET_UTILS_FTP_SERVER_INFO extends Structure {
        public byte szSvrAddr[] = new byte[128];
        public short wSvrPort;
        public byte szUserName[] = new byte[64];
        public byte szPassword[] = new byte[64];
        /**
         * Layout: 128+2+64+64+254 = 512 bytes. The port short sits at offset 128, already
         * 2-aligned.
         */
        public byte byRes[] = new byte[254];

        /**
         * JNA lays out memory in this order, so it must list every public field exactly as the
         * native structure declares them.
         */
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"szSvrAddr", "wSvrPort", "szUserName", "szPassword", "byRes"});
        }
    }

    /**
     * 上传请求结构
     */
    public static class NET_UTILS_FTP_FILE_INFO extends Structure {
        public byte szFileName[] = new byte[256];   // 待上传文件
        public byte szDstDir[] = new byte[256];  // 上传目录
        public int dwOffset;            //上传的偏移位置，便于断点续传
        public byte byEncodeType;
        public byte szFtpFileName[] = new byte[128];//上传到FTP服务器后的文件名
        /**
         * Layout: 256+256+4+1+128+123 = 768 bytes. dwOffset falls at offset 512, already
         * 4-aligned.
         */
        public byte byRes[] = new byte[123];


        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"szFileName", "szDstDir", "dwOffset", "byEncodeType", "szFtpFileName", "byRes"});
        }
    }

    /**
     * 上传状态结构
     */
    public static class NET_UTILS_FTP_UPLOAD_STATUS extends Structure {
        public int dwStatus;  //上传状态: 0-等待上传, 1-正在上传, 2-暂停, 3-完成，4-上传失败
        public int dwProgress;   //上传进度: 0-0%, 50-50%, 100-100%
        public int dwSendedSize; //已上传大小
        /**
         * Three ints plus 52 reserved bytes make 64 bytes.
         */
        public byte byRes[] = new byte[52];


        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"dwStatus", "dwProgress", "dwSendedSize", "byRes"});
        }
    }

    /**
     * 上传文件信息结构
     */
    public static class NET_UTILS_FTP_UPLOAD_FILEINFO extends Structure {
        public byte szDstFile[] = new byte[256]; //FTP上的存放的路径和文件名
        /**
         * Two 256-byte arrays make 512 bytes. Only the first one is filled in.
         */
        public byte byRes[] = new byte[256];

        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"szDstFile", "byRes"});
        }
    }

    public static class NET_UTILS_FTP_UPLOAD_FILESIZE extends Structure {
        /**
         * dwStatus comes before dwSize in memory. getUploadSize copies dwSize into startIndex and
         * dwStatus into endIndex.
         */
        public int dwStatus; // 文件正在上传到FTP服务器上的进度，按字节相加所得
        public int dwSize; // 获取正在上传文件的总大小及发送大小
        public byte byRes[] = new byte[256];


        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"dwStatus", "dwSize", "byRes"});
        }
    }

    /*********************************************************
     Function:	NET_FTP_CreateClient
     Desc:		Create one way of FTP upload tasks
     Input:	pServerInfo
     Output:	None
     Return:	Return a way of mission id
     **********************************************************/
    public int NET_FTP_CreateClient(Pointer pServerInfo);

    /*********************************************************
     Function:	NET_FTP_DestroyClient
     Desc:		Empty all the tasks
     Input:	iHandle
     Output:	None
     Return:	TRUE, FALSE
     **********************************************************/
    public boolean NET_FTP_DestroyClient(int iHandle);

    /*********************************************************
     Function:	NET_FTP_UploadFile
     Desc:		Upload a file
     Input:	iHandle, istrFtpFileInfo
     Output:	None
     Return:	TRUE, FALSE
     **********************************************************/
    public boolean NET_FTP_UploadFile(int iHandle, Pointer istrFtpFileInfo);

    /**
     * Funtion:
     * NET_FTP_Control
     *
     * Desc:
     * FTP远程任务控制命令，暂停/恢复
     *
     * @param    iHandle    : FTP会话句柄；
     * @param    iCommand    : 控制命令：FTP_UPLOAD_GETSTATUS--获取正在上传的进度
     *                FTP_UPLOAD_PAUSE--暂停
     *                FTP_UPLOAD_RESUME--恢复
     * @param    pInParam    : 输入参数，跟命令相关
     * @param    iParamLen    : 输入参数长度，跟命令相关
     * @param    pOutParam    : 输出参数，跟命令相关
     * @param    iOutBufLen    : 输出参数长度，调用时用标识提供的缓冲区长度，返回时为实际返回数据长度
     *
     * @return    TRUE  : 成功；
     * FALSE  : 失败，调用NET_UTILS_GetLastError()获得失败原因。
     */
    public boolean NET_FTP_Control(int iHandle, int iCommand, com.sun.jna.Pointer pInParam, int iParamLen,
                                   com.sun.jna.Pointer pOutParam, int iOutBufLen);
}
