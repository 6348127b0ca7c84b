// Stands in for the native DOHeatMap: a camera's heat grid (22 x 18) for the asked range.
package standin;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(DOHeatMap.class)
public class ShadowDOHeatMap {
    @RealObject
    private DOHeatMap real;

    private StandInServer.Heat r() {
        return StandInServer.rec(real);
    }

    /** 0 when the range held no heat. */
    @Implementation
    protected int getHeatMaxValue() {
        int max = 0;
        for (int v : r().grid) {
            max = Math.max(max, v);
        }
        return max;
    }

    @Implementation
    protected DOCamera getCamera() {
        return (DOCamera) StandInServer.sessionOf(real).camera(r().camera);
    }

    /** Raw bytes, or their Base64 text for a pro4x heat map. */
    @Implementation
    protected byte[] getBiHeatMapArrayInfo() {
        byte[] raw = StandInServer.heatBytes(r().grid);
        return r().base64 ? Base64.getEncoder().encodeToString(raw).getBytes(StandardCharsets.US_ASCII) : raw;
    }

    @Implementation
    protected int[] getPData() {
        return r().grid.clone();
    }
}
