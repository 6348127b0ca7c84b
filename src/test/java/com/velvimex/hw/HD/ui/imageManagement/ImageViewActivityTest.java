/*
 * Robolectric tests of the viewer that the pictures screen opens. openAt opens the pictures screen
 * under PRO_3X and taps a cell of the first day's grid. It then builds ImageViewActivity from the
 * intent that tap started and waits for the pager to come to rest. Swipes and pinches are built as
 * MotionEvents and dispatched straight to the pager. settlePage steps the pager's scroller until
 * its scroll position reaches the current page. The playback tests depend on MediaFixtures' clip
 * format, one JPEG frame per second, which the player plays locally.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import static com.velvimex.hw.HD.ui.imageManagement.MediaFixtures.clip;
import static com.velvimex.hw.HD.ui.imageManagement.MediaFixtures.picture;
import static com.velvimex.hw.HD.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.ui.ftp.FTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The viewer opened from the pictures screen, and local playback of a recorded clip in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ImageViewActivityTest {
    /**
     * Replaced by each call to openAt; the pager and page helpers read the current viewer through
     * it.
     */
    private ImageViewActivity viewer;
    private ImageViewPager pager;

    /** Opens the pictures screen and taps the cell of the first day. */
    private void openAt(int cell) {
        ImageManagerActivity pictures = MediaFixtures.openPictures(Sessions.PRO_3X).get();
        ExpandableListView list = pictures.findViewById(R.id.images_listview);
        // Child 0 is the first day's header and child 1 its grid, so at least two children are
        // needed.
        settle("the list", () -> list.getChildCount() > 1);
        ImagesGridView grid = list.getChildAt(1).findViewById(R.id.images_listview_image_gridview);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // setup() runs the viewer through create, start and resume with the intent from the tap.
        viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(pictures).getNextStartedActivity()).setup().get();
        pager = viewer.findViewById(R.id.images_viewpager);
        settlePage();
    }

    private View view(int id) {
        return viewer.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ImageViewPagerAdapter pages() {
        return (ImageViewPagerAdapter) pager.getAdapter();
    }

    private static MotionEvent touch(long down, long at, int action, float[][] fingers) {
        // Each finger gets a pointer id equal to its array index, so the same finger keeps its id
        // from one event to the next.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // All events of a gesture share the down time; metaState, buttonState, deviceId,
        // edgeFlags, source and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(down, at, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A finger moving quickly from the right to the left of the pager. */
    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The finger starts at 80% of the width and ten moves of 6% each end it at 20%. On a 1000
        // px pager that is 800 to 200 px over 100 ms, fast enough to count as a fling.
        float x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[][] {{x, y}}));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.06f;
            pager.dispatchTouchEvent(touch(t, t + i * 10, MotionEvent.ACTION_MOVE, new float[][] {{x, y}}));
        }
        pager.dispatchTouchEvent(touch(t, t + 110, MotionEvent.ACTION_UP, new float[][] {{x, y}}));
        settlePage();
    }

    /** Lets the pager's scroll animation run to its end, as drawing frames would. */
    private void settlePage() {
        settle("the page", () -> {
            // computeScroll advances the scroll animation one step, as each drawn frame would.
            pager.computeScroll();
            View page = (View) pages().getTouchView(pager.getCurrentItem()).getParent();
            // The page is the touch view's parent, and the pager has settled when its scroll
            // offset equals that page's left edge.
            return pager.getScrollX() == page.getLeft();
        });
    }

    /** Two fingers, one above the other, moving apart around the middle of the pager. */
    private void pinchOut() {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[][] {{x, y - 130}}));
        // The pointer index is shifted into the action bits, so this event means that the second
        // finger, index 1, went down.
        pager.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][] {{x, y - 130}, {x, y + 130}}));
        float d = 130;
        for (int i = 1; i <= 10; i++) {
            // Each move adds 15 px per finger: after ten moves d is 280, so the gap between the
            // fingers grows from 260 to 560 px, about 2.15 times.
            d += 15;
            pager.dispatchTouchEvent(touch(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, new float[][] {{x, y - d}, {x, y + d}}));
        }
        pager.dispatchTouchEvent(touch(t, t + 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][] {{x, y - d}, {x, y + d}}));
        // The second finger lifts first, and the final UP carries only the remaining finger.
        pager.dispatchTouchEvent(touch(t, t + 260, MotionEvent.ACTION_UP, new float[][] {{x, y - d}}));
    }

    @Test
    public void viewerSwipesZoomsAndFollowsTheThumbnailStrip() throws Exception {
        picture("2024-05-01", "A_1_20240501080000000", 0);
        picture("2024-05-01", "A_1_20240501090000000", 1);
        picture("2024-05-01", "A_1_20240501100000000", 2);
        // Newest first gives the cells 10:00, 09:00 and 08:00, so cell 1 is the second picture and
        // the title reads 2/3.
        openAt(1);
        assertEquals("2/3", text(R.id.im_title_text));
        assertEquals(1, pager.getCurrentItem());

        swipeLeft();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(R.id.im_title_text));

        Gallery strip = (Gallery) view(R.id.im_gallery);
        // Tapping the strip's first item jumps the pager back to page 0, with the title following.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        settlePage();
        assertEquals("1/3", text(R.id.im_title_text));

        ImageViewTouch picture = pages().getTouchView(0);
        assertEquals(1f, picture.getScale(), 0.01f);
        pinchOut();
        assertTrue("zoomed in: " + picture.getScale(), picture.getScale() > 1.5f);
        // The page is unchanged, so the pinch was not taken as a swipe.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void thePictureShownIsDeletedSharedOrSentToFtp() throws Exception {
        File older = picture("2024-05-01", "A_1_20240501080000000", 0);
        File newer = picture("2024-05-01", "A_1_20240501090000000", 1);
        clip("2024-05-01", "A_2_20240501100000000", 2, 2);
        // The cells run clip (minute 2), newer, older, so cell 2 shows the older picture at 3/3.
        openAt(2);
        assertEquals("3/3", text(R.id.im_title_text));

        view(R.id.im_share_button).performClick();
        view(R.id.image_view_share_email_btn).performClick();
        Intent mail = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // From the viewer, mail shares only the picture shown, as one stream with ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(older), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        view(R.id.im_share_button).performClick();
        view(R.id.image_view_share_dropbox_btn).performClick();
        settle("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Share success", ShadowToast.getTextOfLatestToast());

        view(R.id.im_ftp_button).performClick();
        Dialog describe = ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.ftp_dialog_editText)).setText("gate");
        describe.findViewById(R.id.ftp_dialog_ok_button).performClick();
        Intent upload = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FTPActivity.class.getName(), upload.getComponent().getClassName());
        // The typed description and the shown picture go to the FTP screen as intent extras.
        assertEquals("gate", upload.getStringExtra("fileDetails"));
        assertEquals(older.getPath(), ((List<Image>) upload.getSerializableExtra("list")).get(0).getImagePath());

        view(R.id.im_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left_Btn).performClick();
        // After the last page is deleted, the viewer stays at the end of the now shorter list, at
        // 2/2.
        settle("the pages", () -> pages().getCount() == 2);
        assertFalse(older.exists());
        assertEquals("2/2", text(R.id.im_title_text));
        assertTrue(newer.exists());

        // On the clip, Facebook and Twitter are off.
        ((Gallery) view(R.id.im_gallery)).performItemClick(null, 0, 0);
        view(R.id.im_share_button).performClick();
        assertFalse(view(R.id.image_view_share_facebook_btn).isEnabled() || view(R.id.image_view_share_twitter_btn).isEnabled());
        assertTrue(view(R.id.image_view_share_dropbox_btn).isEnabled());
    }

    @Test
    public void clipPlaysPausesSeeksMutesAndSnapshotsANewPicture() throws Exception {
        // Six frames are written at 0 to 5000 ms, so the seek bar works in seconds and its maximum
        // is 6.
        clip("2024-05-01", "A_2_20240501100000000", 6, 0);
        openAt(0);
        SeekBar bar = (SeekBar) view(R.id.localplay_progress_seekbar);

        pages().getPlayButton(0).performClick();
        settle("playing", () -> bar.getProgress() >= 1);
        assertEquals("00:00:06", text(R.id.localplay_total_time_textview));
        assertEquals(6, bar.getMax());
        // The audio button starts selected when playback starts and is turned off later in the
        // test.
        assertTrue(view(R.id.im_audio_button).isSelected());

        view(R.id.im_play_button).performClick();
        assertFalse(view(R.id.im_play_button).isSelected());
        String paused = text(R.id.localplay_played_time_textview);
        // This is real time, longer than the one-second spacing of the frames, so a running player
        // would have moved the played time on.
        Thread.sleep(1200);
        settle("a tick", () -> true);
        assertEquals(paused, text(R.id.localplay_played_time_textview));
        view(R.id.im_play_button).performClick();
        assertTrue(view(R.id.im_play_button).isSelected());

        // The start and stop tracking calls bracket the progress change as a user's drag would, so
        // the seek happens when tracking stops.
        viewer.onStartTrackingTouch(bar);
        bar.setProgress(4);
        viewer.onStopTrackingTouch(bar);
        settle("the seek", () -> "00:00:04".equals(text(R.id.localplay_played_time_textview)));
        view(R.id.im_audio_button).performClick();
        assertFalse(view(R.id.im_audio_button).isSelected());

        view(R.id.im_capture_button).performClick();
        // The snapshot is newer than the clip, so it sorts first; the clip moves to index 1 and
        // the title reads 2/2.
        settle("the snapshot", () -> "2/2".equals(text(R.id.im_title_text)));
        String[] captures = new File(MediaFiles.getTodayCaptureDirectory()).list();
        assertEquals(1, captures.length);
        assertTrue(captures[0], captures[0].startsWith("A_"));
        // The capture's thumbnail path comes from its file name without the .jpg extension.
        assertTrue(new File(MediaFiles.getThumbnailFilePath(captures[0].replace(".jpg", ""), false)).isFile());

        // At the end of the clip the play controls go and the bar returns to 0.
        settle("the end", () -> view(R.id.im_play_button).getVisibility() == View.GONE);
        assertEquals(0, bar.getProgress());
        // The clip is now page 1, and its play button shows again when playback ends.
        assertEquals(View.VISIBLE, pages().getPlayButton(1).getVisibility());
    }

    @Test
    public void aFileThatDoesNotPlayShowsPlayFailed() throws Exception {
        File broken = clip("2024-05-01", "A_2_20240501100000000", 1, 0);
        // Three bytes replace the clip's contents, so it cannot play.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        openAt(0);

        pages().getPlayButton(0).performClick();
        // The progress bar shows while the player waits for a first frame, and it is hidden once
        // the failure is reported.
        assertEquals(View.VISIBLE, view(R.id.im_progress_bar).getVisibility());
        // The player waits up to 10 s for a first frame.
        settle("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Play failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.im_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, pages().getPlayButton(0).getVisibility());
    }
}
