// Stands in for the native DOArea: an area of the stand-in tree with its parent, site, sub-area and camera lists.
package standin;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.domain.DOSite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOArea.class)
public class ShadowDOArea {
    @RealObject
    private DOArea real;

    private StandInData.Area r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected String getName() {
        return r().name;
    }

    /** Null at a site's root. */
    @Implementation
    protected DOArea getFatherArea() {
        return (DOArea) StandInServer.sessionOf(real).area(r().father);
    }

    @Implementation
    protected DOSite getSite() {
        // A server without remote sites hands out its areas without a site.
        StandInServer server = StandInServer.sessionOf(real);
        return server.rec.rsm ? (DOSite) server.site(r().site) : null;
    }

    @Implementation
    protected DOAreaListBehavior getAreaListBehavior() {
        return (DOAreaListBehavior) StandInServer.sessionOf(real).areaList(r());
    }

    @Implementation
    protected DOCameraListBehavior getCameraListBehavior() {
        return (DOCameraListBehavior) StandInServer.sessionOf(real).cameraList(r());
    }
}
