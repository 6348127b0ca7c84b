/*
 * Exercises the video screen's camera list as a user browses it: the area popup walks from a
 * site's root area into sub-areas and up to the site level, and the list follows each choice.
 * Parking's cameras come in pages that grow from the footer and reset on a pull down, and grid
 * mode must show the same names. Lists are read through their adapters with VideoScreens.items,
 * and each step waits with until for the expected list before acting. One test uses a server
 * without RSM, where the tree starts at the user's root area, and one breaks the session to see
 * the error reported.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The camera list of the video screen browses sites, areas and their cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraTreeTest {

    /**
     * Camera names in adapter order, so equals checks the order as well as the names.
     */
    private static List<String> cameras(AdapterView<?> list) {
        return items(list, (IUICamera c) -> c.getCameraName());
    }

    /**
     * The single-column popup keeps its entries in area_select_listview; grid mode uses the column
     * popup instead, as the second test shows.
     */
    private static List<String> rows(PopupWindow popup) {
        ListView list = popup.getContentView().findViewById(R.id.area_select_listview);
        return items(list, (IUISiteAreaView a) -> a.getName());
    }

    /**
     * Clicks by adapter position and uses the same position as child index and row id, which
     * matches only while the list starts at its first item; entries that are not IUISiteAreaView
     * are skipped.
     */
    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof IUISiteAreaView && name.equals(((IUISiteAreaView) item).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // A missing name fails the test at once instead of clicking a wrong row.
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void browsesSitesAreasAndPagedCamerasInListAndGrid() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = video.findViewById(R.id.camera_swipe_listview);
        TextView areaName = video.findViewById(R.id.camera_area_name_textview);
        // RSM server: the tree starts at the first site's root area.
        until("root cameras", () -> cameras(list).equals(Arrays.asList("Entrance")));
        // The area label names the root area as soon as the tree opens.
        assertEquals("Control unit", areaName.getText().toString());
        // The snapshot arrives in the background and replaces the placeholder.
        until("thumbnail", () -> ((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // Area popup: the root's sub-areas, down into Warehouse, then the leaf Dock.
        video.findViewById(R.id.camera_control_center_layout).performClick();
        // The same popup object shows again on later taps, so the test keeps this reference for
        // every later step.
        PopupWindow popup = VideoScreens.latestPopup();
        // containsAll lets other rows, such as the first entry the third test clicks, sit beside
        // the sub-areas.
        until("sub-areas", () -> rows(popup).containsAll(Arrays.asList("Lobby", "Parking", "Warehouse")));
        ListView column = popup.getContentView().findViewById(R.id.area_select_listview);
        // An area with sub-areas opens in the same column; the popup stays up.
        click(column, "Warehouse");
        until("Warehouse's sub-areas", () -> rows(popup).containsAll(Arrays.asList("Dock", "Storage")));
        // Dock has no sub-areas, so choosing it closes the popup and loads its cameras into the
        // list.
        click(column, "Dock");
        until("Dock cameras", () -> cameras(list).equals(Arrays.asList("Dock 1", "Dock 2")));
        assertEquals("Dock", areaName.getText().toString());
        assertTrue(!popup.isShowing());

        // The site level: the remote site's cameras.
        video.findViewById(R.id.camera_control_center_layout).performClick();
        until("popup", popup::isShowing);
        // The home button inside single_area_select_layout goes up to the site level.
        popup.getContentView().findViewById(R.id.single_area_select_layout).findViewById(R.id.area_select_home_btn).performClick();
        // equals rather than contains: the site level lists exactly the two sites, in this order.
        until("sites", () -> rows(popup).equals(Arrays.asList("Main Site", "Branch Office")));
        click(column, "Branch Office");
        until("remote site cameras", () -> cameras(list).equals(Arrays.asList("Branch Door", "Branch Hall")));

        // Parking pages by 6: pull up (the footer) for more, pull down for the first page again.
        video.findViewById(R.id.camera_control_center_layout).performClick();
        // Waits for the popup's loading to end before going home, so the click does not land while
        // the list is still being replaced.
        until("sites loaded", () -> popup.getContentView().findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        popup.getContentView().findViewById(R.id.single_area_select_layout).findViewById(R.id.area_select_home_btn).performClick();
        until("sites again", () -> rows(popup).contains("Main Site"));
        // Main Site opens at its root area, whose sub-areas include Parking.
        click(column, "Main Site");
        until("root again", () -> rows(popup).contains("Parking"));
        click(column, "Parking");
        // Parking has more than six cameras, so the first load stops at six.
        until("first page", () -> cameras(list).size() == 6);
        // The last child is the footer; clicking it appends the next page, six plus six giving
        // twelve.
        list.getChildAt(list.getChildCount() - 1).performClick();
        until("second page", () -> cameras(list).size() == 12);
        // A pull down reloads from the first page and drops the second, back to six.
        VideoScreens.pullDown(list);
        until("first page again", () -> cameras(list).size() == 6);

        // Grid mode shows the same cameras.
        video.findViewById(R.id.camera_switch_button).performClick();
        PullToRefreshGridView grid = video.findViewById(R.id.camera_gridview);
        GridView gridView = grid.getRefreshableView();
        until("grid", () -> grid.getVisibility() == View.VISIBLE && gridView.getChildCount() > 0);
        // The grid lists the same names in the same order as the list, so switching mode keeps the
        // loaded page.
        assertEquals(cameras(list), items(gridView, (IUICamera c) -> c.getCameraName()));
    }

    @Test
    public void withoutRsmTheTreeStartsAtTheUsersRootArea() {
        VideoActivity video = VideoScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        SwipeListView cameraList = video.findViewById(R.id.camera_swipe_listview);
        // The five cameras of the user's root area, in the order the server gives them.
        until("root cameras", () -> cameras(cameraList).equals(
                Arrays.asList("Reception", "Shop Floor", "Checkout", "Back Door", "Corridor")));
        assertEquals("Control unit", ((TextView) video.findViewById(R.id.camera_area_name_textview)).getText().toString());

        // In grid mode the popup's columns start at the root's sub-areas.
        video.findViewById(R.id.camera_switch_button).performClick();
        until("grid", () -> video.findViewById(R.id.camera_gridview).getVisibility() == View.VISIBLE);
        video.findViewById(R.id.camera_control_center_layout).performClick();
        PopupWindow popup = VideoScreens.latestPopup();
        // In grid mode the popup is built from columns; child 0 of the content layout is the first
        // column.
        ListView column = ((android.view.ViewGroup) popup.getContentView().findViewById(R.id.contentLayout)).getChildAt(0).findViewById(R.id.list);
        until("sub-areas", () -> items(column, (IUISiteAreaView a) -> a.getName()).contains("Office Floor"));
    }

    @Test
    public void areaWithoutCamerasShowsNoDataAndALostSessionIsReported() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = video.findViewById(R.id.camera_swipe_listview);
        View noData = video.findViewById(R.id.camera_no_data_layout);
        // The root holds one camera, so the no-data view stays hidden.
        until("root cameras", () -> cameras(list).size() == 1);
        assertEquals(View.GONE, noData.getVisibility());

        // "All" of Warehouse: its own cameras, of which there are none.
        video.findViewById(R.id.camera_control_center_layout).performClick();
        PopupWindow popup = VideoScreens.latestPopup();
        ListView column = popup.getContentView().findViewById(R.id.area_select_listview);
        until("sub-areas", () -> rows(popup).contains("Warehouse"));
        click(column, "Warehouse");
        until("Warehouse's sub-areas", () -> rows(popup).contains("Dock"));
        // Position 0 of Warehouse's column is clicked by position, with the position also as child
        // index and row id.
        column.performItemClick(column.getChildAt(0), 0, 0);
        // An empty result shows the no-data layout while the label still names Warehouse.
        until("no data", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals("Warehouse", ((TextView) video.findViewById(R.id.camera_area_name_textview)).getText().toString());
        assertTrue(cameras(list).isEmpty());

        // Breaks the session on the server side, so the next request fails.
        standin.StandInServer.current().breakSession();
        // The pull down reloads the area and so makes the request that meets the broken session.
        VideoScreens.pullDown(list);
        until("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is built from the same resource and error description the screen uses,
        // so the check does not hang on their wording.
        assertEquals(video.getString(R.string.kErrorInfo) + ErrorMessages.describe(ErrorFactory.sessionInvalidError()),
                ShadowToast.getTextOfLatestToast());
        // Besides the toast, a dialog opens for the lost session.
        until("session dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
