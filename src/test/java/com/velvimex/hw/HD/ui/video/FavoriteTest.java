/*
 * Marks cameras as favourites from the camera list and checks the favourites tab, which lists them
 * in pages of six, appends the rest from its footer and drops one on delete. A reload after the
 * delete confirms the server no longer has it. A second user with no favourites sees the empty
 * view. Rows are found by their name text with row(), and a row's favourite state is read from its
 * label: Cancel for a favourite, Add otherwise.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Favourite cameras from the camera list; the favourites tab lists and pages them. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Camera names from the list's adapter, in order.
     */
    private static List<String> names(SwipeListView list) {
        return items(list, (IUICamera c) -> c.getCameraName());
    }

    /**
     * The delete_text label of a camera's row tells whether it is a favourite.
     */
    private static String favoriteLabel(SwipeListView list, String camera) {
        return ((TextView) row(list, R.id.mName, camera).findViewById(R.id.delete_text)).getText().toString();
    }

    @Test
    public void favouritedCamerasShowInThePagedFavouritesListAndCanBeRemoved() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView cameras = video.findViewById(R.id.camera_swipe_listview);
        until("root cameras", () -> names(cameras).size() == 1);
        video.findViewById(R.id.camera_control_center_layout).performClick();
        PopupWindow popup = VideoScreens.latestPopup();
        ListView column = popup.getContentView().findViewById(R.id.area_select_listview);
        until("sub-areas", () -> items(column, (IUISiteAreaView a) -> a.getName()).contains("Parking"));
        // Parking is taken by fixed position 2, so this step relies on the column's order;
        // performItemClick accepts a null view.
        column.performItemClick(null, 2, 2);
        until("Parking", () -> names(cameras).size() == 6);

        // Parking 01 is a favourite already; favourite 02 to 06.
        assertEquals("Cancel", favoriteLabel(cameras, "Parking 01"));
        for (String name : Arrays.asList("Parking 02", "Parking 03", "Parking 04", "Parking 05", "Parking 06")) {
            assertEquals("Add", favoriteLabel(cameras, name));
            // Each click is awaited before the next, so the favourite requests never overlap.
            row(cameras, R.id.mName, name).findViewById(R.id.favorite_button).performClick();
            until(name + " favourite", () -> "Cancel".equals(favoriteLabel(cameras, name)));
        }

        // The favourites tab: six on the first page, the seventh after pulling up.
        video.findViewById(R.id.favoriteRadioRl).performClick();
        // The tab's list exists only once the tab has been built, so it is looked up after this
        // wait.
        until("favourites tab", () -> video.findViewById(R.id.favorite_swipe_listview) != null);
        SwipeListView favorites = video.findViewById(R.id.favorite_swipe_listview);
        until("favourites", () -> names(favorites).size() == 6);
        // First page: Entrance and Parking 01 to 05, six of the seven favourites.
        assertEquals(Arrays.asList("Entrance", "Parking 01", "Parking 02", "Parking 03", "Parking 04", "Parking 05"), names(favorites));
        // The last child is the footer; clicking it loads the seventh, Parking 06.
        favorites.getChildAt(favorites.getChildCount() - 1).performClick();
        until("second page", () -> names(favorites).size() == 7);

        // Removing one takes it off the list and off the server: a reload no longer has it.
        row(favorites, R.id.mName, "Entrance").findViewById(R.id.delete_button).performClick();
        // The row goes at once, before the server replies; the progress bar marks the request
        // still running.
        assertEquals(6, names(favorites).size());
        until("removed", () -> video.findViewById(R.id.favorite_progress_bar).getVisibility() != View.VISIBLE);
        // Reloading from the server shows Parking 01 to 06 without Entrance.
        VideoScreens.pullDown(favorites);
        until("reloaded", () -> names(favorites).equals(
                Arrays.asList("Parking 01", "Parking 02", "Parking 03", "Parking 04", "Parking 05", "Parking 06")));
    }

    @Test
    public void userWithoutFavouritesSeesTheEmptyView() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "guard", "Guard#2024");
        video.findViewById(R.id.favoriteRadioRl).performClick();
        until("favourites tab", () -> video.findViewById(R.id.favorite_no_data_layout) != null);
        View noData = video.findViewById(R.id.favorite_no_data_layout);
        until("empty view", () -> noData.getVisibility() == View.VISIBLE);
        // The list exists but its adapter holds no cameras.
        assertEquals(0, names(video.findViewById(R.id.favorite_swipe_listview)).size());
    }
}
