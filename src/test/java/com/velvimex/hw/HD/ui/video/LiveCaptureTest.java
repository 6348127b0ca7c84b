/*
 * Plays a Lobby camera in the live view on a large landscape screen, then checks three toolbar
 * actions on the selected window. A snapshot and a recording each write one file to today's
 * folder, and that file is the only one the pictures module lists; electronic zoom adds a zoom
 * player to the selected window while it is on. Each test builds its screen with playing(), and
 * the After method closes the live screens once the test ends.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.LiveScreens.settle;
import static com.velvimex.hw.HD.ui.video.LiveScreens.tap;
import static com.velvimex.hw.HD.ui.video.LiveScreens.toolbar;
import static com.velvimex.hw.HD.ui.video.LiveScreens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.business.image.ImageManager;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Snapshot, record and electronic zoom of the selected live window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LiveCaptureTest {
    /**
     * Runs after each test, also after a failing one, to close what LiveScreens opened.
     */
    @After
    public void leave() {
        LiveScreens.close();
    }

    /**
     * Opens the live screen, switches to the grid and picks Lobby in column 1, then waits for
     * Lobby's cameras before playing the named ones.
     */
    private static VideoActivity playing(String... cameras) {
        VideoActivity video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        GridView grid = LiveScreens.grid(video);
        LiveScreens.area(video, 1, "Lobby");
        VideoScreens.until("Lobby", () -> VideoScreens.items(grid, (com.velvimex.hw.HD.ui.model.IUICamera c) -> c.getCameraName()).contains("Lift Hall"));
        LiveScreens.play(video, grid, cameras);
        return video;
    }

    /** The pictures module's list of today: file names, newest first. */
    private static List<String> pictures() {
        // reload rereads the stored files, so a capture made in this test is listed.
        ImageManager.getInstance().reload();
        List<String> names = new ArrayList<>();
        // Names are gathered date by date in the order getDates gives, then image by image within
        // each date.
        for (String date : ImageManager.getInstance().getDates()) {
            for (Image image : ImageManager.getInstance().getImagesByDate(date)) {
                names.add(image.getName());
            }
        }
        return names;
    }

    @Test
    public void snapshotIsWrittenAndListedInPictures() {
        VideoActivity video = playing("Lobby East");
        tap(video, ToolBarActionEnum.CAPTURE_PIC);
        // Exactly one file must be in today's capture folder, so the test relies on the folder
        // holding nothing else.
        File[] captures = new File(MediaFiles.getTodayCaptureDirectory()).listFiles();
        assertEquals(1, captures.length);
        // The name prefix and a non-empty file show the snapshot was written.
        assertTrue(captures[0].getName().startsWith("B_2001_") && captures[0].length() > 0);
        // pictures() must list exactly this file and nothing else.
        assertEquals(Arrays.asList(captures[0].getName()), pictures());
    }

    @Test
    public void recordWritesAClipListedInPictures() {
        VideoActivity video = playing("Lobby East");
        // The first tap starts recording: the action shows selected and the window shows its
        // record frame; the second tap clears both.
        tap(video, ToolBarActionEnum.RECORD);
        assertTrue(toolbar(video).isActionSelected(ToolBarActionEnum.RECORD));
        assertTrue(window(video, 0, 0).findViewById(R.id.windowRecordFrame).isShown());
        tap(video, ToolBarActionEnum.RECORD);
        assertFalse(toolbar(video).isActionSelected(ToolBarActionEnum.RECORD));
        assertFalse(window(video, 0, 0).findViewById(R.id.windowRecordFrame).isShown());
        // After stopping, one clip is in today's record folder, and the pictures module lists it.
        File[] clips = new File(MediaFiles.getTodayRecordDirectory()).listFiles();
        assertEquals(1, clips.length);
        assertTrue(clips[0].getName().startsWith("B_2001_") && clips[0].length() > 0);
        assertEquals(Arrays.asList(clips[0].getName()), pictures());
    }

    @Test
    public void electronicZoomPansTheSelectedWindowAndCloses() {
        VideoActivity video = playing("Lobby East");
        tap(video, ToolBarActionEnum.ENLARGE);
        assertTrue(toolbar(video).isActionSelected(ToolBarActionEnum.ENLARGE));
        // Pans by moving over the window's surface while zoom is on.
        LiveScreens.move(window(video, 0, 0).getSurfaceView(), 120, 60, 0);
        // While zoom is on, the selected window has a player under the name zoom; turning zoom off
        // removes it.
        assertNotNull(LiveScreens.player(LiveScreens.selected(), "zoom"));
        tap(video, ToolBarActionEnum.ENLARGE);
        assertFalse(toolbar(video).isActionSelected(ToolBarActionEnum.ENLARGE));
        assertNull(LiveScreens.player(LiveScreens.selected(), "zoom"));
    }
}
