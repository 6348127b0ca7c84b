// Stands in for the native DOWalkie: two-way talk with a stand-in camera, driving the audio engine through the app's DeviceNativeCallBackBridge and feeding it the device's voice.
package standin;

import com.hikvision.audio.AudioEngine;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.AudioCodecParam;
import com.milanix.sdk.player.DOWalkie;
import com.milanix.sdk.player.DOWalkieCallBackBridge;
import com.milanix.sdk.player.DeviceNativeCallBackBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

/** One talk per camera at a time (else ERROR_DEVICE_TALKBACK_USING); a lost session or camera ends it with voiceIntercomingException. */
@Implements(DOWalkie.class)
public class ShadowDOWalkie {
    /** 20 ms of 8 kHz 16-bit mono. */
    private static final int CHUNK = 320;
    private static final Set<String> TALKING = ConcurrentHashMap.newKeySet();

    private DeviceNativeCallBackBridge bridge;
    private volatile DOWalkieCallBackBridge delegate;
    private Object world;
    private DOCamera camera;
    private String talk;
    private AudioEngine engine;
    private ScheduledFuture<?> voice;

    @Implementation
    protected void init(DeviceNativeCallBackBridge deviceNativeCallBackBridge) {
        bridge = deviceNativeCallBackBridge;
    }

    @Implementation
    protected void setDelegate(DOWalkieCallBackBridge callBackBridge) {
        delegate = callBackBridge;
    }

    @Implementation
    protected synchronized boolean start(DOCamera device, ErrorInfo errorInfo) {
        if (engine != null) {
            return StandInServer.fail(errorInfo, "ERROR_REQUEST_INVALID", false);
        }
        String e = ShadowDOPlayer.check(device, 4);
        if (!"ERROR_OK".equals(e)) {
            return StandInServer.fail(errorInfo, e, false);
        }
        String key = StandInServer.sessionOf(device).serverId() + ":" + StandInServer.cameraId(device);
        if (!TALKING.add(key)) {
            return StandInServer.fail(errorInfo, "ERROR_DEVICE_TALKBACK_USING", false);
        }
        talk = key;
        camera = device;
        world = StandInServer.bridge();
        AudioCodecParam param = (AudioCodecParam) StandInServer.bridge().createAudioCodecParam();
        param.nBitRate = 64000;
        param.nBitWidth = 16;
        param.nChannel = 1;
        param.nSampleRate = 8000;
        engine = bridge.createCAudioEngine(1);
        bridge.SetAudioParam(engine, param, 0);
        bridge.SetAudioDataCallBack(engine, 0);
        bridge.Open(engine);
        bridge.StartPlay(engine);
        bridge.StartRecord(engine);
        voice = ShadowDOPlayer.every(20, this::speak);
        return StandInServer.ok(errorInfo);
    }

    private void speak() {
        boolean broken;
        synchronized (this) {
            if (engine == null) {
                return;
            }
            StandInServer s = StandInServer.sessionOf(camera);
            if (world != StandInServer.bridge()) {
                stop();
                return;
            }
            broken = !s.isAlive() || !StandInServer.cameraOnline(camera);
            if (broken) {
                stop();
            } else {
                bridge.InputData(engine, new byte[CHUNK], CHUNK);
            }
        }
        DOWalkieCallBackBridge d = delegate;
        if (broken && d != null) {
            d.voiceIntercomingException();
        }
    }

    @Implementation
    protected synchronized void stop() {
        if (engine == null) {
            return;
        }
        voice.cancel(false);
        bridge.StopRecord(engine);
        bridge.StopPlay(engine);
        bridge.Close(engine);
        engine = null;
        TALKING.remove(talk);
    }
}
