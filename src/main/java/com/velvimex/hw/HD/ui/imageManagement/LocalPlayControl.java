/*
 * Drives playback of a local recording through DOFilePlayer and exposes it through the PlayControl
 * operations. startPlay builds a new player, parses a name prefix and index out of the file name,
 * and runs StartPlayTask. That task starts the player, blocks for up to ten seconds until
 * displayCallBack signals, then reports the outcome to the owning ImageViewActivity. While polling
 * is on, ProgressPollTask calls the listener about every 200 ms, and SnapshotTask saves a frame
 * and thumbnail and registers them with ImageManager. playState holds 0 for stopped, 1 for playing
 * and 2 for paused. seekTo and takeSnapshot need startPlay to have created the player first.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.SurfaceView;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.DOFilePlayer;
import com.milanix.sdk.player.FilePlayerCallback;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.business.image.ImageManager;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.service.image.BitmapSaver;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Executors;

/**
 * <p/>
 * 本地播放控制类
 */
public class LocalPlayControl extends FilePlayerCallback implements DOFilePlayer.IFilePlayCallback, PlayControl
{
    /**
     * Name prefix taken from the played file's name by parseFileName, not a full path.
     * SnapshotTask bases the capture's file name on it.
     */
    private String filePath;

    private int index;

    private DOFilePlayer player;

    // 0: 停止, 1: 播放, 2: 暂停
    private int playState = 0;

    private ImageSelectorListener playbackListener;

    private DOFilePlayer.IFilePlayCallback playerCallback;

    private StartPlayTask startTask;

    private ProgressPollTask progressTask;

    private ImageViewActivity activity;

    /**
     * One player reused for every shutter sound; playShutterSound resets it before each use.
     */
    private final MediaPlayer shutterSound = new MediaPlayer();

    public LocalPlayControl(DOFilePlayer.IFilePlayCallback playerCallback, ImageSelectorListener playbackListener, Activity activity)
    {
        super(playerCallback);
        this.playerCallback = playerCallback;
        this.playbackListener = playbackListener;
        // The cast requires the given Activity to be an ImageViewActivity; otherwise construction
        // throws ClassCastException.
        this.activity = (ImageViewActivity) activity;
    }

    /**
     * 解析文件路径
     * 
     * @param path
     */
    private void parseFileName(String path)
    {
        int i;
        String name;
        // Expects names shaped like prefix_index_rest. For example, "/x/cam1_2_5.mp4" gives name
        // "cam1_2_5.mp4", temp "cam1_2", filePath "cam1" and index 2. A path without that shape
        // leaves both fields unchanged. A non-numeric index leaves index unchanged while filePath
        // is still set.
        int index = path.lastIndexOf(File.separator);
        if (-1 != index)
        {
            name = path.substring(index + 1);
            i = name.lastIndexOf("_");
            if (i >= 1)
            {
                String temp = name.substring(0, i);
                i = temp.lastIndexOf("_");
                if ((i >= 0) && (i != temp.length() - 1))
                {
                    filePath = temp.substring(0, i);
                    try
                    {
                        this.index = Integer.parseInt(temp.substring(i + 1));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
            }
        }
    }

    @Override
    public int getPlayState()
    {
        return playState;
    }

    @Override
    public void seekTo(int posInSecond)
    {
        ErrorInfo error = new ErrorInfo();
        // Any error detail is discarded, and the player must already exist.
        player.seekToTime(posInSecond, error);
    }

    @Override
    public boolean startPlay(String uri, SurfaceView surface)
    {
        boolean isHard = AppPreferences.getInstance().isHardwareDecoding();
        // A fresh player is created on every start, with hardware decoding taken from the stored
        // preference.
        player = new DOFilePlayer(this, surface, isHard);
        parseFileName(uri);
        startTask = new StartPlayTask(uri, surface);
        startTask.executeOnExecutor(Executors.newCachedThreadPool());
        return true;
    }

    /**
     * 启动播放异步任务
     */
    private class StartPlayTask extends AsyncTask<Void, Void, Boolean>
    {
        private String url;

        private SurfaceView surface;

        private Object lock = new Object();

        public StartPlayTask(String url, SurfaceView surface)
        {
            this.url = url;
            this.surface = surface;
        }

        private boolean playbackCompleted;

        /**
         * Runs on a background thread and, after player.start, waits on lock for up to 10000 ms.
         * The result is true only if signalCompletion ran before the wait ended. If the signal
         * fires before the wait begins, the notify is missed but the flag is already true, so the
         * task still returns true after the full wait.
         */
        protected Boolean startPlayback(Void... params)
        {
            ErrorInfo error = new ErrorInfo();
            player.start(this.url, "", error);
            try
            {
                synchronized (lock)
                {
                    lock.wait(10000);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // playState becomes 1 whether the wait ended by signal, timeout or interrupt.
            playState = 1;
            return playbackCompleted;
        }

        public void signalCompletion()
        {
            // The flag is set before notify so the woken thread reads true when it resumes.
            playbackCompleted = true;
            synchronized (lock)
            {
                lock.notify();
            }
        }

        protected void onPlaybackResult(Boolean result)
        {
            // Runs on the UI thread and hides the loading indicator shown in onPreExecute before
            // the result is handed on.
            activity.setLoading(false);
            activity.onPlayResult(result);
        }

        protected void onPreExecute()
        {
            activity.setLoading(true);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            return startPlayback(params);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            onPlaybackResult(result);
        }
    }

    @Override
    public boolean muteAudio()
    {
        if (null != player)
        {
            return player.setAudioState(false);
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean unmuteAudio()
    {
        if (null == player)
        {
            return false;
        }
        else
        {
            return player.setAudioState(true);
        }
    }

    @Override
    public int getFileDuration()
    {
        if (null == player)
        {
            LogUtil.logVerbose("LocalPlayControl", "  null == mDOFilePlayer ======getFileTime======= ");
            return 0;
        }
        else
        {
            LogUtil.logVerbose("LocalPlayControl", "  mDOFilePlayer.getFileTime() " + player.getFileTime());
            return player.getFileTime();
        }
    }

    /* (non-Javadoc)
     * @see com.milanix.sdk.player.FilePlayerCallback#didFinishPlay(com.milanix.sdk.player.DOFilePlayer)
     */
    @Override
    public void didFinishPlay(DOFilePlayer dofilePlayer)
    {
        super.didFinishPlay(dofilePlayer);
        // The listener is notified only after the superclass's didFinishPlay has run.
        playbackListener.onSelectAll();
    }

    @Override
    public void displayCallBack(DOFilePlayer doFilePlayer)
    {
        // Only wakes StartPlayTask while it is waiting; later calls set the flag again and notify
        // nobody.
        if (null != startTask)
        {
            startTask.signalCompletion();
        }
    }

    @Override
    public void startProgressPolling()
    {
        progressTask = new ProgressPollTask();
        progressTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 获取当前播放进度异步任务
     * 
     */
    private class ProgressPollTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // cancel(false) does not interrupt the sleep, so the flag is checked again after it to
            // avoid one extra update once polling is stopped.
            while (!isCancelled())
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {

                }
                if (isCancelled())
                {
                    break;
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            // Runs on the UI thread roughly every 200 ms while polling continues.
            playbackListener.onClearSelection();
        }
    }

    @Override
    public int getPlayPosition()
    {
        if (null == player)
        {
            LogUtil.logVerbose("LocalPlayControl", "  null == mDOFilePlayer ================= 0 ");
            return 0;
        }
        else
        {
            LogUtil.logVerbose("LocalPlayControl", "  mDOFilePlayer.getPlayedTime() " + player.getPlayedTime());
            return player.getPlayedTime();
        }
    }

    @Override
    public void stopPlay()
    {
        if (null != player)
        {
            player.stop();
            playState = 0;
        }
    }

    @Override
    public boolean pausePlay()
    {
        ErrorInfo error = new ErrorInfo();
        playState = 2;
        // playState is set to 2 even when no player exists, in which case false is returned.
        return null == player ? false : player.pause(error);
    }

    @Override
    public boolean resumePlay()
    {
        if (null == player)
        {
            return false;
        }
        else
        {
            playState = 1;
            ErrorInfo error = new ErrorInfo();
            return player.resume(error);
        }
    }

    /**
     * 拍照异步任务
     * 
     */
    private class SnapshotTask extends AsyncTask<Void, Void, Boolean>
    {
        protected Boolean captureSnapshot(Void... params)
        {
            // The saved file's name is derived from filePath, so parseFileName must have matched
            // during startPlay. An empty capture or thumbnail path ends the task before any
            // snapshot is taken.
            String fileName = MediaFiles.buildTimestampedName(filePath);
            String captureFile = MediaFiles.getCaptureFilePath(fileName, true);
            String thumbnailFile = MediaFiles.getThumbnailFilePath(fileName, true);
            if (null == captureFile || captureFile.length() == 0)
            {
                return false;
            }
            if (null == thumbnailFile || thumbnailFile.length() == 0)
            {
                return false;
            }
            if (player.snapshot(captureFile, new ErrorInfo(0, "", "")))
            {
                // The full capture is decoded back from disk and scaled to the small camera image
                // size for the thumbnail file.
                Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(captureFile),
                        CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth(),
                        CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight());
                BitmapSaver.getInstance().saveBitmap(bitmap, thumbnailFile);
                File file = new File(captureFile);
                // The Image entry is added only when the capture file exists, but true is returned
                // whenever the snapshot call succeeded. The date label uses %tF, which formats as
                // yyyy-MM-dd.
                if (file.exists())
                {
                    Image image = new Image(Image.ImageType.PICTURE, fileName + ".jpg", captureFile, thumbnailFile, String.format("%tF", Calendar.getInstance()),
                            file.lastModified());
                    ImageManager.getInstance().addImage(image);
                }
                
                return true;
            }
            else
            {
                return false;
            }
        }

        protected void notifyResult(Boolean result)
        {
            // Runs on the UI thread with whether the snapshot succeeded.
            playbackListener.setSelectAll(result);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            return captureSnapshot(params);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            notifyResult(result);
        }
    }

    @Override
    public void takeSnapshot()
    {
        // Each call runs its own SnapshotTask on a newly created cached thread pool.
        new SnapshotTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void playShutterSound()
    {
        try
        {
            // reset returns the shared player to its idle state so a data source can be set again
            // on repeat calls. Any exception is printed and no sound plays.
            shutterSound.reset();
            AssetFileDescriptor afd =
                    CustomApplication.getInstance().getApplicationContext().getResources().openRawResourceFd(R.raw.paizhao);
            shutterSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            shutterSound.prepare();
            shutterSound.start();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void stopProgressPolling()
    {
        if (null != progressTask)
        {
            // cancel(false) lets the current sleep finish, so the task stops within about 200 ms.
            // Clearing the field makes a second call a no-op.
            progressTask.cancel(false);
            progressTask = null;
        }
    }

}
