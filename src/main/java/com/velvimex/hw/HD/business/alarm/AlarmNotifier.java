/*
 * Turns incoming push text into either an in-app message or a system notification. push rejects
 * empty input and respects the user's push setting, then wraps the text in a PushMessage. If the
 * app is on top, push hands the message to AlarmMessageHolder; otherwise it passes it to
 * showNotification. showNotification takes an id from AlarmIdPool and builds a custom-layout
 * notification whose tap opens AlarmActivity with the message and that id. applyRingerSettings
 * adds sound or vibration for the current ringer mode before the notification is posted.
 */
package com.velvimex.hw.HD.business.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.model.PushMessage;
import com.velvimex.hw.HD.ui.alarm.AlarmActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class AlarmNotifier {
    /**
     * This is the key under which the serialized PushMessage is stored in the activity intent's
     * extras.
     */
    private static String bundleKey = "Alarm";
    /**
     * One seeded generator is shared by all instances and is used only for PendingIntent request
     * codes.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private Context context = null;
    private NotificationManager notificationManager = null;
    private AlarmMessageHolder alarmHolder = null;

    public AlarmNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmHolder = AlarmMessageHolder.getInstance();
    }

    private void showNotification(PushMessage message) {
        // The pooled id is also the notification id, so once the pool recycles an id, the new
        // notification replaces the one still shown under it. The notify_id extra carries the same
        // id to the activity.
        int notifyId = AlarmIdPool.getInstance().acquire();
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra("is_from_push_service", true);
        intent.putExtra("notify_id", notifyId);
        Bundle bundle = new Bundle();
        bundle.putSerializable(bundleKey, message);
        intent.putExtras(bundle);

        Notification.Builder notificationBuilder = new Notification.Builder(context);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notice_layout);
        // 设置通知的图标
        rv.setImageViewResource(R.id.noticeIcon, R.mipmap.about_logo);
        // 设置通知的标题
        rv.setTextViewText(R.id.noticeTitle, ListUtils.getAppName(context));

        // 设置通知的消息
        rv.setTextViewText(R.id.noticeContent, message.getTitle());

        // 设置通知时间
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The time uses the 24-hour HH:mm pattern in the default time zone, for example 14:05.
        rv.setTextViewText(R.id.noticeTime, df.format(c.getTime()));

        // 随机请求码，使每条通知的PendingIntent互不覆盖
        PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent, 0);

        notificationBuilder.setContent(rv)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(message.getTitle())
                .setSmallIcon(R.mipmap.alarm_message_icon);

        Notification notification = notificationBuilder.getNotification();

        // 设置显示的方式
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The assignment above overwrites all flags with auto-cancel, so a tap dismisses the
        // notification. The defaults field is OR-ed instead, so lights combine with the sound or
        // vibration bits added later.
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // applyRingerSettings returns false only for a null notification, so a built notification
        // is always posted.
        if (!applyRingerSettings(notification)) {
            LogUtil.logVerbose("Notifier", "notify() setNotificationAlarm fail");
        } else {
            notificationManager.notify(notifyId, notification);
        }
    }

    private boolean applyRingerSettings(Notification notification) {
        if (notification == null) {
            LogUtil.logVerbose("Notifier", "setNotificationAlarm notification == null");
            return false;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // In silent mode nothing is added and only lights remain. Vibrate mode adds vibration.
        // Normal mode adds sound, plus vibration unless the ringer vibrate setting is off. Other
        // modes add nothing.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                //静音
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                //震动
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                //响铃
                notification.defaults |= Notification.DEFAULT_SOUND;
                if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)
                        != AudioManager.VIBRATE_SETTING_OFF) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
            default:
                //默认
                break;
        }
        return true;
    }

    public void push(String message, String ext, String args) {
        LogUtil.logInfo("Notifier", "notify()...");
        // Both message and ext must be non-null and non-empty; args may be null.
        if ((message == null)
                || (ext == null)
                || (message.equals(""))
                || (ext.equals(""))) {
            LogUtil.logInfo("Notifier", "notify() message == null || ext == null");
            return;
        }

        // When push is disabled, the message is dropped entirely: it is neither held nor shown.
        if (!AppPreferences.getInstance().isMessagePushState()) {
            LogUtil.logVerbose("Notifier", "notify() Notification disabled");
            return;
        }

        PushMessage msg = new PushMessage(message, ext, args);
        // While the app is in the foreground, the message goes to the holder instead of a system
        // notification, and no pooled id is consumed.
        if (ListUtils.isAppOnTop(context)) {
            LogUtil.logVerbose("Notifier", "APP is TOP");
            if (alarmHolder != null) {
                alarmHolder.setMessage(msg);
            }
        } else {
            showNotification(msg);
        }
    }
}
