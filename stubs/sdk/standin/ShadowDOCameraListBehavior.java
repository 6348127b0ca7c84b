// Stands in for the native DOCameraListBehavior: pages over cameras of an area, of the favourites or of a search (page sizes in the data file; pages add up in getAll; an empty page is ERROR_NO_DATA).
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(DOCameraListBehavior.class)
public class ShadowDOCameraListBehavior {
    @RealObject
    private DOCameraListBehavior real;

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
    protected ArrayList<DOCamera> getAll() {
        return StandInServer.all(real);
    }
}
