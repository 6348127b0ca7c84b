/*
 * Drives the PTZ panel, the fisheye panel and two-way talk of the selected live window under
 * Robolectric on a 1280x800 landscape screen. Each test logs in, picks an area through playing()
 * or branch() and plays cameras into windows. It then clicks buttons or dispatches touches and
 * checks the results: the command recorded on the PTZ behaviour's shadow, fields of the player's
 * shadow, window texts, toolbar states and toasts. LiveScreens keeps the screen and the selected
 * window in static fields, so leave() runs after every test.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.LiveScreens.settle;
import static com.velvimex.hw.HD.Settle.settle;
import static com.velvimex.hw.HD.ui.video.LiveScreens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCmdObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.model.IUICamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.ShadowDOPTZBehavior;
import standin.StandInServer;

/** PTZ, fisheye and two-way talk on the selected live window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LivePanelsTest {
    @After
    public void leave() {
        // Destroys the activity and clears the camera list; after a test that already closed,
        // close() skips the controller because it is null.
        LiveScreens.close();
    }

    /**
     * Chooses the area from column 1 of the popup, which lists the current site's areas, then
     * plays the cameras into windows 0, 1 and onward. At least one name is needed, since only
     * cameras[0] is waited for.
     */
    private static VideoActivity playing(String area, String... cameras) {
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, 1, area);
        VideoScreens.until(area, () -> VideoScreens.items(grid, (IUICamera c) -> c.getCameraName()).contains(cameras[0]));
        LiveScreens.play(video, grid, cameras);
        return video;
    }

    /** The last command the selected window's camera took, on the stand-in. */
    private static String lastPtz() {
        DOCamera camera = (DOCamera) LiveScreens.selected().getCamera();
        // Reads the shadow of the PTZ behaviour that the logged-in user returns for the camera.
        // Its lastCommand is verb, speed, then direction value, e.g. move 6 followed by
        // PTZ_Move_Top's value.
        ShadowDOPTZBehavior ptz = Shadow.extract(SessionManager.getInstance().getUser().getPTZBehavior(camera, new ErrorInfo()));
        return ptz.lastCommand;
    }

    private static void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are local because the event goes straight to the view rather than through
        // the root. Each call sends one action, so a held button is a DOWN without its UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        settle();
    }

    @Test
    public void ptzOnAPtzCamera() {
        VideoActivity video = playing("Lobby", "Lobby East");
        video.findViewById(R.id.ptzBtn).performClick();
        settle();
        // GONE means the user has PTZ rights on Lobby East; the rights test expects VISIBLE for
        // Lift Hall.
        assertEquals(View.GONE, video.findViewById(R.id.nopermission).getVisibility());

        // The wheel's knob pulled up turns the camera up; letting go stops it.
        View wheel = video.findViewById(R.id.circleview);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // The knob is pressed at the centre and dragged 300 px up 50 ms later. No settle comes
        // before the check, so the command is recorded during dispatch itself.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        assertEquals("move 6 " + LiveViewConstant.PTZ_Move.PTZ_Move_Top.getValue(), lastPtz());
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
        assertEquals("move 0 " + LiveViewConstant.PTZ_Move.PTZ_Move_Stop.getValue(), lastPtz());

        // Lens buttons act while held.
        press(video.findViewById(R.id.layout_FocalLengthAdd), MotionEvent.ACTION_DOWN);
        // Zoom, focus and iris all report speed 4; focus and iris are checked on DOWN only.
        assertEquals("zoom 4 " + LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Up.getValue(), lastPtz());
        press(video.findViewById(R.id.layout_FocalLengthAdd), MotionEvent.ACTION_UP);
        assertEquals("zoom 0 " + LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop.getValue(), lastPtz());
        press(video.findViewById(R.id.layout_FocusAdd), MotionEvent.ACTION_DOWN);
        assertEquals("focus 4 " + LiveViewConstant.PTZ_Focus.PTZ_Focus_Up.getValue(), lastPtz());
        press(video.findViewById(R.id.layout_ApertureSubtract), MotionEvent.ACTION_DOWN);
        assertEquals("iris 4 " + LiveViewConstant.PTZ_Iris.PTZ_Iris_Down.getValue(), lastPtz());
        video.findViewById(R.id.auto_patrol).performClick();
        assertEquals("autopan 4 " + LiveViewConstant.PTZ_AutoPan.PTZ_AutoPan_Start.getValue(), lastPtz());

        // Presets: set, go to and delete the third.
        video.findViewById(R.id.ptz_preset).performClick();
        settle();
        ListView presets = video.findViewById(R.id.presetlist);
        // Child 2 of the preset list is preset number 3: the row is clicked first, then its edit,
        // play and cancel buttons send set, go-to and delete for that number.
        presets.getChildAt(2).findViewById(R.id.itemlayout).performClick();
        presets.getChildAt(2).findViewById(R.id.ptz_edit).performClick();
        assertEquals("preset-set 3", lastPtz());
        presets.getChildAt(2).findViewById(R.id.ptz_play).performClick();
        assertEquals("preset-goto 3", lastPtz());
        presets.getChildAt(2).findViewById(R.id.ptz_cancel).performClick();
        assertEquals("preset-delete 3", lastPtz());

        // 3D zoom: a box drawn on the window.
        video.findViewById(R.id.ptz_control).performClick();
        video.findViewById(R.id.position).performClick();
        settle();
        View frame = window(video, 0, 0).findViewById(R.id.liveViewPtz3DZoomFrame);
        assertTrue(frame.isShown());
        // Drags 50 px inside the frame by (100, 60) with no hold. Only the 3dzoom prefix is
        // checked, and lastPtz() doubles as the message so a mismatch shows the recorded command.
        LiveScreens.move(frame, 100, 60, 0);
        assertTrue(lastPtz(), lastPtz().startsWith("3dzoom "));
        video.findViewById(R.id.position).performClick();
        settle();
        assertFalse(frame.isShown());
    }

    /**
     * Like playing(), but column 0 of the popup, the site list, is used to choose Branch Office.
     */
    private static VideoActivity branch(String... cameras) {
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, 0, "Branch Office");
        VideoScreens.until("Branch", () -> VideoScreens.items(grid, (IUICamera c) -> c.getCameraName()).contains(cameras[0]));
        LiveScreens.play(video, grid, cameras);
        return video;
    }

    @Test
    public void fisheyeModesOpenOnAFisheyeCameraAndClose() {
        // Counts are taken before the screen opens, so the end compares against this baseline
        // rather than zero.
        int fisheyeListeners = FisheyeOpenObservable.getInstance().countObservers();
        int zoomListeners = Ptz3DZoomCmdObservable.getInstance().countObservers();
        VideoActivity video = branch("Branch Hall");
        video.findViewById(R.id.fisheyeBtn).performClick();
        settle();
        // A floor-mounted fisheye offers no panorama.
        assertEquals(View.VISIBLE, video.findViewById(R.id.fisheye_pano_disable_view).getVisibility());
        video.findViewById(R.id.fisheye_180_button).performClick();
        settle();
        assertTrue(video.findViewById(R.id.fisheye_180_button).isSelected());
        // fecOpen is a private field of the selected window's player shadow, read by reflection;
        // it is true once 180 mode is chosen.
        assertEquals(true, LiveScreens.player(LiveScreens.selected(), "fecOpen"));
        LiveScreens.move(window(video, 0, 0).getSurfaceView(), 80, 40, 0);
        // Choosing PTZ mode after a drag in 180 mode selects it and deselects the 180 button.
        video.findViewById(R.id.fisheye_ptz_button).performClick();
        settle();
        assertTrue(video.findViewById(R.id.fisheye_ptz_button).isSelected());
        assertFalse(video.findViewById(R.id.fisheye_180_button).isSelected());

        video.findViewById(R.id.fisheyeBtn).performClick();
        settle();
        // The second fisheye click takes the panel out of the view tree, so the 180 button is no
        // longer found.
        assertEquals(null, video.findViewById(R.id.fisheye_180_button));
        assertEquals(false, LiveScreens.player(LiveScreens.selected(), "fecOpen"));

        // Once the screen is left, neither its fisheye nor its PTZ panel listens any more.
        LiveScreens.close();
        assertEquals(fisheyeListeners, FisheyeOpenObservable.getInstance().countObservers());
        assertEquals(zoomListeners, Ptz3DZoomCmdObservable.getInstance().countObservers());
    }

    @Test
    public void twoWayTalkStartsAndStops() {
        VideoActivity video = branch("Branch Door");
        LiveScreens.tap(video, ToolBarActionEnum.VOICE_TALK);
        // The talk frame sits on window 0 of page 0. A second tap turns talk off and the text
        // returns to the name with its (SD) suffix.
        assertTrue(window(video, 0, 0).findViewById(R.id.windowTalkFrame).isShown());
        assertTrue(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.VOICE_TALK));
        LiveScreens.tap(video, ToolBarActionEnum.VOICE_TALK);
        assertFalse(window(video, 0, 0).findViewById(R.id.windowTalkFrame).isShown());
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.VOICE_TALK));
        assertEquals("Branch Door (SD)", LiveScreens.texts(video, 0).get(0));
    }

    @Test
    public void camerasWithoutTheRightsOrTheLensSayNo() {
        VideoActivity video = playing("Lobby", "Lift Hall");
        // Lift Hall may be watched and played back only.
        video.findViewById(R.id.ptzBtn).performClick();
        settle();
        // Lift Hall is the opposite case. PTZ shows nopermission, the talk tap ends in an error
        // toast and window message with the action unselected, and the fisheye button is disabled.
        assertEquals(View.VISIBLE, video.findViewById(R.id.nopermission).getVisibility());
        LiveScreens.tap(video, ToolBarActionEnum.VOICE_TALK);
        assertEquals("User no right (VSM,905)", ShadowToast.getTextOfLatestToast());
        assertEquals("Lift Hall Two way audio stopped", LiveScreens.texts(video, 0).get(0));
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.VOICE_TALK));
        assertFalse(video.findViewById(R.id.fisheyeBtn).isEnabled());
    }

    @Test
    public void aLostSessionEndsTalkAndLiveViewWithTheirMessages() {
        VideoActivity video = branch("Branch Door");
        LiveScreens.tap(video, ToolBarActionEnum.VOICE_TALK);
        // The session is broken while talk runs. The two-argument settle that follows comes from
        // the Settle import, as LiveScreens declares only the no-argument one, and it waits until
        // window 0 mentions the invalid session.
        StandInServer.current().breakSession();
        // The player notices the lost session on its own clock.
        settle("the window reports the lost session",
                () -> LiveScreens.texts(video, 0).get(0).contains("Invalid session"));
        // A further settle lets the talk's stop toast arrive; the window list then holds that
        // single error entry.
        settle();
        assertEquals("Two way audio stopped", ShadowToast.getTextOfLatestToast());
        assertFalse(window(video, 0, 0).findViewById(R.id.windowTalkFrame).isShown());
        assertEquals(Arrays.asList("Branch Door [Invalid session (VSM,901)]"), LiveScreens.texts(video, 0));
    }
}
