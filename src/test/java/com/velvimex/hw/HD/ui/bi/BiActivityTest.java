/*
 * Drives the BI template screen the way the user reaches it. openTemplates logs in on the PRO 3.x
 * profile through BiScreens, clicks BI on the main screen and waits until the expandable list has
 * an adapter, so each test starts from a filled list. text reads a TextView found anywhere below a
 * root, and pull fakes a finger dragging the pull-to-refresh view down. The tests cover grouping
 * and reload, the filter popup and search leading to the report page, and then a user without BI
 * permission, a search with no match and a session the server drops before a pull.
 */
package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** BI report templates on a PRO 3.x server (profile A), grouped by type; filter and search. */
@RunWith(RobolectricTestRunner.class)
public class BiActivityTest {

    /**
     * The id names the pull-to-refresh wrapper, so getRefreshableView is needed to reach the
     * ExpandableListView that actually holds the adapter.
     */
    private static ExpandableListView list(BiActivity bi) {
        return ((PullToRefreshExpandableListView) bi.findViewById(R.id.bi_expand_listview)).getRefreshableView();
    }

    /**
     * The adapter can still be null right after setup, so settle polls until it is set; reading
     * group counts earlier would fail on a null adapter.
     */
    private static BiActivity openTemplates() throws InterruptedException {
        BiActivity bi = (BiActivity) BiScreens.openBi(BiScreens.mainScreen(Sessions.PRO_3X));
        BiScreens.settle(() -> list(bi).getExpandableListAdapter() != null);
        return bi;
    }

    /**
     * BiScreens.find searches depth-first and returns the first match, so with several groups or
     * grid cells this reads only the first one; an id that is absent gives a NullPointerException
     * on getText.
     */
    private static String text(View root, int id) {
        return ((TextView) BiScreens.find(root, id)).getText().toString();
    }

    /**
     * Down time and event time are both the current uptime, x is fixed at 100 and meta state is 0;
     * the event goes back to its pool with recycle once dispatched.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The user pulls the list down. */
    private static void pull(BiActivity bi) {
        // The events go to the wrapper view, not its inner list: down at y=10, then 20 moves from
        // y=20 to y=400 in steps of 20, then up at 400, a 390-pixel drag downwards.
        View pull = bi.findViewById(R.id.bi_expand_listview);
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        for (int y = 20; y <= 400; y += 20) {
            touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, MotionEvent.ACTION_UP, 400);
    }

    @Test
    public void templatesLoadGroupedByTypeAndReloadOnPull() throws Exception {
        BiActivity bi = openTemplates();
        ExpandableListView list = list(bi);
        // Kept to compare identity later, since a completed reload shows up as a different adapter
        // object.
        ExpandableListAdapter first = list.getExpandableListAdapter();
        // mime 32 and 33 make the retail traffic group; the web report (mime 1) has no group
        assertEquals(1, first.getGroupCount());
        assertEquals("Retail traffic analysis", text(list, R.id.bi_style_textview));
        assertEquals("2", text(list, R.id.bi_style_num_txt));
        // The grid inside the first group has one cell per template, so children 0 and 1 are the
        // two templates counted as "2" in the header.
        GridView grid = (GridView) BiScreens.find(list, R.id.images_listview_image_gridview);
        assertEquals("Shop heat map", text(grid.getChildAt(0), R.id.bi_style_name));
        assertEquals("Floor 1 hot areas", text(grid.getChildAt(1), R.id.bi_style_name));

        // pull the list down: the templates are fetched again
        pull(bi);
        // Settle waits until the adapter object changes; the group count stays 1 because the
        // server's templates are the same.
        BiScreens.settle(() -> list.getExpandableListAdapter() != first);
        assertNotSame(first, list.getExpandableListAdapter());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void filterThenSearchByNameOpensTheReport() throws Exception {
        BiActivity bi = openTemplates();
        bi.findViewById(R.id.filterBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView names = popup.getContentView().findViewById(R.id.bi_filter_list);
        // Entry 0 is the all-reports choice and each group adds one entry after it, so position 1
        // picks the retail group.
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("All report", names.getAdapter().getItem(0));
        assertEquals("Retail traffic analysis", names.getAdapter().getItem(1));
        names.performItemClick(null, 1, 1);
        BiScreens.settle(() -> BiScreens.find(list(bi), R.id.bi_style_textview) != null);
        assertEquals(1, list(bi).getExpandableListAdapter().getGroupCount());
        assertEquals("Retail traffic analysis", text(list(bi), R.id.bi_style_textview));

        bi.findViewById(R.id.bisearchtxt).performClick();
        // The click only starts BISearchActivity; BiScreens.next builds that screen from the
        // started intent.
        BISearchActivity search = (BISearchActivity) BiScreens.next(bi);
        ((TextView) search.findViewById(R.id.bisearchtxt)).setText("PEOPLE");
        ListView results = search.findViewById(R.id.bi_search_listview);
        // Setting the text is enough to filter the results; the upper-case query still yields a
        // single result, the people counting report opened below.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        // Picking a result finishes the search screen, so going back from the report returns to
        // the template list.
        assertTrue(search.isFinishing());
        Bi_web_info_Activity web = (Bi_web_info_Activity) BiScreens.next(search);
        assertEquals("People counting report", text(web.getWindow().getDecorView(), R.id.webtitle));
    }

    @Test
    public void noPermissionNoMatchAndBrokenSession() throws Exception {
        // a user without BI permission gets no BI on the main screen
        Sessions.login(Sessions.PRO_3X, "operator", "Oper@2024");
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The operator account has no BI permission, so the BI button is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.bibtn).getVisibility());

        // openTemplates logs in again as admin, and that session is the one broken below.
        BiActivity bi = openTemplates();
        bi.findViewById(R.id.bisearchtxt).performClick();
        BISearchActivity search = (BISearchActivity) BiScreens.next(bi);
        ((TextView) search.findViewById(R.id.bisearchtxt)).setText("no such report");
        assertEquals(0, ((ListView) search.findViewById(R.id.bi_search_listview)).getAdapter().getCount());
        // An empty search result also shows a "No data" toast.
        assertEquals("No data", ShadowToast.getTextOfLatestToast());

        // the server drops the session: the pull reports it and empties the list
        StandInServer.current().breakSession();
        pull(bi);
        // After the break the pull fails, the list settles to zero groups, the toast carries the
        // session-invalid error text and a dialog is left showing.
        BiScreens.settle(() -> list(bi).getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(0, list(bi).getExpandableListAdapter().getGroupCount());
        assertEquals(ErrorMessages.describe(ErrorFactory.sessionInvalidError()), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
