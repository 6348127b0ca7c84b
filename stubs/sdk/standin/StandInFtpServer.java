// Stands in for the FTP server the video-management server names for uploads: an Apache FtpServer on the data file's address and port, with the accounts of its FTP entries there, rooted in a temp folder.
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Started on the first client connect to an address and port that FTP entries of the data file
 * name, holding the accounts of all those entries (StandInServer.ftpAccounts) and no other, and
 * kept for the JVM (a second Robolectric sandbox finds it through a system property). Test API:
 * {@link #root()}, {@link #file(String)}.
 */
public final class StandInFtpServer {
    private static File root;
    private static FtpServer server;

    private StandInFtpServer() {
    }

    /** Starts the server when FTP entries of the data file name the address; false when none does or it cannot start. */
    static synchronized boolean ensure(String address, int port) {
        List<StandInData.Ftp> accounts = StandInServer.ftpAccounts(address, port);
        if (accounts.isEmpty()) {
            return root != null;
        }
        if (root != null) {
            return true;
        }
        String key = "standin.ftp." + address + ":" + port;
        String shared = System.getProperty(key);
        if (shared != null) {
            root = new File(shared);
            return true;
        }
        try {
            File dir = Files.createTempDirectory("standin-ftp").toFile();
            PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
            users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
            UserManager manager = users.createUserManager();
            for (StandInData.Ftp ftp : accounts) {
                BaseUser user = new BaseUser();
                user.setName(ftp.user);
                user.setPassword(ftp.password);
                user.setHomeDirectory(dir.getPath());
                user.setAuthorities(Collections.singletonList(new WritePermission()));
                manager.save(user);
            }
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(address);
            listener.setPort(port);
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            factory.setUserManager(manager);
            FtpServer started = factory.createServer();
            started.start();
            server = started;
            root = dir;
            System.setProperty(key, dir.getPath());
            return true;
        } catch (IOException | FtpException | RuntimeException e) {
            return false;
        }
    }

    /** The folder the FTP account's "/" maps to, or null before the app first connected. */
    public static synchronized File root() {
        return root;
    }

    /** Where a remote path (as the app uploads to, e.g. "/mobile/name.mp4") lands, or null before the first connect. */
    public static synchronized File file(String remotePath) {
        return root == null ? null : new File(root, remotePath);
    }
}
