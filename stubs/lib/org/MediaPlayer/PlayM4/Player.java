// Stand-in for the PlayM4 player library's Player (no registry serves it): no decoder or renderer; hands out and frees ports, keeps each port's source, play, window and fisheye state, and fails calls made on a port that is not open or out of order, with getLastError telling why.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.File;
import java.util.Calendar;

/**
 * Hands out ports and checks the order of calls on each, but decodes and draws nothing, unlike
 * PlayM4, which decodes the opened stream or file and renders it into the given SurfaceHolder
 * windows and regions. Display, file-end and file-index callbacks are stored but never called.
 * Decode and display settings such as hardware decoding, frame type, display buffer, secret key,
 * sync group, window transparency and fisheye parameters are kept for reading back without any
 * effect on a picture.
 */
public class Player {

    private static final int MAX_PORTS = 64;
    private static final int MAX_REGIONS = 4;
    private static final int MAX_FEC_PORTS = 9;
    private static final int MAX_SPEED = 4;
    /** 7.0.0.0, the version this stand-in reports. */
    private static final int SDK_VERSION = 0x07000000;

    private static final int ERR_NONE = 0;
    /** An argument out of range. */
    private static final int ERR_PARA = 1;
    /** Called out of order, e.g. play with no file or stream open. */
    private static final int ERR_ORDER = 2;
    /** The port was not handed out by getPort, or was freed. */
    private static final int ERR_PORT_NOT_OPEN = 3;
    private static final int ERR_OPEN_FILE = 4;
    /** The source buffer or the caller's buffer is too small. */
    private static final int ERR_BUF_OVER = 5;
    /** The port holds no such data: nothing is decoded, only whole JPEG pictures in a stream are read. */
    private static final int ERR_NO_DATA = 6;
    private static final int ERR_NO_FREE_PORT = 7;

    private static final int SOURCE_NONE = 0;
    private static final int SOURCE_FILE = 1;
    private static final int SOURCE_STREAM = 2;

    private static Player instance;

    private final PortState[] ports = new PortState[MAX_PORTS];
    private int soundPort = -1;
    /** The error of the last call that named no open port. */
    private int lastError = ERR_NONE;

    private Player() {
    }

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /* ---------------- ports ---------------- */

    /**
     * Returns the lowest free port, or -1 when all are in use.
     */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new PortState();
                lastError = ERR_NONE;
                return i;
            }
        }
        lastError = ERR_NO_FREE_PORT;
        return -1;
    }

    /**
     * Frees the port with everything open on it.
     */
    public synchronized boolean freePort(int port) {
        if (open(port) == null) {
            return false;
        }
        if (soundPort == port) {
            soundPort = -1;
        }
        ports[port] = null;
        return true;
    }

    public synchronized int getLastError(int port) {
        if (port >= 0 && port < MAX_PORTS && ports[port] != null) {
            return ports[port].lastError;
        }
        return lastError;
    }

    public int getSdkVersion() {
        return SDK_VERSION;
    }

    /* ---------------- sources ---------------- */

    /**
     * Mode 0 real time, 1 file stream; set before openStream.
     */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_NONE) {
            return fail(p, ERR_ORDER);
        }
        if (mode != 0 && mode != 1) {
            return fail(p, ERR_PARA);
        }
        p.streamMode = mode;
        return ok(p);
    }

    public synchronized boolean openStream(int port, byte[] head, int headLen, int bufSize) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_NONE) {
            return fail(p, ERR_ORDER);
        }
        if (headLen < 0 || (head == null ? headLen != 0 : headLen > head.length) || bufSize <= 0) {
            return fail(p, ERR_PARA);
        }
        p.header = head == null ? new byte[0] : copy(head, headLen);
        p.sourceBufSize = bufSize;
        p.buffered = 0;
        p.source = SOURCE_STREAM;
        return ok(p);
    }

    /**
     * Takes stream data: consumed while playing, held in the source buffer (up to the size given to
     * openStream) otherwise. A chunk that is a whole JPEG picture becomes the port's current
     * picture. With the pre-record flag on, the data goes on to the pre-record callback.
     */
    public boolean inputData(int port, byte[] data, int len) {
        PlayerCallBack.PlayerPreRecordCB preRecord = null;
        synchronized (this) {
            PortState p = open(port);
            if (p == null) {
                return false;
            }
            if (p.source != SOURCE_STREAM) {
                return fail(p, ERR_ORDER);
            }
            if (data == null || len <= 0 || len > data.length) {
                return fail(p, ERR_PARA);
            }
            if (p.playing && !p.paused) {
                p.buffered = 0;
            } else if (p.buffered + len > p.sourceBufSize) {
                return fail(p, ERR_BUF_OVER);
            } else {
                p.buffered += len;
            }
            if (isJpeg(data, len)) {
                p.picture = copy(data, len);
                p.pictureTime = System.currentTimeMillis();
            }
            if (p.preRecord) {
                preRecord = p.preRecordCB;
            }
            ok(p);
        }
        if (preRecord != null) {
            preRecord.onPreRecord(port, data, len);
        }
        return true;
    }

    public synchronized boolean resetSourceBuffer(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_STREAM) {
            return fail(p, ERR_ORDER);
        }
        p.buffered = 0;
        return ok(p);
    }

    public synchronized boolean closeStream(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_STREAM) {
            return fail(p, ERR_ORDER);
        }
        closeSource(port, p);
        return ok(p);
    }

    public synchronized boolean openFile(int port, String path) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_NONE) {
            return fail(p, ERR_ORDER);
        }
        if (path == null || !new File(path).isFile() || !new File(path).canRead()) {
            return fail(p, ERR_OPEN_FILE);
        }
        p.filePath = path;
        p.playedTime = 0;
        p.source = SOURCE_FILE;
        return ok(p);
    }

    public synchronized boolean closeFile(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_FILE) {
            return fail(p, ERR_ORDER);
        }
        closeSource(port, p);
        return ok(p);
    }

    /* ---------------- play control ---------------- */

    /**
     * Starts playing the open file or stream into the holder (null: no window yet). On a port
     * already playing it only sets the window.
     */
    public synchronized boolean play(int port, SurfaceHolder holder) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source == SOURCE_NONE) {
            return fail(p, ERR_ORDER);
        }
        p.windows[0] = holder;
        if (!p.playing) {
            p.playing = true;
            p.paused = false;
            p.speed = 0;
            p.buffered = 0;
        }
        return ok(p);
    }

    public synchronized boolean stop(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        stopPlaying(port, p);
        return ok(p);
    }

    /**
     * 1 pauses, 0 resumes.
     */
    public synchronized boolean pause(int port, int pause) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        if (pause != 0 && pause != 1) {
            return fail(p, ERR_PARA);
        }
        p.paused = pause == 1;
        return ok(p);
    }

    /**
     * Doubles the speed, up to 16 times.
     */
    public synchronized boolean fast(int port) {
        return changeSpeed(port, 1);
    }

    /**
     * Halves the speed, down to 1/16.
     */
    public synchronized boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    /**
     * Moves a file's play position to the given milliseconds.
     */
    public synchronized boolean setPlayedTimeEx(int port, int time) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (p.source != SOURCE_FILE) {
            return fail(p, ERR_ORDER);
        }
        if (time < 0) {
            return fail(p, ERR_PARA);
        }
        p.playedTime = time;
        return ok(p);
    }

    /**
     * The file's play position in seconds: where it was last set, as nothing decodes to move it
     * on. 0 on failure.
     */
    public synchronized int getPlayedTime(int port) {
        PortState p = open(port);
        if (p == null) {
            return 0;
        }
        if (p.source != SOURCE_FILE) {
            fail(p, ERR_ORDER);
            return 0;
        }
        ok(p);
        return p.playedTime / 1000;
    }

    /**
     * A file's length needs its index read by a decoder; this stand-in has none, so it answers 0
     * with ERR_NO_DATA.
     */
    public synchronized long getFileTime(int port) {
        PortState p = open(port);
        if (p == null) {
            return 0;
        }
        fail(p, p.source != SOURCE_FILE ? ERR_ORDER : ERR_NO_DATA);
        return 0;
    }

    /**
     * Sound comes from one port at a time.
     */
    public synchronized boolean playSound(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        // This only records which port has sound, since nothing is decoded or played, whereas
        // PlayM4 plays that port's audio.
        soundPort = port;
        return ok(p);
    }

    public synchronized boolean stopSound() {
        if (soundPort < 0) {
            lastError = ERR_ORDER;
            return false;
        }
        soundPort = -1;
        lastError = ERR_NONE;
        return true;
    }

    /* ---------------- settings ---------------- */

    public synchronized boolean setDisplayBuf(int port, int frames) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (frames <= 0) {
            return fail(p, ERR_PARA);
        }
        p.displayBuf = frames;
        return ok(p);
    }

    public synchronized boolean setDecodeFrameType(int port, int frameType) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (frameType < 0) {
            return fail(p, ERR_PARA);
        }
        p.decodeFrameType = frameType;
        return ok(p);
    }

    /**
     * 1 asks for hardware decoding, 0 for software.
     */
    public synchronized boolean setHardDecode(int port, int hardDecode) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (hardDecode != 0 && hardDecode != 1) {
            return fail(p, ERR_PARA);
        }
        p.hardDecode = hardDecode == 1;
        return ok(p);
    }

    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLen) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyLen <= 0 || keyLen > key.length) {
            return fail(p, ERR_PARA);
        }
        p.keyType = keyType;
        p.secretKey = copy(key, keyLen);
        return ok(p);
    }

    public synchronized boolean setPreRecordFlag(int port, boolean flag) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.preRecord = flag;
        return ok(p);
    }

    public synchronized boolean setSycGroup(int port, int group) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (group < 0) {
            return fail(p, ERR_PARA);
        }
        p.syncGroup = group;
        return ok(p);
    }

    /* ---------------- windows ---------------- */

    /**
     * Sets (holder) or takes away (null) the window of a display region.
     */
    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (regionNum < 0 || regionNum >= MAX_REGIONS) {
            return fail(p, ERR_PARA);
        }
        p.windows[regionNum] = holder;
        return ok(p);
    }

    /**
     * Shows the part rect of the picture (null: all of it) in the holder of the region; enable 0
     * turns the region off.
     */
    public synchronized boolean setDisplayRegion(int port, int regionNum, MPRect rect, SurfaceHolder holder, int enable) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (regionNum < 0 || regionNum >= MAX_REGIONS
                || (rect != null && (rect.left < 0 || rect.top < 0 || rect.right <= rect.left || rect.bottom <= rect.top))) {
            return fail(p, ERR_PARA);
        }
        if (enable == 0) {
            p.regions[regionNum] = null;
            p.windows[regionNum] = null;
        } else {
            MPRect r = null;
            if (rect != null) {
                r = new MPRect();
                r.left = rect.left;
                r.top = rect.top;
                r.right = rect.right;
                r.bottom = rect.bottom;
            }
            p.regions[regionNum] = r;
            p.windows[regionNum] = holder;
        }
        return ok(p);
    }

    /**
     * 0 transparent to 1 opaque.
     */
    public synchronized boolean setWindowTransparency(int port, float transparency) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (transparency < 0f || transparency > 1f) {
            return fail(p, ERR_PARA);
        }
        p.transparency = transparency;
        return ok(p);
    }

    /* ---------------- pictures ---------------- */

    /**
     * Size of the port's current picture (see inputData).
     */
    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (width == null || height == null) {
            return fail(p, ERR_PARA);
        }
        // PlayM4 reports the size of the decoded video; here the size comes from the frame header
        // of the last chunk that was a whole JPEG, so a port fed only non-JPEG video answers
        // ERR_NO_DATA.
        int[] size = p.picture == null ? null : jpegSize(p.picture);
        if (size == null) {
            return fail(p, ERR_NO_DATA);
        }
        width.value = size[0];
        height.value = size[1];
        return ok(p);
    }

    /**
     * Copies the port's current picture, a JPEG, into buf and its length into jpegSize.
     */
    public synchronized boolean getJPEG(int port, byte[] buf, int bufSize, MPInteger jpegSize) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (buf == null || bufSize <= 0 || bufSize > buf.length || jpegSize == null) {
            return fail(p, ERR_PARA);
        }
        if (p.picture == null) {
            return fail(p, ERR_NO_DATA);
        }
        if (p.picture.length > bufSize) {
            return fail(p, ERR_BUF_OVER);
        }
        // PlayM4 encodes the frame being shown into a JPEG; here the bytes are the received JPEG
        // chunk, copied unchanged.
        System.arraycopy(p.picture, 0, buf, 0, p.picture.length);
        jpegSize.value = p.picture.length;
        return ok(p);
    }

    /**
     * The local time at which the port's current picture arrived.
     */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (time == null) {
            return fail(p, ERR_PARA);
        }
        if (p.picture == null) {
            return fail(p, ERR_NO_DATA);
        }
        // PlayM4 gives the time carried in the stream for the current frame; here it is the device
        // clock when the JPEG chunk arrived, so any delay in delivery shifts it.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.pictureTime);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        return ok(p);
    }

    /* ---------------- callbacks ---------------- */

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return ok(p);
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.fileEndCB = cb;
        return ok(p);
    }

    public synchronized boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB cb) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.preRecordCB = cb;
        return ok(p);
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB cb) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.fileRefCB = cb;
        return ok(p);
    }

    /* ---------------- fisheye ---------------- */

    public synchronized boolean enableFEC(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        p.fec = true;
        return ok(p);
    }

    /**
     * Turns fisheye correction off, deleting its sub-ports.
     */
    public synchronized boolean disableFEC(int port) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (!p.fec) {
            return fail(p, ERR_ORDER);
        }
        p.fec = false;
        p.fecPorts = new FecPort[MAX_FEC_PORTS];
        return ok(p);
    }

    /**
     * Opens a correction sub-port of correction type 0-3 at the given place; returns its number, or
     * -1.
     */
    public synchronized int getPortFEC(int port, int place, int correctType) {
        PortState p = open(port);
        if (p == null) {
            return -1;
        }
        if (!p.fec) {
            fail(p, ERR_ORDER);
            return -1;
        }
        if (correctType < 0 || correctType > 3) {
            fail(p, ERR_PARA);
            return -1;
        }
        for (int i = 0; i < MAX_FEC_PORTS; i++) {
            if (p.fecPorts[i] == null) {
                FecPort f = new FecPort();
                f.place = place;
                f.correctType = correctType;
                p.fecPorts[i] = f;
                ok(p);
                return i;
            }
        }
        fail(p, ERR_NO_FREE_PORT);
        return -1;
    }

    public synchronized boolean delPortFEC(int port, int subPort) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (fecPort(p, subPort) == null) {
            return false;
        }
        p.fecPorts[subPort] = null;
        return ok(p);
    }

    public synchronized boolean setWnd(int port, int subPort, SurfaceHolder holder) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        FecPort f = fecPort(p, subPort);
        if (f == null) {
            return false;
        }
        f.holder = holder;
        return ok(p);
    }

    public synchronized boolean setParamFEC(int port, int subPort, FISHEYE_PARAM param) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        FecPort f = fecPort(p, subPort);
        if (f == null) {
            return false;
        }
        if (param == null) {
            return fail(p, ERR_PARA);
        }
        f.param = new FISHEYE_PARAM();
        param.copyTo(f.param);
        return ok(p);
    }

    /**
     * Fills param with what setParamFEC last set on the sub-port.
     */
    public synchronized boolean getParamFEC(int port, int subPort, FISHEYE_PARAM param) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        FecPort f = fecPort(p, subPort);
        if (f == null) {
            return false;
        }
        if (param == null) {
            return fail(p, ERR_PARA);
        }
        if (f.param == null) {
            return fail(p, ERR_NO_DATA);
        }
        f.param.copyTo(param);
        return ok(p);
    }

    /**
     * Places the PTZ position cur within the range min..max as window coordinates from 0 to 1.
     */
    public synchronized boolean setPTZ2Window(int port, int subPort, PTZ_PARAM min, PTZ_PARAM max, PTZ_PARAM cur,
            MPFloat x, MPFloat y) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (fecPort(p, subPort) == null) {
            return false;
        }
        if (min == null || max == null || cur == null || x == null || y == null
                || max.ptzPositionX == min.ptzPositionX || max.ptzPositionY == min.ptzPositionY) {
            return fail(p, ERR_PARA);
        }
        x.fValue = (cur.ptzPositionX - min.ptzPositionX) / (max.ptzPositionX - min.ptzPositionX);
        y.fValue = (cur.ptzPositionY - min.ptzPositionY) / (max.ptzPositionY - min.ptzPositionY);
        return ok(p);
    }

    /* ---------------- internals ---------------- */

    private PortState open(int port) {
        if (port < 0 || port >= MAX_PORTS || ports[port] == null) {
            lastError = ERR_PORT_NOT_OPEN;
            return null;
        }
        return ports[port];
    }

    private FecPort fecPort(PortState p, int subPort) {
        if (!p.fec) {
            fail(p, ERR_ORDER);
            return null;
        }
        if (subPort < 0 || subPort >= MAX_FEC_PORTS || p.fecPorts[subPort] == null) {
            fail(p, ERR_PARA);
            return null;
        }
        return p.fecPorts[subPort];
    }

    private boolean changeSpeed(int port, int step) {
        PortState p = open(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        if (Math.abs(p.speed + step) > MAX_SPEED) {
            return fail(p, ERR_PARA);
        }
        p.speed += step;
        return ok(p);
    }

    private void stopPlaying(int port, PortState p) {
        p.playing = false;
        p.paused = false;
        p.speed = 0;
        if (soundPort == port) {
            soundPort = -1;
        }
    }

    private void closeSource(int port, PortState p) {
        stopPlaying(port, p);
        p.source = SOURCE_NONE;
        p.header = null;
        p.sourceBufSize = 0;
        p.buffered = 0;
        p.filePath = null;
        p.playedTime = 0;
        p.picture = null;
    }

    private static boolean fail(PortState p, int error) {
        p.lastError = error;
        return false;
    }

    private static boolean ok(PortState p) {
        p.lastError = ERR_NONE;
        return true;
    }

    private static byte[] copy(byte[] data, int len) {
        byte[] c = new byte[len];
        System.arraycopy(data, 0, c, 0, len);
        return c;
    }

    private static boolean isJpeg(byte[] data, int len) {
        return len >= 4 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8
                && (data[len - 2] & 0xFF) == 0xFF && (data[len - 1] & 0xFF) == 0xD9;
    }

    /**
     * {width, height} from a JPEG's frame header, or null when it has none.
     */
    private static int[] jpegSize(byte[] jpeg) {
        int i = 2;
        while (i + 3 < jpeg.length) {
            if ((jpeg[i] & 0xFF) != 0xFF) {
                return null;
            }
            int marker = jpeg[i + 1] & 0xFF;
            if (marker == 0xFF) {
                i++;
                continue;
            }
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                i += 2;
                continue;
            }
            int segLen = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            boolean frame = marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
            if (frame) {
                if (i + 8 >= jpeg.length) {
                    return null;
                }
                int height = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
                int width = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
                return new int[] {width, height};
            }
            if (marker == 0xDA || segLen < 2) {
                return null;
            }
            i += 2 + segLen;
        }
        return null;
    }

    private static class PortState {
        int lastError = ERR_NONE;
        int streamMode;
        int source = SOURCE_NONE;
        byte[] header;
        int sourceBufSize;
        int buffered;
        String filePath;
        int playedTime;
        boolean playing;
        boolean paused;
        int speed;
        final SurfaceHolder[] windows = new SurfaceHolder[MAX_REGIONS];
        final MPRect[] regions = new MPRect[MAX_REGIONS];
        float transparency = 1f;
        int displayBuf;
        int decodeFrameType;
        boolean hardDecode;
        int keyType;
        byte[] secretKey;
        boolean preRecord;
        int syncGroup = -1;
        byte[] picture;
        long pictureTime;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB fileEndCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        boolean fec;
        FecPort[] fecPorts = new FecPort[MAX_FEC_PORTS];
    }

    private static class FecPort {
        int place;
        int correctType;
        SurfaceHolder holder;
        FISHEYE_PARAM param;
    }

    /* ---------------- parameter holders ---------------- */

    public static class FISHEYE_PARAM {
        public CYCLE_PARAM cycleParam;
        public PTZ_PARAM ptzParam;
        public int placeAndCorrect;
        public int updateType;
        public float wideScanOffset;
        public float zoom;

        void copyTo(FISHEYE_PARAM to) {
            if (cycleParam != null) {
                if (to.cycleParam == null) {
                    to.cycleParam = new CYCLE_PARAM();
                }
                to.cycleParam.radiusLeft = cycleParam.radiusLeft;
                to.cycleParam.radiusRight = cycleParam.radiusRight;
                to.cycleParam.radiusTop = cycleParam.radiusTop;
                to.cycleParam.radiusBottom = cycleParam.radiusBottom;
            }
            if (ptzParam != null) {
                if (to.ptzParam == null) {
                    to.ptzParam = new PTZ_PARAM();
                }
                to.ptzParam.ptzPositionX = ptzParam.ptzPositionX;
                to.ptzParam.ptzPositionY = ptzParam.ptzPositionY;
            }
            to.placeAndCorrect = placeAndCorrect;
            to.updateType = updateType;
            to.wideScanOffset = wideScanOffset;
            to.zoom = zoom;
        }
    }

    public static class CYCLE_PARAM {
        public float radiusLeft;
        public float radiusRight;
        public float radiusTop;
        public float radiusBottom;
    }

    public static class PTZ_PARAM {
        public float ptzPositionX;
        public float ptzPositionY;
    }

    public static class MPFloat {
        public float fValue;
    }

    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** Month from 1. */
    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }
}
