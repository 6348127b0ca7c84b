// Stands in for the native DOAreaListBehavior: pages over sub-areas of an area (page sizes in the data file; pages add up in getAll; an empty page is ERROR_NO_DATA).
package standin;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(DOAreaListBehavior.class)
public class ShadowDOAreaListBehavior {
    @RealObject
    private DOAreaListBehavior real;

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
    protected ArrayList<DOArea> getAll() {
        return StandInServer.all(real);
    }
}
