// Stands in for the native VideoQualityTool: the live-view qualities (0 HD, 1 SD, 2 fluent) a server type offers, and the quality chosen for a request.
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.player.VideoQualityTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Type 1 servers offer HD, SD and fluent, the others HD and SD. The app passes the wanted code squared (0, 1, 4) as the status. */
@Implements(VideoQualityTool.class)
public class ShadowVideoQualityTool {
    private int[] qualities = {0, 1};

    private static int wanted(int status) {
        return (int) Math.round(Math.sqrt(Math.max(0, status)));
    }

    private boolean offered(int quality) {
        for (int q : qualities) {
            if (q == quality) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean init(DOCamera camera, int serverType) {
        qualities = serverType == 1 ? new int[]{0, 1, 2} : new int[]{0, 1};
        return StandInServer.cameraId(camera) != null;
    }

    @Implementation
    protected int[] supportVideoQualityList(int status) {
        return qualities.clone();
    }

    /** The wanted quality, or the lowest offered one when it is not offered. */
    @Implementation
    protected int videoQualityForFixed(int status) {
        int q = wanted(status);
        return offered(q) ? q : qualities[qualities.length - 1];
    }

    /** The wanted quality, or the current one when it is not offered. */
    @Implementation
    protected int videoQualityForChanged(int status, int curVideoQuality) {
        int q = wanted(status);
        return offered(q) ? q : curVideoQuality;
    }
}
