// Stands in for the native DOHotAreaPoint: a camera's rectangle on an emap (centre, width, height in emap pixels).
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHotAreaPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOHotAreaPoint.class)
public class ShadowDOHotAreaPoint {
    @RealObject
    private DOHotAreaPoint real;

    private StandInData.Point r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected float getXPos() {
        return r().x;
    }

    @Implementation
    protected float getYPos() {
        return r().y;
    }

    @Implementation
    protected float getWidth() {
        return r().w;
    }

    @Implementation
    protected float getHeight() {
        return r().h;
    }

    @Implementation
    protected DOCamera getCamera() {
        StandInServer s = StandInServer.sessionOf(real);
        return (DOCamera) s.camera(s.cameraById(r().camera));
    }
}
