/*
 * Tests creating and editing a view through its edit screen, starting from the video screen's
 * views tab. Each test builds the edit screen from the intent the video screen last started, opens
 * the camera picker from it and selects cameras. It then hands the picker's result back with
 * receiveResult, because Robolectric does not deliver activity results on its own. The edit
 * screen's windows are read by walking its view tree for filled ViewItemContainer cells. A save is
 * checked both by the edit screen finishing and by reloading the views list from the server.
 */
package com.velvimex.hw.HD.ui.view;

import static com.velvimex.hw.HD.ui.video.VideoScreens.items;
import static com.velvimex.hw.HD.ui.video.VideoScreens.row;
import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.camera.CameraActivity;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.ViewItemContainer;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUISiteAreaView;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.video.VideoActivity;
import com.velvimex.hw.HD.ui.video.VideoScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Create a view from picked cameras, and edit one from its detail popup. */
@RunWith(RobolectricTestRunner.class)
public class ViewEditTest {

    /**
     * Each view becomes its name and camera count, such as "Front desk 3", so one string checks
     * both a rename and a change of cameras.
     */
    private static List<String> views(SwipeListView list) {
        return items(list, (IUIView v) -> v.getViewName() + " " + v.getuiViewItems().size());
    }

    private static SwipeListView openViews(VideoActivity video) {
        video.findViewById(R.id.viewRadioRl).performClick();
        until("views tab", () -> video.findViewById(R.id.view_swipe_listView) != null);
        SwipeListView list = video.findViewById(R.id.view_swipe_listView);
        // Five views make up the first page; waiting on that count means the background load has
        // filled the adapter.
        until("views", () -> views(list).size() == 5);
        return list;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // peekNextStartedActivity checks the target without using up the intent;
        // getNextStartedActivity then removes it, so a later call sees the next one.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // The activity is built from that same intent, so whatever the video screen put into it
        // reaches the edit screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The cameras placed in the edit screen's windows, as "window:name". */
    private static List<String> placed(View root) {
        // This is a recursive walk: a ViewItemContainer holding a camera yields "window:name" and
        // is not descended into, while empty containers and other groups have their children
        // walked. The order follows the view tree.
        List<String> placed = new ArrayList<>();
        if (root instanceof ViewItemContainer && ((ViewItemContainer) root).getData() != null) {
            IUICamera camera = ((ViewItemContainer) root).getData();
            placed.add(camera.getSelectedWindowNo() + ":" + camera.getCameraName());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                placed.addAll(placed(((ViewGroup) root).getChildAt(i)));
            }
        }
        return placed;
    }

    private static GridView pickerGrid(CameraActivity picker) {
        // The picker's grid sits inside a pull-to-refresh wrapper; items and row need the inner
        // GridView.
        return ((PullToRefreshGridView) picker.findViewById(R.id.camera_gridview)).getRefreshableView();
    }

    private static List<String> pickerCameras(CameraActivity picker) {
        return items(pickerGrid(picker), (IUICamera c) -> c.getCameraName());
    }

    /** Clicks the row of a popup column that shows the area or site. */
    private static void pick(PopupWindow popup, int column, String name) {
        // The popup holds one column per level, found by index under contentLayout: column 0 lists
        // sites and column 1 the areas of the site picked there.
        ListView list = ((ViewGroup) popup.getContentView().findViewById(R.id.contentLayout))
                .getChildAt(column).findViewById(R.id.list);
        // Columns fill in the background, so the name is awaited first.
        until(name, () -> items(list, (IUISiteAreaView a) -> a.getName()).contains(name));
        int position = items(list, (IUISiteAreaView a) -> a.getName()).indexOf(name);
        // The adapter position serves as the child index, the position and the id, which requires
        // the column to be unscrolled and free of header rows.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Opens the camera picker from the edit screen and returns it once its cameras show. */
    private static CameraActivity openPicker(ViewEditActivity edit) {
        edit.findViewById(R.id.addLayout).performClick();
        // The picker is started for a result, so it is taken from getNextStartedActivityForResult
        // and built from that intent here.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CameraActivity picker = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        until("picker cameras", () -> !pickerCameras(picker).isEmpty());
        return picker;
    }

    /** OK in the picker, and the edit screen receiving its result. */
    private static void confirm(CameraActivity picker, ViewEditActivity edit) {
        picker.findViewById(R.id.cameraSelectOKBtn).performClick();
        // The picker must answer with result code 111 and be finishing before its result is passed
        // on.
        assertEquals(111, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's code and result intent to the edit screen as its
        // activity result.
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newViewOfPickedCamerasIsSavedAndListed() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = openViews(video);
        video.findViewById(R.id.view_add_imageView).performClick();
        ViewEditActivity edit = started(video, ViewEditActivity.class);
        // The title tells the modes apart: New when started from the add control, Modify when
        // started from a view's detail popup.
        assertEquals("New", ((TextView) edit.findViewById(R.id.viewEditTitleTxt)).getText().toString());

        // The picker starts at the first site's root: add Entrance, then two Lobby cameras.
        CameraActivity picker = openPicker(edit);
        // Only Entrance sits at the first site's root, so it is picked there before moving to the
        // Lobby area.
        assertEquals(Arrays.asList("Entrance"), pickerCameras(picker));
        row(pickerGrid(picker), R.id.camera_name_textview, "Entrance").findViewById(R.id.camera_add_button).performClick();
        picker.findViewById(R.id.camera_area_name_textview).performClick();
        // Tapping the area name opens the site and area popup, which latestPopup returns as the
        // most recently shown PopupWindow.
        PopupWindow popup = VideoScreens.latestPopup();
        pick(popup, 0, "Main Site");
        pick(popup, 1, "Lobby");
        until("Lobby cameras", () -> pickerCameras(picker).equals(Arrays.asList("Lobby East", "Lobby West", "Lift Hall")));
        row(pickerGrid(picker), R.id.camera_name_textview, "Lobby West").findViewById(R.id.camera_add_button).performClick();
        row(pickerGrid(picker), R.id.camera_name_textview, "Lift Hall").findViewById(R.id.camera_add_button).performClick();
        // The count covers selections across areas: Entrance plus the two Lobby cameras make 3.
        assertEquals("3", ((TextView) picker.findViewById(R.id.numTxt)).getText().toString());
        // This switches the grid to only the selected cameras, listed in the order they were
        // picked.
        picker.findViewById(R.id.showSelectCamerasTxt).performClick();
        assertEquals(Arrays.asList("Entrance", "Lobby West", "Lift Hall"), pickerCameras(picker));
        confirm(picker, edit);
        // Cameras fill windows 0, 1 and 2 in pick order.
        assertEquals(Arrays.asList("0:Entrance", "1:Lobby West", "2:Lift Hall"), placed(edit.getWindow().getDecorView()));

        ((EditText) edit.findViewById(R.id.viewnameEt)).setText("Front desk");
        edit.findViewById(R.id.viewEditOkBtn).performClick();
        // Saving goes to the server in the background, so the test waits for the edit screen to
        // finish.
        until("saved", edit::isFinishing);

        // The server has it: the list's second page, loaded from the server, ends with it.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The second page comes from the server: 5 first-page views plus Night watch plus the new
        // one make 7, with Front desk last and holding 3 cameras.
        until("second page", () -> views(list).size() == 7);
        assertEquals("Front desk 3", views(list).get(6));
    }

    @Test
    public void viewIsRenamedAndItsCamerasChangedFromItsDetailPopup() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        SwipeListView list = openViews(video);
        // The detail popup's edit icon starts the edit screen in modify mode, filled in from this
        // view.
        row(list, R.id.view_name_textview, "Lobby").findViewById(R.id.view_item_detail_button).performClick();
        PopupWindow detail = VideoScreens.latestPopup();
        assertEquals("Lobby", ((TextView) detail.getContentView().findViewById(R.id.viewDetailsViewName)).getText().toString());
        detail.getContentView().findViewById(R.id.viewDetailEditIv).performClick();
        ViewEditActivity edit = started(video, ViewEditActivity.class);
        assertEquals("Modify", ((TextView) edit.findViewById(R.id.viewEditTitleTxt)).getText().toString());
        assertEquals("Lobby", ((EditText) edit.findViewById(R.id.viewnameEt)).getText().toString());
        // Lobby's four cameras fill windows 0 to 3.
        assertEquals(Arrays.asList("0:Lobby East", "1:Lobby West", "2:Lift Hall", "3:Entrance"), placed(edit.getWindow().getDecorView()));

        // The picker opens with the view's cameras selected; Lift Hall is taken out.
        CameraActivity picker = openPicker(edit);
        // The picker opens with the view's four cameras already counted as selected.
        assertEquals("4", ((TextView) picker.findViewById(R.id.numTxt)).getText().toString());
        picker.findViewById(R.id.showSelectCamerasTxt).performClick();
        // The grid is awaited until all four selected cameras are laid out, because row only
        // searches laid-out children.
        until("selected cameras", () -> pickerGrid(picker).getChildCount() == 4);
        // Clicking a selected camera's location view unselects it, dropping the list to three.
        row(pickerGrid(picker), R.id.camera_name_textview, "Lift Hall").findViewById(R.id.camera_location_view).performClick();
        assertEquals(Arrays.asList("Lobby East", "Lobby West", "Entrance"), pickerCameras(picker));
        confirm(picker, edit);
        // Windows keep their numbers: removing Lift Hall leaves window 2 empty instead of moving
        // Entrance from 3 to 2.
        assertEquals(Arrays.asList("0:Lobby East", "1:Lobby West", "3:Entrance"), placed(edit.getWindow().getDecorView()));

        ((EditText) edit.findViewById(R.id.viewnameEt)).setText("Lobby desk");
        edit.findViewById(R.id.viewEditOkBtn).performClick();
        until("saved", edit::isFinishing);
        // The list row is updated first; the pull-down reload then checks that the server holds
        // the new name and three cameras, with the page still five views long.
        until("list updated", () -> views(list).get(0).equals("Lobby desk 3"));
        VideoScreens.pullDown(list);
        until("reloaded from the server", () -> views(list).size() == 5);
        assertEquals("Lobby desk 3", views(list).get(0));
    }

    @Test
    public void saveNeedsCamerasAndANameWithinTheLimitAndUnusedOnTheServer() {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        openViews(video);
        video.findViewById(R.id.view_add_imageView).performClick();
        ViewEditActivity edit = started(video, ViewEditActivity.class);
        EditText name = edit.findViewById(R.id.viewnameEt);
        View ok = edit.findViewById(R.id.viewEditOkBtn);

        // The order matters: a name without cameras trips the cameras check first, and only once a
        // camera is placed does an empty name trip the name check.
        name.setText("Gate");
        ok.performClick();
        assertEquals("请选择监控点", ShadowToast.getTextOfLatestToast());

        CameraActivity picker = openPicker(edit);
        row(pickerGrid(picker), R.id.camera_name_textview, "Entrance").findViewById(R.id.camera_add_button).performClick();
        confirm(picker, edit);
        name.setText("");
        ok.performClick();
        assertEquals("请输入视图名称", ShadowToast.getTextOfLatestToast());

        // At most 64 UTF-8 bytes: a longer text is rolled back.
        String max = new String(new char[64]).replace('\0', 'a');
        // Each 'a' is one UTF-8 byte, so 64 of them reach the limit exactly and are kept, while 65
        // bytes exceed it and the field goes back to the 64.
        name.setText(max);
        assertEquals(max, name.getText().toString());
        name.setText(max + "a");
        assertEquals(max, name.getText().toString());

        // A name the server already has is refused, and the screen stays open.
        name.setText("Parking");
        // Parking is an existing view, and the refusal comes back from the server, so the toast is
        // awaited; the edit screen stays open so the name can be changed.
        ok.performClick();
        until("refused", () -> ShadowToast.getTextOfLatestToast().contains("exist"));
        assertTrue(!edit.isFinishing());
    }
}
