/*
 * Checks the camera heat map opened with BiScreens.openTemplate(0), run in a 1280x800dp
 * configuration: the heat image, the chart and its draggable handle, the quick ranges, the custom
 * date picker and camera paging. loaded() waits until both the camera name and the label of the
 * chart's current bucket match, so no check reads a half-updated screen. Touch events are built on
 * the shared CLOCK, and scroll() drags a date wheel by whole items, then idles the main looper for
 * two seconds so the wheel settles. Expected dates come from DateProvider, so they follow the day
 * the tests run.
 */
package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicLong;

/** The camera heat map of a PRO 3.x heat-map template (profile A), opened from the template list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HeatMapActivityTest {
    /**
     * Static, so it keeps counting across tests: it starts at 1000 and each event adds 500 ms, so
     * event times always increase and successive events are 500 ms apart.
     */
    private static final AtomicLong CLOCK = new AtomicLong(1000);

    private static HeatMapActivity open() throws InterruptedException {
        HeatMapActivity heat = (HeatMapActivity) BiScreens.openTemplate(0);
        // Last week is the range shown on opening, and its first bucket's label begins with the
        // week's start date.
        loaded(heat, "Reception", new DateProvider().getLastWeekStart());
        return heat;
    }

    /** Waits for the camera's heat image and for a chart whose first bucket's label starts so. */
    private static void loaded(HeatMapActivity heat, String camera, String label) throws InterruptedException {
        // startsWith lets the label carry more text after the prefix; the month view expects the
        // start date plus a space, and an empty prefix makes the wait depend on the camera name
        // only.
        BiScreens.settle(() -> camera.equals(BiScreens.text(heat, R.id.cameraname)) && BiScreens.text(heat, R.id.currentTime).startsWith(label));
        assertEquals(camera, BiScreens.text(heat, R.id.cameraname));
        assertTrue(BiScreens.text(heat, R.id.currentTime).startsWith(label));
    }

    private static void touch(View view, int action, float x, float y) {
        long time = CLOCK.addAndGet(500);
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a date wheel down by {@code items} items (to earlier dates; up when negative) and lets it settle. */
    private static void scroll(View wheel, int items) {
        shadowOf(Looper.getMainLooper()).idle();
        // One item is taken to be a fifth of the wheel's height. For a 250-pixel wheel and items =
        // -2 the finger goes down at y=10, moves to -40 and -90, and lifts at -90.
        int item = wheel.getHeight() / 5;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= Math.abs(items); i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, 10, 10 + Integer.signum(items) * i * item);
        }
        touch(wheel, MotionEvent.ACTION_UP, 10, 10 + items * item);
        // Idling for two seconds of looper time runs the delayed work that lets the wheel come to
        // rest on an item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void heatImageAndChartPerRangeAndCameraAndHandle() throws Exception {
        HeatMapActivity heat = open();
        assertEquals("Shop heat map", BiScreens.text(heat, R.id.heatmap_title_tv));
        // the heat grid merged over the camera's snapshot: the merge component's picture size
        Bitmap image = ((BitmapDrawable) ((ImageView) heat.findViewById(R.id.hotimg)).getDrawable()).getBitmap();
        assertEquals(176, image.getWidth());
        assertEquals(144, image.getHeight());
        DateProvider dates = new DateProvider();
        // The range label is the start date and the end date joined by "~".
        assertEquals(dates.getLastWeekStart() + "~" + dates.getLastWeekEnd(), BiScreens.text(heat, R.id.timeTxt));
        assertEquals(dates.getLastWeekStart(), BiScreens.text(heat, R.id.currentTime));

        // drag the chart handle to the fourth day of the week
        ChartView chart = heat.findViewById(R.id.chart);
        // The chart is drawn onto an offscreen bitmap first, and only then are its per-bucket x
        // positions in getXWidthList read.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        View handle = heat.findViewById(R.id.charthandle);
        int y = (handle.getTop() + handle.getBottom()) / 2;
        View parent = heat.findViewById(R.id.parentlayout);
        // The gesture goes to the parent layout, starting at the handle's centre and staying at
        // its vertical middle.
        touch(parent, MotionEvent.ACTION_DOWN, (handle.getLeft() + handle.getRight()) / 2, y);
        // The drop point is the fourth bucket's x plus a quarter of the handle's width plus 2.
        // With x = 300 and a 40-pixel handle that is 312, and the handle's left ends at 290, x
        // minus a quarter of its width, as asserted below.
        int x = chart.getXWidthList().get(3) + handle.getWidth() / 4 + 2;
        touch(parent, MotionEvent.ACTION_MOVE, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
        // The fourth bucket is three days after the week's start.
        assertEquals(LocalDate.parse(dates.getLastWeekStart()).plusDays(3).toString(), BiScreens.text(heat, R.id.currentTime));
        assertEquals(chart.getXWidthList().get(3) - handle.getWidth() / 4, handle.getLeft());

        heat.findViewById(R.id.yesterdayTxt).performClick();
        // Yesterday's chart has hourly labels starting at "0:00" and 12 buckets.
        loaded(heat, "Reception", "0:00");
        assertEquals(dates.getYesterday() + "~" + dates.getYesterday(), BiScreens.text(heat, R.id.timeTxt));
        assertEquals(12, chart.getMaxList().size());

        // Each camera switch reloads the image and the chart, so loaded() waits on the new
        // camera's name.
        heat.findViewById(R.id.nextimg).performClick();
        loaded(heat, "Shop Floor", "0:00");
        heat.findViewById(R.id.preimg).performClick();
        loaded(heat, "Reception", "0:00");
    }

    @Test
    public void customRangeChartsTheAppsWeeksAndAFutureRangeHasNoData() throws Exception {
        HeatMapActivity heat = open();
        DateProvider dates = new DateProvider();
        heat.findViewById(R.id.lastmonthTxt).performClick();
        // a month is shown by weeks
        loaded(heat, "Reception", dates.getLastMonthStart() + " ");

        // a custom range: the start day two days later on the date picker's wheel
        heat.findViewById(R.id.timeLayout).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dragging up two items moves the start day two days later, which the start text shows
        // before the range is confirmed.
        scroll(picker.getContentView().findViewById(R.id.day_picker_view), -2);
        LocalDate start = LocalDate.parse(dates.getLastMonthStart()).plusDays(2);
        LocalDate end = LocalDate.parse(dates.getLastMonthEnd());
        assertEquals(start.toString(), ((TextView) picker.getContentView().findViewById(R.id.starttimetxt)).getText().toString());
        // The picker applies the new range only when timepoplayout is clicked.
        picker.getContentView().findViewById(R.id.timepoplayout).performClick();
        assertEquals(start + "~" + end, BiScreens.text(heat, R.id.timeTxt));
        loaded(heat, "Reception", start.toString());
        // the chart draws one point per week the app labels (Sunday to Saturday, cut to the range)
        ChartView chart = heat.findViewById(R.id.chart);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // Expected points: one plus each Sunday after the start up to and including the end. For a
        // start on Wednesday the 3rd and an end on Tuesday the 16th, the Sundays are the 7th and
        // the 14th, giving 3 points: Wed–Sat, Sun–Sat and Sun–Tue. The start day itself is left
        // out because a start on a Sunday already opens the first week.
        long sundays = start.plusDays(1).datesUntil(end.plusDays(1)).filter(day -> day.getDayOfWeek() == DayOfWeek.SUNDAY).count();
        assertEquals(1 + sundays, chart.getXWidthList().size());

        // the same range a year on: no data yet
        heat.findViewById(R.id.timeLayout).performClick();
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Moving the year wheel up one item puts the start a year later; endLayout then switches
        // the picker to the end date, which gets the same move.
        scroll(picker.getContentView().findViewById(R.id.year_picker_view), -1);
        picker.getContentView().findViewById(R.id.endLayout).performClick();
        scroll(picker.getContentView().findViewById(R.id.year_picker_view), -1);
        picker.getContentView().findViewById(R.id.timepoplayout).performClick();
        assertEquals(start.plusYears(1) + "~" + end.plusYears(1), BiScreens.text(heat, R.id.timeTxt));
        // A range with no data shows a "No data" toast and hides the chart area, parentlayout.
        BiScreens.settle(() -> ShadowToast.showedToast("No data") && heat.findViewById(R.id.parentlayout).getVisibility() == View.GONE);
    }

    @Test
    public void firstAndLastCameraAndInvalidRanges() throws Exception {
        HeatMapActivity heat = open();
        // On the first camera the previous button only shows a toast, and the name stays
        // "Reception".
        heat.findViewById(R.id.preimg).performClick();
        assertEquals("This is the first one", ShadowToast.getTextOfLatestToast());
        assertEquals("Reception", BiScreens.text(heat, R.id.cameraname));
        heat.findViewById(R.id.nextimg).performClick();
        loaded(heat, "Shop Floor", "");
        heat.findViewById(R.id.nextimg).performClick();
        loaded(heat, "Checkout", "");
        heat.findViewById(R.id.nextimg).performClick();
        assertEquals("This is the last one", ShadowToast.getTextOfLatestToast());
        assertEquals("Checkout", BiScreens.text(heat, R.id.cameraname));

        // the picker refuses an end before the start, and a range over a year
        String range = BiScreens.text(heat, R.id.timeTxt);
        heat.findViewById(R.id.timeLayout).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.endLayout).performClick();
        // The end date is dragged 12 days earlier, before the start of a one-week range, so
        // confirming is refused.
        scroll(picker.getContentView().findViewById(R.id.day_picker_view), 12);
        picker.getContentView().findViewById(R.id.timepoplayout).performClick();
        assertEquals("Start time cannot be later than end time", ShadowToast.getTextOfLatestToast());
        assertEquals(range, BiScreens.text(heat, R.id.timeTxt));

        heat.findViewById(R.id.timeLayout).performClick();
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dragging the start's year wheel two items down puts the start two years earlier, so the
        // range exceeds a year.
        scroll(picker.getContentView().findViewById(R.id.year_picker_view), 2);
        picker.getContentView().findViewById(R.id.timepoplayout).performClick();
        assertEquals("The range cannot exceed one year", ShadowToast.getTextOfLatestToast());
        assertEquals(range, BiScreens.text(heat, R.id.timeTxt));
    }
}
