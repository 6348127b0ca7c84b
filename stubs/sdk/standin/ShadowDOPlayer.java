// Stands in for the native DOPlayer: live view and playback of the stand-in cameras, each request answered on the DOPlayerCallback, with real snapshot and record files.
package standin;

import android.view.SurfaceView;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.param.XCTime;
import com.milanix.sdk.player.AndroidPlayM4;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.DOPlayerCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Mode 0 live (the OSD time is the wall clock), 1 playback: the position moves through the
 * camera's record segments at real time x speed while not paused, and didFinishPlayBack comes when
 * it reaches the end of the last one. A clock thread checks every 100 ms for the end, a lost
 * session or camera (playErrorOccurred, on the second check that finds it gone) and the next
 * record frame. Test API: {@link #skip(long)}.
 */
@Implements(DOPlayer.class)
public class ShadowDOPlayer {
    /** Stream bytes per second and picture size at quality 0 HD, 1 SD, 2 FD. */
    private static final int[] RATE = {512 * 1024, 160 * 1024, 48 * 1024};
    private static final int[][] SIZE = {{1280, 720}, {704, 576}, {352, 288}};

    static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-player-clock");
        t.setDaemon(true);
        return t;
    });
    private static final Set<ShadowDOPlayer> ACTIVE = ConcurrentHashMap.newKeySet();

    static {
        every(100, () -> {
            for (ShadowDOPlayer p : ACTIVE) {
                p.tick();
            }
        });
    }

    /** Runs the task on the clock thread every period ms; a failing run does not end the next ones. */
    static ScheduledFuture<?> every(long period, Runnable task) {
        return CLOCK.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    @RealObject
    private DOPlayer real;
    private volatile DOPlayerCallback delegate;
    private SurfaceView[] surfaces;
    private int surface;
    private int mode;
    private Object world;
    private DOCamera camera;
    private DORecordPosition recordPosition;
    private long rangeEnd;
    private List<long[]> segments = new ArrayList<>();
    private int quality;
    /** Transcoded stream: width, height, frame rate and bitrate as asked; null for the recorded stream. */
    private int[] convert;
    private boolean started;
    private boolean paused;
    private boolean ended;
    private boolean failed;
    /** Clock ticks in a row that found the session or camera gone. */
    private int silentTicks;
    private int speed;
    private volatile int group;
    private boolean audio;
    private Rect zoom;
    private boolean fecOpen;
    private long pos;
    private long accounted;
    private long carry;
    private long received;
    private long reported;
    private DataOutputStream record;
    private byte[] recordFrame;
    private long lastFrame;

    /** Moves every started playback on by that much recorded time (gaps between segments skipped); skip(Long.MAX_VALUE) reaches the end, and didFinishPlayBack follows. */
    public static void skip(long millis) {
        for (ShadowDOPlayer p : ACTIVE) {
            synchronized (p) {
                p.account();
                if (p.mode == 1) {
                    p.pos = advance(p.segments, p.pos, millis);
                }
            }
            p.tick();
        }
    }

    /** Error name for a request on this camera needing that permission (0 live, 1 playback, 3 record, 4 talk). */
    static String check(DOCamera cam, int permission) {
        StandInServer s = StandInServer.sessionOf(cam);
        if (s == null) {
            return "ERROR_RESOURCE_NOT_EXIST";
        }
        if (!s.isAlive()) {
            return "ERROR_SESSION_INVALID";
        }
        if (!StandInServer.cameraOnline(cam)) {
            return "ERROR_DEVICE_CONNECT_SERVER_FAILED";
        }
        return StandInServer.cameraPermission(cam, permission) ? "ERROR_OK" : "ERROR_USER_PERMISSION_DENIED";
    }

    /** pos moved on by ms of recorded time; gaps between segments are skipped, the end of the last one stops it. */
    private static long advance(List<long[]> segments, long pos, long ms) {
        for (long[] s : segments) {
            if (pos >= s[1]) {
                continue;
            }
            pos = Math.max(pos, s[0]);
            if (ms <= s[1] - pos) {
                return pos + ms;
            }
            ms -= s[1] - pos;
            pos = s[1];
        }
        return pos;
    }

    private void answer(Consumer<DOPlayerCallback> event) {
        DOPlayerCallback d = delegate;
        if (d != null) {
            event.accept(d);
        }
    }

    private SurfaceView surface() {
        return surfaces == null || surfaces.length == 0 ? null : surfaces[surface % surfaces.length];
    }

    private double factor() {
        return mode == 0 || speed == 0 ? 1 : speed > 0 ? speed : -1.0 / speed;
    }

    private boolean streaming() {
        return started && !paused && !ended && !failed;
    }

    /** Brings position and received bytes up to now. */
    private void account() {
        long now = System.nanoTime();
        if (streaming()) {
            carry += (long) ((now - accounted) * factor());
            long ms = carry / 1000000;
            carry -= ms * 1000000;
            // Traffic here is the fixed RATE for the quality times elapsed stream time. It does
            // not count bytes actually received from a device, as the native player does.
            received += RATE[quality] * ms / 1000;
            pos = mode == 0 ? System.currentTimeMillis() : advance(segments, pos, ms);
        }
        accounted = now;
    }

    /** Stops any stream and opens a new one; returns the error name. */
    private synchronized String open(int playMode, DOCamera cam, DORecordPosition rp, long from, long to, int q) {
        close();
        mode = playMode;
        camera = cam;
        recordPosition = rp;
        rangeEnd = to;
        quality = q;
        String e = q < 0 || q >= RATE.length ? "ERROR_PARAMETER_ERROR" : check(cam, playMode);
        if ("ERROR_OK".equals(e) && playMode == 1) {
            segments = StandInServer.recordSegments(cam, rp, from, to);
            if (segments.isEmpty()) {
                e = "ERROR_NO_DATA";
            }
        }
        if ("ERROR_OK".equals(e)) {
            started = true;
            world = StandInServer.bridge();
            pos = playMode == 0 ? System.currentTimeMillis() : advance(segments, from, 0);
            accounted = System.nanoTime();
            ACTIVE.add(this);
        }
        return e;
    }

    private synchronized void close() {
        account();
        closeRecord();
        ACTIVE.remove(this);
        started = paused = ended = failed = fecOpen = false;
        silentTicks = 0;
        zoom = null;
        convert = null;
        group = 0;
    }

    private void closeRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    private void tick() {
        ErrorInfo lost = null;
        boolean end = false;
        synchronized (this) {
            if (world != StandInServer.bridge()) {
                close();
                return;
            }
            account();
            if (!started || failed) {
                return;
            }
            StandInServer s = StandInServer.sessionOf(camera);
            if (!s.isAlive() || !StandInServer.cameraOnline(camera)) {
                // The stream has to stay silent for a whole clock period before the player gives
                // up, so a talk on the same camera (20 ms clock) always hears of it first.
                if (++silentTicks < 2) {
                    return;
                }
                failed = true;
                closeRecord();
                lost = StandInServer.error(s.isAlive() ? "ERROR_DEVICE_CONNECT_SERVER_FAILED" : "ERROR_SESSION_INVALID");
            } else {
                if (record != null && (pos - lastFrame >= 1000 || pos < lastFrame)) {
                    try {
                        StandInClip.frame(record, pos, recordFrame);
                        lastFrame = pos;
                    } catch (IOException e) {
                        closeRecord();
                        ErrorInfo full = StandInServer.error("ERROR_PLAY_OUT_OF_SPACE");
                        answer(d -> d.recordErrorOccurred(real, full));
                    }
                }
                if (mode == 1 && !ended && pos >= segments.get(segments.size() - 1)[1]) {
                    ended = end = true;
                }
            }
        }
        ErrorInfo error = lost;
        if (error != null) {
            answer(d -> d.playErrorOccurred(real, error));
        } else if (end) {
            answer(d -> d.didFinishPlayBack(real));
        }
    }

    private List<ShadowDOPlayer> members() {
        List<ShadowDOPlayer> list = new ArrayList<>();
        for (ShadowDOPlayer p : ACTIVE) {
            if (p != this && group != 0 && p.group == group) {
                list.add(p);
            }
        }
        return list;
    }

    private synchronized String playbackCheck() {
        account();
        return mode != 1 || !started ? "ERROR_REQUEST_INVALID" : check(camera, 1);
    }

    private synchronized String setPaused(boolean pause) {
        String e = playbackCheck();
        if ("ERROR_OK".equals(e)) {
            paused = pause;
        }
        return e;
    }

    private synchronized String setSpeed(int index) {
        String e = playbackCheck();
        int step = Math.abs(index);
        if ("ERROR_OK".equals(e) && index != 0 && (step < 2 || step > 16 || Integer.bitCount(step) != 1)) {
            e = "ERROR_PARAMETER_ERROR";
        }
        if ("ERROR_OK".equals(e)) {
            speed = index;
        }
        return e;
    }

    private synchronized String seekTo(long time) {
        String e = playbackCheck();
        if ("ERROR_OK".equals(e)) {
            List<long[]> found = StandInServer.recordSegments(camera, recordPosition, time, rangeEnd);
            if (found.isEmpty()) {
                e = "ERROR_NO_DATA";
            } else {
                segments = found;
                pos = advance(found, time, 0);
                ended = false;
            }
        }
        return e;
    }

    @Implementation
    protected boolean init(AndroidPlayM4 androidPlayM4, DOPlayerCallback callback, int playMode, SurfaceView[] surfaceViewList, boolean isHardware) {
        // This stub ignores androidPlayM4 and isHardware and never draws on the surfaces; it only
        // hands one of them back in callbacks. The native player decodes the stream and shows the
        // video on them.
        delegate = callback;
        mode = playMode;
        surfaces = surfaceViewList;
        return true;
    }

    @Implementation
    protected void setPlayerDelegate(DOPlayerCallback callback) {
        delegate = callback;
    }

    @Implementation
    protected int startLiveView(DOCamera cam, int videoQuality, String savePath) {
        ErrorInfo err = StandInServer.error(open(0, cam, null, 0, 0, videoQuality));
        answer(d -> d.didFinishStart(real, surface(), err));
        return err.getErrorCode();
    }

    @Implementation
    protected int startPlayback(DOCamera cam, XCTime startTime, XCTime endTime, DORecordPosition recordPos, String savePath) {
        ErrorInfo err = StandInServer.error(open(1, cam, recordPos, startTime.timeStamp, endTime.timeStamp, 0));
        answer(d -> d.didFinishStart(real, surface(), err));
        return err.getErrorCode();
    }

    /** Live: reopens the stream at that quality on the next surface (also after a failed start). */
    @Implementation
    protected int changeVideoQuality(DOCamera cam, int videoQuality) {
        surface++;
        ErrorInfo err = StandInServer.error(open(0, cam, null, 0, 0, videoQuality));
        answer(d -> d.didFinishChangingVideoQuality(real, videoQuality, surface(), err));
        return err.getErrorCode();
    }

    /** Playback: reopens the range at that quality on the next surface. */
    @Implementation
    protected void changeVideoQuality(DOCamera cam, DORecordPosition position, XCTime startTime, XCTime endTime, int videoQuality) {
        surface++;
        ErrorInfo err = StandInServer.error(open(1, cam, position, startTime.timeStamp, endTime.timeStamp, videoQuality));
        answer(d -> d.didFinishChangingVideoQuality(real, videoQuality, surface(), err));
    }

    /** Transcoded playback of the range, where the server offers transcoding. */
    @Implementation
    protected void playConvert(DOCamera cam, DORecordPosition position, XCTime startTime, XCTime endTime, int widthPx, int heightPx, int frameRate, int bitrate) {
        StandInServer s = StandInServer.sessionOf(cam);
        String e = s != null && s.rec.playConvert == null ? "ERROR_DEVICE_NOT_SUPPORT"
                : open(1, cam, position, startTime.timeStamp, endTime.timeStamp, quality);
        if ("ERROR_OK".equals(e)) {
            convert = new int[]{widthPx, heightPx, frameRate, bitrate};
        }
        ErrorInfo err = StandInServer.error(e);
        answer(d -> d.didFinishPlayConvert(real, surface(), err));
    }

    @Implementation
    protected void stop() {
        close();
        answer(d -> d.didFinishStop(real));
    }

    @Implementation
    protected synchronized XCTime getOsdDate() {
        account();
        XCTime time = StandInServer.bridge() == null ? new XCTime() : (XCTime) StandInServer.bridge().createXCTime();
        time.timeStamp = pos;
        time.timeZone = TimeZone.getDefault().getOffset(pos) / 3600000;
        return time;
    }

    /** Bytes received since the previous call. */
    @Implementation
    protected synchronized long getByteTraffic() {
        account();
        long bytes = received - reported;
        reported = received;
        return bytes;
    }

    /** 1 through the streaming server (remote-site live, playback from a storage server), 0 from the device. */
    @Implementation
    protected synchronized int getStreamType() {
        if (!started) {
            return DOPlayer.PLAYER_STREAM_TYPE_UNKNOWN;
        }
        if (mode == 0) {
            StandInData.Camera c = StandInServer.cam(camera);
            return c != null && c.father.site.remote ? DOPlayer.PLAYER_STREAM_TYPE_SMS : DOPlayer.PLAYER_STREAM_TYPE_DEVICE;
        }
        Object r = StandInServer.rec(recordPosition);
        return r instanceof StandInData.Record && ((StandInData.Record) r).type != 0 ? DOPlayer.PLAYER_STREAM_TYPE_SMS : DOPlayer.PLAYER_STREAM_TYPE_DEVICE;
    }

    @Implementation
    protected int seek(XCTime absTime) {
        ErrorInfo err = StandInServer.error(seekTo(absTime.timeStamp));
        answer(d -> d.didFinishSeek(real, surface(), err));
        if (err.getErrorCode() == 0) {
            for (ShadowDOPlayer p : members()) {
                p.seekTo(absTime.timeStamp);
            }
        }
        return err.getErrorCode();
    }

    @Implementation
    protected int pause() {
        ErrorInfo err = StandInServer.error(setPaused(true));
        answer(d -> d.didFinishPause(real, err));
        if (err.getErrorCode() == 0) {
            for (ShadowDOPlayer p : members()) {
                p.setPaused(true);
            }
        }
        return err.getErrorCode();
    }

    @Implementation
    protected int resume() {
        ErrorInfo err = StandInServer.error(setPaused(false));
        answer(d -> d.didFinishResume(real, err));
        if (err.getErrorCode() == 0) {
            for (ShadowDOPlayer p : members()) {
                p.setPaused(false);
            }
        }
        return err.getErrorCode();
    }

    /** Speed steps: 0 normal, 2/4/8/16 that many times faster, -2/-4/-8/-16 that many times slower. */
    @Implementation
    protected int changePlaySpeed(int playSpeed) {
        ErrorInfo err = StandInServer.error(setSpeed(playSpeed));
        answer(d -> d.didFinishChangeSpeed(real, playSpeed, err));
        if (err.getErrorCode() == 0) {
            for (ShadowDOPlayer p : members()) {
                p.setSpeed(playSpeed);
            }
        }
        return err.getErrorCode();
    }

    /** Joins the master's group: this player takes the master's time, speed and pause; later seek, pause, resume and speed go to the whole group. */
    @Implementation
    protected void openSyncGroup(int syncGroupId, DOPlayer masterPlayer) {
        ShadowDOPlayer master = masterPlayer == null ? null : (ShadowDOPlayer) Shadow.extract(masterPlayer);
        String e = master == null || master == this || syncGroupId == 0 ? "ERROR_PARAMETER_ERROR" : master.playbackCheck();
        long masterPos;
        int masterSpeed;
        boolean masterPaused;
        synchronized (master == null ? this : master) {
            masterPos = master == null ? 0 : master.pos;
            masterSpeed = master == null ? 0 : master.speed;
            masterPaused = master != null && master.paused;
        }
        if ("ERROR_OK".equals(e)) {
            e = seekTo(masterPos);
        }
        if ("ERROR_OK".equals(e)) {
            synchronized (this) {
                speed = masterSpeed;
                paused = masterPaused;
                group = syncGroupId;
            }
            master.group = syncGroupId;
        }
        ErrorInfo err = StandInServer.error(e);
        answer(d -> d.didFinishOpenSycGroup(real, surface(), err));
    }

    @Implementation
    protected void closeSyncGroup() {
        group = 0;
        answer(d -> d.didFinishCloseSycGroup(real));
    }

    /** Writes the current picture of the camera as a JPEG at savePath. */
    @Implementation
    protected synchronized boolean snapshot(String savePath, ErrorInfo errorInfo) {
        if (!started || failed) {
            return StandInServer.fail(errorInfo, "ERROR_REQUEST_INVALID", false);
        }
        byte[] jpeg = StandInServer.snapshotJpeg(camera, SIZE[quality][0], SIZE[quality][1]);
        if (jpeg == null) {
            return StandInServer.fail(errorInfo, "ERROR_DEVICE_CONNECT_SERVER_FAILED", false);
        }
        try {
            Files.write(Paths.get(savePath), jpeg);
        } catch (IOException | RuntimeException e) {
            return StandInServer.fail(errorInfo, "ERROR_PARAMETER_ERROR", false);
        }
        return StandInServer.ok(errorInfo);
    }

    /** Records the stream into a clip at recordPath (see StandInClip) until stopRecord or stop. */
    @Implementation
    protected synchronized boolean startRecord(String recordPath, ErrorInfo errorInfo) {
        account();
        if (!started || failed || record != null) {
            return StandInServer.fail(errorInfo, "ERROR_REQUEST_INVALID", false);
        }
        if (!StandInServer.cameraPermission(camera, 3)) {
            return StandInServer.fail(errorInfo, "ERROR_USER_PERMISSION_DENIED", false);
        }
        byte[] jpeg = StandInServer.snapshotJpeg(camera, SIZE[quality][0], SIZE[quality][1]);
        if (jpeg == null) {
            return StandInServer.fail(errorInfo, "ERROR_DEVICE_CONNECT_SERVER_FAILED", false);
        }
        try {
            record = StandInClip.create(recordPath, StandInServer.cameraName(camera));
            StandInClip.frame(record, pos, jpeg);
        } catch (IOException | RuntimeException e) {
            closeRecord();
            return StandInServer.fail(errorInfo, "ERROR_PARAMETER_ERROR", false);
        }
        recordFrame = jpeg;
        lastFrame = pos;
        return StandInServer.ok(errorInfo);
    }

    @Implementation
    protected synchronized void stopRecord() {
        closeRecord();
    }

    @Implementation
    protected synchronized int setAudioState(boolean isOn) {
        if (!started) {
            return StandInServer.error("ERROR_REQUEST_INVALID").getErrorCode();
        }
        audio = isOn;
        return 0;
    }

    @Implementation
    protected synchronized boolean electricZoom(Rect rect, ErrorInfo errorInfo) {
        if (!started || rect == null || rect.right <= rect.left || rect.bottom <= rect.top) {
            return StandInServer.fail(errorInfo, started ? "ERROR_PARAMETER_ERROR" : "ERROR_REQUEST_INVALID", false);
        }
        // Only the rectangle is kept; the picture itself is not zoomed in this stub.
        zoom = rect;
        return StandInServer.ok(errorInfo);
    }

    @Implementation
    protected synchronized void closeEletricZoom() {
        zoom = null;
    }

    /** Fisheye correction, for a started fisheye camera. */
    @Implementation
    protected synchronized boolean fecCorrect_Open(int initPTZPosition, int nDisplayMode, ErrorInfo errorInfo) {
        if (!started || StandInServer.cameraFecType(camera) == -1) {
            return StandInServer.fail(errorInfo, started ? "ERROR_DEVICE_NOT_SUPPORT" : "ERROR_REQUEST_INVALID", false);
        }
        fecOpen = true;
        return StandInServer.ok(errorInfo);
    }

    @Implementation
    protected synchronized int fecCorrect_Close() {
        fecOpen = false;
        return 0;
    }

    private synchronized boolean fecRequest(ErrorInfo errorInfo) {
        return fecOpen ? StandInServer.ok(errorInfo) : StandInServer.fail(errorInfo, "ERROR_REQUEST_INVALID", false);
    }

    @Implementation
    protected boolean fecCorrect_PTZ_Move(PTZParam lastPtzParam, PTZParam nextPtzParam, ErrorInfo errorInfo) {
        return fecRequest(errorInfo);
    }

    @Implementation
    protected boolean fecCorrect_PTZ_Scale(float scaleValue, ErrorInfo errorInfo) {
        return fecRequest(errorInfo);
    }

    @Implementation
    protected boolean fecCorrect_WideScan(float scaleValue, ErrorInfo errorInfo) {
        return fecRequest(errorInfo);
    }
}
