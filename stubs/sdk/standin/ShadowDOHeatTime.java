// Stands in for the native DOHeatTime: per-bucket max, average and min traffic of a camera over the asked range.
package standin;

import com.milanix.sdk.domain.DOHeatTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOHeatTime.class)
public class ShadowDOHeatTime {
    @RealObject
    private DOHeatTime real;

    private float[][] r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected float[] getHeatMaxValue() {
        return r()[0].clone();
    }

    @Implementation
    protected float[] getHeatTimeValue() {
        return r()[1].clone();
    }

    @Implementation
    protected float[] getHeatMinValue() {
        return r()[2].clone();
    }
}
