package com.velvimex.hw.HD.control.video;

import static com.velvimex.hw.HD.ui.video.VideoScreens.until;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.component.SlideSwitch;
import com.velvimex.hw.HD.ui.component.ZCalendarCard;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.VideoActivity;
import com.velvimex.hw.HD.ui.video.VideoScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class J7ScratchTest {
    static void dump(View v) {
        if (v instanceof com.velvimex.hw.HD.ui.component.PlayItemContainer) {
            com.velvimex.hw.HD.ui.component.PlayItemContainer c = (com.velvimex.hw.HD.ui.component.PlayItemContainer) v;
            android.widget.TextView t = c.findViewById(R.id.windowBottomTextView);
            if (c.isShown()) System.out.println("WIN " + (t == null ? null : t.getText()));
            return;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }

    static void regs() throws Exception {
        for (String f : new String[]{"livePlayers", "playbackPlayers", "playMode"}) {
            java.lang.reflect.Field fl = PlayerRegistry.class.getDeclaredField(f);
            fl.setAccessible(true);
            Object o = fl.get(PlayerRegistry.getInstance());
            System.out.println("REG " + f + " " + (o instanceof Map ? ((Map) o).size() : o));
            if (o instanceof Map) for (Object w : ((Map) o).keySet()) { PlayWindow pw = (PlayWindow) w; System.out.println("  " + pw.getWindowSerial() + " " + pw.getWindowStatus() + " start=" + pw.getWindowParam().getPlayBackStartTime().getTime() + " cur=" + new java.util.Date(pw.getWindowParam().getCurrentPlaybackTime()) + " segs=" + pw.getWindowParam().getRecordSegmentList().size() + " rp=" + pw.getWindowParam().getRecordPosition()); }
        }
    }

    static void settle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    static com.velvimex.hw.HD.ui.component.Toolbar bar(VideoActivity v) { return v.findViewById(R.id.toolbar); }
    static void act(VideoActivity v, com.velvimex.hw.HD.base.constant.ToolBarActionEnum a) {
        View b = bar(v).findActionButton(a);
        System.out.println("ACT " + a + " -> " + (b != null));
        if (b != null) b.performClick();
    }
    static PlayWindow win0() throws Exception {
        java.lang.reflect.Field fl = PlayerRegistry.class.getDeclaredField("playbackPlayers");
        fl.setAccessible(true);
        return (PlayWindow) ((Map) fl.get(PlayerRegistry.getInstance())).keySet().iterator().next();
    }

    static java.util.List<PlayWindow> wins() throws Exception {
        java.lang.reflect.Field fl = PlayerRegistry.class.getDeclaredField("playbackPlayers");
        fl.setAccessible(true);
        return new java.util.ArrayList<>(((Map) fl.get(PlayerRegistry.getInstance())).keySet());
    }

    static String drawn(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        v.draw(c);
        org.robolectric.shadows.ShadowCanvas sc = shadowOf(c);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sc.getTextHistoryCount(); i++) sb.append("|").append(sc.getDrawnTextEvent(i).text);
        return sb.toString();
    }

    @Test
    public void timebar() throws Exception {
        VideoActivity video = VideoScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("UNCAUGHT in " + t); e.printStackTrace(); });
        video.findViewById(R.id.camera_switch_button).performClick();
        GridView grid = ((PullToRefreshGridView) video.findViewById(R.id.camera_gridview)).getRefreshableView();
        until("grid", () -> grid.isShown() && grid.getChildCount() > 0);
        SlideSwitch sw = video.findViewById(R.id.camera_select_status);
        sw.setCheckedWithListener(true);
        until("idle", () -> true);
        VideoScreens.row(grid, R.id.camera_name_textview, "Reception").findViewById(R.id.camera_add_button).performClick();
        until("idle", () -> true);
        video.findViewById(R.id.camera_play_button).performClick();
        settle(10);
        com.velvimex.hw.HD.ui.component.TimeBar bar = video.findViewById(R.id.playback_timebar);
        System.out.println("BAR shown " + bar.isShown() + " w=" + bar.getWidth() + " h=" + bar.getHeight() + " files " + bar.getFileCount());
        System.out.println("DRAWN " + drawn(bar));
        float px = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 109, bar.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        float x0 = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
        for (int k = 1; k <= 4; k++) bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 - k * px / 2, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x0 - 2 * px, 10, 0));
        settle(6);
        for (PlayWindow w : wins()) System.out.println("  osd " + w.getWindowSerial() + " " + new java.util.Date(w.getWindowParam().getCurrentPlaybackTime()) + " " + w.getWindowStatus());
        System.out.println("DRAWN " + drawn(bar));
    }

    @Test
    public void alarm() throws Exception {
        long minute = System.currentTimeMillis() / 60000L % 1440;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (750 - minute) * 60000, "HalfPastNoon"));
        Sessions.login(Sessions.MAIN);
        com.velvimex.hw.HD.ui.mainview.MainViewActivity main = org.robolectric.Robolectric.buildActivity(com.velvimex.hw.HD.ui.mainview.MainViewActivity.class).setup().get();
        main.findViewById(R.id.alarmbtn).performClick();
        android.widget.AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        com.velvimex.hw.HD.ui.alarm.AlarmListActivity screen = org.robolectric.Robolectric.buildActivity(com.velvimex.hw.HD.ui.alarm.AlarmListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        com.velvimex.hw.HD.ui.component.SwipeListView list = screen.findViewById(R.id.alarm_swipe_listview);
        until("alarms", () -> list.getAdapter() != null && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 3);
        list.getAdapter().getView(4, null, list).findViewById(R.id.alarm_playback_layout).performClick();
        android.content.Intent intent = shadowOf(screen).getNextStartedActivity();
        VideoActivity video = org.robolectric.Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("UNCAUGHT in " + t); e.printStackTrace(); });
        settle(15);
        System.out.println("alarm time " + new java.util.Date(intent.getLongExtra("alarm_create_time", 0)));
        dump(video.getWindow().getDecorView());
        regs();
    }

    @Test
    public void two() throws Exception {
        VideoActivity video = VideoScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("UNCAUGHT in " + t); e.printStackTrace(); });
        video.findViewById(R.id.camera_switch_button).performClick();
        GridView grid = ((PullToRefreshGridView) video.findViewById(R.id.camera_gridview)).getRefreshableView();
        until("grid", () -> grid.isShown() && grid.getChildCount() > 0);
        SlideSwitch sw = video.findViewById(R.id.camera_select_status);
        sw.setCheckedWithListener(true);
        until("idle", () -> true);
        VideoScreens.row(grid, R.id.camera_name_textview, "Reception").findViewById(R.id.camera_add_button).performClick();
        until("idle", () -> true);
        VideoScreens.row(grid, R.id.camera_name_textview, "Shop Floor").findViewById(R.id.camera_add_button).performClick();
        until("idle", () -> true);
        video.findViewById(R.id.camera_play_button).performClick();
        settle(10);
        dump(video.getWindow().getDecorView());
        regs();
        System.out.println("sync enabled " + video.findViewById(R.id.synchroBtn).isEnabled() + " shown " + video.findViewById(R.id.synchroBtn).isShown());
        video.findViewById(R.id.synchroBtn).performClick();
        settle(3);
        System.out.println("SYNC sel " + video.findViewById(R.id.synchroBtn).isSelected());
        for (PlayWindow w : wins()) System.out.println("  osd " + w.getWindowSerial() + " " + new java.util.Date(w.getWindowParam().getCurrentPlaybackTime()));
        video.findViewById(R.id.pauseOrResumeBtn).performClick();
        settle(3);
        for (PlayWindow w : wins()) System.out.println("  paused? " + w.getWindowSerial() + " " + w.getWindowStatus());
        video.findViewById(R.id.pauseOrResumeBtn).performClick();
        settle(3);
        video.findViewById(R.id.synchroBtn).performClick();
        settle(3);
        System.out.println("SYNC sel " + video.findViewById(R.id.synchroBtn).isSelected());
        // stop one: back to grid and remove
        video.findViewById(R.id.camera_switch_button).performClick();
        settle(3);
        View cell = VideoScreens.row(grid, R.id.camera_name_textview, "Shop Floor");
        System.out.println("loc shown " + cell.findViewById(R.id.camera_location_view).isShown());
        cell.findViewById(R.id.camera_location_view).performClick();
        settle(2);
        video.findViewById(R.id.camera_play_button).performClick();
        settle(10);
        dump(video.getWindow().getDecorView());
        regs();
    }

    @Test
    public void jobs() throws Exception {
        VideoActivity video = VideoScreens.open(Sessions.MAIN, "admin", "Admin#2024");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("UNCAUGHT in " + t); e.printStackTrace(); });
        video.findViewById(R.id.camera_switch_button).performClick();
        GridView grid = ((PullToRefreshGridView) video.findViewById(R.id.camera_gridview)).getRefreshableView();
        until("grid", () -> grid.isShown() && grid.getChildCount() > 0);
        SlideSwitch sw = video.findViewById(R.id.camera_select_status);
        sw.setCheckedWithListener(true);
        until("idle", () -> true);
        VideoScreens.row(grid, R.id.camera_name_textview, "Entrance").findViewById(R.id.camera_add_button).performClick();
        until("idle", () -> true);
        video.findViewById(R.id.camera_play_button).performClick();
        settle(10);
        dump(video.getWindow().getDecorView());
        regs();
        PlayWindow w = win0();
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < bar(video).getContentLinearLayout().getChildCount(); i++) items.add(((com.velvimex.hw.HD.ui.component.Toolbar.ItemLayout) bar(video).getContentLinearLayout().getChildAt(i)).getActionImageButton().getItemData().getAction().toString());
        System.out.println("ITEMS " + items);
        // speed
        video.findViewById(R.id.speedBtn).performClick();
        android.widget.PopupWindow pop = VideoScreens.latestPopup();
        System.out.println("speed popup " + pop);
        pop.getContentView().findViewById(R.id.speedFourBtn).performClick();
        settle(3);
        System.out.println("SPEED " + w.getPlaySpeed() + " cur " + new java.util.Date(w.getWindowParam().getCurrentPlaybackTime()));
        settle(5);
        System.out.println("SPEED after .5s cur " + new java.util.Date(w.getWindowParam().getCurrentPlaybackTime()));
        // pause
        video.findViewById(R.id.pauseOrResumeBtn).performClick();
        settle(3);
        System.out.println("PAUSE " + w.getWindowStatus() + " sel=" + video.findViewById(R.id.pauseOrResumeBtn).isSelected());
        video.findViewById(R.id.pauseOrResumeBtn).performClick();
        settle(3);
        System.out.println("RESUME " + w.getWindowStatus() + " sel=" + video.findViewById(R.id.pauseOrResumeBtn).isSelected());
        // capture
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.CAPTURE_PIC);
        settle(5);
        System.out.println("CAPTURE toast " + ShadowToast.getTextOfLatestToast());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.RECORD);
        settle(5);
        System.out.println("RECORD " + w.isRecording() + " toast " + ShadowToast.getTextOfLatestToast());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.RECORD);
        settle(3);
        System.out.println("RECORD stop " + w.isRecording());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.SOUND);
        settle(2);
        System.out.println("SOUND " + w.isAudioOpen());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.SOUND);
        settle(2);
        System.out.println("SOUND " + w.isAudioOpen());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.ENLARGE);
        settle(2);
        System.out.println("ENLARGE " + w.getWindowParam().isEnlargeOpen());
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.ENLARGE);
        settle(2);
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.PLAYBACK_STREAM_QUALITY);
        settle(2);
        pop = VideoScreens.latestPopup();
        System.out.println("stream popup " + pop.getContentView().findViewById(R.id.playback_stream_main_btn));
        if (pop.getContentView().findViewById(R.id.playback_stream_main_btn) != null) {
            pop.getContentView().findViewById(R.id.playback_stream_main_btn).performClick();
            settle(5);
            System.out.println("STREAM " + w.getWindowParam().getPlaybackStream());
            dump(video.getWindow().getDecorView());
        }
        act(video, com.velvimex.hw.HD.base.constant.ToolBarActionEnum.VIDEO_TRANSCODING);
        settle(3);
        android.support.v7.widget.RecyclerView rv = video.findViewById(R.id.video_transcoding_recyclerview);
        System.out.println("TRANS rv " + rv + " shown " + (rv != null && rv.isShown()) + " items " + (rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()));
        if (rv != null && rv.getAdapter() != null) {
            video.findViewById(R.id.okSetBtn).performClick();
            settle(5);
            System.out.println("TRANS done " + w.getWindowStatus());
        }
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        regs();
    }

    @Test
    public void explore() throws Exception {
        VideoActivity video = VideoScreens.open(Sessions.PRO_3X, "admin", "Admin#2024");
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.err.println("UNCAUGHT in " + t); e.printStackTrace(); });
        video.findViewById(R.id.camera_switch_button).performClick();
        GridView grid = ((PullToRefreshGridView) video.findViewById(R.id.camera_gridview)).getRefreshableView();
        until("grid", () -> grid.isShown() && grid.getChildCount() > 0);
        SlideSwitch sw = video.findViewById(R.id.camera_select_status);
        sw.setCheckedWithListener(true);
        until("idle", () -> true);
        View cell = VideoScreens.row(grid, R.id.camera_name_textview, "Reception");
        cell.findViewById(R.id.camera_add_button).performClick();
        until("idle", () -> true);
        video.findViewById(R.id.camera_play_button).performClick();
        settle(10);
        dump(video.getWindow().getDecorView());
        regs();
        video.findViewById(R.id.dateBtn).performClick();
        settle(3);
        ZCalendarCard card = video.findViewById(R.id.calendar_card);
        System.out.println("card " + card + " shown=" + (card == null ? null : card.isShown() + " w=" + card.getWidth() + " h=" + card.getHeight()));
        int w = card.getWidth();
        int cellSize = w / 7, cellHeight = cellSize / 2 * 3 / 2, header = w / 7;
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int fwi = first.get(Calendar.DAY_OF_WEEK);
        if (fwi == 1) fwi += 7;
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DATE, -1);
        Calendar cell0 = (Calendar) first.clone();
        cell0.add(Calendar.DATE, -(fwi - 1));
        int idx = (int) Math.round((target.getTimeInMillis() - cell0.getTimeInMillis()) / 86400000.0);
        tap(card, (idx % 7 + 0.5f) * cellSize, cellHeight + header + (idx / 7 + 0.5f) * cellSize);
        System.out.println("picked " + card.getCurrentDate());
        ListView storages = video.findViewById(R.id.playback_storage_select_listview);
        System.out.println("storages " + storages.getAdapter().getCount() + " children " + storages.getChildCount());
        settle(2);
        storages.getChildAt(1).findViewById(R.id.playback_storage_select_btn).performClick();
        video.findViewById(R.id.playback_storage_select_search_record_btn).performClick();
        settle(10);
        dump(video.getWindow().getDecorView());
        regs();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
