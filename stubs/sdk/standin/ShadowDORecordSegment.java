// Stands in for the native DORecordSegment: a recorded range as local "yyyy-MM-dd'T'HH:mm:ss" dates.
package standin;

import com.milanix.sdk.domain.DORecordSegment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DORecordSegment.class)
public class ShadowDORecordSegment {
    @RealObject
    private DORecordSegment real;

    @Implementation
    protected String getBeginDate() {
        return StandInServer.<String[]>rec(real)[0];
    }

    @Implementation
    protected String getEndDate() {
        return StandInServer.<String[]>rec(real)[1];
    }
}
