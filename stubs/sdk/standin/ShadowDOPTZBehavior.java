// Stands in for the native DOPTZBehavior: accepts PTZ commands for an online camera with PTZ permission, keeping the last one.
package standin;

import com.milanix.sdk.domain.DOPTZBehavior;
import com.milanix.sdk.param.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOPTZBehavior.class)
public class ShadowDOPTZBehavior {
    @RealObject
    private DOPTZBehavior real;
    /** The last accepted command, e.g. "move 4 21" or "preset-goto 3". */
    public String lastCommand;

    private boolean accept(String command) {
        StandInData.Camera c = StandInServer.rec(real);
        if (!c.online || !StandInServer.sessionOf(real).permission(c, 2)) {
            return false;
        }
        // Only the command's text is kept; no pan, tilt, zoom or preset command goes to any
        // camera, unlike the native behavior.
        lastCommand = command;
        return true;
    }

    @Implementation
    protected boolean ptz_Move(int speed, int command) {
        return accept("move " + speed + " " + command);
    }

    @Implementation
    protected boolean ptz_Zoom(int speed, int action) {
        return accept("zoom " + speed + " " + action);
    }

    @Implementation
    protected boolean ptz_Focus(int speed, int action) {
        return accept("focus " + speed + " " + action);
    }

    @Implementation
    protected boolean ptz_Iris(int speed, int action) {
        return accept("iris " + speed + " " + action);
    }

    @Implementation
    protected boolean ptz_AutoPan(int speed, int action) {
        return accept("autopan " + speed + " " + action);
    }

    @Implementation
    protected boolean ptz_3DZoom(Point start, Point end, int action) {
        return accept("3dzoom " + start.x + "," + start.y + " " + end.x + "," + end.y + " " + action);
    }

    @Implementation
    protected boolean ptz_MoveToPreset(int index) {
        return accept("preset-goto " + index);
    }

    @Implementation
    protected boolean ptz_SetPreset(int index) {
        return accept("preset-set " + index);
    }

    @Implementation
    protected boolean ptz_DeletePreset(int index) {
        return accept("preset-delete " + index);
    }
}
