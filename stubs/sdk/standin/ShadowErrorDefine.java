// Stands in for the native ErrorDefine table: each entry a distinct (code, module), ERROR_OK 0, ERROR_NO_DATA 100, ERROR_RESOURCE_NOT_EXIST 926 (see StandInServer).
package standin;

import com.milanix.sdk.error.ErrorDefine;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ErrorDefine.class)
public class ShadowErrorDefine {

    @Implementation
    protected static ErrorInfo ERROR_OK() {
        return StandInServer.error("ERROR_OK");
    }

    @Implementation
    protected static ErrorInfo ERROR_SESSION_INVALID() {
        return StandInServer.error("ERROR_SESSION_INVALID");
    }

    @Implementation
    protected static ErrorInfo ERROR_USER_FIRST_LOGIN() {
        return StandInServer.error("ERROR_USER_FIRST_LOGIN");
    }

    @Implementation
    protected static ErrorInfo ERROR_ACCOUNT_NOT_EXIST() {
        return StandInServer.error("ERROR_ACCOUNT_NOT_EXIST");
    }

    @Implementation
    protected static ErrorInfo ERROR_ACCOUNT_EXPIRE() {
        return StandInServer.error("ERROR_ACCOUNT_EXPIRE");
    }

    @Implementation
    protected static ErrorInfo ERROR_USER_PERMISSION_DENIED() {
        return StandInServer.error("ERROR_USER_PERMISSION_DENIED");
    }

    @Implementation
    protected static ErrorInfo ERROR_PERMISSION_DENIED() {
        return StandInServer.error("ERROR_PERMISSION_DENIED");
    }

    @Implementation
    protected static ErrorInfo ERROR_NETWORK_INVALID() {
        return StandInServer.error("ERROR_NETWORK_INVALID");
    }

    @Implementation
    protected static ErrorInfo ERROR_ACCOUNT_FROZEN() {
        return StandInServer.error("ERROR_ACCOUNT_FROZEN");
    }

    @Implementation
    protected static ErrorInfo ERROR_VERIFICATION_CODE_EXPIRE() {
        return StandInServer.error("ERROR_VERIFICATION_CODE_EXPIRE");
    }

    @Implementation
    protected static ErrorInfo ERROR_WRONG_VERIFICATION_CODE() {
        return StandInServer.error("ERROR_WRONG_VERIFICATION_CODE");
    }

    @Implementation
    protected static ErrorInfo ERROR_WRONG_PASSWORD() {
        return StandInServer.error("ERROR_WRONG_PASSWORD");
    }

    @Implementation
    protected static ErrorInfo ERROR_NO_DATA() {
        return StandInServer.error("ERROR_NO_DATA");
    }

    @Implementation
    protected static ErrorInfo ERROR_SERVER_REACH_MAX_LOGIN_ACCOUNT() {
        return StandInServer.error("ERROR_SERVER_REACH_MAX_LOGIN_ACCOUNT");
    }

    @Implementation
    protected static ErrorInfo ERROR_SERVER_EXCEPTION() {
        return StandInServer.error("ERROR_SERVER_EXCEPTION");
    }

    @Implementation
    protected static ErrorInfo ERROR_REQUEST_INVALID() {
        return StandInServer.error("ERROR_REQUEST_INVALID");
    }

    @Implementation
    protected static ErrorInfo ERROR_IP_FREEZE() {
        return StandInServer.error("ERROR_IP_FREEZE");
    }

    @Implementation
    protected static ErrorInfo ERROR_USER_RIGHT_EXPIRED() {
        return StandInServer.error("ERROR_USER_RIGHT_EXPIRED");
    }

    @Implementation
    protected static ErrorInfo ERROR_PASSWORD_STRENGTH_LOW() {
        return StandInServer.error("ERROR_PASSWORD_STRENGTH_LOW");
    }

    @Implementation
    protected static ErrorInfo ERROR_PASSWORDD_RESET() {
        return StandInServer.error("ERROR_PASSWORDD_RESET");
    }

    @Implementation
    protected static ErrorInfo ERROR_PASSWORDD_EXPIRE() {
        return StandInServer.error("ERROR_PASSWORDD_EXPIRE");
    }

    @Implementation
    protected static ErrorInfo ERROR_OLD_PASSWORD_ERROR() {
        return StandInServer.error("ERROR_OLD_PASSWORD_ERROR");
    }

    @Implementation
    protected static ErrorInfo ERROR_RSSERVER_WAN_IPPORT() {
        return StandInServer.error("ERROR_RSSERVER_WAN_IPPORT");
    }

    @Implementation
    protected static ErrorInfo ERROR_RESOURCE_NOT_EXIST() {
        return StandInServer.error("ERROR_RESOURCE_NOT_EXIST");
    }

    @Implementation
    protected static ErrorInfo ERROR_RECORD_POSITION_NOT_EXIST() {
        return StandInServer.error("ERROR_RECORD_POSITION_NOT_EXIST");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_USER_NO_PERMISSION() {
        return StandInServer.error("ERROR_DEVICE_USER_NO_PERMISSION");
    }

    @Implementation
    protected static ErrorInfo ERROR_CONNECT_DOMAIN_SERVER_FAILED() {
        return StandInServer.error("ERROR_CONNECT_DOMAIN_SERVER_FAILED");
    }

    @Implementation
    protected static ErrorInfo ERROR_SERVER_WAN_ADDRESS_INVALID() {
        return StandInServer.error("ERROR_SERVER_WAN_ADDRESS_INVALID");
    }

    @Implementation
    protected static ErrorInfo ERROR_DVR_CONNECT_NO_MORE() {
        return StandInServer.error("ERROR_DVR_CONNECT_NO_MORE");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_CONNECT_NO_MORE() {
        return StandInServer.error("ERROR_DEVICE_CONNECT_NO_MORE");
    }

    @Implementation
    protected static ErrorInfo ERROR_GET_VERIFICATION_CODE_FAILED() {
        return StandInServer.error("ERROR_GET_VERIFICATION_CODE_FAILED");
    }

    @Implementation
    protected static ErrorInfo ERROR_PARAMETER_ERROR() {
        return StandInServer.error("ERROR_PARAMETER_ERROR");
    }

    @Implementation
    protected static ErrorInfo ERROR_VIEW_NAME_EXIST() {
        return StandInServer.error("ERROR_VIEW_NAME_EXIST");
    }

    @Implementation
    protected static ErrorInfo ERROR_QUERY_RECORD_SETTING_FAILED() {
        return StandInServer.error("ERROR_QUERY_RECORD_SETTING_FAILED");
    }

    @Implementation
    protected static ErrorInfo ERROR_PLAY_OUT_OF_SPACE() {
        return StandInServer.error("ERROR_PLAY_OUT_OF_SPACE");
    }

    @Implementation
    protected static ErrorInfo ERROR_LOGIN_ACCOUNT_RISK() {
        return StandInServer.error("ERROR_LOGIN_ACCOUNT_RISK");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_NOT_SUPPORT() {
        return StandInServer.error("ERROR_DEVICE_NOT_SUPPORT");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_WRONG_PASSWORD() {
        return StandInServer.error("ERROR_DEVICE_WRONG_PASSWORD");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_TALKBACK_USING() {
        return StandInServer.error("ERROR_DEVICE_TALKBACK_USING");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_BUSYING() {
        return StandInServer.error("ERROR_DEVICE_BUSYING");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_CONNECT_SERVER_FAILED() {
        return StandInServer.error("ERROR_DEVICE_CONNECT_SERVER_FAILED");
    }

    @Implementation
    protected static ErrorInfo ERROR_DEVICE_NOT_SOURCE() {
        return StandInServer.error("ERROR_DEVICE_NOT_SOURCE");
    }

    @Implementation
    protected static ErrorInfo ERROR_LICENSE_UNACTIVE() {
        return StandInServer.error("ERROR_LICENSE_UNACTIVE");
    }

    @Implementation
    protected static ErrorInfo ERROR_LICENSE_EXPIRE() {
        return StandInServer.error("ERROR_LICENSE_EXPIRE");
    }

    @Implementation
    protected static ErrorInfo ERROR_SERVER_DEFINE() {
        return StandInServer.error("ERROR_SERVER_DEFINE");
    }
}
