/*
 * Drives the playback screen of VideoActivity under Robolectric on a landscape 1280x800 dp layout
 * and checks what each control does to the played windows and the time bar. Each test opens a
 * session, plays cameras back through PlaybackScreens, and uses a button, popup, panel or the time
 * bar. After letting the screen settle, it reads the result from window texts, toolbar selection,
 * written files or the time the bar draws at its middle line. The expected times rely on the zone
 * set by halfPastNoon, where it is 12:30, so today's records begin at midnight. The zone it
 * replaced is restored and the activity destroyed after each test.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.ui.video.PlaybackScreens.day;
import static com.velvimex.hw.HD.ui.video.PlaybackScreens.shownTime;
import static com.velvimex.hw.HD.ui.video.PlaybackScreens.windowText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.ui.alarm.AlarmListActivity;
import com.velvimex.hw.HD.ui.component.TimeBar;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

/** Playback jobs on the stand-in server, in a zone where it is 12:30: cameras played back in windows, with the toolbar and the time bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlaybackTest {
    /**
     * One hour in milliseconds; drag distances and expected times are built from it.
     */
    private static final long HOUR = 3600000L;
    /**
     * The zone halfPastNoon replaced, put back after each test.
     */
    private TimeZone zone;
    /**
     * The activity under test, destroyed after each test; the alarm test builds its own from an
     * intent.
     */
    private VideoActivity video;

    @Before
    public void halfPastNoon() {
        zone = PlaybackScreens.halfPastNoon();
    }

    @After
    public void leaveTheScreen() {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(video);
        TimeZone.setDefault(zone);
    }

    /** Waits for the time bar to show a time in the minute from that time. */
    private static void assertShown(VideoActivity video, long from) {
        // shownTime draws the bar again on each call and parses the last text drawn. The accepted
        // range runs from one second before to one minute after, which allows for the bar's whole
        // seconds and for playback moving on while waiting. For from = 0:00, the range is 23:59:59
        // of the day before up to 0:00:59.
        VideoScreens.until("time bar at " + new Date(from), () -> shownTime(video) >= from - 1000 && shownTime(video) < from + 60000);
    }

    /** Drags the time bar by that much time. */
    private static void drag(VideoActivity video, long millis) {
        TimeBar bar = PlaybackScreens.timeBar(video);
        // The code takes 109 dp of bar width as one hour. The drag starts at the middle line, 10
        // px down, and moves left for a positive time, since a leftward drag brings later times to
        // the middle. For 2 hours, the finger moves 218 dp left in four steps.
        float hour = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 109, bar.getResources().getDisplayMetrics());
        PlaybackScreens.touch(bar, bar.getWidth() / 2f, 10, -hour * millis / HOUR);
        LiveScreens.settle();
    }

    /** The transcoding panel's row whose view of that id shows the text. */
    private static View row(RecyclerView list, int id, String text) {
        // Only the rows laid out now are searched, so the entry must be on screen; getChildAt
        // counts visible rows, not adapter positions.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails with the text that was not found, rather than returning null.
        throw new AssertionError(text + " is not shown");
    }

    /** Taps the check mark of the panel's entry. */
    private static void choose(RecyclerView list, String entry) {
        // The check mark beside the entry's label takes the tap; settle lets the panel update its
        // values before the next choice.
        row(list, R.id.transcoding_param_tv, entry).findViewById(R.id.transcoding_param_iv).performClick();
        LiveScreens.settle();
    }

    private static String chosen(RecyclerView list, String title) {
        // A title row shows the current choice in its value view, which is what the panel applies
        // on OK.
        return ((TextView) row(list, R.id.common_title_tv, title).findViewById(R.id.common_value_tv)).getText().toString();
    }

    @Test
    public void dayAndStorageSearchPlaysThatDaysRecordsOnTheTimeBar() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        assertEquals("Reception (SD)", windowText(video, 0));
        // A new playback starts at today's 0:00, the first record in the 12:30 zone.
        assertShown(video, day(0).getTimeInMillis());

        // Yesterday on the storage server, which records from 7:00 to 19:00.
        PlaybackScreens.search(video, day(-1), "Storage server");
        // After the search, the bar jumps to 7:00 yesterday, the first record of that day, and
        // holds a single file, while the window keeps its stream mark.
        assertShown(video, day(-1).getTimeInMillis() + 7 * HOUR);
        assertEquals(1, PlaybackScreens.timeBar(video).getFileCount());
        assertEquals("Reception (SD)", windowText(video, 0));
    }

    @Test
    public void timeBarFollowsThePlayingTimeAndADragSeeks() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        long start = shownTime(video);
        // The bar moves on by itself while playing; the wait draws it again until it passes the
        // first reading.
        VideoScreens.until("playing on", () -> shownTime(video) > start);

        drag(video, 2 * HOUR);
        // A two-hour drag from about midnight seeks to about 2:00, and the window then reports HD
        // instead of SD.
        assertShown(video, day(0).getTimeInMillis() + 2 * HOUR);
        assertEquals("Reception (HD)", windowText(video, 0));
    }

    @Test
    public void aDragPastTheStartOfTheDayComesBackToLaterTimes() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        assertShown(video, day(0).getTimeInMillis());

        // One drag: an hour to the right, past 0:00 where the bar stops, then two hours back to the left.
        TimeBar bar = PlaybackScreens.timeBar(video);
        float hour = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 109, bar.getResources().getDisplayMetrics());
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Events are sent by hand because touch() moves in one direction only. The move to x +
        // hour would show 23:00 of the day before, but the bar holds at 0:00. The later move, two
        // hours of width to the left, counts from there and gives 2:00, not the 1:00 that the net
        // offset alone would give.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + hour, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - hour, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - hour, 10, 0));
        LiveScreens.settle();
        assertShown(video, day(0).getTimeInMillis() + 2 * HOUR);
    }

    @Test
    public void fourfoldSpeedFromThePopup() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        View speed = video.findViewById(R.id.speedBtn);
        speed.performClick();
        // The speed popup is the latest one shown, and its fourfold button is found in its content
        // view.
        VideoScreens.latestPopup().getContentView().findViewById(R.id.speedFourBtn).performClick();
        LiveScreens.settle();
        // The speed button's background resource shows the chosen speed.
        assertEquals(R.drawable.playback_speed_fourfold_s, shadowOf(speed.getBackground()).getCreatedFromResId());
        // The played time runs four times as fast as the clock (at least twice, allowing for the
        // bar's whole seconds and the player's 300 ms polling).
        long clock = System.currentTimeMillis();
        long before = shownTime(video);
        LiveScreens.settle();
        LiveScreens.settle();
        // If the two settles take 1 s of wall time, the bar must have moved on by at least 2 s.
        assertTrue(shownTime(video) - before >= 2 * (System.currentTimeMillis() - clock));
    }

    @Test
    public void pauseHoldsThePlayingTimeAndResumeGoesOn() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        View pause = video.findViewById(R.id.pauseOrResumeBtn);
        pause.performClick();
        LiveScreens.settle();
        assertTrue(pause.isSelected());
        // Paused, the button is selected and the window text gains Pausing; the drawn time then
        // stays equal across a settle.
        assertEquals("Reception Pausing", windowText(video, 0));
        long paused = shownTime(video);
        LiveScreens.settle();
        assertEquals(paused, shownTime(video));

        pause.performClick();
        LiveScreens.settle();
        assertFalse(pause.isSelected());
        // A second tap resumes playback, and the time drawn moves past the paused one.
        VideoScreens.until("playing on", () -> shownTime(video) > paused);
    }

    @Test
    public void aCameraTakenOffTheSelectionStopsOnlyItsWindow() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception", "Shop Floor");
        assertEquals("Shop Floor (SD)", windowText(video, 1));

        GridView grid = LiveScreens.grid(video);
        // The camera's location mark in the grid is tapped and then the play button; this empties
        // window 1 and leaves window 0 playing.
        VideoScreens.row(grid, R.id.camera_name_textview, "Shop Floor").findViewById(R.id.camera_location_view).performClick();
        video.findViewById(R.id.camera_play_button).performClick();
        LiveScreens.settle();
        assertEquals("Drag to window", windowText(video, 1));
        assertEquals("Reception (SD)", windowText(video, 0));
    }

    @Test
    public void mainAndSubStreamFromThePopup() {
        video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Entrance");
        // The drag moves the play time to 2:00 first, so the switches below can be seen to go on
        // from there and not from midnight.
        drag(video, 2 * HOUR);
        LiveScreens.tap(video, ToolBarActionEnum.PLAYBACK_STREAM_QUALITY);
        VideoScreens.latestPopup().getContentView().findViewById(R.id.playback_stream_sub_btn).performClick();
        LiveScreens.settle();
        // The window's stream mark follows the choice: SD for the sub stream, HD for the main one.
        assertEquals("Entrance (SD)", windowText(video, 0));
        LiveScreens.tap(video, ToolBarActionEnum.PLAYBACK_STREAM_QUALITY);
        VideoScreens.latestPopup().getContentView().findViewById(R.id.playback_stream_main_btn).performClick();
        LiveScreens.settle();
        assertEquals("Entrance (HD)", windowText(video, 0));
        // Each switch goes on from the time played.
        assertShown(video, day(0).getTimeInMillis() + 2 * HOUR);
    }

    @Test
    public void transcodingPlaysTheChosenResolutionBitrateAndFrameRate() {
        video = LiveScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Entrance");
        drag(video, 2 * HOUR);
        LiveScreens.tap(video, ToolBarActionEnum.VIDEO_TRANSCODING);
        RecyclerView list = video.findViewById(R.id.video_transcoding_recyclerview);
        // The server offers three resolutions, each with its own bitrates and frame rates.
        assertEquals("1920*1080", chosen(list, "Resolution"));
        assertEquals("4096", chosen(list, "KPBS"));
        // The resolution is chosen first, since the bitrate and frame-rate entries offered depend
        // on it.
        choose(list, "640*480");
        choose(list, "256");
        choose(list, "5");
        assertEquals("640*480", chosen(list, "Resolution"));
        assertEquals("256", chosen(list, "KPBS"));
        assertEquals("5", chosen(list, "Frames"));

        video.findViewById(R.id.okSetBtn).performClick();
        LiveScreens.settle();
        // OK applies the choice; the window still reports HD after it.
        assertEquals("Entrance (HD)", windowText(video, 0));
        // Playback goes on from the time played, at the chosen size, frame rate and bitrate.
        assertShown(video, day(0).getTimeInMillis() + 2 * HOUR);
        // The selected player's convert value holds width, height, frame rate and bitrate, in that
        // order.
        assertArrayEquals(new int[]{640, 480, 5, 256}, (int[]) LiveScreens.player(LiveScreens.selected(), "convert"));
    }

    @Test
    public void snapshotAndRecordWriteTheirFiles() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception");
        LiveScreens.tap(video, ToolBarActionEnum.CAPTURE_PIC);
        File captures = new File(MediaFiles.getTodayCaptureDirectory());
        // The capture appears later, so the test waits for today's capture directory to hold one
        // file; list() stays null until that directory exists.
        VideoScreens.until("capture", () -> captures.list() != null && captures.list().length == 1);

        LiveScreens.tap(video, ToolBarActionEnum.RECORD);
        assertTrue(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.RECORD));
        LiveScreens.tap(video, ToolBarActionEnum.RECORD);
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.RECORD));
        // The second RECORD tap stops recording, and the directory is read at once; the one record
        // file must already hold data.
        File[] records = new File(MediaFiles.getTodayRecordDirectory()).listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].length() > 0);
    }

    @Test
    public void soundZoomAndSynchronousPlayback() {
        video = LiveScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        PlaybackScreens.playback(video, "Reception", "Shop Floor");
        LiveScreens.tap(video, ToolBarActionEnum.SOUND);
        assertTrue(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));
        LiveScreens.tap(video, ToolBarActionEnum.SOUND);
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.SOUND));

        LiveScreens.tap(video, ToolBarActionEnum.ENLARGE);
        assertTrue(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.ENLARGE));
        View surface = LiveScreens.window(video, 0, 0).findViewById(R.id.windowSurfaceview);
        // With zoom on, a 60 px drag on window 0's surface tries the zoom gesture, and the next
        // tap turns zoom off.
        PlaybackScreens.touch(surface, 40, 40, 60);
        LiveScreens.tap(video, ToolBarActionEnum.ENLARGE);
        assertFalse(LiveScreens.toolbar(video).isActionSelected(ToolBarActionEnum.ENLARGE));

        // In sync, a seek on the selected window moves the other one too.
        View sync = video.findViewById(R.id.synchroBtn);
        sync.performClick();
        LiveScreens.settle();
        assertTrue(sync.isSelected());
        drag(video, 3 * HOUR);
        // After the drag seeks window 0, window 1 is touched so the bar shows its time; 3:00 there
        // means the sync moved it too.
        LiveScreens.touch(LiveScreens.window(video, 0, 1), 1);
        LiveScreens.settle();
        assertShown(video, day(0).getTimeInMillis() + 3 * HOUR);
        sync.performClick();
        LiveScreens.settle();
        assertFalse(sync.isSelected());
    }

    @Test
    public void anAlarmsVideoPlaysItsCamerasFromTheAlarmTime() {
        Sessions.login(Sessions.MAIN);
        // The alarm route starts at the main view: the alarm button and then the gallery's
        // selected item start AlarmListActivity, which is built from the intent the main view
        // started.
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        main.findViewById(R.id.alarmbtn).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = alarms.findViewById(R.id.alarm_swipe_listview);
        // The list is ready once its adapter is wrapped with headers and holds more than four
        // items, so position 4 exists.
        VideoScreens.until("alarms", () -> list.getAdapter() instanceof HeaderViewListAdapter && list.getAdapter().getCount() > 4);
        // B-al04, 95 minutes ago: Lobby East and Lobby West.
        list.getAdapter().getView(4, null, list).findViewById(R.id.alarm_playback_layout).performClick();
        // The alarm row's playback tap starts VideoActivity, and building it from that intent
        // opens playback of the alarm's cameras.
        Intent intent = shadowOf(alarms).getNextStartedActivity();

        video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        LiveScreens.settle();
        PlaybackScreens.started(video);
        assertEquals("Lobby East (SD)", windowText(video, 0));
        assertEquals("Lobby West (SD)", windowText(video, 1));
        // The intent carries the alarm's creation time as a long extra, and the bar must show a
        // time within the minute from it.
        assertShown(video, intent.getLongExtra("alarm_create_time", 0));
    }
}
