// Stands in for the native DOCamera: a camera of the stand-in tree (state, permissions, record positions, snapshots as JPEG).
package standin;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOPlayConvertAbility;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(DOCamera.class)
public class ShadowDOCamera {
    @RealObject
    private DOCamera real;

    private StandInServer s() {
        return StandInServer.sessionOf(real);
    }

    private StandInData.Camera r() {
        return StandInServer.cam(real);
    }

    @Implementation
    protected String getName() {
        return r().name;
    }

    @Implementation
    protected boolean getIsOnline() {
        return r().online;
    }

    @Implementation
    protected boolean getIsFavorite() {
        return s().isFavorite(r());
    }

    @Implementation
    protected DOArea getFatherArea() {
        return (DOArea) s().area(r().father);
    }

    /** 0 live, 1 playback, 2 PTZ, 3 record, 4 talk; a remote-site camera grants none before requestCameraInfo. */
    @Implementation
    protected boolean getPermission(int type) {
        return s().permission(r(), type);
    }

    /** Empty when none is configured, and for a remote-site camera before requestRecordPosition. */
    @Implementation
    @SuppressWarnings("unchecked")
    protected List<DORecordPosition> getRecordPositionList() {
        return (List<DORecordPosition>) (List<?>) s().recordPositions(r());
    }

    @Implementation
    protected boolean requestRecordPosition(ErrorInfo errorInfo) {
        return s().request(r(), "record", errorInfo);
    }

    @Implementation
    protected boolean requestCameraInfo(ErrorInfo errorInfo) {
        return s().request(r(), "info", errorInfo);
    }

    @Implementation
    protected byte[] snapshot(int width, int height, ErrorInfo errorInfo) {
        if (!s().live(errorInfo)) {
            return null;
        }
        if (!r().online) {
            return StandInServer.fail(errorInfo, "ERROR_DEVICE_CONNECT_SERVER_FAILED", null);
        }
        StandInServer.ok(errorInfo);
        return StandInImages.snapshot(r(), width, height);
    }

    /** The app passes (width, height, 0, 0); a JPEG of the camera at that size. */
    @Implementation
    protected byte[] requestHeatMapImage(int mimeType, int width, int height, int value, ErrorInfo errorInfo) {
        return height > 0 ? snapshot(width, height, errorInfo) : snapshot(mimeType, width, errorInfo);
    }

    @Implementation
    protected String getSnapshotIdentifer() {
        return s().serverId() + "_" + r().id;
    }

    @Implementation
    protected DOPlayConvertAbility getPlayConvertAbility(ErrorInfo errorInfo) {
        StandInServer.ok(errorInfo);
        return s().playConvert(r());
    }

    @Implementation
    protected int getFecPlaceType() {
        return r().fec;
    }
}
