// Stands in for the native DOUser: the logged-in account's tree, favourites, search, views, alarms, BI and PTZ.
package standin;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOAlarmListBehavior;
import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOBi;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.domain.DOModifyView;
import com.milanix.sdk.domain.DOPTZBehavior;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOUser.class)
public class ShadowDOUser {
    @RealObject
    private DOUser real;

    private StandInServer s() {
        return StandInServer.sessionOf(real);
    }

    /** The first site's root area, the same object its site answers. */
    @Implementation
    protected DOArea GetRootArea() {
        return (DOArea) s().rootArea();
    }

    /** Cameras of every site whose name contains the key (any case). */
    @Implementation
    protected DOCameraListBehavior getSearchCameraListBehavior(String searchKey) {
        return (DOCameraListBehavior) s().searchList(searchKey);
    }

    @Implementation
    protected DOCameraListBehavior getFavoriteCameraListBehavior() {
        return (DOCameraListBehavior) s().favoriteList();
    }

    @Implementation
    protected DOViewListBehavior getViewListBehavior() {
        return (DOViewListBehavior) s().viewList();
    }

    @Implementation
    protected DOSiteListBehavior getSiteListBehavior() {
        return (DOSiteListBehavior) s().siteList();
    }

    /** BI permissions 1..4 of the account. */
    @Implementation
    protected boolean getPermission(int type) {
        return s().biPermission(type);
    }

    /** The app passes its filter level as the third argument: 1 lists marked alarms only; both times 0 lift the range. */
    @Implementation
    protected DOAlarmListBehavior getAlarmListBehavior(XCTime startTimeUTC, XCTime endTimeUTC, int pageSize, boolean isCenter) {
        return (DOAlarmListBehavior) s().alarmList(startTimeUTC == null ? 0 : startTimeUTC.timeStamp,
                endTimeUTC == null ? 0 : endTimeUTC.timeStamp, pageSize);
    }

    @Implementation
    protected boolean markAlarm(DOAlarm alarm, ErrorInfo errorInfo) {
        return s().mark(alarm, true, errorInfo);
    }

    @Implementation
    protected boolean unmarkAlarm(DOAlarm model, ErrorInfo errorInfo) {
        return s().mark(model, false, errorInfo);
    }

    @Implementation
    protected boolean favoriteCamera(DOCamera camera, ErrorInfo errorInfo) {
        return s().favorite(camera, true, errorInfo);
    }

    @Implementation
    protected boolean unFavoriteCamera(DOCamera camera, ErrorInfo errorInfo) {
        return s().favorite(camera, false, errorInfo);
    }

    @Implementation
    protected DOBi getBi() {
        return (DOBi) s().bi();
    }

    @Implementation
    protected DOPTZBehavior getPTZBehavior(DOCamera camera, ErrorInfo errorInfo) {
        StandInData.Camera c = s().cameraRec(camera);
        if (c == null) {
            return StandInServer.fail(errorInfo, "ERROR_RESOURCE_NOT_EXIST", null);
        }
        StandInServer.ok(errorInfo);
        return (DOPTZBehavior) s().ptz(c);
    }

    @Implementation
    protected boolean addView(DOModifyView modelView, ErrorInfo errorInfo) {
        return s().addView(modelView, errorInfo);
    }

    @Implementation
    protected boolean editView(DOModifyView modelView, DOView rawView, ErrorInfo errorInfo) {
        return s().editView(modelView, rawView, errorInfo);
    }

    @Implementation
    protected boolean deleteView(DOView rawView, ErrorInfo errorInfo) {
        return s().deleteView(rawView, errorInfo);
    }
}
