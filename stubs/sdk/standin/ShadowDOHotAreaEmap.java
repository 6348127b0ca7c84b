// Stands in for the native DOHotAreaEmap: an emap of the stand-in data, its floor-plan JPEG and hot-area points.
package standin;

import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(DOHotAreaEmap.class)
public class ShadowDOHotAreaEmap {
    @RealObject
    private DOHotAreaEmap real;

    private StandInData.Emap r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected byte[] getRequestImage() {
        return StandInServer.sessionOf(real).emapImage(r());
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected ArrayList<DOHotAreaPoint> getBiHotAreaPoint(ErrorInfo errorInfo) {
        StandInServer s = StandInServer.sessionOf(real);
        if (!s.live(errorInfo)) {
            return null;
        }
        StandInServer.ok(errorInfo);
        return new ArrayList<>((List<DOHotAreaPoint>) (List<?>) s.hotAreaPoints(r()));
    }
}
