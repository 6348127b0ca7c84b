/*
 * Exposes a fixed catalogue of error results as static native accessors, each returning an
 * ErrorInfo produced on the native side rather than held in a Java field. The class keeps no state
 * of its own, and every value comes from a JNI call. The native library behind these methods must
 * therefore be loaded before the first call, or Java throws UnsatisfiedLinkError.
 */
package com.milanix.sdk.error;

public class ErrorDefine {
    /**
     * The success result. The accessors after it name failure conditions, grouped loosely by area
     * from session and account through device and licence.
     */
    public static native ErrorInfo ERROR_OK();
    public static native ErrorInfo ERROR_SESSION_INVALID();
    public static native ErrorInfo ERROR_USER_FIRST_LOGIN();
    public static native ErrorInfo ERROR_ACCOUNT_NOT_EXIST();
    public static native ErrorInfo ERROR_ACCOUNT_EXPIRE();
    public static native ErrorInfo ERROR_USER_PERMISSION_DENIED();
    public static native ErrorInfo ERROR_PERMISSION_DENIED();
    /**
     * Network-level failure, kept separate from the server and device connection errors declared
     * further down.
     */
    public static native ErrorInfo ERROR_NETWORK_INVALID();
    public static native ErrorInfo ERROR_ACCOUNT_FROZEN();
    /**
     * Three verification-code outcomes sit together here: expired, not needed and wrong code.
     */
    public static native ErrorInfo ERROR_VERIFICATION_CODE_EXPIRE();
    public static native ErrorInfo ERROR_VERIFICATION_NOT_NEED();
    public static native ErrorInfo ERROR_WRONG_VERIFICATION_CODE();
    public static native ErrorInfo ERROR_WRONG_PASSWORD();
    public static native ErrorInfo ERROR_NO_DATA();
    public static native ErrorInfo ERROR_SERVER_REACH_MAX_LOGIN_ACCOUNT();
    public static native ErrorInfo ERROR_SERVER_EXCEPTION();
    public static native ErrorInfo ERROR_REQUEST_INVALID();
    public static native ErrorInfo ERROR_IP_FREEZE();
    public static native ErrorInfo ERROR_USER_RIGHT_EXPIRED();
    public static native ErrorInfo ERROR_PASSWORD_STRENGTH_LOW();
    public static native ErrorInfo ERROR_PASSWORDD_RESET();
    public static native ErrorInfo ERROR_PASSWORDD_EXPIRE();
    public static native ErrorInfo ERROR_OLD_PASSWORD_ERROR();
    public static native ErrorInfo ERROR_RSSERVER_WAN_IPPORT();
    public static native ErrorInfo ERROR_RESOURCE_NOT_EXIST();
    public static native ErrorInfo ERROR_RECORD_POSITION_NOT_EXIST();
    /**
     * From here the accessors mostly concern devices and the servers they reach, rather than the
     * user account.
     */
    public static native ErrorInfo ERROR_DEVICE_USER_NO_PERMISSION();
    public static native ErrorInfo ERROR_CONNECT_DOMAIN_SERVER_FAILED();
    public static native ErrorInfo ERROR_SERVER_WAN_ADDRESS_INVALID();
    public static native ErrorInfo ERROR_DVR_CONNECT_NO_MORE();
    public static native ErrorInfo ERROR_DEVICE_CONNECT_NO_MORE();
    public static native ErrorInfo ERROR_GET_VERIFICATION_CODE_FAILED();
    public static native ErrorInfo ERROR_PARAMETER_ERROR();
    public static native ErrorInfo ERROR_VIEW_NAME_EXIST();
    public static native ErrorInfo ERROR_QUERY_RECORD_SETTING_FAILED();
    public static native ErrorInfo ERROR_PLAY_OUT_OF_SPACE();
    public static native ErrorInfo ERROR_LOGIN_ACCOUNT_RISK();
    public static native ErrorInfo ERROR_DEVICE_NOT_SUPPORT();
    public static native ErrorInfo ERROR_DEVICE_WRONG_PASSWORD();
    public static native ErrorInfo ERROR_DEVICE_TALKBACK_USING();
    public static native ErrorInfo ERROR_DEVICE_BUSYING();
    public static native ErrorInfo ERROR_DEVICE_CONNECT_SERVER_FAILED();
    public static native ErrorInfo ERROR_DEVICE_NOT_SOURCE();
    /**
     * Licence state results: not activated and expired.
     */
    public static native ErrorInfo ERROR_LICENSE_UNACTIVE();
    public static native ErrorInfo ERROR_LICENSE_EXPIRE();
    public static native ErrorInfo ERROR_SERVER_DEFINE();
}
