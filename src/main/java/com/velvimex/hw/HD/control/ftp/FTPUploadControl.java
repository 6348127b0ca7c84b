/*
 * Runs FTP uploads of local files, one UploadTask per record name, and reports progress through an
 * UploadCallback. Public calls such as uploadAll, retry and remove look the task up in the shared
 * uploadTasks list, guarded by lock, and queue start or stop commands on its ActionManager; a
 * start submits an UploadResumeThreadTask to a four-thread pool. That worker connects to the
 * session's FTP server, builds the remote directory, may ask how much of the file is already
 * there, starts the transfer, then polls its status every 500 ms until it finishes, fails or is
 * told to stop. It drops its task from the list on connection, directory or start failure and when
 * polling ends in completion or repeated errors.
 */
package com.velvimex.hw.HD.control.ftp;

import com.milanix.sdk.domain.DOFTPServer;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;
import com.velvimex.hw.HD.base.util.CalendarConverter;
import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.base.util.FileUtil;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.ftp.FTPUploadBusiness;
import com.velvimex.hw.HD.business.h.scheduler.CallbackScheduler;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.UploadCallback;
import com.velvimex.hw.HD.control.history.UploadManager;
import com.velvimex.hw.HD.entity.Counters;
import com.velvimex.hw.HD.entity.IndexRange;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.component.CircleProgressBar;
import com.velvimex.hw.HD.ui.ftp.action.Action;
import com.velvimex.hw.HD.ui.ftp.action.ActionManager;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Used as a process-wide singleton through getInstance; the callback set here is handed to tasks
 * created after it.
 */
public class FTPUploadControl implements UploadManager {

    private static FTPUploadControl instance;
    /**
     * Given to every task created afterwards; uploadAll also pushes it onto tasks that already
     * exist.
     */
    private UploadCallback callback;
    private static String TAG = "FTPUploadControl";
    /**
     * Accessed only inside synchronized (lock); several entries can share a name, and findTask
     * then returns the last one.
     */
    private List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
    private Object lock = new Object();
    /**
     * Core and maximum size are both four and the queue is unbounded, so at most four uploads run
     * at once and the rest wait their turn.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Shared sampler registered with CallbackScheduler while an upload is polling; it reads the
     * traffic figure from FTPUploadBusiness.
     */
    private CallbackScheduler.Sampler trafficListener = null;

    public FTPUploadControl() {
        trafficListener = new CallbackScheduler.Sampler() {
            @Override
            public long sample() {
                return FTPUploadBusiness.getInstance().getTraffic();
            }
        };
    }

    /**
     * Created lazily on first call; the class lock is taken only while the instance is still null.
     */
    public static FTPUploadControl getInstance() {
        if (instance == null) {
            synchronized (FTPUploadControl.class) {
                if (instance == null) {
                    instance = new FTPUploadControl();
                }
            }
        }
        return instance;
    }

    @Override
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void upload(List<UploadRecord> uploadRecordList) {
        // Queues a stop for each record's task; a record with no task is only logged by remove.
        for (UploadRecord record : uploadRecordList) {
            remove(record.getName());
        }
    }

    @Override
    public void uploadAll(List<UploadRecord> uploadRecordList, boolean isUploadFailList) {
        // A record that already has a task only gets the current callback; otherwise a record that
        // is not paused gets a fresh task through startTask, which sends from offset 0, and is
        // marked WAIT. Paused records without a task are left alone.
        for (UploadRecord record : uploadRecordList) {
            UploadTask recordUploadTask = findTask(record.getName());
            if (recordUploadTask != null) {
                LogUtil.logVerbose("测试崩溃内容","=========task已经存在========");
                recordUploadTask.setUploadCallback(this.callback);
            }
            if (recordUploadTask == null) {
                if (record.getState() != CircleProgressBar.STATE.PAUSE) {
                    startTask(record.getName(), record.getLocalPath());
                    record.setState(CircleProgressBar.STATE.WAIT);
                }

            }

        }
    }

    @Override
    public boolean isUploaded(final UploadRecord uploadRecord) {
        // Returns true at once; the work runs on a new thread that, when a server is in session,
        // sends it a log entry with the record's name, size in megabytes, remote path, current
        // time and last-modified time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SessionManager.getInstance().getServer() != null) {
                    XCTime sameTime = CalendarConverter.toXCTime(Calendar.getInstance());
                    String fileName = uploadRecord.getName();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(uploadRecord.getLastModified());
                    XCTime startMatchTime = CalendarConverter.toXCTime(calendar);
                    // VIDEO maps to 0, PICTURE to 2 and any other type to 3.
                    int type;
                    if (uploadRecord.getType() == Image.ImageType.VIDEO) {
                        type = 0;
                    } else if (uploadRecord.getType() == Image.ImageType.PICTURE) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                    String remotePath = uploadRecord.getFileDetail();

                    double takePictureSize = FileSizeUtil.toMegabytes(uploadRecord.getSize());
                    ErrorInfo errorInfo = new ErrorInfo(0, null, null);
                    SessionManager.getInstance().getServer().uploadFTPLog(fileName, sameTime, type, takePictureSize, remotePath, startMatchTime, errorInfo);
                }

            }
        }).start();
        return true;
    }

    @Override
    public boolean exists(String uploadRecordName) {
        // Same steps as remove: false when no task has the name, otherwise a stop is queued and
        // true returned.
        UploadTask uploadTask = findTask(uploadRecordName);
        if (uploadTask == null) {
            LogUtil.logVerbose(TAG, "set == null~~!!!!!!!" + uploadRecordName);
            return false;
        }
        uploadTask.cancel();
        return true;
    }

    public boolean startTask(String uploadRecordName, String localPath) {
        // Any task with the same name gets a stop queued, then a new task with newTask false is
        // started, so its worker skips the resume query and sends from offset 0.
        UploadTask startUploadTask = findTask(uploadRecordName);
        if (startUploadTask != null) {
            startUploadTask.cancel();
        }
        UploadTask startTask = new UploadTask(uploadRecordName, localPath, callback, false);
        startTask.start();
        return true;
    }


    @Override
    public void retry(List<UploadRecord> list, boolean isRetryAll) {
        // With isRetryAll every record without a task is resumed through matches, paused ones
        // included; otherwise paused records are skipped. Records that already have a task are
        // left as they are.
        if (isRetryAll) {
            for (UploadRecord record : list) {
                UploadTask recordUploadTask = findTask(record.getName());
                if (recordUploadTask == null) {
                    matches(record.getName(), record.getLocalPath());
                    record.setState(CircleProgressBar.STATE.WAIT);
                }
            }
        } else {
            for (UploadRecord record : list) {
                UploadTask recordUploadTask = findTask(record.getName());
                if (recordUploadTask == null) {
                    if (record.getState() != CircleProgressBar.STATE.PAUSE) {
                        matches(record.getName(), record.getLocalPath());
                        record.setState(CircleProgressBar.STATE.WAIT);
                    }
                }
            }
        }
    }

    @Override
    public boolean remove(String uploadRecordName) {
        UploadTask uploadTask = findTask(uploadRecordName);
        if (uploadTask == null) {
            LogUtil.logVerbose(TAG, "set == null~~!!!!!!!" + uploadRecordName);
            return false;
        }
        uploadTask.cancel();
        return true;
    }

    /**
     * 启动（恢复）的执行函数
     */
    @Override
    public boolean matches(String uploadRecordName, String localPath) {
        // Reuses an existing task with the name, otherwise creates one with newTask true, so the
        // worker first asks the server how much of the file it holds and resumes from there.
        UploadTask uploadTask = findTask(uploadRecordName);
        if (uploadTask == null) {
            uploadTask = new UploadTask(uploadRecordName, localPath, callback, true);
        }
        uploadTask.start();
        return true;
    }

    public UploadTask findTask(String uploadRecordName) {
        // Scans the whole list under lock and returns the last task whose name matches, or null
        // for a null name or no match.
        if (uploadRecordName == null) {
            return null;
        }
        UploadTask set = null;
        synchronized (lock) {
            if (uploadTasks != null) {
                for (UploadTask s : uploadTasks) {
                    if (uploadRecordName.equals(s.getName())) {
                        set = s;
                    }
                }
            }
        }
        return set;

    }

    /**
     * Lets TaskCommand call back into its owning task with actionStart or actionStop.
     */
    private interface TaskOperation {
        void operate(int action);
    }

    /**
     * Couples one record name with its worker; start and cancel never touch the worker directly
     * but queue a TaskCommand on this task's own ActionManager, and running that command calls
     * operate.
     */
    private class UploadTask implements TaskOperation {
        private String name;
        private String localPath;
        private UploadCallback callback;
        private UploadResumeThreadTask uploadThread;
        /**
         * False makes startThread mark the worker as a plain upload, so it skips the resume query.
         */
        private boolean newTask;
        private ActionManager queue = new ActionManager();
        private final int actionStart = 1;
        private final int actionStop = 2;

        public UploadTask(String name, String path, UploadCallback callback, boolean newTask) {
            this.name = name;
            this.localPath = path;
            this.callback = callback;
            this.newTask = newTask;
        }

        /**
         * Stops any previous worker first, which also takes this task out of uploadTasks, then
         * submits a fresh worker to the pool.
         */
        private void startThread() {
            if (uploadThread != null) {
                stopThread();
            }
            uploadThread = new UploadResumeThreadTask(name,localPath,callback,this);
            if (!newTask) {
                uploadThread.setIsFileUpload(true);
            }
            executor.execute(uploadThread);
        }

        private void stopThread() {
            // Removes the task from the list at once; detaching the callback and ending the
            // worker's poll loop happen on a separate thread started here.
            synchronized (lock) {
                uploadTasks.remove(this);

            }
            if (uploadThread != null) {
                final UploadResumeThreadTask stoppingThread = uploadThread;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logVerbose(TAG, "已经进入停止线程" + name);
                        stoppingThread.fini();
                        // mIsFinish is never cleared, so setting it before the status loop starts
                        // still makes that loop end at once.
                        stoppingThread.setIsFinish(true);
                        LogUtil.logVerbose(TAG, "线程已经移除~~!!!!!!!" + name);
                    }
                }).start();
            }
        }

        public String getName(){
            return this.name;
        }

        @Override
        public void operate(int action) {
            // Any action other than actionStart stops the worker.
            if(action == actionStart){
                startThread();
            }else{
                stopThread();
            }
        }

        public void setUploadCallback(UploadCallback uploadCallback){
            // A start still waiting in the queue has no thread yet; it takes this callback.
            callback = uploadCallback;
            if (uploadThread != null) {
                uploadThread.setUploadCB(uploadCallback);
            }
        }


        public void start(){
            // Queues the start command, then adds the task to uploadTasks if absent, so findTask
            // sees it right after this call.
            TaskCommand command = new TaskCommand(actionStart,this);
            queue.addAction(command);
            synchronized (lock) {
                if (!uploadTasks.contains(this)) {
                    uploadTasks.add(this);
                }
            }
        }

        public void cancel(){
            // Only queues a stop; the task leaves uploadTasks when stopThread runs.
            TaskCommand command = new TaskCommand(actionStop,this);
            queue.addAction(command);
        }

        /**
         * Action carried by ActionManager; getOperationType exposes actionStart (1) or actionStop
         * (2).
         */
        private class TaskCommand implements Action {
            private int action = -1;
            private TaskOperation owner;

            public TaskCommand(int action,TaskOperation owner){
                this.action = action;
                this.owner = owner;
            }

            @Override
            public void execute() {
                if(owner != null){
                    owner.operate(action);
                }
            }

            @Override
            public int getOperationType() {
                return this.action;
            }
        }
    }

    /**
     * Although it extends Thread, it is handed to the executor, so run executes on a pool thread.
     */
    private class UploadResumeThreadTask extends Thread implements Serializable, Runnable {

        /**
         * Looked up by name at construction; null when UploadRecordManager has no such record,
         * which skips the resume query.
         */
        private UploadRecord mRecord = null;
        private String mName;
        private boolean mIsRunning = false;
        private UploadCallback mFTPCallback;

        /**
         * Connection handle from connect; -1 before connecting and again after the poll loop ends.
         */
        private int mHandle = -1;
        /**
         * Byte count from the previous poll, used to derive speed.
         */
        private int mLastCurrentSize = 0;
        /**
         * Set by the loop itself or by stopThread's helper thread; volatile so the poll loop sees
         * a stop made on another thread.
         */
        private volatile boolean mIsFinish = false;
        /**
         * True skips the resume query and starts the transfer at offset 0.
         */
        private boolean mIsFileUpload = false;
        /**
         * Error-status polls since the last progress report; the sixth ends the upload.
         */
        private int mCount = 0;
        private String mLocalPath;
        private UploadTask mUploadSetting;


        public void fini() {
            // Drops the callback so a stopped worker reports nothing further.
            mFTPCallback = null;
        }

        public int getHandle() {
            return mHandle;
        }

        public UploadResumeThreadTask(String name, String path, UploadCallback callback,UploadTask setting) {
            mName = name;
            mLocalPath = path;
            mRecord = UploadRecordManager.getInstance().findRecord(mName);
            mFTPCallback = callback;
            mUploadSetting = setting;
        }

        public String getUploadRecordName() {
            return mName;
        }

        public boolean isFinish() {
            return mIsFinish;
        }


        @Override
        public void run() {
            // Without a session server or FTP server the worker returns with no callback.
            if (SessionManager.getInstance() == null
                    || SessionManager.getInstance().getServer() == null
                    || SessionManager.getInstance().getServer().getFTPServer() == null) {
                return;
            }
            DOFTPServer doftpServer = SessionManager.getInstance().getServer().getFTPServer();
            String address = doftpServer.getAddress();
            int port = doftpServer.getPort();
            String accountName = doftpServer.getAccountName();
            String password = doftpServer.getPassword();
            // The server's remote path is made absolute with a leading slash.
            String remotePath = "/" + doftpServer.getRemotePath();

            // Connect gives -1 on failure; this and the other failure exits below remove the task
            // from the list and report 5 with -1 for size and percent.
            int handle = FTPUploadBusiness.getInstance().connect(address, port, accountName, password);
            if (-1 == handle) {
                synchronized (lock) {
                    uploadTasks.remove(mUploadSetting);
                }
                if (mFTPCallback != null) {
                    mFTPCallback.onProgress(5, -1, -1, mName, "0");
                }
                return;
            }
            LogUtil.logVerbose(TAG, "handle" + handle);
            mHandle = handle;
            //先去检测用户名底下有没有“版本号”文件夹
            String defaultHD = AppPreferences.getInstance().getCmsVersion();

            boolean isSuccess;
            StringBuilder sb = new StringBuilder();
            // Fills sb with the path that then serves as the remote directory for the size query
            // and the transfer.
            isSuccess = FileUtil.makeFtpDirs(handle, remotePath, defaultHD, sb);

            if (!isSuccess) {
                LogUtil.logVerbose(TAG, "检查FTP路径失败  " + "isSuccess" + isSuccess);
                FTPUploadBusiness.getInstance().stopUpload(handle);
                synchronized (lock) {
                    uploadTasks.remove(mUploadSetting);
                }
                if (mFTPCallback != null) {
                    mFTPCallback.onProgress(5, -1, -1, mName, "0");
                }
                return;
            }

            String totalPath = sb.toString();
            int startIndex = 0;
            // Resume path, taken only for tasks created through matches.
            if (!mIsFileUpload) {
                LogUtil.logVerbose("FileUploadControl", "==================断点续传=============");
                IndexRange tmpSize = new IndexRange();
                int checkCount = 0;
                if (mRecord != null) {
                    // Asks the server for the size already stored up to five times, 500 ms apart;
                    // the first answer is written to the record and ends the loop.
                    while (checkCount < 5) {
                        if (FTPUploadBusiness.getInstance().getUploadSize(mHandle, totalPath, mName, tmpSize)) {
                            mRecord.setCurrentUploadValue(tmpSize.startIndex);
                            // 100L keeps the product in long: for 30,000,000 bytes of a
                            // 60,000,000-byte file the product 3,000,000,000 would overflow int,
                            // while the long math gives 50.
                            mRecord.setUploadRecordProcess((int) (tmpSize.startIndex * 100L / mRecord.getSize()));

                            // If the server already holds the whole file, the connection is
                            // stopped and 1 is reported with the percent, for example 1024 of 1024
                            // bytes gives 100, without starting a transfer.
                            if (tmpSize.startIndex >= mRecord.getSize()) {
                                LogUtil.logVerbose(TAG, "得到的值比实际的值大" + mName);
                                FTPUploadBusiness.getInstance().stopUpload(mHandle);
                                if (mFTPCallback != null) {
                                    mFTPCallback.onProgress(1, tmpSize.startIndex, (int) (tmpSize.startIndex * 100L / mRecord.getSize()), mName, "0");
                                }
                                return;
                            }
                            if (mFTPCallback != null) {
                                mFTPCallback.onProgress(2, tmpSize.startIndex, (int) (tmpSize.startIndex * 100L / mRecord.getSize()), mName, "0");
                            }
                            break;
                        }
                        checkCount += 1;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }


                // -1 means no usable size came back and maps to offset 0; any other value is the
                // offset the transfer resumes from.
                if (tmpSize.startIndex == -1) {
                    startIndex = 0;
                } else {
                    startIndex = tmpSize.startIndex;
                }
                LogUtil.logVerbose(TAG, "tmpSize.size == " + tmpSize.startIndex);

            }
            // Sends the local file into totalPath under the record name, beginning at startIndex.
            boolean isCheckSuccess = FTPUploadBusiness.getInstance().startUpload(handle, totalPath, mName, mLocalPath, startIndex);
            if (!isCheckSuccess) {
                LogUtil.logVerbose(TAG, "恢复任务上传失败  " + "isSuccess" + isCheckSuccess);
                FTPUploadBusiness.getInstance().stopUpload(handle);
                synchronized (lock) {
                    uploadTasks.remove(mUploadSetting);
                }
                if (mFTPCallback != null) {
                    mFTPCallback.onProgress(5, -1, -1, mName, "0");
                }
                return;
            }

            if (isCheckSuccess) {
                if (isCheckSuccess) {
                    // The traffic sampler is registered only once a transfer is running and
                    // removed when polling ends.
                    CallbackScheduler.getInstance().addListener(trafficListener);
                }
                mIsRunning = true;
                // Each poll fills counters; counters.total is the status checked below, while
                // failed and succeeded go to onProgress in the positions where the resume report
                // passes bytes and percent.
                while (!mIsFinish) {

                    Counters counters = new Counters();
                    boolean ret = FTPUploadBusiness.getInstance().getUploadStatus(mHandle, counters);
                    double uploadRealSpeed;

                    // A failed status read or status 227 goes straight to the next poll, skipping
                    // the sleep and the error count.
                    if (!ret || counters.total == 227) {
                        continue;
                    }

                    // Statuses 3, 4, 5 and 550 only raise mCount; the sixth since the last
                    // progress report stops the connection, drops the task and reports that
                    // status.
                    if (counters.total == 3
                            || counters.total == 4
                            || counters.total == 5
                            || counters.total == 550
                            ) {
                        mCount = mCount + 1;
                        if (mCount > 5) {

                            mIsFinish = true;

                            FTPUploadBusiness.getInstance().stopUpload(mHandle);
                            synchronized (lock) {
                                uploadTasks.remove(mUploadSetting);
                            }
                            if (mFTPCallback != null) {
                                mFTPCallback.onProgress(counters.total, counters.failed, counters.succeeded, mName, "0");
                            }
                            mCount = 0;
                            break;
                        }
                        continue;
                    }

                    // Status 1 ends the transfer: the connection stops, the task leaves the list
                    // and the final counters are reported.
                    if (counters.total == 1) {
                        FTPUploadBusiness.getInstance().stopUpload(mHandle);
                        synchronized (lock) {
                            uploadTasks.remove(mUploadSetting);
                        }
                        mIsFinish = true;
                        if (mFTPCallback != null) {
                            mFTPCallback.onProgress(counters.total, counters.failed, counters.succeeded, mName, "0");
                        }
                        mCount = 0;
                        break;
                    }
                    if (counters.total == 2) {

                        if (counters.succeeded == 0) {  //没有上传成功的时候不用管
                            continue;
                        }
                        uploadRealSpeed = 0;
                        // Speed is the byte delta over the 0.5 s poll interval: going from
                        // 2,000,000 to 2,600,000 bytes gives 1,200,000 bytes/s; a zero or negative
                        // delta leaves it at 0.
                        if ((counters.failed - mLastCurrentSize) / 0.5 > 0) {
                            uploadRealSpeed = (counters.failed - mLastCurrentSize) / 0.5;
                        }

                        if (uploadRealSpeed > (10 * 1024 * 1024)) {  //防止计算出来比实际大的值
                            // Above 10,485,760 bytes/s the shown speed is clamped to 96 % of that,
                            // 10,066,329 bytes/s after the cast.
                            uploadRealSpeed = (10 * 1024 * 1024) * 96 / 100.0;
                        }
                        String speedText = FileSizeUtil.formatFileSize((long) uploadRealSpeed) + "/s";
                        // Stored after the speed is computed, so the next poll measures from this
                        // count.
                        mLastCurrentSize = counters.failed;
                        if (mFTPCallback != null) {
                            mFTPCallback.onProgress(counters.total, counters.failed, counters.succeeded, mName, speedText);
                        }
                        // A progress report resets the error count, so only errors with no
                        // progress between them add up.
                        mCount = 0;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                LogUtil.logVerbose("FileUploadControl", "===================上传结束1111111111111111=============" + mName);
                // After the loop the sampler is removed and the connection stopped again, even
                // when a branch above already stopped it; the handle then returns to -1.
                CallbackScheduler.getInstance().removeListener(trafficListener);
                FTPUploadBusiness.getInstance().stopUpload(mHandle);
                mHandle = -1;
            }
        }


        public void setIsFileUpload(boolean isFileUpload) {
            mIsFileUpload = isFileUpload;
        }

        public void setUploadCB(UploadCallback callback) {
            mFTPCallback = callback;
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        public void setIsFinish(boolean isFinish) {
            mIsFinish = isFinish;
        }

        public void setRunning(boolean isRunning) {
            mIsRunning = isRunning;
        }


    }
}
