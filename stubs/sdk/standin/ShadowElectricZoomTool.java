// Stands in for the native ElectricZoomTool: the zoomed region of a player's picture, moved by pan and pinch gestures and kept inside the original rectangle.
package standin;

import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.ElectricZoomTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Region kept in doubles; pinch ratio above 1 zooms in around the focus point, at most 16 times. */
@Implements(ElectricZoomTool.class)
public class ShadowElectricZoomTool {
    private static final double MAX_ZOOM = 16;

    private DOPlayer player;
    private double oLeft;
    private double oTop;
    private double oWidth;
    private double oHeight;
    private double left;
    private double top;
    private double width;
    private double height;

    @Implementation
    protected boolean init(DOPlayer doPlayer) {
        player = doPlayer;
        return doPlayer != null;
    }

    @Implementation
    protected void setOriginalRect(Rect rect) {
        oLeft = left = rect.left;
        oTop = top = rect.top;
        oWidth = width = Math.max(1, rect.right - rect.left);
        oHeight = height = Math.max(1, rect.bottom - rect.top);
    }

    /** Scroll distances in view pixels (positive: finger moved left/up), scaled to the region. */
    @Implementation
    protected Rect rectForPanGesture(float xDirection, float yDirection) {
        left += xDirection * width / oWidth;
        top += yDirection * height / oHeight;
        return region();
    }

    /** Focus in view pixels; the picture point under it stays under it. */
    @Implementation
    protected Rect rectForPinchGesture(PTZParam argParam, float argZoomRatio) {
        double fx = argParam == null ? 0.5 : Math.min(1, Math.max(0, (argParam.fPTZPositionX - oLeft) / oWidth));
        double fy = argParam == null ? 0.5 : Math.min(1, Math.max(0, (argParam.fPTZPositionY - oTop) / oHeight));
        double ratio = argZoomRatio > 0 ? argZoomRatio : 1;
        double w = Math.min(oWidth, Math.max(oWidth / MAX_ZOOM, width / ratio));
        double h = w * oHeight / oWidth;
        left += fx * (width - w);
        top += fy * (height - h);
        width = w;
        height = h;
        return region();
    }

    private Rect region() {
        left = Math.min(Math.max(left, oLeft), oLeft + oWidth - width);
        top = Math.min(Math.max(top, oTop), oTop + oHeight - height);
        Rect rect = (Rect) StandInServer.bridge().createRect();
        rect.left = (int) Math.round(left);
        rect.top = (int) Math.round(top);
        rect.right = (int) Math.round(left + width);
        rect.bottom = (int) Math.round(top + height);
        return rect;
    }
}
