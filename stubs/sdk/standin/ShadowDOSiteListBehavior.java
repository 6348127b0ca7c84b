// Stands in for the native DOSiteListBehavior: pages over the user's sites (page sizes in the data file; pages add up in getAll; an empty page is ERROR_NO_DATA).
package standin;

import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(DOSiteListBehavior.class)
public class ShadowDOSiteListBehavior {
    @RealObject
    private DOSiteListBehavior real;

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
    protected ArrayList<DOSite> getAll() {
        return StandInServer.all(real);
    }
}
