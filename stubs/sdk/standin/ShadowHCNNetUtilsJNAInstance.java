// Stands in for JNA's loading of the native HCNetUtils FTP library: hands the app the Java FTP client StandInFtpClient instead.
package standin;

import com.velvimex.hw.HD.business.ftp.HCNNetUtilsJNAInstance;
import com.velvimex.hw.HD.business.ftp.HCNetUtilsByJNA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HCNNetUtilsJNAInstance.class)
public class ShadowHCNNetUtilsJNAInstance {
    private static final HCNetUtilsByJNA CLIENT = new StandInFtpClient();

    @Implementation
    protected static HCNetUtilsByJNA getInstance() {
        return CLIENT;
    }
}
