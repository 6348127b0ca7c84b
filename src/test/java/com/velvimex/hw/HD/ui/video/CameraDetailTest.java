/*
 * Drives the video screen the way a user would: it switches to the camera grid, opens a camera's
 * detail panel from the cell's more button, checks the panel's texts, plays its preview and closes
 * it. The helpers build on each other: grid puts the screen into grid mode and waits for cells,
 * then openDetail and chooseArea act on that grid. Every wait goes through VideoScreens.until with
 * a condition the screen must reach, so no step assumes a fixed delay. The second test moves the
 * grid to other areas and sites to reach an offline camera and one from another site.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The camera detail panel shows the camera and a live preview, and closes. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailTest {

    /**
     * Reads a TextView's text by id; an id that names another kind of view makes the cast fail.
     */
    private static String text(VideoActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the view's own visibility, not its parents' as isShown does, so it stays true
     * for a panel child even while the panel is hidden.
     */
    private static boolean shown(VideoActivity video, int id) {
        return video.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The expanded camera grid of the video screen. */
    private static GridView grid(VideoActivity video) {
        // Each call presses the switch button again, so both tests call this once, right after the
        // screen opens.
        video.findViewById(R.id.camera_switch_button).performClick();
        // The cells are children of the refreshable view inside the pull-to-refresh wrapper, not
        // of the wrapper itself.
        GridView grid = ((PullToRefreshGridView) video.findViewById(R.id.camera_gridview)).getRefreshableView();
        // Cells appear only after the camera list has loaded, so this wait covers both the switch
        // and the load; without it row() would find no cell.
        until("grid", () -> grid.isShown() && grid.getChildCount() > 0);
        return grid;
    }

    /** Opens the detail panel from a grid cell's more button. */
    private static void openDetail(GridView grid, String camera) {
        // row() looks the cell up by its camera name at every step, so no view is held across a
        // layout pass in which the grid may rebind its cells.
        row(grid, R.id.camera_name_textview, camera).findViewById(R.id.camera_more_button).performClick();
        // The detail button shows only once the more button has been handled, hence the wait
        // before clicking it.
        until("detail button", () -> row(grid, R.id.camera_name_textview, camera).findViewById(R.id.camera_item_detail_button).isShown());
        row(grid, R.id.camera_name_textview, camera).findViewById(R.id.camera_item_detail_button).performClick();
    }

    /** Chooses an area from the grid's area popup: column 0 lists the sites, column 1 the site's areas. */
    private static void chooseArea(VideoActivity video, int column, String name) {
        video.findViewById(R.id.camera_control_center_layout).performClick();
        // Taken right after the click, so it is the popup just opened and not one from an earlier
        // step.
        PopupWindow popup = VideoScreens.latestPopup();
        // The content layout holds one child per column, and each column keeps its entries in a
        // ListView with the id list.
        ListView list = ((ViewGroup) popup.getContentView().findViewById(R.id.contentLayout)).getChildAt(column).findViewById(R.id.list);
        // Both the name being listed and the loading layout having gone are needed, so the click
        // below does not land on a list that is still being replaced.
        until(name, () -> items(list, (IUISiteAreaView a) -> a.getName()).contains(name)
                && popup.getContentView().findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        // The position also indexes the list's children and serves as the row id; the child
        // matches only while the list shows its first item at the top.
        int position = items(list, (IUISiteAreaView a) -> a.getName()).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
        // Choosing an area closes the popup; waiting for that keeps the next step from acting on
        // the previous area's grid.
        until("area chosen", () -> !popup.isShowing());
    }

    @Test
    public void detailShowsTheCameraPreviewsItLiveAndCloses() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = grid(video);
        openDetail(grid, "Entrance");
        View detail = video.findViewById(R.id.cameraDetailLayout);
        assertEquals(View.VISIBLE, detail.getVisibility());
        // It lies over the windows and the grid: the last child of the screen's root is drawn on top.
        ViewGroup root = (ViewGroup) detail.getParent();
        assertEquals(detail, root.getChildAt(root.getChildCount() - 1));
        assertEquals("Entrance", text(video, R.id.monitorliveinfo));
        assertEquals("Control unit", text(video, R.id.areaname));
        assertEquals("Online", text(video, R.id.isonline));
        assertEquals("With permission", text(video, R.id.isptzcontrol));

        // The progress bar stays until playback starts or fails; success shows the surface and
        // keeps the refresh image hidden, the reverse of the offline case below.
        video.findViewById(R.id.monitorplay).performClick();
        until("preview", () -> !shown(video, R.id.cameraDetailWindowProgressbar));
        assertEquals(View.VISIBLE, video.findViewById(R.id.cameraDetailWindowSurfaceview).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.cameraDetailWindowRefreshImageview).getVisibility());

        // idleFor moves the main looper's clock on by one second, so delayed messages run before
        // the panel is checked.
        video.findViewById(R.id.isshow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until("closed", () -> !shown(video, R.id.cameraDetailLayout));
    }

    @Test
    public void offlineCameraFailsToPreviewAndRemoteCameraCannotBePreviewed() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = grid(video);
        // Column 1 lists the first site's areas, where Parking is.
        chooseArea(video, 1, "Parking");
        until("Parking", () -> items(grid, (IUICamera c) -> c.getCameraName()).contains("Parking 05"));
        // Six cells is Parking's first page; waiting for the layout lets row() find the Parking 05
        // cell.
        until("laid out", () -> grid.getChildCount() == 6);
        openDetail(grid, "Parking 05");
        assertEquals("Offline", text(video, R.id.isonline));
        video.findViewById(R.id.monitorplay).performClick();
        // The offline camera fails to play: the refresh image shows and the progress bar is gone.
        until("failed", () -> shown(video, R.id.cameraDetailWindowRefreshImageview));
        assertEquals(View.GONE, video.findViewById(R.id.cameraDetailWindowProgressbar).getVisibility());

        video.findViewById(R.id.isshow).performClick();
        // Column 0 lists the sites; Branch Office has two cameras, hence the wait for two cells.
        chooseArea(video, 0, "Branch Office");
        until("Branch", () -> items(grid, (IUICamera c) -> c.getCameraName()).contains("Branch Door"));
        until("laid out", () -> grid.getChildCount() == 2);
        openDetail(grid, "Branch Door");
        video.findViewById(R.id.monitorplay).performClick();
        // The toast is read without a wait, so the refusal happens within the click, and the play
        // button stays visible as no preview started.
        assertEquals("Cannot preview", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, video.findViewById(R.id.monitorplay).getVisibility());
    }
}
