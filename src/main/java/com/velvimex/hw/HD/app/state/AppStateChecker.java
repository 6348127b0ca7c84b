/*
 * Answers two questions about the running app through the Context passed at construction: its
 * display label from the PackageManager, and whether its own package owns the top task.
 */
package com.velvimex.hw.HD.app.state;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class  AppStateChecker{
      public boolean foreground = false;
   private Context context=null;
   private boolean checked = false;
    private boolean running = false;
    private int retryCount = 0;
    private boolean ready = false;

      public AppStateChecker(Context context) {
       this.context = context;
    }

    public String getAppLabel() {
        ApplicationInfo ai = null;
        PackageManager pm = null;
        try {
            pm = this.context.getPackageManager();
            ai = pm.getApplicationInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        String label = (String)pm.getApplicationLabel(ai);

        return label;
    }

    /**
     * Asks ActivityManager for only the most recent task and returns true when that task's top
     * activity belongs to this package, compared case-insensitively after trimming; if no task is
     * reported it returns false.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager)this.context.getSystemService("activity");
        List taskList = am.getRunningTasks(1);
        if(taskList.size() > 0) {
            String topHandledName = ((ActivityManager.RunningTaskInfo)taskList.get(0)).topActivity.getPackageName().trim();
            String packageName = this.context.getPackageName().trim();
            if(packageName.equalsIgnoreCase(topHandledName)) {
                return true;
            }
        }

        return false;
    }
}
