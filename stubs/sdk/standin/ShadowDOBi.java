// Stands in for the native DOBi: BI templates, hot-area emaps and heat data computed from the stand-in cameras' heat spots and the asked dates.
package standin;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOBi;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHeatCameraListBehavior;
import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(DOBi.class)
public class ShadowDOBi {
    @RealObject
    private DOBi real;

    private StandInServer s() {
        return StandInServer.sessionOf(real);
    }

    /** The camera of a heat query, or null with the error filled in. */
    private StandInData.Camera camera(StandInData.Camera c, XCTime from, XCTime to, ErrorInfo errorInfo) {
        if (!s().live(errorInfo)) {
            return null;
        }
        if (c == null) {
            return StandInServer.fail(errorInfo, "ERROR_RESOURCE_NOT_EXIST", null);
        }
        if (from == null || to == null || to.timeStamp <= from.timeStamp) {
            return StandInServer.fail(errorInfo, "ERROR_PARAMETER_ERROR", null);
        }
        StandInServer.ok(errorInfo);
        return c;
    }

    @Implementation
    protected DOHeatMap getBiHeatMap(DOCamera camera, XCTime startTime, XCTime endTime, int mimeType, ErrorInfo errorInfo) {
        StandInData.Camera c = camera(s().cameraRec(camera), startTime, endTime, errorInfo);
        return c == null ? null : (DOHeatMap) s().heatMap(c, startTime.timeStamp, endTime.timeStamp, false);
    }

    /** Its getBiHeatMapArrayInfo is Base64 text. */
    @Implementation
    protected DOHeatMap getBiHeatMap_pro4x(DOCamera camera, XCTime startTime, XCTime endTime, int mimeType, ErrorInfo errorInfo) {
        StandInData.Camera c = camera(s().cameraRec(camera), startTime, endTime, errorInfo);
        return c == null ? null : (DOHeatMap) s().heatMap(c, startTime.timeStamp, endTime.timeStamp, true);
    }

    /** Raw heat values, one byte per cell of a 22 x 18 grid. */
    @Implementation
    protected byte[] getBiHeatMapArrayInfo(DOCamera camera, XCTime startTime, XCTime endTime, int timeType, ErrorInfo errorInfo) {
        StandInData.Camera c = camera(s().cameraRec(camera), startTime, endTime, errorInfo);
        return c == null ? null : StandInServer.heatBytes(StandInServer.heatGrid(c, startTime.timeStamp, endTime.timeStamp));
    }

    /** The app passes a camera id: that camera's heat map, or an empty list when it has no heat data (none after now). */
    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOHeatMap> getHeatMapList(String trackMapId, XCTime startTime, XCTime endTime, ErrorInfo errorInfo) {
        StandInData.Camera c = camera(s().cameraById(trackMapId), startTime, endTime, errorInfo);
        ArrayList<DOHeatMap> maps = new ArrayList<>();
        if (c != null && !c.heat.isEmpty() && startTime.timeStamp < StandInServer.heatEnd(endTime.timeStamp)) {
            maps.add((DOHeatMap) s().heatMap(c, startTime.timeStamp, endTime.timeStamp, false));
        }
        return c == null ? null : maps;
    }

    @Implementation
    protected DOHeatCameraListBehavior getHeatCameraListBehavior() {
        return (DOHeatCameraListBehavior) s().heatCameraList("exp");
    }

    @Implementation
    protected DOHeatCameraListBehavior getHeatCameraListBehavior_pro4x() {
        return (DOHeatCameraListBehavior) s().heatCameraList("pro4x");
    }

    @Implementation
    protected String getBiIdentifer() {
        return s().biIdentifier();
    }

    @Implementation
    protected String getBiToken() {
        return s().biToken();
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOBITemplate> getBiTemplateList(ErrorInfo errorInfo) {
        if (!s().live(errorInfo)) {
            return null;
        }
        StandInServer.ok(errorInfo);
        return new ArrayList<>((List<DOBITemplate>) (List<?>) s().templates());
    }

    /** One area per template camera with heat, its value the rank (1 hottest); none: ERROR_NO_DATA. */
    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOHeatArea> getBiHeatAreaList(DOBITemplate template, XCTime startTime, XCTime endTime, ErrorInfo errorInfo) {
        StandInData.Template t = StandInServer.rec(template);
        if (!s().live(errorInfo)) {
            return null;
        }
        if (t == null) {
            return StandInServer.fail(errorInfo, "ERROR_RESOURCE_NOT_EXIST", null);
        }
        if (startTime == null || endTime == null || endTime.timeStamp <= startTime.timeStamp) {
            return StandInServer.fail(errorInfo, "ERROR_PARAMETER_ERROR", null);
        }
        ArrayList<DOHeatArea> areas = new ArrayList<>((List<DOHeatArea>) (List<?>) s().heatAreas(t, startTime.timeStamp, endTime.timeStamp));
        StandInServer.fill(errorInfo, areas.isEmpty() ? "ERROR_NO_DATA" : "ERROR_OK");
        return areas;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOHotAreaEmap> getBiHotAreaEmapList(ErrorInfo errorInfo) {
        if (!s().live(errorInfo)) {
            return null;
        }
        StandInServer.ok(errorInfo);
        return new ArrayList<>((List<DOHotAreaEmap>) (List<?>) s().emaps());
    }

    /** The app passes (camera id, from, to, granularity 0 hours / 1 days / 2 weeks / 3 months, step): one DOHeatTime; none before now: ERROR_NO_DATA. */
    @Implementation
    protected ArrayList<DOHeatTime> getBiHeatTimeList(String timeType, XCTime startTime, XCTime endTime, int addNum, int subNum,
            ErrorInfo errorInfo) {
        StandInData.Camera c = camera(s().cameraById(timeType), startTime, endTime, errorInfo);
        if (c == null) {
            return null;
        }
        float[][] values = StandInServer.heatTimes(c, startTime.timeStamp, endTime.timeStamp, addNum, subNum);
        if (values == null) {
            return StandInServer.fail(errorInfo, "ERROR_NO_DATA", null);
        }
        ArrayList<DOHeatTime> times = new ArrayList<>();
        times.add((DOHeatTime) s().heatTime(values));
        return times;
    }
}
