package com.velvimex.hw.HD.ui.mainview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen shows the modules the server's features allow; each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainViewActivityTest {
    private static final int[] BUTTONS = {R.id.videobtn, R.id.alarmbtn, R.id.bibtn, R.id.discoverbtn, R.id.imbtn, R.id.mybtn};

    /** For each module button shown: pick it, tap the gallery item it selects, and name the screen started. */
    private static List<String> openEach(MainViewActivity main) {
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        List<String> opened = new ArrayList<>();
        for (int id : BUTTONS) {
            if (main.findViewById(id).getVisibility() == View.VISIBLE) {
                main.findViewById(id).performClick();
                gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
                opened.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
        }
        assertEquals(opened.size(), gallery.getCount());
        return opened;
    }

    private static MainViewActivity mainScreen(String address, String user, String password) {
        Sessions.login(address, user, password);
        return Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    @Test
    public void everyModuleOfAFullServerOpensItsScreen() {
        assertEquals(Arrays.asList("VideoActivity", "AlarmListActivity", "BiExpActivity", "DiscoverActivity", "ImageManagerActivity", "SettingActivity"),
                openEach(mainScreen(Sessions.MAIN, "admin", "Admin#2024")));
    }

    /** No alarm list on type 1 or an old type 0; no BI without its permission; no discover without a web app. */
    @Test
    public void modulesFollowTheServersFeatures() {
        assertEquals(Arrays.asList("VideoActivity", "BiActivity", "ImageManagerActivity", "SettingActivity"),
                openEach(mainScreen(Sessions.PRO_3X, "admin", "Admin#2024")));
        assertEquals(Arrays.asList("VideoActivity", "BiExpActivity", "ImageManagerActivity", "SettingActivity"),
                openEach(mainScreen(Sessions.EXP, "admin", "admin12345")));
        assertEquals(Arrays.asList("VideoActivity", "AlarmListActivity", "DiscoverActivity", "ImageManagerActivity", "SettingActivity"),
                openEach(mainScreen(Sessions.MAIN, "guard", "Guard#2024")));
    }
}
