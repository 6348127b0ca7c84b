// Stands in for the native DOAlarmListBehavior: pages over alarms in a time range, newest first (page sizes in the data file; pages add up in getAll; an empty page is ERROR_NO_DATA).
package standin;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOAlarmListBehavior;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(DOAlarmListBehavior.class)
public class ShadowDOAlarmListBehavior {
    @RealObject
    private DOAlarmListBehavior real;

    @Implementation
    protected boolean hasMoreData() {
        return StandInServer.more(real);
    }

    @Implementation
    protected void getFirstPage(ErrorInfo errorInfo) {
        StandInServer.page(real, 0, errorInfo);
    }

    @Implementation
    protected void getNextPage(ErrorInfo errorInfo) {
        StandInServer.page(real, 1, errorInfo);
    }

    @Implementation
    protected void getPrevPage(ErrorInfo errorInfo) {
        StandInServer.page(real, -1, errorInfo);
    }

    @Implementation
    protected ArrayList<DOAlarm> getAll() {
        return StandInServer.all(real);
    }
}
