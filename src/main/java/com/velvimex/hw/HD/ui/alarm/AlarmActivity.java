/*
 * Serves as a short-lived entry point for an alarm push and finishes itself on both paths. It
 * reads the PushMessage and notification id from its Intent. When CustomApplication reports
 * initialized, handlePushIntent stores the message in AlarmMessageHolder and releases the id to
 * AlarmIdPool. Otherwise the same extras are forwarded in a launcher Intent aimed at RootActivity.
 */
package com.velvimex.hw.HD.ui.alarm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.alarm.AlarmIdPool;
import com.velvimex.hw.HD.business.alarm.AlarmMessageHolder;
import com.velvimex.hw.HD.control.model.PushMessage;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.root.RootActivity;

public class AlarmActivity extends BaseActivity {

    /**
     * Extra key under which the PushMessage is read and, when relaunching, written back.
     */
    private static String alarmExtraKey = "Alarm";

    public AlarmActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("AlarmActivity", "AlarmActivity-----------------------------------onCreated");

        getIntent().getBooleanExtra("is_from_push_service", false);
        int notifyId = getIntent().getIntExtra("notify_id", 0);


        PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra(alarmExtraKey);


        if (CustomApplication.getInstance().isInitialized()) {
            LogUtil.logInfo("AlarmActivity", "AlarmActivity-----------------------------------应用已运行");
            handlePushIntent(getIntent());
        } else {
            LogUtil.logInfo("AlarmActivity", "AlarmActivity-----------------------------------应用未运行，打开应用");

            // ACTION_MAIN with CATEGORY_LAUNCHER plus the explicit component starts the root
            // screen, carrying the original push extras across.
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);

            it.putExtra("is_from_push_service", true);
            it.putExtra("notify_id", notifyId);

            Bundle bundle = new Bundle();
            bundle.putSerializable(alarmExtraKey,pushMessage );
            it.putExtras(bundle);

            // The class name is built from RootActivity's package plus the literal ".RootActivity"
            // and paired with this app's package name.
            ComponentName componentName = new ComponentName(this.getPackageName(),
                    RootActivity.class.getPackage().getName() + ".RootActivity");
            it.setComponent(componentName);


            startActivity(it);
        }
        // Runs after either branch, so this activity closes right after dispatching.
        finish();
    }

    /**
     * Null extras or a missing message leave everything untouched; an id is released only when the
     * notify_id extra is present, since -1 marks its absence.
     */
    private void handlePushIntent(Intent intent) {
        PushMessage pushMessage = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pushMessage = (PushMessage) bundle.getSerializable(alarmExtraKey);
        }

        if (pushMessage != null) {
            AlarmMessageHolder.getInstance().setMessage(pushMessage);
            if (intent.getIntExtra("notify_id", -1) != -1) {
                AlarmIdPool.getInstance().release(intent.getIntExtra("notify_id", -1));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alarm_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
