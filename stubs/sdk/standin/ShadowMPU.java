// Stands in for the native MPU library entry points: init succeeds, printing settings are ignored.
package standin;

import com.hikvision.mpusdk.MPU;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MPU.class)
public class ShadowMPU {

    @Implementation
    protected static boolean init() {
        return true;
    }

    @Implementation
    protected static void setPrint(int level, String logPath) {
    }
}
