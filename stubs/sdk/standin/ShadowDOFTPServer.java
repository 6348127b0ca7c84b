// Stands in for the native DOFTPServer: the FTP server the stand-in data names for a server (see StandInServer.ftp()).
package standin;

import com.milanix.sdk.domain.DOFTPServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOFTPServer.class)
public class ShadowDOFTPServer {
    @RealObject
    private DOFTPServer real;

    private StandInData.Ftp r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected String getAddress() {
        return r().address;
    }

    @Implementation
    protected int getPort() {
        return r().port;
    }

    @Implementation
    protected String getAccountName() {
        return r().user;
    }

    @Implementation
    protected String getPassword() {
        return r().password;
    }

    @Implementation
    protected String getRemotePath() {
        return r().remotePath;
    }
}
