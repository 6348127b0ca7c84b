// Stands in for the native DOServerManager: connects to a server of the stand-in data by the address typed at login.
package standin;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOServerManager;
import com.milanix.sdk.domain.KeepAliveCB;
import com.milanix.sdk.error.ErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DOServerManager.class)
public class ShadowDOServerManager {

    /** Unknown host or port: null and ERROR_NETWORK_INVALID. The keep-alive callback is kept by the session. */
    @Implementation
    protected DOServer createServer(String ip, int port, KeepAliveCB keepAlive, ErrorInfo errorInfo, boolean isEncrypted) {
        return (DOServer) StandInServer.createServer(ip, port, keepAlive, errorInfo);
    }
}
