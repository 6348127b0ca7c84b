/*
 * Tests the traffic page. Each test sets the active network type through Robolectric's
 * ConnectivityManager shadow and puts bytes into the TrafficCounter singleton, either directly or
 * by playing live view. It then opens the page from the settings tab and compares its text fields.
 * The counter is shared across tests, so it is reset before each one.
 */
package com.velvimex.hw.HD.ui.setting;

import static com.velvimex.hw.HD.ui.setting.SettingScreens.mainScreen;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.openSettingsTab;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.settle;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milanix.sdk.domain.DOViewListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.DOPlayer;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.ConnectivityHelper;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.business.h.traffic.TrafficCounter;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The traffic page: mobile and Wi-Fi traffic for today, this month and in total, and Clear. */
@RunWith(RobolectricTestRunner.class)
public class FlowStatisticTest {

    @Before
    public void noTrafficYet() {
        // Without the reset, bytes counted by an earlier test would show up in this test's totals.
        TrafficCounter.getInstance().reset();
    }

    /**
     * Marks a connected network of the given ConnectivityManager type as active; the tests show
     * that the counter puts new bytes in that type's columns.
     */
    private static void network(int type) {
        ConnectivityManager manager = ConnectivityHelper.getInstance().getConnectivityManager();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Idling lets the traffic fragment commit before its text views are looked up.
     */
    private static SettingActivity openTraffic(ActivityController<MainViewActivity> main) {
        SettingActivity settings = openSettingsTab(main);
        settings.findViewById(R.id.setting_list_flow_statistic_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void liveViewTrafficIsCountedShownAndCleared() throws Exception {
        // Live view over mobile data: the players' byte counts reach the counter through
        // CallbackScheduler (every 3 s).
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        // Loads the first page of the user's views so that one of them can be stored as the
        // auto-start view.
        DOViewListBehavior views = SessionManager.getInstance().getUser()._getViewListBehavior();
        views.getFirstPage(new ErrorInfo());
        AppPreferences.getInstance().setAutoStartViewId(SessionManager.getInstance().getServer().serializeView(views.getAll().get(0)));
        // With auto-start on and a view stored, live view starts playing that view as soon as it
        // opens.
        AppPreferences.getInstance().setAutoEnableLiveView(true);
        // Built from the intent that the main screen's video button starts.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                SettingScreens.pick(main.get(), R.id.videobtn)).setup();
        TrafficCounter counter = TrafficCounter.getInstance();
        // The players report through the scheduler, so the test waits until mobile bytes appear.
        settle(() -> counter.getMobileTodayBytes() > 0);
        // The players are read from livePlayers and copied before teardown, so the sum below
        // covers the players that ran.
        Map<PlayWindow, DOPlayer> players = ReflectionHelpers.getField(PlayerRegistry.getInstance(), "livePlayers");
        List<DOPlayer> played = new ArrayList<>(players.values());
        video.pause().stop().destroy();

        // Each mobile column shows what the players delivered, in KB up to 1 MB, then in MB.
        long delivered = 0;
        for (DOPlayer player : played) {
            // Each player shadow's reported field is the byte count it handed on, and their sum is
            // what the columns should show.
            delivered += (long) ReflectionHelpers.getField(Shadow.extract(player), "reported");
        }
        // More than 1024 bytes ensures that a formatted KB or MB value is compared, not the bare
        // zero form.
        assertTrue(delivered > 1024);
        // 1536 bytes gives "1.50KB". In the MB branch the first division is on longs, so 1049088
        // bytes becomes 1024, then "1.00MB". Locale.ROOT keeps '.' as the decimal mark.
        String shown = delivered < 1024 * 1024 ? String.format(Locale.ROOT, "%.2fKB", delivered / 1024f)
                : String.format(Locale.ROOT, "%.2fMB", delivered / 1024 / 1024f);
        SettingActivity settings = openTraffic(main);
        // All traffic since the reset happened today, so today, month and total show the same
        // figure.
        assertEquals(shown, text(settings, R.id.network_today_flow_textview));
        assertEquals(shown, text(settings, R.id.network_month_flow_textview));
        assertEquals(shown, text(settings, R.id.network_history_flow_textview));
        // A column with no bytes shows "0KB", without the two decimals.
        assertEquals("0KB", text(settings, R.id.wifi_today_flow_textview));

        settings.findViewById(R.id.clear_data_textview).performClick();
        // Clear opens a confirmation dialog, and its right button is the confirm action.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.message_dialog_right_Btn).performClick();
        assertEquals("0KB", text(settings, R.id.network_history_flow_textview));
        // Once the totals are cleared, the Clear button is disabled because there is nothing left
        // to clear.
        assertFalse(settings.findViewById(R.id.clear_data_textview).isEnabled());
    }

    @Test
    public void wifiTrafficGoesToItsOwnColumns() {
        network(ConnectivityManager.TYPE_WIFI);
        // 5 * 1024 * 1024 = 5242880 bytes, shown as "5.00MB" in the Wi-Fi columns only.
        TrafficCounter.getInstance().addBytes(5 * 1024 * 1024);
        SettingActivity settings = openTraffic(mainScreen(Sessions.MAIN));
        assertEquals("0KB", text(settings, R.id.network_history_flow_textview));
        assertEquals("5.00MB", text(settings, R.id.wifi_today_flow_textview));
        assertEquals("5.00MB", text(settings, R.id.wifi_history_flow_textview));
        // Returns the active network to mobile, the type the other tests in this class use.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void pageIsRebuiltWithItsFiguresAfterAUserChange() {
        network(ConnectivityManager.TYPE_MOBILE);
        // 2048 bytes shows as "2.00KB".
        TrafficCounter.getInstance().addBytes(2048);
        SettingActivity settings = openTraffic(mainScreen(Sessions.MAIN));
        assertEquals("2.00KB", text(settings, R.id.network_history_flow_textview));
        // A switch of account announces the new user; the page is built anew the next time, with
        // the traffic counted since.
        TrafficCounter.getInstance().addBytes(2048);
        // The notice marks the page for rebuilding; moving to About and back makes the settings
        // tab build it anew.
        UserChangeObservable.getInstance().notifyChanged();
        settings.findViewById(R.id.setting_list_about_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.setting_list_flow_statistic_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2048 + 2048 = 4096 bytes, "4.00KB": the user change does not reset the counter.
        assertEquals("4.00KB", text(settings, R.id.network_history_flow_textview));
    }
}
