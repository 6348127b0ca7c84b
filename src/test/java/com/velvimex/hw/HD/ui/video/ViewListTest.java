/*
 * Drives the video screen's views tab under Robolectric for a logged-in account. Each test opens
 * the screen, switches to the views tab and waits with until, because pages and snapshots are
 * loaded on background tasks. Rows are read back as view names through the list's adapter, and
 * actions are done by clicking laid-out rows found by their name text. Steps in the first test
 * build on each other: the delete and the later reload both assume the second page has already
 * been loaded.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The views tab pages the user's views, plays one and deletes one after confirming. */
@RunWith(RobolectricTestRunner.class)
public class ViewListTest {

    /**
     * Names come from the adapter's items, not from laid-out children, so the count also includes
     * rows that are out of sight.
     */
    static List<String> names(android.widget.AdapterView<?> list) {
        return items(list, (IUIView v) -> v.getViewName());
    }

    /** Opens the views tab of the video screen. */
    static SwipeListView openViews(VideoActivity video) {
        // The list is looked up only after the tab click, because the tab's layout is what puts it
        // in the hierarchy; until keeps idling the main looper until it appears.
        video.findViewById(R.id.viewRadioRl).performClick();
        until("views tab", () -> video.findViewById(R.id.view_swipe_listView) != null);
        SwipeListView list = video.findViewById(R.id.view_swipe_listView);
        // A first page holds five views for this account, so reaching that count means the
        // background load has reached the adapter, not just that the list exists.
        until("first page", () -> names(list).size() == 5);
        return list;
    }

    @Test
    public void viewsPagePlayAndDeleteAfterConfirming() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = openViews(video);
        assertEquals(Arrays.asList("Lobby", "Parking", "Entrance", "Warehouse", "Branch"), names(list));
        // The last laid-out child is taken as the load-more row; clicking it fetches the next
        // page, which adds one view, so the count goes from 5 to 6.
        list.getChildAt(list.getChildCount() - 1).performClick();
        until("second page", () -> names(list).size() == 6);
        assertEquals("Night watch", names(list).get(5));

        // Delete: cancelling keeps the view, confirming removes it here and on the server.
        row(list, R.id.view_name_textview, "Entrance").findViewById(R.id.view_item_delete_button).performClick();
        // The right button cancels: the count is still 6 right after the click, and Entrance is
        // still there to be found again.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.message_dialog_right_Btn).performClick();
        assertEquals(6, names(list).size());
        // The left button confirms; the removal goes through a background task, so it is awaited
        // rather than asserted at once.
        row(list, R.id.view_name_textview, "Entrance").findViewById(R.id.view_item_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left_Btn).performClick();
        until("deleted", () -> !names(list).contains("Entrance"));
        // The pull-down reload comes from the server, so the five expected names (a first page)
        // show Entrance gone there too and Night watch moved up into the first page.
        VideoScreens.pullDown(list);
        until("reloaded", () -> names(list).equals(Arrays.asList("Lobby", "Parking", "Warehouse", "Branch", "Night watch")));

        // Play: in the expanded grid, the play button hands the view to the play windows.
        List<IUIView> played = new ArrayList<>();
        // The observer collects the object each play notification carries; the cast assumes the
        // play button notifies with the IUIView itself.
        ViewPlayObservable.getInstance().addObserver((o, view) -> played.add((IUIView) view));
        // Switches from the swipe list to the grid; the grid is awaited until visible and laid
        // out, since row only searches laid-out children.
        video.findViewById(R.id.view_leave_fullScreen_View).performClick();
        PullToRefreshGridView grid = video.findViewById(R.id.viewManager_gridview);
        GridView gridView = grid.getRefreshableView();
        until("grid", () -> grid.getVisibility() == View.VISIBLE && gridView.getChildCount() > 0);
        row(gridView, R.id.view_name_textview, "Lobby").findViewById(R.id.view_play_button).performClick();
        assertEquals(1, played.size());
        List<String> windows = new ArrayList<>();
        // Each window becomes "index:name", so the assertion checks both the cameras and the
        // window each one goes to.
        for (IUIViewItem item : played.get(0).getuiViewItems()) {
            windows.add(item.getIndex() + ":" + item.getCamera().getCameraName());
        }
        assertEquals(Arrays.asList("0:Lobby East", "1:Lobby West", "2:Lift Hall", "3:Entrance"), windows);
        // After play, the screen is expected to return to the list, seen by the list becoming
        // visible again.
        until("list again", () -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void viewThumbnailTakesTheCameraSnapshotOnceLoaded() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = openViews(video);
        // The Lobby row is the first view; its thumbnail is expected to be the snapshot of Lobby's
        // first camera.
        ImageView thumbnail = row(list, R.id.view_name_textview, "Lobby").findViewById(R.id.view_swipe_list_item_thumbnail);
        // No snapshot cached yet: the placeholder, then the first camera's snapshot, fetched in the
        // background and shown at the big size.
        until("snapshot", () -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 352);
        // The wait above already matched the width of 352, so only the height of 288 is left to
        // check.
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(288, shown.getHeight());
    }

    @Test
    public void userWithoutViewsSeesTheEmptyView() {
        // The guard account has no views, so the list never gets rows.
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "guard", "Guard#2024");
        video.findViewById(R.id.viewRadioRl).performClick();
        // The no-data layout is awaited twice, first to exist and then to be visible, because it
        // is only in the hierarchy once the tab's layout is added.
        until("views tab", () -> video.findViewById(R.id.view_no_data_layout) != null);
        until("empty view", () -> video.findViewById(R.id.view_no_data_layout).getVisibility() == View.VISIBLE);
        // The list is still found by id with an empty adapter, so the empty view is shown in place
        // of rows, not instead of the list.
        assertTrue(names(video.findViewById(R.id.view_swipe_listView)).isEmpty());
    }
}
