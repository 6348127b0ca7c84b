/*
 * Tests the live view screen under Robolectric on a 1280x800 landscape screen. Each test logs in
 * through LiveScreens.open and fills windows from the camera grid or a saved view. It then checks
 * window texts, activity window flags, toolbar states, dialogs and toasts. Most tests share
 * parking(), which returns the activity and passes the grid out through a one-element array.
 * LiveScreens keeps the screen and selected window in static fields, so leave() closes the screen
 * after each test.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.LiveScreens.settle;
import static com.velvimex.hw.HD.ui.video.LiveScreens.tap;
import static com.velvimex.hw.HD.ui.video.LiveScreens.texts;
import static com.velvimex.hw.HD.ui.video.LiveScreens.toolbar;
import static com.velvimex.hw.HD.ui.video.LiveScreens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.milanix.sdk.player.DOPlayer;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.WindowGroup;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Live view jobs on the stand-in server: cameras picked into windows play, and the toolbar acts on the selected window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LiveViewTest {
    @After
    public void leave() {
        LiveScreens.close();
    }

    /** The video screen with the Parking cameras in the grid. */
    private static VideoActivity parking(GridView[] grid) {
        // grid[0] is set before the Parking area is chosen; the wait on Parking 03 marks the area
        // as loaded.
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        grid[0] = LiveScreens.grid(video);
        LiveScreens.area(video, 1, "Parking");
        VideoScreens.until("Parking", () -> VideoScreens.items(grid[0], (IUICamera c) -> c.getCameraName()).contains("Parking 03"));
        return video;
    }

    @Test
    public void pickedCamerasPlayInTheirWindows() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 05", "Parking 02");
        // Three cameras make a 2x2 split; the offline one shows the player's error and a refresh button.
        assertEquals(Arrays.asList("Parking 01 (HD)", "Parking 05 [Connect device fail (Device,1008)]", "Parking 02 (HD)", "Drag to window"), texts(video, 0));
        // Window 1 holds Parking 05, the second camera added and the offline one.
        assertEquals(View.VISIBLE, window(video, 0, 1).findViewById(R.id.windowRefreshLayout).getVisibility());
        // Playing windows keep the screen on through FLAG_KEEP_SCREEN_ON.
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void windowsSplitPageSwapAndGoFullScreen() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 02", "Parking 03");
        WindowGroup page = LiveScreens.page(video, 0);
        // Mode 2 is what the page reports for the 2x2 split that three cameras make.
        assertEquals(2, page.getWindowMode());

        // Tapping a window selects it; a double tap shows it alone filling the screen, a second one brings the grid back.
        LiveScreens.touch(window(video, 0, 2), 1);
        assertTrue(window(video, 0, 2).isWindowViewSelected());
        assertFalse(window(video, 0, 0).isWindowViewSelected());
        // Two taps 100 ms apart fall within the 300 ms double-tap span. Afterwards only window 2
        // is visible and the activity window has FLAG_FULLSCREEN.
        LiveScreens.touch(window(video, 0, 2), 2);
        assertEquals(Arrays.asList("Parking 03 (HD)"), texts(video, 0));
        assertTrue(fullScreen(video));
        settle();
        // After a settle the full-screen window is as tall as the decor view.
        assertEquals(video.getWindow().getDecorView().getHeight(), window(video, 0, 2).getHeight());
        LiveScreens.touch(window(video, 0, 2), 2);
        assertFalse(fullScreen(video));
        // Full screen is entered again so that the narrow button, rather than a double tap, is the
        // way out.
        LiveScreens.touch(window(video, 0, 2), 2);
        video.findViewById(R.id.full_screen_live_view_narrow_button_new).performClick();
        settle();
        assertFalse(fullScreen(video));
        assertEquals(Arrays.asList("Parking 01 (HD)", "Parking 02 (HD)", "Parking 03 (HD)", "Drag to window"), texts(video, 0));

        // Dragging window 0 onto window 2 swaps them.
        LiveScreens.drag(window(video, 0, 0), window(video, 0, 2), 400);
        settle();
        assertEquals(Arrays.asList("Parking 03 (HD)", "Parking 02 (HD)", "Parking 01 (HD)", "Drag to window"), texts(video, 0));

        // Swiping to the next page stops this one (its cameras stay) and shows 16 empty windows; back again, they play.
        View pager = video.findViewById(R.id.playWindow_manager_pager);
        // -0.8 starts near the right edge and swipes left by 80% of the pager's width to page 1.
        // Page 0's windows lose their suffix but keep their cameras, and all 16 windows of page 1
        // are visible.
        LiveScreens.swipe(pager, -0.8f);
        assertEquals(Arrays.asList("Parking 03", "Parking 02", "Parking 01", "Drag to window"), texts(video, 0));
        assertEquals(16, texts(video, 1).size());
        LiveScreens.swipe(pager, 0.8f);
        assertEquals(Arrays.asList("Parking 03 (HD)", "Parking 02 (HD)", "Parking 01 (HD)", "Drag to window"), texts(video, 0));
    }

    private static boolean fullScreen(VideoActivity video) {
        // Tests the FLAG_FULLSCREEN bit of the activity window's attributes.
        return (video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void stopOneWindowAndStopAll() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 02");
        // Back in the grid, the second camera is taken off and the rest played again.
        LiveScreens.grid(video);
        // camera_location_view on the grid row takes Parking 02 off before play is pressed again.
        VideoScreens.row(grid[0], R.id.camera_name_textview, "Parking 02").findViewById(R.id.camera_location_view).performClick();
        video.findViewById(R.id.camera_play_button).performClick();
        settle();
        assertEquals(Arrays.asList("Parking 01 (HD)"), texts(video, 0));

        tap(video, ToolBarActionEnum.STOP_ALL);
        assertEquals(Arrays.asList("Drag to window"), texts(video, 0));
        // STOP_ALL is a toggle: the first tap empties the windows and stays selected, the second
        // plays Parking 01 again.
        assertTrue(toolbar(video).isActionSelected(ToolBarActionEnum.STOP_ALL));
        tap(video, ToolBarActionEnum.STOP_ALL);
        assertEquals(Arrays.asList("Parking 01 (HD)"), texts(video, 0));
    }

    @Test
    public void qualityOfTheSelectedWindowChanges() {
        // No area is chosen here; Reception and Shop Floor come from the grid as it first loads on
        // the PRO_3X session.
        VideoActivity video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.play(video, grid, "Reception", "Shop Floor");
        LiveScreens.touch(window(video, 0, 1), 1);
        assertEquals(Arrays.asList("Reception", "Shop Floor"), texts(video, 0).subList(0, 2));
        tap(video, ToolBarActionEnum.QUALITY);
        VideoScreens.latestPopup().getContentView().findViewById(R.id.fluentBtn).performClick();
        settle();
        // Only the selected window 1 changes: Fluent, then HD, appear as its suffix while window 0
        // keeps its plain name.
        assertEquals(Arrays.asList("Reception", "Shop Floor (Fluent)"), texts(video, 0).subList(0, 2));
        tap(video, ToolBarActionEnum.QUALITY);
        VideoScreens.latestPopup().getContentView().findViewById(R.id.HDBtn).performClick();
        settle();
        assertEquals(Arrays.asList("Reception", "Shop Floor (HD)"), texts(video, 0).subList(0, 2));
    }

    @Test
    public void soundIsOnForTheSelectedWindowAndTurnsOff() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 02");
        // Sound starts selected for the window selected when play ends; turning it off there does
        // not carry over to window 1.
        assertTrue(toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));
        tap(video, ToolBarActionEnum.SOUND);
        assertFalse(toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));
        // Each window keeps its own sound setting as the selection moves.
        LiveScreens.touch(window(video, 0, 1), 1);
        assertTrue(toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));
        LiveScreens.touch(window(video, 0, 0), 1);
        assertFalse(toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));
    }

    @Test
    public void savedViewOpensItsCamerasInTheirWindows() {
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        video.findViewById(R.id.viewRadioRl).performClick();
        VideoScreens.until("views tab", () -> video.findViewById(R.id.view_leave_fullScreen_View) != null);
        // view_leave_fullScreen_View must be clicked before the saved views grid is shown and
        // filled.
        video.findViewById(R.id.view_leave_fullScreen_View).performClick();
        GridView views = ((PullToRefreshGridView) video.findViewById(R.id.viewManager_gridview)).getRefreshableView();
        VideoScreens.until("views", () -> views.isShown() && views.getChildCount() > 0);
        VideoScreens.row(views, R.id.view_name_textview, "Lobby").findViewById(R.id.view_play_button).performClick();
        settle();
        // Only the first five windows are checked: the four Lobby cameras in order and an empty
        // fifth.
        assertEquals(Arrays.asList("Lobby East (HD)", "Lobby West (HD)", "Lift Hall (HD)", "Entrance (HD)", "Drag to window"),
                texts(video, 0).subList(0, 5));
    }

    @Test
    public void favouriteTheCameraOfAWindowAndOpenItsDetail() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 02");
        LiveScreens.touch(window(video, 0, 1), 1);
        tap(video, ToolBarActionEnum.FAVORITE);
        // The collect button opens a second dialog, the confirmation, which ShadowDialog then
        // returns as the latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.collectCameraBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Add the current camera?", ((TextView) confirm.findViewById(R.id.dialog_content_tv)).getText().toString());
        confirm.findViewById(R.id.right_btn).performClick();
        settle();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());

        // The favourites list has it now; its detail shows the camera.
        video.findViewById(R.id.favoriteRadioRl).performClick();
        VideoScreens.until("favourites tab", () -> video.findViewById(R.id.favorite_swipe_listview) != null);
        SwipeListView favorites = video.findViewById(R.id.favorite_swipe_listview);
        VideoScreens.until("favourites", () -> VideoScreens.items(favorites, (IUICamera c) -> c.getCameraName()).contains("Parking 02"));
        VideoScreens.row(favorites, R.id.mName, "Parking 02").findViewById(R.id.detail_button).performClick();
        settle();
        assertEquals(View.VISIBLE, video.findViewById(R.id.cameraDetailLayout).getVisibility());
        // Opened from the favourites row, the detail panel shows the camera's name in
        // monitorliveinfo.
        assertEquals("Parking 02", ((TextView) video.findViewById(R.id.monitorliveinfo)).getText().toString());

        // Asked again, it is a favourite already.
        tap(video, ToolBarActionEnum.FAVORITE);
        ShadowDialog.getLatestDialog().findViewById(R.id.collectCameraBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // The second confirmation answers Collected instead of Added; the toast is read straight
        // after the click, with no settle.
        assertEquals("Collected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedScreenStopsItsWindowsAndPlaysThemAgainWhenBack() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01");
        LiveScreens.controller().pause();
        settle();
        // Pausing through the controller stops the window, leaving the camera name without its
        // suffix; resuming plays it in HD again.
        assertEquals(Arrays.asList("Parking 01"), texts(video, 0));
        LiveScreens.controller().resume();
        settle();
        assertEquals(Arrays.asList("Parking 01 (HD)"), texts(video, 0));
    }

    @Test
    public void switchingToPlaybackStopsTheLiveStreams() {
        GridView[] grid = new GridView[1];
        VideoActivity video = parking(grid);
        LiveScreens.play(video, grid[0], "Parking 01", "Parking 02");
        // The live player is fetched before switching so its shadow can be checked after the
        // windows change mode.
        DOPlayer live = PlayerRegistry.getInstance().getPlayer(LiveScreens.selected());
        // The title bar's switch to remote playback: every window stops and keeps its camera.
        video.findViewById(R.id.playSwitch).performClick();
        settle();
        assertEquals(Arrays.asList("Parking 01", "Parking 02", "Drag to window", "Drag to window"), texts(video, 0));
        assertEquals(false, ReflectionHelpers.getField(Shadow.extract(live), "started"));
        // Played again, the windows play back only.
        LiveScreens.play(video, LiveScreens.grid(video), "Parking 01", "Parking 02");
        assertEquals(Arrays.asList("Parking 01 (SD)", "Parking 02 (SD)", "Drag to window", "Drag to window"), texts(video, 0));
        // Playing again does not restart that live player; the selected window's player now has
        // mode 1 and the texts show SD.
        assertEquals(false, ReflectionHelpers.getField(Shadow.extract(live), "started"));
        assertEquals(1, LiveScreens.player(LiveScreens.selected(), "mode"));
    }
}
