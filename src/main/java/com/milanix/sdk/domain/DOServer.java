package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

/**
 * Server handle whose state lives in native code. The type constants are the consecutive ints 0 to
 * 3, and the one with value 3 has no TYPE_ in its name. clearAllBuffer is the only method that
 * takes errorInfo first instead of last. In uploadFTPLog, beginTime is second while endTime comes
 * sixth, after keepDays, the double maxLogFileSize and the computer name. Keep the argument order
 * exact, because both times share the XCTime type and a swap still compiles. deserializeView takes
 * a string in the form that serializeView produces. login takes nine arguments, and the platform
 * type and language are passed through unchanged.
 */
public class DOServer {
	/**
	 * Express
	 */
	public static final int SERVER_TYPE_EXPRESS = 0X0;
	/**
	 * Professional3.X
	 */
	public static final int SERVER_TYPE_PROFESSIONAL_3X = 0X1;
	/**
	 * Professional4.X
	 */
	public static final int SERVER_TYPE_PROFESSIONAL_4X = 0X2;

	/**
	 * Blazer Professional
	 */
	public static final int SERVER_BLAZER_PROFESSIONAL = 0X3;

	/**
	 * 获取IP地址或域名
	 */
	public native String getAddress();

	/**
	 * 获取端口
	 */
	public native int getPort();

	/**
	 * Takes no ErrorInfo, so the returned flag is all the caller gets.
	 */
	public native boolean isRSMSupport();

	/**
	 * 获取服务器版本信息
	 *
	 * @return 版本信息
	 */
	public native String getVersion();

	/**
	 * 获取Server产品名称
	 *
	 * @return Server产品名称
	 */
	public native String getProduceName();

	/**
	 * 获取服务器VAGService错误重试次数
	 *
	 * @return 服务器VAGService错误重试次数
	 */
	public native int getRetryCount();

	/**
	 * 获取登录相隔时间间隔
	 *
	 * @return 时间间隔
	 */
	public native long getLoginTimeInterval();

	/**
	 * 请求验证码
	 *
	 * @param userName  用户名
	 * @param password  密码
	 * @param codeType  验证码类型
	 * @param width     宽
	 * @param height    高
	 * @param errorInfo 错误信息
	 * @return 验证码图片
	 */
	public native byte[] requestVerifyCode(String userName, String password, int codeType, int width, int height, ErrorInfo errorInfo);

    /**
     * 登录到服务
     * @param appKey 设备AppKey
     * @param appSecret 设备密钥
     * @param devicePhone 设备Phone号码
     * @param token 设备token
     * @param appId 应用ID
     * @param platformType 平台类型
     * @param isRegister 是否注册
     * @param language 语种
     * @param errorInfo 错误信息
     * @return 登录用户
     */
    public native DOUser login(String appKey, String appSecret, String devicePhone, String token, String appId, int platformType, boolean isRegister, String language, ErrorInfo errorInfo);

	/**
	 * 获取登录用户
	 *
	 * @return 登录用户
	 */
	public native DOUser getLoginUser();

	/**
	 * 退出登录
	 *
	 * @param errorInfo 错误信息
	 */
	public native void logout(ErrorInfo errorInfo);

	/**
	 * 修改登录用户的密码
	 *
	 * @param originalPassword 旧密码
	 * @param newPassword      新密码
	 * @param errorInfo        错误信息
	 */
	public native void changePassword(String originalPassword, String newPassword, ErrorInfo errorInfo);

	/**
	 * 创建一个报警对象
	 *
	 * @return 报警对象
	 */
	public native DOAlarm createAlarm(String locKey, ErrorInfo errorInfo);

	/**
	 * 清空buffer,含下载buffer和图片buffer
	 *
	 * @param errorInfo 错误信息
	 * @param isClearOfflineDownloadBuffer 是否清除离线下载文件缓存
	 */
	public native void clearAllBuffer(ErrorInfo errorInfo,boolean isClearOfflineDownloadBuffer);


    /**
     * 上传日志文件
     * @param filePath 文件路径
     * @param beginTime 开始时间
     * @param keepDays 保存天数
     * @param maxLogFileSize 文件的最大值
     * @param localComputerName 本地计算机名
     * @param endTime 结束日期
     * @param errorInfo 错误信息
     * @return true:成功 false:失败
     */
    public native boolean uploadFTPLog(String filePath, XCTime beginTime, int keepDays, double maxLogFileSize, String localComputerName, XCTime endTime, ErrorInfo errorInfo);

    /**
	 * 获取VAG服务
	 *
	 * @return VAG服务对象
	 */
	public native DOVAGServer getVagServer();

	/**
	 * 序列化视图
	 *
	 * @param modelView 视图数据对象
	 * @return 序列化值
	 */
	public native String serializeView(DOView modelView);

	/**
	 * 反序列化视图
	 *
	 * @param viewString 序列化值
	 * @param errorInfo  错误信息
	 * @return 视图数据对象
	 */
	public native DOView deserializeView(String viewString, ErrorInfo errorInfo);

    /**
     * 注册推送消息方式
     * @param token 设备token
     * @param appId 应用ID
     * @param deviceId 设备标识
     * @param platformType 平台类型
     * @param errorInfo 错误信息
     */
	public native boolean registerPush(String token, String appId, String deviceId, int platformType, ErrorInfo errorInfo);

    /**
     * 反注册推送消息方式
     * @param token 设备token
     * @param errorInfo 错误信息
     */
	public native boolean unregisterPush(String token, ErrorInfo errorInfo);

    /**
     * 获取FTP设备服务信息（图片和日志）
     * @return FTP服务对象
     */
	public native DOFTPServer getFTPServer();

    /**
     * 通过WEB访问URL
     * @return webAppUrl
     */
	public native String getWebAppUrl();

	/**
	 * 获取服务器类型
	 */
	public native int getServerType();
}
