/*
 * Tests open hot-area template 1 and check what BiHotAreaRectView draws: three areas, each filled
 * with a distinct non-transparent colour, over a 640-pixel-wide e-map, with the last week's range
 * as the default label. Colours are read by drawing the view into a canvas and reading the
 * path-paint history of its legacy shadow, which is why the class pins GraphicsMode LEGACY. A
 * range change must clear the areas at once, before the new ones arrive. A lost session must show
 * the session-invalid toast and a dialog, and leave no areas.
 */
package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** Hot-area statistics of a PRO 3.x hot-area template (profile A): the e-map with its areas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HotAreaActivityTest {

    /** The fill colours of the areas the rect view draws, in the e-map's order. */
    private static List<Integer> areaColours(BiHotAreaRectView view) {
        // A fresh canvas for each call keeps the path history to this one draw, so the count
        // equals the number of areas drawn now.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Integer> colours = new ArrayList<>();
        // Each drawn path records one paint, whose colour is that area's fill.
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            colours.add(drawn.getDrawnPathPaint(i).getColor());
        }
        return colours;
    }

    @Test
    public void emapWithHotAreasForTheRange() throws Exception {
        HotAreaActivity hot = (HotAreaActivity) BiScreens.openTemplate(1);
        BiHotAreaRectView rects = hot.findViewById(R.id.hotrectView);
        // The first colour must also be non-transparent, so the wait does not end on areas drawn
        // without a rank colour.
        BiScreens.settle(() -> areaColours(rects).size() == 3 && areaColours(rects).get(0) != Color.TRANSPARENT);
        assertEquals("Floor 1 hot areas", ((TextView) hot.findViewById(R.id.hotareatitle)).getText().toString());
        Bitmap emap = ((BitmapDrawable) ((ImageView) hot.findViewById(R.id.hotareaImg)).getDrawable()).getBitmap();
        assertEquals(640, emap.getWidth());
        // each camera's area in the colour of its rank
        List<Integer> colours = areaColours(rects);
        // Three colours in a set of size three means no two areas share a rank colour.
        assertEquals(3, new HashSet<>(colours).size());
        assertFalse(colours.contains(Color.TRANSPARENT));
        // DateProvider gives the bounds of the default range, which the label joins with '~'.
        DateProvider dates = new DateProvider();
        assertEquals(dates.getLastWeekStart() + "~" + dates.getLastWeekEnd(),
                ((TextView) hot.findViewById(R.id.hotareatimeTxt)).getText().toString());

        // another range: the old areas go at once, the new ones come with the range's ranks
        hot.findViewById(R.id.hotareayesterdayTxt).performClick();
        // Checked straight after the click with no settle, so the old areas must be gone
        // synchronously.
        assertTrue(areaColours(rects).isEmpty());
        BiScreens.settle(() -> areaColours(rects).size() == 3 && areaColours(rects).get(0) != Color.TRANSPARENT);
        assertEquals(3, new HashSet<>(areaColours(rects)).size());
    }

    @Test
    public void lostSessionIsReported() throws Exception {
        HotAreaActivity hot = (HotAreaActivity) BiScreens.openTemplate(1);
        BiHotAreaRectView rects = hot.findViewById(R.id.hotrectView);
        BiScreens.settle(() -> areaColours(rects).size() == 3);
        StandInServer.current().breakSession();
        hot.findViewById(R.id.hotarealastmonthTxt).performClick();
        // The expected toast text is built the same way the app describes a session-invalid error.
        String lost = ErrorMessages.describe(ErrorFactory.sessionInvalidError());
        BiScreens.settle(() -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lost, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No areas remain after the failed load.
        assertTrue(areaColours(rects).isEmpty());
    }
}
