// Stands in for the native DOHeatArea: a template camera and its heat rank (1 hottest).
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatArea;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOHeatArea.class)
public class ShadowDOHeatArea {
    @RealObject
    private DOHeatArea real;

    private StandInServer.HeatArea r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected DOCamera getCamera() {
        return (DOCamera) StandInServer.sessionOf(real).camera(r().camera);
    }

    @Implementation
    protected int getHeatValue() {
        return r().value;
    }
}
