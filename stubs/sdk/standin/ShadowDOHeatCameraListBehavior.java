// Stands in for the native DOHeatCameraListBehavior: pages over cameras with heat data (page sizes in the data file; pages add up in getAll; an empty page is ERROR_NO_DATA).
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatCameraListBehavior;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

@Implements(DOHeatCameraListBehavior.class)
public class ShadowDOHeatCameraListBehavior {
    @RealObject
    private DOHeatCameraListBehavior real;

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
    protected List<DOCamera> getAll() {
        return StandInServer.all(real);
    }
}
