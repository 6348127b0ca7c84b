/*
 * Debounces bursts of actions. Each addAction call records the action and restarts a 0.5-second
 * countdown. When the countdown expires with no new call, the timer listener runs at most the last
 * action of the burst and then clears the burst. mLock guards the first action and the list,
 * because addAction and the timeout listener may run on different threads.
 */
package com.velvimex.hw.HD.ui.ftp.action;

import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体类的管理实现
 * 
 * 
 */
public class ActionManager {

    private static String TAG = "ActionManager";

    private CountdownTimer mTimer;
    /**
     * First action of the current burst; it is null between bursts and is compared against the
     * last action when the timer fires.
     */
    private Action mStartCommand;
    protected List<Action> mActions = new ArrayList<Action>();
    private Object mLock = new Object();

    public ActionManager() {
        initTimer();
    }

    private void initTimer() {
        // 0.5秒延时时间来捕捉连续按压请求
        mTimer = new CountdownTimer(0.5);
        mTimer.setListener(new CountdownTimer.TimeoutListener() {

            @Override
            public void onTimeout() {
                synchronized (mLock) {
                    runLastAction();
                    if (mActions.size() > 0) {
                        LogUtil.logVerbose( TAG, "Timer时间到， mStartCommand.getOperationType() == "
                                + mStartCommand.getOperationType() + "mActions.get(mActions.size() - 1)"
                                        + ".getOperationType() == "
                                + mActions.get(mActions.size() - 1).getOperationType());
                        mStartCommand = null;
                        mActions.clear();
                    }
                }
            }
        });
    }

    /**
     * 根据约束条件来进行操作的执行
     */
    protected void runLastAction() {
        // Example: types 1 then 2 cancel out, so only a log line is written; types 1, 2, 1 execute
        // the last action; a single action always executes.
        if (mStartCommand != null && mActions.size() > 0) {
            if (mActions.size() == 1 || mStartCommand.getOperationType() == mActions.get(mActions.size() - 1)
                    .getOperationType()) {
                mActions.get(mActions.size() - 1).execute();
            } else {
                LogUtil.logVerbose( TAG, "开始结束相抵消");
            }
        }
    }

    /**
     * 不同的约束条件，加入不同的动作和命令
     * 
     * @param pAction
     */
    public final void addAction(Action pAction) {
        // Restarting the timer before taking the lock means each call pushes the deadline back by
        // the full 0.5 s.
        mTimer.start2();
        synchronized (mLock) {
            if (mStartCommand == null) {
                mStartCommand = pAction;
            }
            LogUtil.logVerbose( TAG, "开始： " + " mStartCommand，value == "
                    + mStartCommand.getOperationType());
            mActions.add(pAction);
            LogUtil.logVerbose( TAG, "加入新的动作，value == " + pAction.getOperationType());
        }
    }
}
