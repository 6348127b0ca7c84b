/*
 * Tests pushed alarms from the server "localhost:8088" by sending the same broadcast a GCM
 * delivery sends, then running the GCMIntentService it starts until the service stops itself. Each
 * test logs in through Sessions, optionally marks the app as the top task, pushes one or more
 * alarms and checks the result. With the app in front the result is an AlarmDialog, whose buttons
 * start VideoActivity and leave data in TransientStore. In the background it is a notification
 * whose tap leads through AlarmActivity and RootActivity. Shared state lives in process-wide
 * singletons, so it is cleared before each test.
 */
package com.velvimex.hw.HD.business.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hikvision.MilaNixHD.GCMIntentService;
import com.velvimex.hw.HD.Settle;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.app.AppRefreshNotifier;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.alarm.AlarmActivity;
import com.velvimex.hw.HD.ui.component.AlarmDialog;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.root.RootActivity;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Pushed alarms of the stand-in server "localhost:8088", handed to the app's GCM receiver as the
 * push service would, then through GCMIntentService, AlarmReceiver and AlarmNotifier.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    /**
     * The application singleton, used for system services, the package name and resources, and as
     * the target of shadowOf calls for started services.
     */
    private final CustomApplication app = CustomApplication.getInstance();

    /** Held message and observers are process-wide: drop what earlier tests' screens left. */
    @Before
    public void freshProcess() {
        // Without this, observers registered by an earlier test's screens would still receive
        // refreshes, and a held alarm message could produce a dialog in a test that pushed nothing
        // yet.
        AppRefreshNotifier.getInstance().deleteObservers();
        AlarmMessageHolder.getInstance().clearMessage();
    }

    /**
     * Settle idles the main looper in 10 ms steps until done holds, and fails the test after 2000
     * rounds.
     */
    static void settle(BooleanSupplier done) {
        Settle.settle("the screen to settle", done);
    }

    /** Makes the app the top task, as when one of its screens is in front. */
    private void inFront() {
        // The app decides between showing a dialog and posting a notification from the running
        // tasks. Putting MainViewActivity on top makes the tests that call this see the dialog
        // path.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainViewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A GCM message to the app's receiver; the service it starts is run until it stops itself. */
    private void push(String message, String ext, String args) throws InterruptedException {
        // The action and the package category match what the app's GCM receiver filters on. The
        // extras carry the raw push fields.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.addCategory(app.getPackageName());
        gcm.putExtra("message", message);
        gcm.putExtra("ext", ext);
        gcm.putExtra("args", args);
        app.sendBroadcast(gcm);
        // Idling runs the receiver, which only queues a service start. Robolectric does not run
        // that service, so it is built and started by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), start.getComponent().getClassName());
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, start).create();
        // flags 0 and startId 1. The work finishes off the main thread, so the looper is settled
        // until the service calls stopSelf.
        service.startCommand(0, 1);
        settle(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private void push(String alarmId) throws InterruptedException {
        // alarmPush returns the message, ext and args fields in that order, and they are passed
        // through unchanged.
        String[] alarm = StandInServer.alarmPush(alarmId);
        push(alarm[0], alarm[1], alarm[2]);
    }

    private AlarmDialog awaitAlarmDialog() throws InterruptedException {
        // The test fails on timeout inside settle, so past this point the latest dialog is a
        // showing AlarmDialog and the cast below holds.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlarmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlarmDialog && dialog.isShowing());
        return (AlarmDialog) dialog;
    }

    private static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushWithTheAppInFrontShowsTheAlarmDialogWhoseButtonsOpenVideo() throws Exception {
        Sessions.login(Sessions.MAIN);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        inFront();

        push("B-al04");
        AlarmDialog dialog = awaitAlarmDialog();
        assertEquals("Motion detected on Lobby East", text(dialog, R.id.alarm_title_tv));
        assertEquals("Lobby East", text(dialog, R.id.alarm_name_tv));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alarm_action_layout).getVisibility());
        // Live view dismisses the dialog and opens VideoActivity without alarm_create_time. The
        // alarm's linked cameras are left in TransientStore in order, with Lobby East first and
        // Lobby West second.
        dialog.findViewById(R.id.alarm_liveview_tv).performClick();
        assertFalse(dialog.isShowing());
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), live.getComponent().getClassName());
        assertFalse(live.hasExtra("alarm_create_time"));
        List<IUICamera> cameras = (List<IUICamera>) TransientStore.getInstance().take("alarm_camera_list");
        assertEquals("Lobby East", cameras.get(0).getCameraName());
        assertEquals("Lobby West", cameras.get(1).getCameraName());

        push("B-al01");
        dialog = awaitAlarmDialog();
        assertEquals("Motion detected on Entrance", text(dialog, R.id.alarm_title_tv));
        // Playback passes the alarm time in milliseconds as alarm_create_time. The dialog's time
        // text is the same value after DateUtil.formatTimestamp, so both come from one IUIDevice.
        dialog.findViewById(R.id.alarm_playback_tv).performClick();
        Intent playback = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), playback.getComponent().getClassName());
        IUIDevice alarm = (IUIDevice) TransientStore.getInstance().take("alarm_info");
        assertEquals("Entrance", alarm.getAlarmSourceName());
        assertEquals(alarm.getAlarmTime().getTimeInMillis(), playback.getLongExtra("alarm_create_time", 0));
        assertEquals(DateUtil.formatTimestamp(alarm.getAlarmTime().getTimeInMillis()), text(dialog, R.id.alarm_time_tv));
        assertEquals("Entrance", ((List<IUICamera>) TransientStore.getInstance().take("alarm_camera_list")).get(0).getCameraName());
    }

    @Test
    public void pushInTheBackgroundNotifiesAndTappingOpensTheAppOnThatAlarm() throws Exception {
        Sessions.login(Sessions.MAIN);
        // No inFront call here, so the task list is empty and the push ends as a single
        // notification instead of a dialog.
        push("B-al01");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notice = shown.get(0);
        assertEquals("Motion detected on Entrance", notice.tickerText.toString());
        // contentView is a RemoteViews, so it is inflated into a throwaway parent to read its
        // title and body.
        View content = notice.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.app_name), ((TextView) content.findViewById(R.id.noticeTitle)).getText().toString());
        assertEquals("Motion detected on Entrance", ((TextView) content.findViewById(R.id.noticeContent)).getText().toString());

        // Tapped while the app is not running: AlarmActivity hands the alarm to the launcher screen.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // Built from the notification's saved intent, AlarmActivity finishes at once and forwards
        // to RootActivity with is_from_push_service set.
        Activity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, tap).setup().get();
        assertTrue(alarmActivity.isFinishing());
        Intent root = shadowOf(alarmActivity).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        assertTrue(root.getBooleanExtra("is_from_push_service", false));
        Robolectric.buildActivity(RootActivity.class, root).setup();

        // Once logged in, the main screen shows the alarm.
        Robolectric.buildActivity(MainViewActivity.class).setup();
        // No second push happens, so the dialog comes from the alarm held since the tap once the
        // main screen is up.
        AlarmDialog dialog = awaitAlarmDialog();
        assertEquals("Motion detected on Entrance", text(dialog, R.id.alarm_title_tv));
        assertEquals("Entrance", text(dialog, R.id.alarm_name_tv));
    }

    @Test
    public void logoutPushesCountOnlyWhenNotOlderThanTheLogin() throws Exception {
        Sessions.login(Sessions.MAIN);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        inFront();
        // The stored login time for the user admin. Logout pushes are compared against it.
        long login = AppPreferences.getInstance().getLong("admin");
        assertTrue(login > 0);

        // ext is ",<time>,,,<user>". With login = 1000, this push carries 940 and is ignored as
        // older than the login. The next push carries 1001 but names guard, not the logged-in
        // admin, and is ignored too.
        push("AlarmLogout", "," + (login - 60) + ",,,admin", null);
        push("AlarmLoginTimeout", "," + (login + 1) + ",,,guard", null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlarmDialog);

        // A time of login + 1 counts, so the app shows the logout toast and returns to
        // ManualLoginActivity.
        push("AlarmLogout", "," + (login + 1) + ",,,admin", null);
        assertEquals("Your account was logged out on the server", ShadowToast.getTextOfLatestToast());
        assertEquals(ManualLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlinkedAlarmsOfferOnlyCancelAndDisabledOrEmptyPushesShowNothing() throws Exception {
        Sessions.login(Sessions.MAIN);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        inFront();
        push("B-al03");
        AlarmDialog dialog = awaitAlarmDialog();
        assertEquals("Video lost on Parking 05", text(dialog, R.id.alarm_title_tv));
        // B-al03 has no linked video, so the live view and playback row is hidden and only cancel
        // remains. Cancel starts nothing.
        assertEquals(View.GONE, dialog.findViewById(R.id.alarm_action_layout).getVisibility());
        dialog.findViewById(R.id.alarm_cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The task list is emptied so the next pushes take the notification path.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        String[] alarm = StandInServer.alarmPush("B-al01");
        // An empty ext yields no notification. Disabling the message push state then suppresses a
        // normal push too.
        push(alarm[0], "", alarm[2]);
        AppPreferences.getInstance().setMessagePushState(false);
        push("B-al01");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // assertSame shows no newer dialog appeared after the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushTitlesTakeTheirArgumentsAsTheyAreAndABodyWithQuotesStillMakesTheAlarm() throws Exception {
        Sessions.login(Sessions.MAIN);
        long now = System.currentTimeMillis() / 1000;
        // In the background, the notification's title: an argument with a dollar sign, then none.
        push("AlarmMotionDetection", "," + now + ",10001,Gate,admin", "[\"Gate $1\"]");
        push("AlarmMotionDetection", "," + now + ",10001,Gate,admin", "[]");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("Motion detected on Gate $1", String.valueOf(shown.get(0).tickerText));
        assertEquals("Motion detected on %@", String.valueOf(shown.get(1).tickerText));

        // In front, the server makes the alarm from the push, whose source has quotes.
        Robolectric.buildActivity(MainViewActivity.class).setup();
        inFront();
        // args is null, so the alarm is built from ext alone. The quoted source name Door "A"
        // survives into the dialog's name field.
        push("AlarmMotionDetection", "," + now + ",10001,Door \"A\",admin", null);
        assertEquals("Door \"A\"", text(awaitAlarmDialog(), R.id.alarm_name_tv));
    }
}
