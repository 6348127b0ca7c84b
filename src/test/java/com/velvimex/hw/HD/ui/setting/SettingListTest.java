/*
 * Tests the settings tab's switches: auto-start live view, alarm push and hardware decoding. Each
 * test opens the main screen for a session from Sessions, moves to the settings tab, then taps
 * switches and reads AppPreferences, view visibility, switch images and toasts. StandInServer
 * supplies the views, the push registrations and a broken session. Loads that finish later are
 * awaited with settle before anything is asserted.
 */
package com.velvimex.hw.HD.ui.setting;

import static com.velvimex.hw.HD.ui.setting.SettingScreens.mainScreen;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.openSettingsTab;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.playWindows;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.push.AutoEnableLiveViewControl;
import com.velvimex.hw.HD.ui.component.FooterView;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The settings tab: auto-start live view, alarm push and hardware decoding switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {

    /** The names of the views the list holds (header and footer rows left out). */
    private static List<String> rows(ListView list) {
        // Collects names only from items that are IUIView; any other rows the adapter holds are
        // skipped.
        List<String> names = new ArrayList<>();
        // The adapter is checked on each pass because the list may have none before its first
        // load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof IUIView) {
                names.add(((IUIView) item).getViewName());
            }
        }
        return names;
    }

    private static String autoStartViewName() {
        // The preference holds a serialized view id. Turning it back into a name needs the current
        // server, so a session must be logged in.
        String id = AppPreferences.getInstance().getAutoStartViewId();
        return SessionManager.getInstance().getServer().deserializeView(id, new ErrorInfo()).getName();
    }

    private static int switchImage(SettingActivity settings, int id) {
        // The switch state is read from the resource id of the drawable it shows.
        return shadowOf(((ImageButton) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void autoStartLiveViewPicksAViewFromThePagedListAndLiveViewPlaysIt() throws Exception {
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        SettingActivity settings = openSettingsTab(main);
        CheckBox autoStart = settings.findViewById(R.id.setting_auto_enable_live_view_fragment_live_view_btn);
        ListView list = settings.findViewById(R.id.auto_enable_list_view);
        // Auto-start is off by default, and its view list stays hidden until it is turned on.
        assertFalse(autoStart.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.auto_enable_list_view_layout).getVisibility());
        // The debug-log row stays hidden, as the code keeps it.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_list_test_btn).getVisibility());

        // Turning it on loads the first page, five views, and stores the first of them, Lobby, as
        // the auto-start view.
        autoStart.performClick();
        settle(() -> rows(list).size() == 5);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_enable_list_view_layout).getVisibility());
        assertEquals(List.of("Lobby", "Parking", "Entrance", "Warehouse", "Branch"), rows(list));
        assertTrue(AppPreferences.getInstance().isAutoEnableLiveView());
        assertEquals("Lobby", autoStartViewName());

        // The footer loads the next page of the server's views.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer is a child view of the list rather than an item, so it is found among the
            // visible children.
            if (list.getChildAt(i) instanceof FooterView) {
                list.getChildAt(i).performClick();
            }
        }
        settle(() -> rows(list).contains("Night watch"));
        // The next page adds one view to the five.
        assertEquals(6, rows(list).size());

        // Adapter position 3 selects "Entrance", which is index 2 in rows(), because one non-view
        // item comes before the views.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("Entrance", autoStartViewName());
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped row's selected background is shown only after the main looper has run the
        // list's update.
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.auto_enable_view_item_selected_bg).getVisibility());

        // The next entry to live view plays that view.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                SettingScreens.pick(main.get(), R.id.videobtn)).setup();
        // Play windows are labelled with the view name followed by " (HD)".
        settle(() -> playWindows(video.get()).equals(List.of("Entrance (HD)")));
        assertEquals(List.of("Entrance (HD)"), playWindows(video.get()));
        video.pause().stop().destroy();

        // Turning auto-start off clears the preference and hides the list again.
        autoStart.performClick();
        assertFalse(AppPreferences.getInstance().isAutoEnableLiveView());
        assertEquals(View.GONE, settings.findViewById(R.id.auto_enable_list_view_layout).getVisibility());
    }

    @Test
    public void autoStartRowFollowsTheServerAndItsViews() throws Exception {
        // A type-1 server has no views: the row is hidden and the traffic page opens instead.
        SettingActivity pro3x = openSettingsTab(mainScreen(Sessions.PRO_3X));
        // The PRO_3X session has no views, so the auto-start row is hidden and the traffic page is
        // the content shown.
        assertEquals(View.GONE, pro3x.findViewById(R.id.setting_list_auto_enable_live_view_btn).getVisibility());
        assertNotNull(pro3x.findViewById(R.id.network_today_flow_textview));

        // A stored view the user no longer has turns auto-start off when the page loads.
        LogoutCleaner.getInstance().clearObservers();
        Sessions.login(Sessions.MAIN, "guard", "Guard#2024");
        AppPreferences.getInstance().setAutoEnableLiveView(true);
        // The stored id names a view the guard user does not have.
        AppPreferences.getInstance().setAutoStartViewId("B:B-v1");
        SettingActivity guard = openSettingsTab(Robolectric.buildActivity(MainViewActivity.class).setup());
        settle(() -> !AppPreferences.getInstance().isAutoEnableLiveView());
        // On load, the page clears the stored id to empty and turns auto-start off.
        assertEquals("", AppPreferences.getInstance().getAutoStartViewId());

        // A user without views gets the no-data note.
        CheckBox autoStart = guard.findViewById(R.id.setting_auto_enable_live_view_fragment_live_view_btn);
        // The checkbox state after that reset is not assumed; the box is clicked only if it is
        // off.
        if (!autoStart.isChecked()) {
            autoStart.performClick();
        }
        settle(() -> guard.findViewById(R.id.list_view_no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guard.findViewById(R.id.list_view_no_data_layout).getVisibility());
    }

    /**
     * This device's push registration, made as the settings page makes it (the page's own way there
     * stops in AesCipher as the push token is stored, on a background thread).
     */
    private static String registerPush() {
        String device = ListUtils.getDeviceId(RuntimeEnvironment.getApplication());
        // The key the server lists joins user name, token and device id with '|', which is the
        // string returned below.
        assertTrue(SessionManager.getInstance().getServer().registerPush("gcm-7", "ivms5260hd", device, 2, new ErrorInfo()));
        return "admin|gcm-7|" + device;
    }

    @Test
    public void alarmPushOffUnregistersAndStoresTheState() throws Exception {
        // On until turned off.
        SettingActivity settings = openSettingsTab(mainScreen(Sessions.MAIN));
        // Alarm push shows as on from the start, and one registration exists for this device.
        assertEquals(R.mipmap.switch_on_btn, switchImage(settings, R.id.setting_list_alarm_notification_btn));
        assertEquals(List.of(registerPush()), StandInServer.pushRegistrations());

        settings.findViewById(R.id.setting_list_alarm_notification_btn).performClick();
        // Turning push off unregisters on the server and then stores both the state and the flag
        // as false.
        settle(() -> !AppPreferences.getInstance().isMessagePushState());
        assertFalse(AppPreferences.getInstance().isMessagePushFlag());
        assertEquals(R.mipmap.switch_off_btn, switchImage(settings, R.id.setting_list_alarm_notification_btn));
        assertEquals(List.of(), StandInServer.pushRegistrations());
    }

    @Test
    public void alarmPushOffOnALostSessionShowsTheRefusal() throws Exception {
        SettingActivity settings = openSettingsTab(mainScreen(Sessions.MAIN));
        // After this break, the server refuses the next call on this session.
        StandInServer.current().breakSession();

        settings.findViewById(R.id.setting_list_alarm_notification_btn).performClick();
        settle(() -> !AppPreferences.getInstance().isMessagePushState());
        // The toast is the push failure text, a comma, then the error code of an invalid session.
        assertEquals(settings.getString(R.string.kOpenAlarmPushFaild) + "," + ErrorFactory.sessionInvalidError().getErrorCode(),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hardwareDecodingSwitchStoresTheFlag() {
        SettingActivity settings = openSettingsTab(mainScreen(Sessions.MAIN));
        // Hardware decoding is off by default.
        assertFalse(AppPreferences.getInstance().isHardwareDecoding());

        settings.findViewById(R.id.setting_list_hard_decoding_btn).performClick();
        assertTrue(AppPreferences.getInstance().isHardwareDecoding());
        // Turning it on shows the kNotSupportCaptureAndEnlarge notice and switches the image to
        // on.
        assertEquals(settings.getString(R.string.kNotSupportCaptureAndEnlarge), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.switch_on_btn, switchImage(settings, R.id.setting_list_hard_decoding_btn));

        // Resetting the toasts lets the test show that turning decoding off raises no notice.
        ShadowToast.reset();
        settings.findViewById(R.id.setting_list_hard_decoding_btn).performClick();
        assertFalse(AppPreferences.getInstance().isHardwareDecoding());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAUserChangeTheRebuiltSettingsTabShowsItsOwnPage() {
        SettingActivity settings = openSettingsTab(mainScreen(Sessions.MAIN));
        // How a switch of account ends, on the account tab (the switch stops in AesCipher before, held rule).
        settings.findViewById(R.id.my_account_menu_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserChangeObservable.getInstance().notifyChanged();
        settings.findViewById(R.id.my_setting_menu_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page shown is the rebuilt list's, not one of the list from before the change.
        Fragment tab = settings.getFragmentManager().findFragmentById(R.id.my_content_layout);
        // The presenter and its autoEnableControl are read by field name. Their fragment matching
        // the one shown proves the page belongs to the rebuilt list.
        AutoEnableLiveViewControl autoStart = ReflectionHelpers.getField(ReflectionHelpers.getField(tab, "contentPresenter"), "autoEnableControl");
        assertSame(autoStart.getFragment(), settings.getFragmentManager().findFragmentById(R.id.setting_content_layout));
    }
}
