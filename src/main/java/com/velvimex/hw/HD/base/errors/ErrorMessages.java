/*
 * Turns an SDK ErrorInfo into a user-facing message of the form "description (module,code)".
 * describe first normalises the error: null gives an empty string, an error without a module falls
 * back to its own toString, and otherwise the error is replaced by an ErrorFactory instance or by
 * a copy carrying a localized description, after which format builds the text. Localized texts
 * come from CustomApplication.getInstance(), so for errors with a module describe relies on the
 * application's onCreate having run.
 */
package com.velvimex.hw.HD.base.errors;

import android.text.TextUtils;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;

public class ErrorMessages{
    /**
     * The if-else chain below is tested top to bottom and the first match wins, so branch order
     * decides which text an error gets when more than one check could accept it.
     */
    public static String describe(ErrorInfo info){
        String message = "";
        if(info == null){
            message = "";
        }else if(info.getErrorModule() == null || info.getErrorModule().length() == 0){
            message = info.toString();
        }else{
            LogUtil.logVerbose("LocalErrorManager", "ErrorInfo:"+info.getErrorModule()+" "+info.getErrorCode());
            // Success is checked before everything else, so an error that ErrorFactory.isSameError
            // treats as success gets the factory's success entry even if its module is one of
            // those named below.
            if(ErrorFactory.isSameError(info, ErrorFactory.successInfo())){
                info = ErrorFactory.successInfo();
            }else if("SMSStream".equals(info.getErrorModule())){
                info = new ErrorInfo(info.getErrorCode(), info.getErrorModule(),
                        CustomApplication.getInstance().getString(R.string.kReceivDataTimeout));
            }else if("PlayCore".equals(info.getErrorModule())){
                info = new ErrorInfo(info.getErrorCode(), info.getErrorModule(),
                        CustomApplication.getInstance().getString(R.string.kPlayFailed));
            }else if("PlayM4".equals(info.getErrorModule())){
                info = new ErrorInfo(info.getErrorCode(), info.getErrorModule(),
                        CustomApplication.getInstance().getString(R.string.kPlayFailed));
            }else if(ErrorFactory.isSameError(info, ErrorFactory.networkInvalidError())){
                info = ErrorFactory.networkInvalidError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.licenseInactiveError())){
                info = ErrorFactory.licenseInactiveError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.licenseExpiredError())){
                info = ErrorFactory.licenseExpiredError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.serverExceptionError())){
                info = ErrorFactory.serverExceptionError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.serverDefineError())){
                info = ErrorFactory.serverDefineError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.sessionInvalidError())){
                info = ErrorFactory.sessionInvalidError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.wrongPasswordError())){
                info = ErrorFactory.wrongPasswordError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.accountFrozenError())){
                info = ErrorFactory.accountFrozenError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.wrongVerificationCodeError())){
                info = ErrorFactory.wrongVerificationCodeError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.verificationCodeFetchFailedError())){
                info = ErrorFactory.verificationCodeFetchFailedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.verificationCodeExpiredError())){
                info = ErrorFactory.verificationCodeExpiredError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.serverWanAddressInvalidError())){
                info = ErrorFactory.serverWanAddressInvalidError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.maxLoginAccountError())){
                info = ErrorFactory.maxLoginAccountError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.accountExpiredError())){
                info = ErrorFactory.accountExpiredError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.userPermissionDeniedError())){
                info = ErrorFactory.userPermissionDeniedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.accountNotExistError())) {
                info = ErrorFactory.accountNotExistError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.permissionDeniedError())){
                info = ErrorFactory.permissionDeniedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.recordPositionNotExistError())){
                info = ErrorFactory.recordPositionNotExistError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.noDataError())){
                info = ErrorFactory.noDataError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.loginAccountRiskError())){
                info = ErrorFactory.loginAccountRiskError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.userRightExpiredError())) {
                info = ErrorFactory.userRightExpiredError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.domainServerConnectFailedError())) {
                info = ErrorFactory.domainServerConnectFailedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.firstLoginError())) {
                info = ErrorFactory.firstLoginError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.passwordExpiredError())) {
                info = ErrorFactory.passwordExpiredError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.passwordResetError())) {
                info = ErrorFactory.passwordResetError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.passwordTooWeakError())) {
                info = ErrorFactory.passwordTooWeakError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.oldPasswordError())) {
                info = ErrorFactory.oldPasswordError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.resourceNotExistError())) {
                info = ErrorFactory.resourceNotExistError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.viewNameExistError())) {
                info = ErrorFactory.viewNameExistError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.ipLockedError())) {
                info = ErrorFactory.ipLockedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.parameterError())) {
                info = ErrorFactory.parameterError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceConnectLimitError())) {
                info = ErrorFactory.deviceConnectLimitError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.dvrConnectLimitError())) {
                info = ErrorFactory.dvrConnectLimitError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.invalidRequestError())) {
                info = ErrorFactory.invalidRequestError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.playOutOfSpaceError())) {
                info = ErrorFactory.playOutOfSpaceError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.wrongDevicePasswordError())) {
                info = ErrorFactory.wrongDevicePasswordError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceConnectFailedError())) {
                info = ErrorFactory.deviceConnectFailedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceNoPermissionError())) {
                info = ErrorFactory.deviceNoPermissionError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceBusyError())) {
                info = ErrorFactory.deviceBusyError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceResourceInsufficientError())) {
                info = ErrorFactory.deviceResourceInsufficientError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.talkbackBusyError())) {
                info = ErrorFactory.talkbackBusyError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.deviceNotSupportedError())) {
                info = ErrorFactory.deviceNotSupportedError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.unknownDeviceError())) {
                info = ErrorFactory.unknownDeviceError();
            }else if(ErrorFactory.isSameError(info, ErrorFactory.queryRecordSettingFailedError())) {
                info = ErrorFactory.queryRecordSettingFailedError();
            }else{
                info = new ErrorInfo(info.getErrorCode(), info.getErrorModule(),
                        CustomApplication.getInstance().getString(R.string.kErrorInfo));
            }
            message = ErrorMessages.format(info, info.getErrorDes());
        }

        return message;

    }

    /**
     * Builds "desc (module,code)"; e.g. desc "Play failed", module "PlayM4", code 7 gives "Play
     * failed (PlayM4,7)". A null or empty desc drops the text and the space, giving just
     * "(PlayM4,7)".
     */
    private static String format(ErrorInfo info, String desc) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(desc)) {
            sb.append(desc);
            sb.append(" ");
        }
        // The module and code are appended in every case; a null module is printed as "null" by
        // string concatenation.
        return sb.append("(" + info.getErrorModule() + "," + info.getErrorCode() + ")").toString();
    }
}
