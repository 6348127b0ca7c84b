// Stands in for the device's display behind a SurfaceView: its holder hands out a valid Surface, as a shown window on a device does.
package standin;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** Robolectric's own holder answers a null Surface; this one answers the display's valid Surface. */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    private final DisplayHolder holder = new DisplayHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    public static class DisplayHolder extends FakeSurfaceHolder {
        private static Surface display;

        @Override
        public Surface getSurface() {
            synchronized (DisplayHolder.class) {
                if (display == null) {
                    display = new Surface(new SurfaceTexture(0));
                }
                return display;
            }
        }
    }
}
