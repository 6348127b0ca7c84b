package com.velvimex.hw.HD.ui.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.component.SlideSwitch;
import com.velvimex.hw.HD.ui.component.TimeBar;
import com.velvimex.hw.HD.ui.component.ZCalendarCard;

import org.robolectric.shadows.ShadowCanvas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Steps of the playback jobs: cameras played back in windows, the day and storage panel and the time bar (drawn in legacy graphics). */
final class PlaybackScreens {
    private PlaybackScreens() {
    }

    /** Sets a zone where it is now 12:30, so today holds records from midnight on; returns the zone it replaced. */
    static TimeZone halfPastNoon() {
        TimeZone zone = TimeZone.getDefault();
        long minute = System.currentTimeMillis() / 60000L % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) (750 - minute) * 60000, "HalfPastNoon"));
        return zone;
    }

    /** Opens the camera grid, turns it to playback and plays the cameras back in windows 0, 1, ... */
    static void playback(VideoActivity video, String... cameras) {
        GridView grid = LiveScreens.grid(video);
        toPlayback(video);
        LiveScreens.play(video, grid, cameras);
        started(video);
    }

    /** Waits until no window of the page on screen is still starting. */
    static void started(VideoActivity video) {
        VideoScreens.until("started", () -> !String.valueOf(LiveScreens.texts(video, 0)).contains("Starting"));
    }

    /** Turns the camera list's live view / playback switch to playback. */
    static void toPlayback(VideoActivity video) {
        video.findViewById(R.id.camera_select_status).performClick();
        LiveScreens.settle();
        assertTrue(((SlideSwitch) video.findViewById(R.id.camera_select_status)).isChecked());
    }

    /** Day 0:00, days from today. */
    static Calendar day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Opens the day and storage panel, picks the day (in the month shown or before), taps the storage row, searches and closes the panel. */
    static void search(VideoActivity video, Calendar day, String storage) {
        video.findViewById(R.id.dateBtn).performClick();
        LiveScreens.settle();
        ZCalendarCard card = video.findViewById(R.id.calendar_card);
        int cell = card.getWidth() / 7;
        Calendar first = Calendar.getInstance();
        first.setTime(card.getCurrentDate());
        first.set(Calendar.DATE, 1);
        // A swipe to the right on the days shows the month before.
        while (first.after(day)) {
            touch(card, cell, cell * 4, card.getWidth() / 2f);
            first.add(Calendar.MONTH, -1);
        }
        int firstIndex = first.get(Calendar.DAY_OF_WEEK) == 1 ? 8 : first.get(Calendar.DAY_OF_WEEK);
        int index = (int) Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0) + firstIndex - 1;
        touch(card, (index % 7 + 0.5f) * cell, cell / 2 * 3 / 2 + cell + (index / 7 + 0.5f) * cell, 0);
        ListView storages = video.findViewById(R.id.playback_storage_select_listview);
        VideoScreens.row(storages, R.id.playback_storage_select_type, storage).findViewById(R.id.playback_storage_select_btn).performClick();
        video.findViewById(R.id.playback_storage_select_search_record_btn).performClick();
        video.findViewById(R.id.dateBtn).performClick();
        LiveScreens.settle();
        started(video);
    }

    /** A finger down at (x, y), moved by dx in four steps, and up. */
    static void touch(View view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    static TimeBar timeBar(VideoActivity video) {
        return video.findViewById(R.id.playback_timebar);
    }

    /** The time the time bar shows at its middle line. */
    static long shownTime(VideoActivity video) {
        TimeBar bar = timeBar(video);
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String text = drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text.toString();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new AssertionError(text, e);
        }
    }

    static String windowText(VideoActivity video, int serial) {
        return LiveScreens.text(LiveScreens.window(video, 0, serial));
    }
}
