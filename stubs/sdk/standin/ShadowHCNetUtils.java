// Stands in for the native HCNetUtils error query: the last FTP error, which the FTP stand-in sets through setLastError.
package standin;

import com.hikvision.netutils.HCNetUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HCNetUtils.class)
public class ShadowHCNetUtils {
    private static volatile int lastError;

    /** For the FTP stand-in: the error NET_UTILS_GetLastError reports next (0 none). */
    public static void setLastError(int error) {
        lastError = error;
    }

    @Implementation
    protected int NET_UTILS_GetLastError() {
        return lastError;
    }
}
