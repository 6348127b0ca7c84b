// Stands in for the native DORecordPosition: where a camera records, and its recorded segments within a range.
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.domain.DORecordSegment;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

@Implements(DORecordPosition.class)
public class ShadowDORecordPosition {
    @RealObject
    private DORecordPosition real;

    private StandInData.Record r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected int getRecordStreamType() {
        return r().streamType;
    }

    @Implementation
    protected boolean isExternal() {
        return r().external;
    }

    @Implementation
    protected boolean getExternalExist() {
        return r().externalExist;
    }

    @Implementation
    protected int getType() {
        return r().type;
    }

    @Implementation
    protected String getName() {
        return r().name;
    }

    /** The daily windows of this position cut to the range (and to the past 30 days); empty: no record. */
    @Implementation
    @SuppressWarnings("unchecked")
    protected List<DORecordSegment> searchRecordSegments(DOCamera camera, XCTime startTime, XCTime endTime, ErrorInfo errorInfo) {
        return (List<DORecordSegment>) (List<?>) StandInServer.sessionOf(real).searchRecordSegments(real, camera,
                startTime == null ? 0 : startTime.timeStamp, endTime == null ? 0 : endTime.timeStamp, errorInfo);
    }
}
