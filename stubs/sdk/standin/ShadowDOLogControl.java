// Stands in for the native DOLogControl: keeps the log level and log server settings; sends nothing.
package standin;

import com.milanix.sdk.domain.DOLogControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DOLogControl.class)
public class ShadowDOLogControl {
    public static int logLevel;
    /** {logDir, serverIp, serverPort, macAddress, saveDir, deviceId, version, packageName} of the last setLogServer. */
    public static String[] logServer;

    @Implementation
    protected static void setLogLevel(int level) {
        logLevel = level;
    }

    @Implementation
    protected static void setLogServer(String logDir, String serverIp, int serverPort, String macAddress, String saveDir,
            String deviceId, String version, String packageName) {
        logServer = new String[]{logDir, serverIp, String.valueOf(serverPort), macAddress, saveDir, deviceId, version, packageName};
    }
}
