// Stands in for the native HCNetUtils FTP client behind the app's JNA interface: real transfers with commons-net, reading and writing the JNA structures' memory.
package standin;

import com.hikvision.netutils.HCNetUtils;
import com.sun.jna.Pointer;
import com.velvimex.hw.HD.business.ftp.HCNetUtilsByJNA;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One commons-net FTPClient per handle. An upload runs on its own thread at most 1 MB/s; its
 * status reads 0 waiting, HCNetUtils.FTP_STATUS_UPLOAD, _SUCC, _NETERROR, _FAIL or the server's
 * 550. Failures leave their code (an FTP reply code, or a status) for NET_UTILS_GetLastError.
 */
final class StandInFtpClient implements HCNetUtilsByJNA {
    private static final int RATE = 1024 * 1024;
    private static final int CHUNK = 16 * 1024;

    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger handles = new AtomicInteger();

    private static final class Session {
        final FTPClient ftp = new FTPClient();
        volatile boolean closed;
        volatile Thread upload;
        volatile int status;
        volatile long sent;
        volatile long total;
    }

    private static <T> T error(int code, T result) {
        ShadowHCNetUtils.setLastError(code);
        return result;
    }

    private Session session(int handle) {
        Session s = sessions.get(handle);
        return s == null ? error(HCNetUtils.FTP_STATUS_FAIL, null) : s;
    }

    /** NET_UTILS_FTP_SERVER_INFO: address @0, port @128, user @130, password @194. */
    @Override
    public int NET_FTP_CreateClient(Pointer pServerInfo) {
        String address = pServerInfo.getString(0);
        int port = pServerInfo.getShort(128) & 0xffff;
        Session s = new Session();
        StandInFtpServer.ensure(address, port);
        try {
            s.ftp.setConnectTimeout(5000);
            s.ftp.connect(address, port);
            if (!FTPReply.isPositiveCompletion(s.ftp.getReplyCode()) || !s.ftp.login(pServerInfo.getString(130), pServerInfo.getString(194))) {
                int reply = s.ftp.getReplyCode();
                s.ftp.disconnect();
                return error(reply, -1);
            }
            s.ftp.enterLocalPassiveMode();
            s.ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            return error(HCNetUtils.FTP_STATUS_NETERROR, -1);
        }
        int handle = handles.getAndIncrement();
        sessions.put(handle, s);
        return handle;
    }

    @Override
    public boolean NET_FTP_DestroyClient(int iHandle) {
        Session s = sessions.remove(iHandle);
        if (s == null) {
            return error(HCNetUtils.FTP_STATUS_FAIL, false);
        }
        s.closed = true;
        if (s.upload == null) {
            disconnect(s);
        }
        return true;
    }

    private static void disconnect(Session s) {
        try {
            s.ftp.disconnect();
        } catch (IOException ignored) {
        }
    }

    /** NET_UTILS_FTP_FILE_INFO: local file @0, remote dir @256, offset @512, remote name @517. */
    @Override
    public boolean NET_FTP_UploadFile(int iHandle, Pointer istrFtpFileInfo) {
        Session s = session(iHandle);
        if (s == null) {
            return false;
        }
        File local = new File(istrFtpFileInfo.getString(0));
        String remote = istrFtpFileInfo.getString(256) + istrFtpFileInfo.getString(517);
        long offset = Math.max(0, istrFtpFileInfo.getInt(512));
        if (s.upload != null || !local.isFile() || offset > local.length()) {
            return error(HCNetUtils.FTP_STATUS_FAIL, false);
        }
        s.status = 0;
        s.sent = offset;
        s.total = local.length();
        s.upload = new Thread(() -> upload(s, local, remote, offset), "standin-ftp-upload");
        s.upload.start();
        return true;
    }

    private static void upload(Session s, File local, String remote, long offset) {
        try (InputStream in = new FileInputStream(local)) {
            in.skip(offset);
            s.ftp.setRestartOffset(offset);
            OutputStream out = s.ftp.storeFileStream(remote);
            if (out == null) {
                int reply = s.ftp.getReplyCode();
                s.status = reply == 550 ? 550 : HCNetUtils.FTP_STATUS_FAIL;
                error(reply, null);
                return;
            }
            byte[] buffer = new byte[CHUNK];
            long begin = System.nanoTime();
            int n;
            while (!s.closed && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                s.sent += n;
                s.status = HCNetUtils.FTP_STATUS_UPLOAD;
                long due = begin + (s.sent - offset) * 1000000000L / RATE - System.nanoTime();
                if (due > 0) {
                    Thread.sleep(due / 1000000, (int) (due % 1000000));
                }
            }
            out.close();
            boolean stored = s.ftp.completePendingCommand();
            if (!s.closed) {
                s.status = stored ? HCNetUtils.FTP_STATUS_SUCC : HCNetUtils.FTP_STATUS_FAIL;
                if (!stored) {
                    error(s.ftp.getReplyCode(), null);
                }
            }
        } catch (IOException | InterruptedException e) {
            s.status = HCNetUtils.FTP_STATUS_NETERROR;
            error(HCNetUtils.FTP_STATUS_NETERROR, null);
        } finally {
            s.upload = null;
            if (s.closed) {
                disconnect(s);
            }
        }
    }

    /** 6 change dir / 5 make dir (C string in); 4 size of {szDstFile} out {dwStatus, dwSize}; 1 status out {dwStatus, dwProgress, dwSendedSize}; 2 pause ends the transfer. */
    @Override
    public boolean NET_FTP_Control(int iHandle, int iCommand, Pointer pInParam, int iParamLen, Pointer pOutParam, int iOutBufLen) {
        Session s = session(iHandle);
        if (s == null) {
            return false;
        }
        try {
            switch (iCommand) {
                case FTP_UPLOAD_CHANGEDIR:
                    return s.ftp.changeWorkingDirectory(pInParam.getString(0)) || error(s.ftp.getReplyCode(), false);
                case FTP_UPLOAD_MKDIR:
                    return s.ftp.makeDirectory(pInParam.getString(0)) || error(s.ftp.getReplyCode(), false);
                case FTP_UPLOAD_GETSIZE: {
                    int reply = s.ftp.sendCommand("SIZE", pInParam.getString(0));
                    boolean found = reply == FTPReply.FILE_STATUS;
                    if (!found && reply != FTPReply.FILE_UNAVAILABLE) {
                        return error(reply, false);
                    }
                    pOutParam.setInt(0, found ? HCNetUtils.FTP_STATUS_SUCC : 0);
                    pOutParam.setInt(4, found ? Integer.parseInt(s.ftp.getReplyString().substring(4).trim()) : 0);
                    return true;
                }
                case FTP_UPLOAD_GETSTATUS: {
                    if (s.total == 0 && s.upload == null && s.status == 0) {
                        return error(HCNetUtils.FTP_STATUS_FAIL, false);
                    }
                    long sent = s.sent;
                    pOutParam.setInt(0, s.status);
                    pOutParam.setInt(4, s.total == 0 ? 100 : (int) (sent * 100 / s.total));
                    pOutParam.setInt(8, (int) sent);
                    return true;
                }
                case FTP_UPLOAD_PAUSE:
                    s.closed = s.upload != null;
                    return s.closed || error(HCNetUtils.FTP_STATUS_FAIL, false);
                default:
                    return error(HCNetUtils.FTP_STATUS_FAIL, false);
            }
        } catch (IOException e) {
            return error(HCNetUtils.FTP_STATUS_NETERROR, false);
        }
    }
}
