/*
 * Tests drive FTPActivity's upload queue against the FTP server at its capped rate. Records of
 * known size are written the way the app names them and passed to the screen under the "list"
 * extra. Each is then tracked through UploadRecordManager's records and through the bytes that
 * have arrived on the server. A pause is proven by sampling the server copy across two 1.5-second
 * holds and finding no growth. The before-hook logs in to PRO_3X, empties the record list and
 * marks the app as the top task. Each completed upload is compared byte for byte with the local
 * file.
 */
package com.velvimex.hw.HD.ui.ftp;

import static com.velvimex.hw.HD.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.component.CircleProgressBar.STATE;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import standin.StandInFtpServer;
import standin.StandInServer;

/**
 * The upload screen on profile A, whose FTP server (127.0.0.1:2121, remote path /mobile) takes at
 * most 1 MB/s; the app polls the transfer every 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class FTPActivityTest {
    /**
     * Images queued for the next open. record adds one each time, and tests clear it to start a
     * new selection.
     */
    private final List<Image> images = new LinkedList<>();
    /**
     * Kept so tests can pause, stop, recreate or destroy the screen.
     */
    private ActivityController<FTPActivity> controller;
    /**
     * Must be re-read after recreate, because title() and tapRing read views from it.
     */
    private FTPActivity screen;

    @Before
    public void login() {
        Sessions.login(Sessions.PRO_3X);
        // Starts from an empty list, so the screen only shows records this test creates.
        UploadRecordManager.getInstance().setRecords(new ArrayList<>());
        foreground(true);
    }

    /** Whether the app's task is the one on top, as the device reports it. */
    private static void foreground(boolean onTop) {
        // A single running task whose top activity is FTPActivity. An empty task list means the
        // app is not on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), FTPActivity.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(onTop ? Collections.singletonList(top) : Collections.emptyList());
    }

    /** A record of today with a thumbnail, as the app's record code writes it. */
    private File record(int kilobytes) throws IOException {
        // The file path and the thumbnail path both derive from this one timestamped name.
        String name = MediaFiles.buildTimestampedName("A_1");
        File file = new File(MediaFiles.getVideoFilePath(name, true));
        byte[] data = new byte[kilobytes * 1024];
        // Random is seeded with the size, so records of the same size hold identical bytes; a 1536
        // KB record has 1572864 bytes.
        new Random(kilobytes).nextBytes(data);
        Files.write(file.toPath(), data);
        Files.write(new File(MediaFiles.getThumbnailFilePath(name, true)).toPath(), new byte[] {0});
        images.add(new Image(Image.ImageType.VIDEO, file.getName(), file.getPath(), MediaFiles.getThumbnailFilePath(name, false),
                "d", file.lastModified()));
        return file;
    }

    /** Opens the upload screen as the pictures screen does: the selection under "list". */
    private void open(String description) {
        Bundle extras = new Bundle();
        // A copy of the images, so clearing the list later does not change the extras.
        extras.putSerializable("list", new LinkedList<>(images));
        extras.putString("fileDetails", description);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FTPActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(FTPActivity.class, intent).setup();
        screen = controller.get();
    }

    private static UploadRecord record(File file) {
        // Null once the upload is done and the record is dropped, which the tests wait for.
        return UploadRecordManager.getInstance().findRecord(file.getName());
    }

    private static long uploaded(File file) {
        File arrived = StandInFtpServer.file("/mobile/" + file.getName());
        // Zero when nothing has arrived yet, so callers can compare sizes without a null check.
        return arrived == null || !arrived.exists() ? 0 : arrived.length();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.ftp_title_textView)).getText().toString();
    }

    /** Taps the progress ring of the n-th upload shown. */
    private void tapRing(int n) {
        GridView grid = screen.findViewById(R.id.ftp_gridView);
        grid.getChildAt(n).findViewById(R.id.ftp_item_progress_bar).performClick();
    }


    /** Lets the looper run for 1.5 s: a queued stop takes effect, a running transfer shows growth. */
    private static void holdStill() {
        // 1.5 s is three of the app's 500 ms polls; at 1 MB/s, a running upload would grow by
        // about 1.5 MB in that time.
        long end = System.nanoTime() + 1500000000L;
        // Measured in real time, because the transfer runs in real time while settle keeps
        // checking.
        settle("1.5 s", () -> System.nanoTime() > end);
    }

    private static void assertArrived(File file) throws IOException {
        // Compares the full contents, so a resumed upload that skipped or repeated bytes fails.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(StandInFtpServer.file("/mobile/" + file.getName()).toPath()));
    }

    @Test
    public void pausedUploadResumesFromTheServerCopyAndSendsTheLog() throws Exception {
        // 2560 KB takes about 2.5 s at 1 MB/s, long enough to catch it mid-transfer.
        File video = record(2560);
        open("north gate");
        assertEquals("Upload center(1)", title());
        // Waits for a running (NORMAL) record with some progress before pausing it.
        settle("progress", () -> record(video).getState() == STATE.NORMAL && record(video).getUploadRecordProcess() > 0);

        // A tap on a running ring pauses it; a tap on a paused ring queues it as WAIT.
        tapRing(0);
        assertEquals(STATE.PAUSE, record(video).getState());
        // The first hold lets the stop take effect; only the second window must show no growth.
        holdStill();
        long paused = uploaded(video);
        holdStill();
        assertEquals("no transfer while paused", paused, uploaded(video));
        // The paused copy is only partly on the server, so the resume starts from a non-empty
        // server file.
        assertTrue(paused > 0 && paused < video.length());

        tapRing(0);
        assertEquals(STATE.WAIT, record(video).getState());
        settle("the resumed transfer", () -> record(video) == null);
        assertArrived(video);
        assertEquals("Upload center(0)", title());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ftp_empty_layout).getVisibility());
        // The log line starts with the file name and a '|'. The final check also expects a '|0|'
        // field and the description given at open.
        settle("the FTP log", () -> StandInServer.ftpLogUploads().stream().anyMatch(l -> l.startsWith(video.getName() + "|")));
        assertTrue(StandInServer.ftpLogUploads().stream().anyMatch(l -> l.startsWith(video.getName() + "|") && l.contains("|0|")
                && l.contains("|north gate|")));
    }

    @Test
    public void editModePausesAllAndDeletesTheSelectedRecords() throws Exception {
        File kept = record(1536);
        File dropped = record(1536);
        open("");
        // Both records upload at the same time, as both have bytes on the server before edit mode.
        settle("progress", () -> uploaded(kept) > 0 && uploaded(dropped) > 0);

        // Entering edit mode pauses every upload and switches the title to the selection count.
        screen.findViewById(R.id.ftp_edit_button).performClick();
        assertEquals("Selected(0)", title());
        assertEquals(STATE.PAUSE, record(kept).getState());
        holdStill();
        long keptSoFar = uploaded(kept);
        holdStill();
        assertEquals(keptSoFar, uploaded(kept));

        GridView grid = screen.findViewById(R.id.ftp_gridView);
        // Tapping the image of grid child 1, the second record, selects it.
        grid.getChildAt(1).findViewById(R.id.ftp_item_image_view).performClick();
        assertEquals("Selected(1)", title());
        screen.findViewById(R.id.ftp_delete_button).performClick();
        assertNull(record(dropped));
        assertEquals(1, grid.getAdapter().getCount());
        // Deleting leaves the edit mode and resubmits the rest.
        assertEquals("Upload center(1)", title());
        settle("the kept upload", () -> record(kept) == null);
        assertArrived(kept);
        // The dropped file stays partial on the server; deleting its record does not finish the
        // upload.
        assertTrue(uploaded(dropped) < dropped.length());
    }

    /** Uploads a first record and closes the screen, so that the server's folder exists; then records the next. */
    private File recordAfterAFirstUpload() throws Exception {
        // A 16 KB first upload makes /mobile exist on the server before the failure setups change
        // it. The screen is then torn down and the selection emptied, so the next open sends only
        // the 64 KB record.
        File first = record(16);
        open("");
        settle("a first upload", () -> record(first) == null);
        controller.pause().stop().destroy();
        images.clear();
        return record(64);
    }

    @Test
    public void failedUploadShowsFailAndRetriesOnTap() throws Exception {
        File video = recordAfterAFirstUpload();
        // The server refuses the file: a folder stands where it would go.
        File folder = StandInFtpServer.file("/mobile/" + video.getName());
        // A directory at the target name makes the server refuse the file.
        assertTrue(folder.mkdirs());
        open("");
        settle("the failure", () -> record(video).getState() == STATE.FAIL);
        assertEquals("Upload center(1)", title());

        // Removing the folder lets the retry succeed.
        folder.delete();
        tapRing(0);
        // A tap on a failed ring queues it again as WAIT.
        assertEquals(STATE.WAIT, record(video).getState());
        settle("the retry", () -> record(video) == null);
        assertArrived(video);
    }

    @Test
    public void failedFolderCheckShowsFailAndUploadsOnTap() throws Exception {
        File video = recordAfterAFirstUpload();
        // The server cannot make the remote folder: a file stands where /mobile would be.
        File folder = StandInFtpServer.file("/mobile");
        File aside = StandInFtpServer.file("/mobile-aside");
        // Moves the real folder aside and puts a plain file at /mobile, so the remote folder check
        // fails. The finally block restores it even if the wait fails.
        assertTrue(folder.renameTo(aside) && folder.createNewFile());
        try {
            open("");
            settle("the failure", () -> record(video).getState() == STATE.FAIL);
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }

        tapRing(0);
        settle("the retry", () -> record(video) == null);
        assertArrived(video);
    }

    @Test
    public void screenOffAndLeavingTheAppPauseUploadsAndRecordsOutliveTheScreen() throws Exception {
        // 3072 KB is about 3 s at 1 MB/s, long enough to span the screen-off and background
        // checks.
        File video = record(3072);
        open("");
        settle("progress", () -> uploaded(video) > 0);

        // The screen-off broadcast is sent through the application to every registered receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        holdStill();
        long stopped = uploaded(video);
        holdStill();
        assertEquals("no transfer with the screen off", stopped, uploaded(video));
        // The screen comes back on: the upload goes on from the server's copy.
        controller.pause().resume();
        settle("the resumed transfer", () -> uploaded(video) > stopped);

        // Home: the app leaves the top and its screen stops.
        foreground(false);
        controller.pause().stop();
        holdStill();
        long left = uploaded(video);
        holdStill();
        assertEquals("no transfer in the background", left, uploaded(video));

        tapRing(0);
        // The progress is noted here so it can be compared after the screen is rebuilt.
        int progress = record(video).getUploadRecordProcess();
        controller.destroy();
        foreground(true);
        images.clear();
        // A null description and an empty selection, so the screen lists only the records
        // UploadRecordManager already holds.
        open(null);
        assertEquals("Upload center(1)", title());
        assertEquals(STATE.PAUSE, record(video).getState());
        assertEquals(progress, record(video).getUploadRecordProcess());

        // After a restart only the saved copy is left.
        controller.pause().stop().destroy();
        // Clearing the in-memory records models a restart; the screen then rebuilds the paused
        // record from its saved copy.
        UploadRecordManager.getInstance().getRecords().clear();
        open(null);
        assertEquals("Upload center(1)", title());
        assertEquals(STATE.PAUSE, record(video).getState());
        tapRing(0);
        settle("the upload", () -> record(video) == null);
        assertArrived(video);
    }

    @Test
    public void turningTheDeviceAtOnceKeepsTheUploadReportingToTheScreen() throws Exception {
        File video = record(2048);
        open("");
        // The screen is rebuilt while the 2 MB upload (2 s at the server's rate) still runs.
        controller.recreate();
        screen = controller.get();
        assertEquals("Upload center(1)", title());
        // The rebuilt screen's title reaching zero shows that the running upload reports to it.
        settle("the upload", () -> "Upload center(0)".equals(title()));
        assertArrived(video);
    }

    @Test
    public void aRecordPastTwoGigabytesIsMeasuredInFull() throws Exception {
        // The size the upload record takes, measured as the screen measures it; the file is sparse.
        File video = File.createTempFile("record", ".mp4");
        video.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 3L << 30 is 3 × 1073741824 = 3221225472 bytes, which is past 2^31 − 1, so an int
            // size would overflow.
            file.setLength(3L << 30);
        }
        // The measured size must equal all 3221225472 bytes.
        assertEquals(3L << 30, (long) FileSizeUtil.getFileSize(video.getPath(), 1));
        // Deleted at once as well as on exit, so the large sparse file does not stay behind after
        // the test.
        video.delete();
    }
}
