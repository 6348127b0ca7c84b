// Stands in for the native DOAlarm: a stored alarm (time, event type, loc key and args, marked, linked cameras).
package standin;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(DOAlarm.class)
public class ShadowDOAlarm {
    @RealObject
    private DOAlarm real;

    private StandInData.Alarm r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected int getEventType() {
        return r().event;
    }

    @Implementation
    protected boolean getIsMarked() {
        return r().marked;
    }

    @Implementation
    protected boolean getIsLinked() {
        return r().linked;
    }

    /** Local time, "yyyy-MM-dd'T'HH:mm:ss". */
    @Implementation
    protected String getDateString() {
        return StandInServer.date(r().time);
    }

    @Implementation
    protected String getSourceName() {
        return r().source;
    }

    @Implementation
    protected boolean requestAlarmInfo(ErrorInfo errorInfo) {
        return StandInServer.sessionOf(real).live(errorInfo) && StandInServer.ok(errorInfo);
    }

    /** The camera's first record position, or null. */
    @Implementation
    protected DORecordPosition getRecordPosition(DOCamera camera) {
        StandInServer s = StandInServer.sessionOf(real);
        StandInData.Camera c = s.cameraRec(camera);
        List<Object> positions = c == null ? new ArrayList<>() : s.recordPositions(c);
        return positions.isEmpty() ? null : (DORecordPosition) positions.get(0);
    }

    @Implementation
    protected String getLocKey() {
        return r().locKey;
    }

    @Implementation
    protected List<String> getLocArgs() {
        return new ArrayList<>(r().locArgs);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOCamera> getCameras() {
        return new ArrayList<>((List<DOCamera>) (List<?>) StandInServer.sessionOf(real).alarmCameras(r()));
    }
}
