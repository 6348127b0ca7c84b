/*
 * Robolectric tests of the pictures screen. Each test writes captures and clips to disk with
 * MediaFixtures, then logs in to a server profile and opens the screen through open(). It then
 * drives the screen through its views and checks the day headers, the selection title, which files
 * are left on disk, and which intents or dialogs appear. The helpers read the list's laid-out
 * children: day headers and thumbnail grids alternate among them. tap, confirmDelete and chosen
 * act on the latest dialog or on the next started activity, so each must follow the click that
 * produces it.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import static com.velvimex.hw.HD.ui.imageManagement.MediaFixtures.clip;
import static com.velvimex.hw.HD.ui.imageManagement.MediaFixtures.picture;
import static com.velvimex.hw.HD.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.ui.ftp.FTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInFtpServer;
import standin.StandInServer;

/** The pictures screen on captures and records written where the app writes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ImageManagerActivityTest {
    /**
     * Kept, not just its activity, so a test can pause and resume the screen to make it rescan the
     * files.
     */
    private ActivityController<ImageManagerActivity> controller;
    private ImageManagerActivity screen;
    private ExpandableListView list;

    private void open(String server) {
        controller = MediaFixtures.openPictures(server);
        screen = controller.get();
        list = screen.findViewById(R.id.images_listview);
        // The empty-text view leaves GONE once the screen has chosen between the list and the
        // empty text (VISIBLE or INVISIBLE in the tests), so later reads of the list see loaded
        // data.
        settle("the list", () -> view(R.id.images_no_images_textview).getVisibility() != View.GONE);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The day headers as shown, e.g. "2024-05-02(1)". */
    private List<String> days() {
        // Only children that are laid out are read, so a header scrolled out of view would be
        // missing; headers are told apart from grids by the date text view they contain.
        List<String> days = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView day = list.getChildAt(i).findViewById(R.id.images_date_textview);
            if (day != null) {
                days.add(day.getText().toString());
            }
        }
        return days;
    }

    /** The thumbnail grid of the n-th day shown. */
    private ImagesGridView grid(int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImagesGridView grid = list.getChildAt(i).findViewById(R.id.images_listview_image_gridview);
            // The post-decrement skips n grids before returning one: grid(1) fails the check on
            // the first grid (n goes from 1 to 0) and returns the second.
            if (grid != null && n-- == 0) {
                return grid;
            }
        }
        throw new AssertionError("no grid " + n);
    }

    private void tap(int day, int cell) {
        ImagesGridView grid = grid(day);
        // The position and the id are both the cell index, which is how the screen's click handler
        // sees the thumbnail.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    private void confirmDelete() {
        view(R.id.images_manager_delete_btn).performClick();
        // The dialog's left button confirms the deletion; the tests then expect the file to be
        // gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left_Btn).performClick();
        // The condition is true at once, so the call only lets pending main-thread work run before
        // the list is read again.
        settle("layout", () -> true);
    }

    /** The stream URIs of the intent the Android chooser was asked to offer. */
    private Intent chosen() {
        // Each call takes the oldest queued start, so one share click is matched by exactly one
        // chosen() call.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void capturesAndRecordsGroupedByDayNewestFirstWithThumbnails() throws Exception {
        // The minute argument sets the file's modified time. Day 05-01 holds two pictures (minutes
        // 0 and 60), and day 05-02 holds one clip (minute 120).
        picture("2024-05-01", "A_1_20240501080000000", 0);
        picture("2024-05-01", "A_1_20240501090000000", 60);
        clip("2024-05-02", "A_2_20240502100000000", 3, 120);
        open(Sessions.PRO_3X);

        // Newer days come first, and the number in brackets counts that day's files.
        assertEquals(Arrays.asList("2024-05-02(1)", "2024-05-01(2)"), days());
        assertEquals(View.INVISIBLE, view(R.id.images_no_images_textview).getVisibility());
        View clipCell = grid(0).getChildAt(0);
        View pictureCell = grid(1).getChildAt(0);
        assertEquals(View.VISIBLE, clipCell.findViewById(R.id.images_thumbnail_item_video_bg_imageview).getVisibility());
        assertEquals(View.GONE, pictureCell.findViewById(R.id.images_thumbnail_item_video_bg_imageview).getVisibility());
        ImageView thumbnail = pictureCell.findViewById(R.id.images_thumbnail_item_imageview);
        // Thumbnails load asynchronously, so the drawable is awaited before the viewer is opened.
        settle("thumbnail", () -> thumbnail.getDrawable() != null);
        // The day's newest capture comes first: tapping it opens the viewer at index 1 (after the clip).
        tap(1, 0);
        // The -1 default makes the assertion fail if the intent carries no index.
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("current_image_index", -1));
    }

    @Test
    public void withoutPicturesTheEmptyTextShowsAndWithoutFtpNoUploadEntries() {
        open(Sessions.MAIN);

        assertEquals(View.VISIBLE, view(R.id.images_no_images_textview).getVisibility());
        assertTrue(days().isEmpty());
        // With no files, Select is off under this profile; compare the FTP profile at the end of
        // the next test, where it stays on.
        assertFalse(view(R.id.image_edit_or_cancel_button).isEnabled());
        // Profile B offers no FTP: neither the upload center nor the FTP button shows.
        assertEquals(View.INVISIBLE, view(R.id.images_manager_uploading_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.images_manager_ftp_btn).getVisibility());
    }

    @Test
    public void editModeSelectsSelectsAllAndDeletesTheFiles() throws Exception {
        File older = picture("2024-05-01", "A_1_20240501080000000", 0);
        File newer = picture("2024-05-02", "A_1_20240502080000000", 60);
        File clip = clip("2024-05-02", "A_2_20240502090000000", 2, 61);
        open(Sessions.PRO_3X);

        view(R.id.image_edit_or_cancel_button).performClick();
        assertEquals("0 Selected", text(R.id.image_title_bar_textview));
        assertFalse(view(R.id.images_manager_delete_btn).isEnabled());
        // On day 05-02 the clip (minute 61) sorts before the picture (minute 60), so cell 1 is the
        // newer picture.
        tap(0, 1);
        assertEquals("1 Selected", text(R.id.image_title_bar_textview));
        confirmDelete();
        assertFalse(newer.exists());
        assertTrue(clip.exists() && older.exists());
        assertEquals(Arrays.asList("2024-05-02(1)", "2024-05-01(1)"), days());
        // After a deletion the screen leaves edit mode, so the title goes back from the selection
        // count to its plain text.
        assertEquals("Picture and video", text(R.id.image_title_bar_textview));

        view(R.id.image_edit_or_cancel_button).performClick();
        // Edit mode is entered again, because the deletion ended it; select-all then takes both
        // remaining files, one on each day.
        view(R.id.image_title_bar_select_all_button).performClick();
        assertEquals("2 Selected", text(R.id.image_title_bar_textview));
        assertEquals("Deselect all", text(R.id.image_title_bar_select_all_button));
        confirmDelete();
        assertFalse(clip.exists() || older.exists());
        assertTrue(days().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.images_no_images_textview).getVisibility());
        // With FTP, Select stays on for the device's own images.
        assertTrue(view(R.id.image_edit_or_cancel_button).isEnabled());
    }

    @Test
    public void afterSelectAllTheListStillFollowsTheFiles() throws Exception {
        picture("2024-05-01", "A_1_20240501080000000", 0);
        open(Sessions.PRO_3X);
        view(R.id.image_edit_or_cancel_button).performClick();
        view(R.id.image_title_bar_select_all_button).performClick();
        // The third click leaves edit mode, so the resume below runs with no selection.
        view(R.id.image_edit_or_cancel_button).performClick();

        // A capture made elsewhere shows when the screen comes back.
        picture("2024-05-02", "A_1_20240502080000000", 60);
        // The picture is written while the screen is open; only the pause and resume make the
        // screen show it.
        controller.pause().resume();
        settle("the new day", () -> days().size() == 2);
        assertEquals(Arrays.asList("2024-05-02(1)", "2024-05-01(1)"), days());
    }

    @Test
    public void selectionSharesByMailChooserAndThroughShareSdk() throws Exception {
        File first = picture("2024-05-01", "A_1_20240501080000000", 0);
        // All three files are on one day, with minutes 0, 1 and 2, so the cells run clip, second,
        // first; cells 1 and 2 are the two pictures.
        File second = picture("2024-05-01", "A_1_20240501090000000", 1);
        File clip = clip("2024-05-01", "A_2_20240501100000000", 2, 2);
        open(Sessions.PRO_3X);
        view(R.id.image_edit_or_cancel_button).performClick();
        tap(0, 1);
        tap(0, 2);

        view(R.id.images_manager_share_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.image_share_layout).getVisibility());
        // Facebook and Dropbox take one file only.
        assertFalse(view(R.id.image_share_facebook_btn).isEnabled() || view(R.id.image_share_dropbox_btn).isEnabled());
        assertTrue(view(R.id.image_share_twitter_btn).isEnabled());
        view(R.id.image_share_email_btn).performClick();
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("image/*", mail.getType());
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The streams follow the cell order, newest first, rather than the order of the taps.
        assertEquals(Arrays.asList(Uri.fromFile(second), Uri.fromFile(first)), streams);

        view(R.id.images_manager_share_btn).performClick();
        view(R.id.image_share_twitter_btn).performClick();
        settle("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Share success", ShadowToast.getTextOfLatestToast());
        // After a share answer the share panel is hidden again.
        assertEquals(View.GONE, view(R.id.image_share_layout).getVisibility());

        // With a clip in the selection, Facebook and Twitter are off and mail sends octet-stream.
        tap(0, 0);
        view(R.id.images_manager_share_btn).performClick();
        assertFalse(view(R.id.image_share_facebook_btn).isEnabled() || view(R.id.image_share_twitter_btn).isEnabled());
        view(R.id.image_share_email_btn).performClick();
        Intent withClip = chosen();
        assertEquals("application/octet-stream", withClip.getType());
        // The clip, as cell 0, comes first in the streams.
        assertEquals(Uri.fromFile(clip), withClip.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void selectedPictureUploadsToTheFtpServerAndItsLogCarriesTheDescription() throws Exception {
        // The upload records are emptied so the upload center's count starts from this test's one
        // file.
        UploadRecordManager.getInstance().setRecords(new ArrayList<>());
        // The timestamp makes the name unique, so the file read back from the FTP server cannot be
        // one left by an earlier test.
        String name = "A_1_" + System.nanoTime();
        File file = picture("2024-05-01", name, 0);
        open(Sessions.PRO_3X);
        assertEquals(View.VISIBLE, view(R.id.images_manager_uploading_layout).getVisibility());
        view(R.id.image_edit_or_cancel_button).performClick();
        tap(0, 0);

        view(R.id.images_manager_ftp_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.ftp_dialog_ok_button);
        // OK stays disabled until a description is typed.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.ftp_dialog_editText)).setText("front door");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // Confirming leaves edit mode, as after a deletion.
        assertEquals("Picture and video", text(R.id.image_title_bar_textview));

        // The FTP screen is built from the intent the pictures screen started, so it receives the
        // chosen file and the description.
        FTPActivity upload = Robolectric.buildActivity(FTPActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView title = upload.findViewById(R.id.ftp_title_textView);
        assertEquals("Upload center(1)", title.getText().toString());
        // The count drops from 1 to 0 once the queued upload has finished.
        settle("the upload", () -> "Upload center(0)".contentEquals(title.getText()));
        File arrived = StandInFtpServer.file("/mobile/" + name + ".jpg");
        // The uploaded bytes must match the local file exactly.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(arrived.toPath()));
        settle("the FTP log", () -> !StandInServer.ftpLogUploads().isEmpty());
        // The log entry's fields are split on '|'; fields 0, 2 and 4 are checked against the file
        // name, "2" and the description.
        String[] log = StandInServer.ftpLogUploads().get(0).split("\\|");
        assertEquals(Arrays.asList(name + ".jpg", "2", "front door"), Arrays.asList(log[0], log[2], log[4]));
    }
}
