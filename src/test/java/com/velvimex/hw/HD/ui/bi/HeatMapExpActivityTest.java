/*
 * Robolectric tests drive the heat-map screen reached from BI. They open BI on a session, go to
 * HeatMapExpActivity, and check the camera name, the period label in timeTxt and the blended heat
 * bitmap after each change of camera, period and picked year. The reload helper captures the
 * ImageView's drawable before an action, then waits through BiScreens.settle until a different
 * drawable object is set, so every assertion after it sees the reloaded image. The second test
 * also breaks the server session and expects an empty bitmap with a toast.
 */
package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.time.Duration;
import java.util.Calendar;

/** Camera heat maps for the BI types other than PRO 3.x, opened from BiExpActivity. */
@RunWith(RobolectricTestRunner.class)
public class HeatMapExpActivityTest {

    /**
     * Reads the heat ImageView's current drawable. It is null before the first load, which the
     * first test waits out.
     */
    private static Drawable image(HeatMapExpActivity heat) {
        return ((ImageView) heat.findViewById(R.id.heatMapImg)).getDrawable();
    }

    /** Does {@code action} and waits for the heat image it reloads. */
    private static void reload(HeatMapExpActivity heat, Runnable action) throws InterruptedException {
        // The check is by identity, so the wait ends when a new Drawable object is set, not when
        // pixels change. An action that kept the same drawable object would leave settle waiting.
        Drawable before = image(heat);
        action.run();
        BiScreens.settle(() -> image(heat) != before);
    }

    /**
     * Builds a single-pointer touch at x = 10 and the given y, with down time and event time both
     * set to now, and dispatches it straight to the view.
     */
    private static void touch(View view, int action, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // Recycles the event after dispatch, because obtain takes it from a shared pool.
        event.recycle();
        // Advances the main looper one second so any scroll the wheel posts finishes before the
        // next touch is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void heatImagePerCameraAndPeriod() throws Exception {
        BiExpActivity bi = (BiExpActivity) BiScreens.openBi(BiScreens.mainScreen(Sessions.EXP));
        assertEquals("2", BiScreens.text(bi, R.id.bi_style_num_txt));
        bi.findViewById(R.id.bi_heat_map).performClick();
        HeatMapExpActivity heat = (HeatMapExpActivity) BiScreens.next(bi);
        // The first image arrives asynchronously, so the test waits for a non-null drawable before
        // reading the list.
        BiScreens.settle(() -> image(heat) != null);
        ListView cameras = heat.findViewById(R.id.heat_map_camera_list);
        assertEquals(View.VISIBLE, cameras.getVisibility());
        // The adapter holds two rows beyond the cameras, so a count of 5 means 3 cameras.
        assertEquals(3, cameras.getAdapter().getCount() - 2);
        assertEquals("Store Entrance", BiScreens.text(heat, R.id.cameraname));
        // the heat values blended over the camera's heat snapshot (the merge's 176 x 144, read at a quarter)
        Bitmap blended = ((BitmapDrawable) image(heat)).getBitmap();
        // 176 read at a quarter gives 176 / 4 = 44 pixels wide.
        assertEquals(44, blended.getWidth());
        // The default period is the day, labelled with today's formatted date.
        assertEquals(DateUtil.formatDate(DateUtil.getToday()), BiScreens.text(heat, R.id.timeTxt));

        // Clicking list position 2 (id 2) switches the camera and reloads the image.
        reload(heat, () -> cameras.performItemClick(null, 2, 2));
        assertEquals("Aisle 1", BiScreens.text(heat, R.id.cameraname));
        reload(heat, () -> heat.findViewById(R.id.weeklyTxt).performClick());
        Calendar today = DateUtil.getToday();
        // The weekly label starts with the first day of the week, computed from today's year,
        // month and date. substring(0, 10) keeps only that first date, which the assertion expects
        // to take 10 characters.
        String week = DateUtil.formatDate(DateUtil.getWeekStart(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE)));
        assertEquals(week, BiScreens.text(heat, R.id.timeTxt).substring(0, 10));
        reload(heat, () -> heat.findViewById(R.id.monthlyTxt).performClick());
        // The monthly and yearly labels each use their own formatter on today.
        assertEquals(DateUtil.formatMonth(today), BiScreens.text(heat, R.id.timeTxt));
        reload(heat, () -> heat.findViewById(R.id.yearlyTxt).performClick());
        assertEquals(DateUtil.formatYear(today), BiScreens.text(heat, R.id.timeTxt));
        assertNotNull(((BitmapDrawable) image(heat)).getBitmap());

        // the date picker: one year back on the year wheel
        heat.findViewById(R.id.timeLayout).performClick();
        // Tapping the time layout opens a PopupWindow, and the application shadow returns the
        // latest one.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View year = picker.getContentView().findViewById(R.id.year_picker_view);
        // Idles the looper so the popup lays out and the wheel has a height before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Treats the wheel as five rows tall, so a drag of one fifth of its height moves it by one
        // item; a 250-pixel wheel gives 50 pixels.
        int item = year.getHeight() / 5;
        // Down, move and up at the same x make a downward drag of one item, which the assertion
        // below expects to select the previous year.
        touch(year, MotionEvent.ACTION_DOWN, 10);
        touch(year, MotionEvent.ACTION_MOVE, 10 + item);
        touch(year, MotionEvent.ACTION_UP, 10 + item);
        // Tapping timepoplayout confirms the pick and reloads the image.
        reload(heat, () -> picker.getContentView().findViewById(R.id.timepoplayout).performClick());
        assertEquals(String.valueOf(today.get(Calendar.YEAR) - 1), BiScreens.text(heat, R.id.timeTxt));
        // Changing the period keeps the camera chosen earlier.
        assertEquals("Aisle 1", BiScreens.text(heat, R.id.cameraname));
    }

    @Test
    public void pro4xHeatAndLostSnapshot() throws Exception {
        // a type-2 server (profile B) lists the web report only: its heat-map row is EXP's
        BiExpActivity bi = (BiExpActivity) BiScreens.openBi(BiScreens.mainScreen(Sessions.MAIN));
        assertEquals("1", BiScreens.text(bi, R.id.bi_style_num_txt));
        assertEquals(View.GONE, bi.findViewById(R.id.anpr_layout).getVisibility());
        // its heat screen blends the server's Base64 heat values over the snapshot
        HeatMapExpActivity heat = Robolectric.buildActivity(HeatMapExpActivity.class).setup().get();
        BiScreens.settle(() -> image(heat) != null);
        assertEquals("Entrance", BiScreens.text(heat, R.id.cameraname));
        // Same 44-pixel width as on the EXP session.
        assertEquals(44, ((BitmapDrawable) image(heat)).getBitmap().getWidth());

        // no snapshot once the session is gone: capture failed, no picture
        StandInServer.current().breakSession();
        // After breakSession, switching to monthly triggers a reload that gets no snapshot.
        heat.findViewById(R.id.monthlyTxt).performClick();
        // The drawable stays a BitmapDrawable whose bitmap becomes null, so the wait checks
        // getBitmap rather than the drawable itself.
        BiScreens.settle(() -> ((BitmapDrawable) image(heat)).getBitmap() == null);
        assertNull(((BitmapDrawable) image(heat)).getBitmap());
        assertEquals("Capture failed", ShadowToast.getTextOfLatestToast());
    }
}
