// Stands in for the native DOSite: a site of the stand-in data and its root area.
package standin;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOSite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOSite.class)
public class ShadowDOSite {
    @RealObject
    private DOSite real;

    private StandInData.Site r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected String getName() {
        return r().name;
    }

    @Implementation
    protected DOArea getRootArea() {
        return (DOArea) StandInServer.sessionOf(real).area(r().root);
    }

    @Implementation
    protected boolean isRemoteSite() {
        return r().remote;
    }
}
