/*
 * Checks, under Robolectric on a landscape 1280x800 dp screen, the cases where playback or its
 * toolbar actions refuse, by the window text or toast each one shows. Each test opens a
 * VideoActivity through LiveScreens with a session, turns the camera list to playback and acts on
 * window 0 or the toolbar. The test keeps the activity in the video field so the @After step can
 * destroy it. halfPastNoon sets a default zone where it is 12:30, and the zone it replaced is
 * restored after the test.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.PlaybackScreens.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.model.IUICamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

/** The rules the playback jobs rest on: what the code refuses, with its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlaybackRulesTest {
    /**
     * The default zone that was in force before halfPastNoon replaced it; leaveTheScreen puts it
     * back so later tests see the real zone.
     */
    private TimeZone zone;
    /**
     * The activity the test opened last; only this one is destroyed after the test, so a test that
     * opens a second must destroy the first itself.
     */
    private VideoActivity video;

    @Before
    public void halfPastNoon() {
        zone = PlaybackScreens.halfPastNoon();
    }

    @After
    public void leaveTheScreen() {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(video);
        TimeZone.setDefault(zone);
    }

    /**
     * Resetting the shadow toasts first makes the check read the toast raised by this tap, so a
     * tap that shows nothing cannot pass on an earlier toast's text.
     */
    private void tapAndExpect(ToolBarActionEnum action, String toast) {
        ShadowToast.reset();
        LiveScreens.tap(video, action);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPermissionNoRecordConfigurationAndNoRecordsShowTheirMessages() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception", "Corridor", "Back Door");
        // The texts come from the windows of page 0 in order; the fourth window gets no camera and
        // keeps its prompt.
        assertEquals(Arrays.asList("Reception (SD)", "Corridor [Cannot playback]", "Back Door [No recording configured]", "Drag to window"),
                LiveScreens.texts(video, 0));

        // The server keeps 30 days of records.
        PlaybackScreens.search(video, day(-65), "Device storage");
        // day(-65) is midnight 65 days back, which search reaches by swiping the calendar back
        // month by month; with nothing kept that far back, window 0 keeps its camera but shows the
        // no-record state.
        assertEquals("Reception [No record]", PlaybackScreens.windowText(video, 0));
    }

    @Test
    public void aRemoteSiteCameraGetsItsPlaybackPermissionFromTheServerAndPlays() {
        video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, 0, "Branch Office");
        // Area 0 of the MAIN session holds the remote site, whose cameras load later, so the test
        // waits for the grid to list Branch Door before switching to playback.
        VideoScreens.until("Branch", () -> VideoScreens.items(grid, (IUICamera c) -> c.getCameraName()).contains("Branch Door"));
        PlaybackScreens.toPlayback(video);
        LiveScreens.play(video, grid, "Branch Door");
        // Waits until no window on page 0 still says Starting, so the text read next is the
        // settled one.
        PlaybackScreens.started(video);
        assertEquals("Branch Door (SD)", PlaybackScreens.windowText(video, 0));
    }

    @Test
    public void aLostSessionStopsThePlaybackWithItsMessage() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        // After the session is broken, settle lets the player meet the failure; the expected text
        // is built from the app's own ErrorFactory and ErrorMessages, so it follows any change to
        // that wording.
        StandInServer.current().breakSession();
        LiveScreens.settle();
        assertEquals("Reception [" + ErrorMessages.describe(ErrorFactory.sessionInvalidError()) + "]", PlaybackScreens.windowText(video, 0));
    }

    @Test
    public void captureAndRecordNeedRecordPermissionStoragePermissionSpaceAndSoftwareDecoding() {
        video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, 1, "Lobby");
        // Lobby is area 1 of MAIN and holds three cameras once loaded; Lift Hall's RECORD tap is
        // refused, and the button must not stay selected.
        VideoScreens.until("Lobby", () -> grid.getChildCount() == 3);
        PlaybackScreens.toPlayback(video);
        LiveScreens.play(video, grid, "Lift Hall");
        tapAndExpect(ToolBarActionEnum.RECORD, "Cannot record");
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.RECORD));

        // The storage checks are set up one at a time; while the write permission is denied, both
        // capture and record stop at it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapAndExpect(ToolBarActionEnum.CAPTURE_PIC, "No storage permission");
        tapAndExpect(ToolBarActionEnum.RECORD, "No storage permission");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission back, removed external storage gives its own message; then, mounted
        // but with stats registered that leave little free room, it gives the space message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapAndExpect(ToolBarActionEnum.CAPTURE_PIC, "External storage is not available");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 10, 1 << 10);
        tapAndExpect(ToolBarActionEnum.CAPTURE_PIC, "SD card has no space");
        // Hardware decoding is turned on last, when storage passes, so the refusal now comes from
        // decoding.
        AppPreferences.getInstance().setHardwareDecoding(true);
        tapAndExpect(ToolBarActionEnum.CAPTURE_PIC, "Capture and zoom are not supported");
        // None of the refused captures wrote anything: the capture directory was never created, so
        // list() returns null.
        assertNull(new File(MediaFiles.getCaptureDirectory()).list());
    }

    @Test
    public void liveViewPlaysOnTheNextScreenAfterOneLeftInPlayback() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        // Destroyed by hand, since the @After step only destroys the activity stored last.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(video);

        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        LiveScreens.play(video, LiveScreens.grid(video), "Reception");
        // The bare name, without the stream mark shown by the playback windows in these tests,
        // shows that the new screen opened in live view and not in the playback left on the first.
        assertEquals("Reception", PlaybackScreens.windowText(video, 0));
    }
}
