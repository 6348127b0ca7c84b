/*
 * Builds the app's ErrorInfo values from predefined errors. Most methods take an error from
 * ErrorDefine, keep its code and module, and build a new ErrorInfo whose description is a string
 * resource read through the CustomApplication singleton. That text is therefore resolved in the
 * app's locale when the method is called, and the application instance must already exist.
 * serverDefineError keeps the predefined description instead, and successInfo carries only the OK
 * code. isSameError compares results by code and module, treating any two success codes as a
 * match.
 */
package com.velvimex.hw.HD.base.errors;

import com.milanix.sdk.error.ErrorDefine;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;

/**
 * 错误创建工厂
 */
public class ErrorFactory {

    /**
     * 获取密码设置太弱的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo passwordTooWeakError() {
        // The predefined error supplies only its code and module. A new ErrorInfo is built around
        // them so the shown text comes from kPasswordRisk.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PASSWORD_STRENGTH_LOW();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kPasswordRisk));
        return errorInfo;
    }

    /**
     * 获取修改密码时旧密码错误的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo oldPasswordError() {
        // Same pattern: the code and module come from ERROR_OLD_PASSWORD_ERROR, and the text comes
        // from kOldPasswordNotCorrect.
        ErrorInfo errorInfo = ErrorDefine.ERROR_OLD_PASSWORD_ERROR();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kOldPasswordNotCorrect));
        return errorInfo;
    }

    /**
     * 获取资源不存在的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo resourceNotExistError() {
        // Each call rebuilds the object and re-reads the string, so callers get a separate
        // ErrorInfo every time.
        ErrorInfo errorInfo = ErrorDefine.ERROR_RESOURCE_NOT_EXIST();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kResourNotExist));
        return errorInfo;
    }

    /**
     * 获取视图名称已存在的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo viewNameExistError() {
        // The description is replaced by kViewNameExist. Callers that branch on this case should
        // test the code, since the text varies with locale.
        ErrorInfo errorInfo = ErrorDefine.ERROR_VIEW_NAME_EXIST();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kViewNameExist));
        return errorInfo;
    }

    /**
     * 获取当前ip地址已经被锁定的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo ipLockedError() {
        // The code and module come from ERROR_IP_FREEZE, and the text is kClientIPLocked.
        ErrorInfo errorInfo = ErrorDefine.ERROR_IP_FREEZE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kClientIPLocked));
        return errorInfo;
    }

    /**
     * 获取参数错误的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo parameterError() {
        // The text comes from kParamError.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PARAMETER_ERROR();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kParamError));
        return errorInfo;
    }


    /**
     * 获取设备连接超过最大限制的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceConnectLimitError() {
        // Shares the kDeviceConnectNoMore text with dvrConnectLimitError. Users see the same
        // message for both, and only the code tells them apart.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_CONNECT_NO_MORE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kDeviceConnectNoMore));
        return errorInfo;
    }


    /**
     * 获取dvr建立连接超过最大限制的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo dvrConnectLimitError() {
        // The code and module come from ERROR_DVR_CONNECT_NO_MORE, but the text is the same
        // kDeviceConnectNoMore string used by deviceConnectLimitError.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DVR_CONNECT_NO_MORE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kDeviceConnectNoMore));
        return errorInfo;
    }


    /**
     * 获取无效请求的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo invalidRequestError() {
        // The text comes from kBadRequest.
        ErrorInfo errorInfo = ErrorDefine.ERROR_REQUEST_INVALID();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kBadRequest));
        return errorInfo;
    }

    /**
     * 获取回放播放空间不足的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo playOutOfSpaceError() {
        // The text comes from kSDCardNospace.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PLAY_OUT_OF_SPACE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kSDCardNospace));
        return errorInfo;
    }

    /**
     * 获取设备登录密码不对的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo wrongDevicePasswordError() {
        // Keeps the code of ERROR_DEVICE_WRONG_PASSWORD and uses the kUserOrPassword text. That
        // string is a separate resource from the kPasswordError text used by wrongPasswordError.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_WRONG_PASSWORD();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserOrPassword));
        return errorInfo;
    }

    /**
     * 获取连接设备失败的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceConnectFailedError() {
        // The code and module come from ERROR_DEVICE_CONNECT_SERVER_FAILED, and the text is
        // kConnectDeviceFail.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_CONNECT_SERVER_FAILED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kConnectDeviceFail));
        return errorInfo;
    }


    /**
     * 用户无权限的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceNoPermissionError() {
        // kUserNoRight is also the text for userPermissionDeniedError and permissionDeniedError.
        // These three results differ only in code and module.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_USER_NO_PERMISSION();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserNoRight));
        return errorInfo;
    }


    /**
     * 设备繁忙的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceBusyError() {
        // The text comes from kDeviceIsBusy.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_BUSYING();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kDeviceIsBusy));
        return errorInfo;
    }

    /**
     * 设备资源不足
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceResourceInsufficientError() {
        // The code and module come from ERROR_DEVICE_NOT_SOURCE, and the text is
        // kInsufficientDeviceResource.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_NOT_SOURCE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kInsufficientDeviceResource));
        return errorInfo;
    }

    /**
     * 对讲被占用的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo talkbackBusyError() {
        // The text comes from kAudioIsOccupied.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_TALKBACK_USING();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kAudioIsOccupied));
        return errorInfo;
    }

    /**
     * 不支持的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo deviceNotSupportedError() {
        // The text comes from kNotSupported.
        ErrorInfo errorInfo = ErrorDefine.ERROR_DEVICE_NOT_SUPPORT();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kNotSupported));
        return errorInfo;
    }


    /**
     * RS配置错误的信息
     *
     * @return 错误信息
     */
    public static ErrorInfo unknownDeviceError() {
        // Returns the code and module of ERROR_RSSERVER_WAN_IPPORT with the kRSConfigError text.
        ErrorInfo errorInfo = ErrorDefine.ERROR_RSSERVER_WAN_IPPORT();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kRSConfigError));
        return errorInfo;
    }

    /**
     * 查询存储设备存储信息失败的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo queryRecordSettingFailedError() {
        // Shows the same kRSConfigError text as unknownDeviceError. Callers that must tell them apart
        // have to compare codes, not descriptions.
        ErrorInfo errorInfo = ErrorDefine.ERROR_QUERY_RECORD_SETTING_FAILED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kRSConfigError));
        return errorInfo;
    }

    /**
     * 构造成功的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo successInfo() {
        // Uses only ERROR_OK's code plus a null second argument, with no resource lookup.
        // isSameError calls this just to read that code.
        ErrorInfo errorInfo = new ErrorInfo(ErrorDefine.ERROR_OK().getErrorCode(), null);
        return errorInfo;
    }

    /**
     * 用于判断两个错误是否是同一个错误（例如有些接口成功错误定义不同但是代表一样）
     *
     * @param lError 左错误
     * @param rError 右错误
     * @return 是否是同一个错误
     */
    public static boolean isSameError(ErrorInfo lError, ErrorInfo rError) {
        // A null on either side gives false, so two null arguments do not count as the same error.
        if (lError == null || rError == null) {
            return false;
        }
        //都是成功 true
        if (lError.getErrorCode() == successInfo().getErrorCode()
                && rError.getErrorCode() == successInfo().getErrorCode()) {
            // Reached when both codes equal the OK code. Modules are not checked here, so a
            // success from module A matches a success from module B.
            return true;
        }
        //相同true 不同false
        if (lError.getErrorCode() == rError.getErrorCode()
                && lError.getErrorModule().equals(rError.getErrorModule())) {
            // Reached only when the codes match and the left module equals the right one. For
            // example, the same code from two different modules falls through to false.
            return true;
        }
        // Also covers one success against one failure. A success code on one side only never
        // passes the first check and fails the second.
        return false;
    }

    /**
     * 获取网络不可用的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo networkInvalidError() {
        // The code and module come from ERROR_NETWORK_INVALID, and the text is kNetException.
        ErrorInfo errorInfo = ErrorDefine.ERROR_NETWORK_INVALID();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kNetException));
        return errorInfo;
    }


    /**
     * license未激活错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo licenseInactiveError() {
        // The text comes from kLicenseNotActivated.
        ErrorInfo errorInfo = ErrorDefine.ERROR_LICENSE_UNACTIVE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kLicenseNotActivated));
        return errorInfo;
    }

    /**
     * license过期错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo licenseExpiredError() {
        // The text comes from kLicenseExpired.
        ErrorInfo errorInfo = ErrorDefine.ERROR_LICENSE_EXPIRE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kLicenseExpired));
        return errorInfo;
    }

    /**
     * 服务器异常的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo serverExceptionError() {
        // The text comes from kServerException. Compare serverDefineError, which keeps the
        // predefined description.
        ErrorInfo errorInfo = ErrorDefine.ERROR_SERVER_EXCEPTION();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kServerException));
        return errorInfo;
    }

    /**
     * 服务器自带的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo serverDefineError() {
        // Unlike its neighbours, this reads no string resource.
        ErrorInfo errorInfo = ErrorDefine.ERROR_SERVER_DEFINE();
        // Copies code, module and description unchanged into a new ErrorInfo, so the text is
        // whatever ERROR_SERVER_DEFINE carries.
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(), errorInfo.getErrorDes());
        return errorInfo;
    }

    /**
     * 会话失效
     *
     * @return 错误信息
     */
    public static ErrorInfo sessionInvalidError() {
        // The code and module come from ERROR_SESSION_INVALID, and the text is kIvalidSession.
        ErrorInfo errorInfo = ErrorDefine.ERROR_SESSION_INVALID();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kIvalidSession));
        return errorInfo;
    }


    /**
     * 错误的密码
     *
     * @return 错误信息
     */
    public static ErrorInfo wrongPasswordError() {
        // The text comes from kPasswordError.
        ErrorInfo errorInfo = ErrorDefine.ERROR_WRONG_PASSWORD();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kPasswordError));
        return errorInfo;
    }


    /**
     * 冻结账号
     *
     * @return 错误信息
     */
    public static ErrorInfo accountFrozenError() {
        // The code and module come from ERROR_ACCOUNT_FROZEN, and the text is kUserBlocked.
        ErrorInfo errorInfo = ErrorDefine.ERROR_ACCOUNT_FROZEN();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserBlocked));
        return errorInfo;
    }


    /**
     * 验证码错误
     *
     * @return 错误信息
     */
    public static ErrorInfo wrongVerificationCodeError() {
        // The text comes from kVerifyCodeError.
        ErrorInfo errorInfo = ErrorDefine.ERROR_WRONG_VERIFICATION_CODE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kVerifyCodeError));
        return errorInfo;
    }


    /**
     * 获取验证码失败
     *
     * @return 错误信息
     */
    public static ErrorInfo verificationCodeFetchFailedError() {
        // The text comes from kVerifyCodeGetFailed.
        ErrorInfo errorInfo = ErrorDefine.ERROR_GET_VERIFICATION_CODE_FAILED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kVerifyCodeGetFailed));
        return errorInfo;
    }


    /**
     * 验证码超时
     *
     * @return 错误信息
     */
    public static ErrorInfo verificationCodeExpiredError() {
        // The code and module come from ERROR_VERIFICATION_CODE_EXPIRE, and the text is
        // kVerifyCodeTimeOut.
        ErrorInfo errorInfo = ErrorDefine.ERROR_VERIFICATION_CODE_EXPIRE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kVerifyCodeTimeOut));
        return errorInfo;
    }


    /**
     * 服务器的 wan address无效
     *
     * @return 错误信息
     */
    public static ErrorInfo serverWanAddressInvalidError() {
        // The text comes from kIpAddressNotCorrect.
        ErrorInfo errorInfo = ErrorDefine.ERROR_SERVER_WAN_ADDRESS_INVALID();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kIpAddressNotCorrect));
        return errorInfo;
    }

    /**
     * 登录账号已达到上限
     *
     * @return 错误信息
     */
    public static ErrorInfo maxLoginAccountError() {
        // The text comes from kLoggedNumberReachedUpperLimit.
        ErrorInfo errorInfo = ErrorDefine.ERROR_SERVER_REACH_MAX_LOGIN_ACCOUNT();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kLoggedNumberReachedUpperLimit));
        return errorInfo;
    }


    /**
     * 账号过期
     *
     * @return 错误信息
     */
    public static ErrorInfo accountExpiredError() {
        // The code and module come from ERROR_ACCOUNT_EXPIRE, and the text is kUserExpired.
        ErrorInfo errorInfo = ErrorDefine.ERROR_ACCOUNT_EXPIRE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserExpired));
        return errorInfo;
    }

    /**
     * 用户无权限操作
     *
     * @return 无权操作的错误信息
     */
    public static ErrorInfo userPermissionDeniedError() {
        // Same kUserNoRight text as deviceNoPermissionError and permissionDeniedError. Only the
        // code from ERROR_USER_PERMISSION_DENIED separates it.
        ErrorInfo errorInfo = ErrorDefine.ERROR_USER_PERMISSION_DENIED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserNoRight));
        return errorInfo;
    }


    /**
     * 账号不存在
     *
     * @return 错误信息
     */
    public static ErrorInfo accountNotExistError() {
        // The text comes from kUserNotExist.
        ErrorInfo errorInfo = ErrorDefine.ERROR_ACCOUNT_NOT_EXIST();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserNotExist));
        return errorInfo;
    }

    /**
     * 无权限操作
     *
     * @return 错误信息
     */
    public static ErrorInfo permissionDeniedError() {
        // A third use of kUserNoRight, paired here with the ERROR_PERMISSION_DENIED code and
        // module.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PERMISSION_DENIED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserNoRight));
        return errorInfo;
    }

    /**
     * 服务器中存储位为空
     *
     * @return 错误信息
     */
    public static ErrorInfo recordPositionNotExistError() {
        // The code and module come from ERROR_RECORD_POSITION_NOT_EXIST, and the text is
        // kSSNotExist.
        ErrorInfo errorInfo = ErrorDefine.ERROR_RECORD_POSITION_NOT_EXIST();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kSSNotExist));
        return errorInfo;
    }


    /**
     * 服务器中无数据
     *
     * @return 错误信息
     */
    public static ErrorInfo noDataError() {
        // The text comes from kNoData.
        ErrorInfo errorInfo = ErrorDefine.ERROR_NO_DATA();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kNoData));
        return errorInfo;
    }

    /**
     * Builds the login-risk error from ERROR_LOGIN_ACCOUNT_RISK with the kAccountExistRisk text.
     */
    public static ErrorInfo loginAccountRiskError() {
        ErrorInfo errorInfo = ErrorDefine.ERROR_LOGIN_ACCOUNT_RISK();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kAccountExistRisk));
        return errorInfo;
    }

    /**
     * Builds the error from ERROR_USER_RIGHT_EXPIRED with the kUserRightExpired text.
     */
    public static ErrorInfo userRightExpiredError() {
        ErrorInfo errorInfo = ErrorDefine.ERROR_USER_RIGHT_EXPIRED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kUserRightExpired));
        return errorInfo;
    }

    /**
     * Builds the error from ERROR_CONNECT_DOMAIN_SERVER_FAILED with the kLinkDomainServerFailed
     * text.
     */
    public static ErrorInfo domainServerConnectFailedError() {
        ErrorInfo errorInfo = ErrorDefine.ERROR_CONNECT_DOMAIN_SERVER_FAILED();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kLinkDomainServerFailed));
        return errorInfo;
    }

    /**
     * 获取首次登录的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo firstLoginError() {
        // The text comes from kFirstLogin.
        ErrorInfo errorInfo = ErrorDefine.ERROR_USER_FIRST_LOGIN();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kFirstLogin));
        return errorInfo;
    }

    /**
     * 获取密码过期的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo passwordExpiredError() {
        // The code and module come from ERROR_PASSWORDD_EXPIRE, and the text is kPasswordExpired.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PASSWORDD_EXPIRE();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kPasswordExpired));
        return errorInfo;
    }

    /**
     * 获取密码已被重置的错误信息
     *
     * @return 错误信息
     */
    public static ErrorInfo passwordResetError() {
        // The code and module come from ERROR_PASSWORDD_RESET, and the text is kPasswordReset.
        ErrorInfo errorInfo = ErrorDefine.ERROR_PASSWORDD_RESET();
        errorInfo = new ErrorInfo(errorInfo.getErrorCode(), errorInfo.getErrorModule(),
                CustomApplication.getInstance().getString(R.string.kPasswordReset));
        return errorInfo;
    }
}
