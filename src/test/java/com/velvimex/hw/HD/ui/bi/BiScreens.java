package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvimex.hw.HD.Settle;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test steps shared by the BI screens' tests: the user's way in from the main screen. */
final class BiScreens {
    private BiScreens() {
    }

    static void settle(BooleanSupplier done) {
        Settle.settle("the screen to settle", done);
    }

    /** Logs in as admin, opens the main screen and picks BI, as the user does. */
    static MainViewActivity mainScreen(String address) {
        Sessions.login(address);
        return Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    /** Clicks BI on the main screen and opens the BI screen it starts. */
    static Activity openBi(MainViewActivity main) {
        main.findViewById(R.id.bibtn).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        return next(main);
    }

    /** Opens BI on a PRO 3.x server (profile A) and clicks the template at {@code index}. */
    static Activity openTemplate(int index) throws InterruptedException {
        Activity bi = openBi(mainScreen(Sessions.PRO_3X));
        View list = bi.findViewById(R.id.bi_expand_listview);
        settle(() -> find(list, R.id.images_listview_image_gridview) != null);
        ((GridView) find(list, R.id.images_listview_image_gridview)).performItemClick(null, index, index);
        return next(bi);
    }

    /** Opens the screen that {@code from} has just started (created, started, resumed, visible). */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text shown by the TextView of the given id on the screen. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view of the given id below {@code root}, or null. */
    static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
