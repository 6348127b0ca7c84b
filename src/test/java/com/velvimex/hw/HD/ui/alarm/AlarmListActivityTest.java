/*
 * Drives AlarmListActivity as a user reaches it, logging in, opening the main screen and clicking
 * its alarm module, and then reads rows through the list's wrapped adapter and drawn views. The
 * tests cover paging with the footer and pull to refresh, the filter popup's year wheels,
 * important-only box, cancel, reset and empty result, marking alarms and a failing mark, and the
 * live and playback intents with the data left in TransientStore. Before each test the JVM default
 * time zone is replaced so the local time is 12:30, and it is put back after, so "today" always
 * holds the same alarms.
 */
package com.velvimex.hw.HD.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.Settle;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.Wheel.WheelView;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.video.LiveScreens;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The alarm list of the main screen on the stand-in server "localhost:8088", whose twelve alarms
 * are dated 12 to 10100 minutes before now (B-al02, B-al05 and B-al10 marked).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
    /**
     * The default zone in force before the test, kept for restoreZone.
     */
    private TimeZone zone;
    private AlarmListActivity screen;
    private SwipeListView list;

    /** In a zone where it is now 12:30, "today" holds the same nine alarms (B-al01..B-al09) at any hour. */
    @Before
    public void halfPastNoon() {
        zone = TimeZone.getDefault();
        // Minutes since UTC midnight, from 0 to 1439.
        long minute = System.currentTimeMillis() / 60000L % 1440;
        // The offset is 750 minutes (12:30) minus the UTC minute, so local time is 12:30; for
        // example, at 08:00 UTC the minute is 480 and the offset is +4:30, while at 20:00 UTC the
        // minute is 1200 and the offset is -7:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (750 - minute) * 60000, "HalfPastNoon"));
    }

    @After
    public void restoreZone() {
        // setDefault changes the zone for the whole JVM, so it is restored for later tests.
        TimeZone.setDefault(zone);
    }

    /**
     * Every wait on this screen goes through Settle.settle under one shared label.
     */
    static void settle(BooleanSupplier done) {
        Settle.settle("the screen to settle", done);
    }

    /** Logs in and opens the alarm list from the main screen's alarm module; waits for the first page. */
    private void open(String server) throws InterruptedException {
        Sessions.login(server);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The alarm button picks the alarm module; clicking the gallery's selected item then
        // starts the alarm list activity.
        main.findViewById(R.id.alarmbtn).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        // The list screen is built from the intent that the main screen started, so it gets the
        // same extras.
        screen = Robolectric.buildActivity(AlarmListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = screen.findViewById(R.id.alarm_swipe_listview);
        awaitProgress();
    }

    private void awaitProgress() throws InterruptedException {
        View progress = screen.findViewById(R.id.alarm_progress_bar);
        // A hidden progress bar is taken to mean the current load has finished.
        settle(() -> progress.getVisibility() != View.VISIBLE);
    }

    private int rows() {
        // The wrapped adapter leaves out the header and footer views, so the count is alarms only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private IUIDevice item(int i) {
        return (IUIDevice) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** Row i as the list draws it (position 0 is the pull-to-refresh header). */
    private View row(int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int markIcon(int i) {
        // The shadow reports which resource the drawable came from, so it can be compared with
        // R.mipmap ids.
        return shadowOf(((ImageView) row(i).findViewById(R.id.alarm_image)).getDrawable()).getCreatedFromResId();
    }

    private void assertRow(int i, String type, String source, boolean marked) {
        View row = row(i);
        assertEquals(type, text(row, R.id.alarm_title));
        assertEquals(source, text(row, R.id.alarm_camera_name));
        assertEquals(marked ? R.mipmap.ic_important : R.mipmap.ic_notimportant, markIcon(i));
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        // One gesture shares time t: a down at y=10, 25 moves in 20 px steps from 30 to 510, each
        // followed by 20 ms of main-looper time so the list reacts, then an up at 510.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 510; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 510, 0));
    }

    private PopupWindow openFilter() {
        screen.findViewById(R.id.alarm_time_layout).performClick();
        // The popup that the click just showed is the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Scrolls a wheel of the popup one item up (one year back on the year wheels). */
    private void wheelBack(PopupWindow popup, int wheelId) throws InterruptedException {
        WheelView wheel = popup.getContentView().findViewById(wheelId);
        int target = wheel.getCurrentItem() - 1;
        // The scroll is animated, so the test waits for the wheel to reach the target and then
        // runs a second of main-looper time so work queued after the scroll is done.
        wheel.setCurrentItem(target, true);
        settle(() -> wheel.getCurrentItem() == target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void todaysAlarmsPageInWithLoadMoreAndPullToRefresh() throws Exception {
        open(Sessions.MAIN);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first page holds eight of today's nine alarms; the ninth comes from load more.
        assertEquals(8, rows());
        assertRow(0, "[Motion detection]", "Entrance", false);
        assertRow(1, "[Line crossing]", "Parking Gate In", true);
        assertRow(2, "[Video loss]", "Parking 05", false);
        assertEquals(DateUtil.formatTimestamp(item(0).getAlarmTime().getTimeInMillis()),
                text(row(0), R.id.alarm_create_time));
        // The row time must share its first eleven characters with the current formatted
        // timestamp, so it is dated today.
        assertTrue(text(row(0), R.id.alarm_create_time)
                .startsWith(DateUtil.formatTimestamp(System.currentTimeMillis()).substring(0, 11)));

        // Load more from the list's footer: the ninth alarm of today, and no further page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        settle(() -> rows() == 9);
        assertEquals(9, rows());
        assertRow(8, "[Motion detection]", "Branch Door", false);

        // Pull to refresh starts again from the first page.
        pullDown();
        // Back to eight rows means the refresh reloaded the first page instead of keeping the
        // ninth.
        settle(() -> rows() == 8);
        assertEquals(8, rows());
        assertRow(0, "[Motion detection]", "Entrance", false);
    }

    @Test
    public void filterImportantAlarmsSinceLastYearReloadsTheList() throws Exception {
        open(Sessions.MAIN);
        PopupWindow popup = openFilter();
        View content = popup.getContentView();
        String todayStart = text(content, R.id.alarm_start_time);
        content.findViewById(R.id.alarm_start_time).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.alarm_starttime_picker_layout).getVisibility());
        wheelBack(popup, R.id.alarm_starttime_year_picker_view);
        // The year comes from the first four characters of the start text; one wheel step back
        // must show the previous year followed by "-".
        int year = Integer.parseInt(todayStart.substring(0, 4));
        assertTrue(text(content, R.id.alarm_start_time).startsWith((year - 1) + "-"));
        content.findViewById(R.id.alarm_filter_important_checkbox).performClick();

        content.findViewById(R.id.alarm_filter_ok_button).performClick();
        assertFalse(popup.isShowing());
        awaitProgress();
        assertEquals(screen.getString(R.string.kAlarmFilterResult), text(screen.getWindow().getDecorView(), R.id.titleBarTextView));
        // A start a year back covers all twelve alarms, so with important-only ticked just the
        // three marked ones remain, in list order.
        assertEquals(3, rows());
        assertRow(0, "[Line crossing]", "Parking Gate In", true);
        assertRow(1, "[Intrusion detection]", "Dock 1", true);
        assertRow(2, "[Intrusion detection]", "Dock 2", true);
    }

    @Test
    public void filterCancelRestoresResetClearsAndAnEmptyRangeShowsNoData() throws Exception {
        open(Sessions.MAIN);
        View title = screen.findViewById(R.id.titleBarTextView);

        // Ticking "important only" and tapping outside the panel: nothing reloads, the tick is undone.
        PopupWindow popup = openFilter();
        View content = popup.getContentView();
        content.findViewById(R.id.alarm_filter_important_checkbox).performClick();
        // Clicking the popup's outer layout counts as a tap outside the panel and dismisses it.
        content.findViewById(R.id.alarm_select_popup_layout).performClick();
        assertFalse(popup.isShowing());
        assertFalse(((android.widget.CheckBox) content.findViewById(R.id.alarm_filter_important_checkbox)).isChecked());
        assertEquals(screen.getString(R.string.kAlarm), ((TextView) title).getText().toString());
        // Title and row count are unchanged, so cancelling did not reload anything.
        assertEquals(8, rows());

        // Reset puts the default range (today) back and clears the tick.
        openFilter();
        String todayStart = text(content, R.id.alarm_start_time);
        content.findViewById(R.id.alarm_start_time).performClick();
        wheelBack(popup, R.id.alarm_starttime_year_picker_view);
        content.findViewById(R.id.alarm_filter_important_checkbox).performClick();
        content.findViewById(R.id.alarm_filter_reset_button).performClick();
        // Reset brings back the start text that was read before the year was moved.
        assertEquals(todayStart, text(content, R.id.alarm_start_time));
        assertFalse(((android.widget.CheckBox) content.findViewById(R.id.alarm_filter_important_checkbox)).isChecked());

        // An end a year back drags the start along (one minute before it): no alarms there.
        content.findViewById(R.id.alarm_end_time).performClick();
        wheelBack(popup, R.id.alarm_endtime_year_picker_view);
        content.findViewById(R.id.alarm_filter_ok_button).performClick();
        awaitProgress();
        assertEquals(screen.getString(R.string.kAlarmFilterResult), ((TextView) title).getText().toString());
        // With no alarms in range, the list is hidden and the no-data layout is shown in its
        // place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_no_data_layout).getVisibility());
    }

    @Test
    public void alarmModuleIsHiddenWhereTheServerListsNoAlarms() {
        // Both profiles list no alarms; passing the server as the message makes a failure name the
        // profile.
        for (String server : new String[]{Sessions.PRO_3X, Sessions.EXP}) {
            Sessions.login(server);
            MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
            assertEquals(server, View.GONE, main.findViewById(R.id.alarmbtn).getVisibility());
        }
    }

    @Test
    public void markAndUnmarkAnAlarm() throws Exception {
        open(Sessions.MAIN);
        // The item object is kept so the asserts below see it changed in place by the mark clicks.
        IUIDevice entrance = item(0);
        assertFalse(entrance.isMarked());

        // Each click on the mark icon sends a request, and awaitProgress waits for it before the
        // checks.
        row(0).findViewById(R.id.alarm_image).performClick();
        awaitProgress();
        assertTrue(entrance.isMarked());
        assertEquals(R.mipmap.ic_important, markIcon(0));

        row(0).findViewById(R.id.alarm_image).performClick();
        awaitProgress();
        assertFalse(entrance.isMarked());
        assertEquals(R.mipmap.ic_notimportant, markIcon(0));
    }

    @Test
    public void markingWithALostSessionShowsTheErrorAndChangesNothing() throws Exception {
        open(Sessions.MAIN);
        // After the session is broken, the mark request fails; the toast must give the
        // session-invalid text, and the item and its icon must stay unmarked.
        StandInServer.current().breakSession();
        row(0).findViewById(R.id.alarm_image).performClick();
        awaitProgress();
        assertEquals(ErrorMessages.describe(ErrorFactory.sessionInvalidError()), ShadowToast.getTextOfLatestToast());
        assertFalse(item(0).isMarked());
        assertEquals(R.mipmap.ic_notimportant, markIcon(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alarmRowOpensItsCamerasLiveAndItsVideoAtTheAlarmTime() throws Exception {
        open(Sessions.MAIN);
        // Row 3 is the Lobby East alarm, whose camera list holds two cameras.
        IUIDevice lobby = item(3);
        assertEquals("Lobby East", lobby.getAlarmSourceName());

        row(3).findViewById(R.id.alarm_liveview_layout).performClick();
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), live.getComponent().getClassName());
        // Live view carries no alarm time extra and leaves the two cameras in TransientStore with
        // no alarm_info entry.
        assertFalse(live.hasExtra("alarm_create_time"));
        List<IUICamera> cameras = (List<IUICamera>) TransientStore.getInstance().take("alarm_camera_list");
        assertEquals(2, cameras.size());
        assertEquals("Lobby East", cameras.get(0).getCameraName());
        assertEquals("Lobby West", cameras.get(1).getCameraName());
        assertNull(TransientStore.getInstance().take("alarm_info"));

        row(3).findViewById(R.id.alarm_playback_layout).performClick();
        Intent playback = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), playback.getComponent().getClassName());
        // Playback passes the alarm time in milliseconds; getLongExtra returns 0 when the extra is
        // missing, so a missing extra would fail too.
        assertEquals(lobby.getAlarmTime().getTimeInMillis(), playback.getLongExtra("alarm_create_time", 0));
        assertEquals(2, ((List<IUICamera>) TransientStore.getInstance().take("alarm_camera_list")).size());
        // assertSame requires the stored alarm_info to be the very row item, not a copy.
        assertSame(lobby, TransientStore.getInstance().take("alarm_info"));
    }

    @Test
    public void everyAlarmLiveViewShowsAllTheAlarmsCameras() throws Exception {
        open(Sessions.MAIN);
        // Opening twice checks that a second live view still shows both cameras.
        for (int opening = 1; opening <= 2; opening++) {
            row(3).findViewById(R.id.alarm_liveview_layout).performClick();
            ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            // The wait ends once pane 0 shows Lobby East and no text on it still contains
            // "Starting".
            settle(() -> LiveScreens.texts(video.get(), 0).contains("Lobby East (HD)") && !LiveScreens.texts(video.get(), 0).toString().contains("Starting"));
            List<String> shown = LiveScreens.texts(video.get(), 0);
            assertTrue("opening " + opening + ": " + shown, shown.containsAll(Arrays.asList("Lobby East (HD)", "Lobby West (HD)")));
            // Each video activity is torn down before the next opening.
            video.pause().stop().destroy();
        }
    }
}
