// Stands in for the native DOFilePlayer: plays a local clip written by the player stand-in's record (or a JPEG), one frame per second, answering on the FilePlayerCallback.
package standin;

import android.view.SurfaceView;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.AndroidPlayM4;
import com.milanix.sdk.player.DOFilePlayer;
import com.milanix.sdk.player.FilePlayerCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** displayCallBack 40 ms after a successful start (the first frame), didFinishPlay when the played time reaches the clip's length. Times are in seconds. */
@Implements(DOFilePlayer.class)
public class ShadowDOFilePlayer {
    private static final long SECOND = 1000000000L;
    private static final Set<ShadowDOFilePlayer> ACTIVE = ConcurrentHashMap.newKeySet();

    static {
        ShadowDOPlayer.every(100, () -> {
            for (ShadowDOFilePlayer p : ACTIVE) {
                p.tick();
            }
        });
    }

    @RealObject
    private DOFilePlayer real;
    private FilePlayerCallback callback;
    private Object world;
    private List<byte[]> frames;
    private boolean paused;
    private boolean ended;
    private boolean audio;
    private long played;
    private long accounted;

    private void account() {
        long now = System.nanoTime();
        if (frames != null && !paused && !ended) {
            played = Math.min(played + now - accounted, frames.size() * SECOND);
        }
        accounted = now;
    }

    private void tick() {
        synchronized (this) {
            if (world != StandInServer.bridge()) {
                stop();
                return;
            }
            account();
            if (frames == null || ended || played < frames.size() * SECOND) {
                return;
            }
            ended = true;
        }
        callback.didFinishPlay(real);
    }

    @Implementation
    protected boolean init(AndroidPlayM4 player, FilePlayerCallback filePlayerCallback, SurfaceView sv, boolean bHardDecode) {
        callback = filePlayerCallback;
        return true;
    }

    @Implementation
    protected synchronized boolean start(String filePath, String snapshotDir, ErrorInfo error) {
        stop();
        List<byte[]> clip;
        try {
            clip = filePath == null ? null : StandInClip.read(filePath);
        } catch (IOException e) {
            clip = null;
        }
        if (clip == null || clip.isEmpty()) {
            return StandInServer.fail(error, "ERROR_PARAMETER_ERROR", false);
        }
        frames = clip;
        paused = ended = false;
        played = 0;
        accounted = System.nanoTime();
        world = StandInServer.bridge();
        ACTIVE.add(this);
        ShadowDOPlayer.CLOCK.schedule(() -> {
            if (ACTIVE.contains(this)) {
                callback.displayCallBack(real);
            }
        }, 40, TimeUnit.MILLISECONDS);
        return StandInServer.ok(error);
    }

    @Implementation
    protected synchronized void stop() {
        ACTIVE.remove(this);
        frames = null;
    }

    @Implementation
    protected synchronized int getPlayedTime() {
        account();
        return (int) (played / SECOND);
    }

    @Implementation
    protected synchronized int getFileTime() {
        return frames == null ? 0 : frames.size();
    }

    @Implementation
    protected synchronized boolean seekToTime(int seekTime, ErrorInfo error) {
        account();
        if (frames == null) {
            return StandInServer.fail(error, "ERROR_REQUEST_INVALID", false);
        }
        if (seekTime < 0 || seekTime > frames.size()) {
            return StandInServer.fail(error, "ERROR_PARAMETER_ERROR", false);
        }
        played = seekTime * SECOND;
        ended = false;
        return StandInServer.ok(error);
    }

    private synchronized boolean setPaused(boolean pause, ErrorInfo error) {
        account();
        if (frames == null) {
            return StandInServer.fail(error, "ERROR_REQUEST_INVALID", false);
        }
        paused = pause;
        return StandInServer.ok(error);
    }

    @Implementation
    protected boolean pause(ErrorInfo error) {
        return setPaused(true, error);
    }

    @Implementation
    protected boolean resume(ErrorInfo error) {
        return setPaused(false, error);
    }

    /** Writes the frame on show as a JPEG at filePath. */
    @Implementation
    protected synchronized boolean snapshot(String filePath, ErrorInfo error) {
        account();
        if (frames == null) {
            return StandInServer.fail(error, "ERROR_REQUEST_INVALID", false);
        }
        try {
            Files.write(Paths.get(filePath), frames.get((int) Math.min(frames.size() - 1, played / SECOND)));
        } catch (IOException | RuntimeException e) {
            return StandInServer.fail(error, "ERROR_PARAMETER_ERROR", false);
        }
        return StandInServer.ok(error);
    }

    @Implementation
    protected synchronized boolean setAudioState(boolean turnOn) {
        audio = turnOn;
        return frames != null;
    }
}
