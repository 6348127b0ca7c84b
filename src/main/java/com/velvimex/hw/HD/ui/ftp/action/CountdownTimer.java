/*
 * Countdown that reports a timeout once a background thread has counted a set number of 100 ms
 * ticks without a reset. start2 launches a CountdownTask thread or, if one is already running,
 * zeroes its tick count. The task posts message 1 to TimerHandler, which calls the listener on the
 * Looper thread the handler was bound to when the timer was constructed. The handler then drops
 * the task so that the next start2 starts a new thread. Both inner classes hold the timer through
 * weak references.
 */
package com.velvimex.hw.HD.ui.ftp.action;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownTimer {

    /**
     * 任务
     */
    private CountdownTask task;
    /**
     * 超时后的事件
     */
    private TimeoutListener listener;
    /**
     * 时长，以100毫秒为单位
     */
    private double duration = 2.0f * 10;

    private TimerHandler handler;

    /**
     * 构造方法
     * 
     * @param pDuration 时常，以秒为单位
     */
    public CountdownTimer(double pDuration) {
        // Converts seconds to a tick count, e.g. 0.5 s gives 5 ticks of 100 ms.
        duration = 10.0 * pDuration;
        // Handler() binds to the constructing thread's Looper, so the timer must be built on a
        // thread that has one, and timeouts are delivered there.
        handler = new TimerHandler(this);
    }

    /**
     * 开始倒计时，已在计时则重新计时。
     */
    public void start2() {
        if (task == null) {
            task = new CountdownTask(this);
            new Thread(task).start();
        } else {
            // Resetting the running task instead of starting a second thread keeps one countdown
            // per timer.
            task.reset();
        }
    }

    public void setListener(TimeoutListener pListener) {
        listener = pListener;
    }

    public void setTask(CountdownTask pTask) {
        task = pTask;
    }

    public TimerHandler getHandler() {
        return handler;
    }

    public double getDuration() {
        return duration;
    }

    public TimeoutListener getListener() {
        return listener;
    }

    ////////////////////////////////////////// inner class //////////////////////////////////////////

    public interface TimeoutListener {

        void onTimeout();

    }

    static private class TimerHandler extends Handler {

        private WeakReference<CountdownTimer> timerRef;

        TimerHandler(CountdownTimer pTimer) {
            timerRef = new WeakReference<CountdownTimer>(pTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == timerRef) {
                return;
            }
            CountdownTimer currentTimer = timerRef.get();
            if (null == currentTimer) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (null != currentTimer.getListener()) {
                        currentTimer.getListener().onTimeout();
                    }
                    break;
                default:
                    break;
            }
            // Clearing the task after handling lets a later start2 create a fresh thread instead
            // of resetting one whose run has already ended.
            currentTimer.setTask(null);
            if (currentTimer.getHandler() != null) {
                currentTimer.getHandler().removeCallbacksAndMessages(null);
            }
        }

    }

    static private class CountdownTask implements Runnable {

        public volatile int elapsed;
        private volatile boolean isCancel = false;

        private WeakReference<CountdownTimer> timerRef;

        CountdownTask(CountdownTimer pTimer) {
            timerRef = new WeakReference<CountdownTimer>(pTimer);
        }

        public synchronized void reset() {
            elapsed = 0;
            isCancel = false;
        }

        @Override
        public void run() {
            CountdownTimer timer = timerRef.get();
            TimerHandler handler = timer.getHandler();
            if (isCancel && (null != handler)) {
                handler.sendMessage(handler.obtainMessage(2));
            } else {
                // Example with 5 ticks: a reset after 3 ticks sets elapsed back to 0, so message 1
                // is sent about 500 ms after the reset.
                while (elapsed < timer.getDuration()) {
                    if (isCancel && (null != handler)) {
                        handler.sendMessage(handler.obtainMessage(2));
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Incrementing in finally counts a tick even when sleep is interrupted, so
                        // the loop still ends.
                        ++elapsed;
                    }
                }
                if (null != handler) {
                    handler.sendMessage(handler.obtainMessage(1));
                }
            }
        }

    }

}
