// Stands in for the native DOServer: a client session on one server of the stand-in data (login, version, views, push, FTP).
package standin;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOFTPServer;
import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOServer.class)
public class ShadowDOServer {
    @RealObject
    private DOServer real;

    private StandInServer s() {
        return StandInServer.sessionOf(real);
    }

    @Implementation
    protected boolean isRSMSupport() {
        return s().rec.rsm;
    }

    @Implementation
    protected String getVersion() {
        return s().rec.version;
    }

    @Implementation
    protected String getProduceName() {
        return s().rec.product;
    }

    @Implementation
    protected int getServerType() {
        return s().rec.type;
    }

    @Implementation
    protected String getWebAppUrl() {
        return s().rec.webAppUrl == null ? "" : s().rec.webAppUrl;
    }

    /** Attempts left for the account of the last login attempt. */
    @Implementation
    protected int getRetryCount() {
        return s().retryCount();
    }

    /** The login time, in seconds since the epoch. */
    @Implementation
    protected long getLoginTimeInterval() {
        return s().loginTime();
    }

    /** Base64 text of a JPEG showing a new code, which a later login with a code must repeat. */
    @Implementation
    protected byte[] requestVerifyCode(String userName, String password, int codeType, int width, int height, ErrorInfo errorInfo) {
        return s().requestVerifyCode(userName, width, height, errorInfo);
    }

    /** Arguments as the app passes them: account, password, verify code (or null), MAC, app key, login type, RSM flag, API version. */
    @Implementation
    protected DOUser login(String appKey, String appSecret, String devicePhone, String token, String appId, int platformType,
            boolean isRegister, String language, ErrorInfo errorInfo) {
        return (DOUser) s().login(appKey, appSecret, devicePhone, errorInfo);
    }

    @Implementation
    protected DOUser getLoginUser() {
        return (DOUser) s().loginUser();
    }

    @Implementation
    protected void logout(ErrorInfo errorInfo) {
        s().logout(errorInfo);
    }

    @Implementation
    protected void changePassword(String originalPassword, String newPassword, ErrorInfo errorInfo) {
        s().changePassword(originalPassword, newPassword, errorInfo);
    }

    @Implementation
    protected DOAlarm createAlarm(String locKey, ErrorInfo errorInfo) {
        return (DOAlarm) s().createAlarm(locKey, errorInfo);
    }

    @Implementation
    protected void clearAllBuffer(ErrorInfo errorInfo, boolean isClearOfflineDownloadBuffer) {
        StandInServer.ok(errorInfo);
    }

    /** Recorded for ftpLogUploads(); the app passes (name, now, kind, MB, remote path, mtime). */
    @Implementation
    protected boolean uploadFTPLog(String filePath, XCTime beginTime, int keepDays, double maxLogFileSize, String localComputerName,
            XCTime endTime, ErrorInfo errorInfo) {
        return s().uploadFTPLog(filePath, beginTime == null ? 0 : beginTime.timeStamp, keepDays, maxLogFileSize, localComputerName,
                endTime == null ? 0 : endTime.timeStamp, errorInfo);
    }

    @Implementation
    protected String serializeView(DOView modelView) {
        return s().serializeView(modelView);
    }

    @Implementation
    protected DOView deserializeView(String viewString, ErrorInfo errorInfo) {
        return (DOView) s().deserializeView(viewString, errorInfo);
    }

    @Implementation
    protected boolean registerPush(String token, String appId, String deviceId, int platformType, ErrorInfo errorInfo) {
        return s().registerPush(token, deviceId, errorInfo);
    }

    @Implementation
    protected boolean unregisterPush(String token, ErrorInfo errorInfo) {
        return s().unregisterPush(token, errorInfo);
    }

    @Implementation
    protected DOFTPServer getFTPServer() {
        return (DOFTPServer) s().ftp();
    }
}
