/*
 * Loads and starts recorded playback for one window on a background task. The task waits for the
 * window's surfaces, makes sure the camera has playback permission, picks a record position,
 * searches record segments in the window's time range and starts the player at the clamped seek
 * time. Any error text is shown on the UI thread in onPostExecute. stopLoad and the task's start
 * of playback share one lock, so a stop either comes before the player starts and prevents it, or
 * comes after and stops the player.
 */
package com.velvimex.hw.HD.control.video;

import android.os.AsyncTask;
import android.view.SurfaceView;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.domain.DORecordSegment;
import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;
import com.milanix.sdk.player.DOPlayer;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.CalendarConverter;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.IntValueObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.entity.TimeSegment;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

public class PlaybackSingleControl
{
    /**
     * Guards the cancelled and found handshake between stopLoad and doInBackground.
     */
    private Object lock = new Object();
    private PlayWindow window;
    private PlayWindowViewModule videoView;
    private DOPlayer player;
    private PlaybackLoadTask loader;
    /**
     * Written by the background task: the seek time, raised to the range start when it lies
     * earlier.
     */
    private XCTime startTime;

    public PlaybackSingleControl(PlayWindow window, DOPlayer player, PlayWindowViewModule videoView)
    {
        this.window = window;
        this.player = player;
        this.videoView = videoView;
    }

    /**
     * Parses the first 19 characters in the pattern yyyy-MM-dd'T'HH:mm:ss in the default time
     * zone, dropping anything after them. A parse failure returns null, while an input shorter
     * than 19 characters throws StringIndexOutOfBoundsException, which is not caught.
     */
    private Calendar parseTime(String src)
    {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try
        {
            calendar.setTime(format.parse(src.substring(0, 19)));
        }
        catch (ParseException e)
        {
            calendar = null;
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * Builds one TimeSegment per record segment, in order. A bound that fails to parse becomes
     * null, and a null or empty input gives an empty list.
     */
    private List<TimeSegment> toTimeRanges(List<DORecordSegment> recordSegments)
    {
        List<TimeSegment> osdTimeRanges = new ArrayList<TimeSegment>();
        if(!ListUtils.isEmpty(recordSegments))
        {
            Calendar begin = null;
            Calendar end = null;
            for (DORecordSegment segment : recordSegments)
            {
                begin = parseTime(segment.getBeginDate());
                end = parseTime(segment.getEndDate());
                osdTimeRanges.add(new TimeSegment(begin, end));
            }
        }
        return osdTimeRanges;
    }

    /**
     * Each call creates a new task on a fresh cached pool. The loader field is overwritten, so a
     * later stopLoad cancels only the newest task.
     */
    public synchronized void startLoad()
    {
        loader = new PlaybackLoadTask();
        loader.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Polls up to 20 times at 100 ms, so it waits at most about two seconds, and returns false if
     * the surface never becomes valid. An interrupted sleep is logged and polling goes on.
     */
    protected boolean waitForSurface(SurfaceView surfaceView)
    {
        boolean valid = false;
        for (int i = 0; i < 20; i++)
        {
            if (surfaceView.getHolder().getSurface().isValid())
            {
                valid = true;
                break;
            }

            try
            {
                Thread.sleep(100L);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return valid;
    }

    /**
     * found is read before cancelling and under the lock, so a task cannot start playback between
     * this check and the cancel. The player is stopped only if playback really started.
     */
    public synchronized void stopLoad()
    {
        synchronized(lock)
        {
            boolean found = false;
            if (loader != null)
            {
                found = loader.hasRecords();
                loader.cancel();
                loader = null;
            }

            if (found)
            {
                player.stop();
            }
        }
    }

    class PlaybackLoadTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * cancelled is set through cancel() on the calling thread. It is separate from AsyncTask's
         * own cancel state.
         */
        private boolean cancelled;
        private boolean found;
        private String errorMessage;
        /**
         * Stays 0 unless a record position is reached, and onPostExecute publishes it in every
         * case.
         */
        private int streamType;

        @Override
        protected Void doInBackground(Void... params)
        {
            /* wait for the surface is valid */
            for (SurfaceView surfaceView : window.getSurfaceViewList())
            {
                // An invalid surface is only logged; loading goes on without it.
                if (!waitForSurface(surfaceView))
                {
                    LogUtil.logVerbose("PlaybackSingleControl", "surface invalid!");
                }
            }

            UIWindowParam windowParam = window.getWindowParam();
            DOCamera camera = (DOCamera) windowParam.getCameraInfo();
            /* validate camera; a permission not yet loaded is requested with the camera info first */
            if (camera != null)
            {
                // When permission is missing, camera info is requested and permission is checked
                // again. Playback is refused only if the request fails or permission is still
                // absent.
                if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK)
                        && !(camera.requestCameraInfo(new ErrorInfo()) && camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK)))
                    errorMessage = CustomApplication.getInstance().getString(R.string.kCannotPlayback);
                else
                {
                    Calendar fromTime = (windowParam.getPlayBackStartTime());
                    Calendar toTime = windowParam.getPlaybackEndTime();
                    Calendar seekTime = Calendar.getInstance();
                    seekTime.setTimeInMillis(windowParam.getCurrentPlaybackTime());

                    XCTime from = CalendarConverter.toXCTime(fromTime);
                    XCTime to = CalendarConverter.toXCTime(toTime);
                    /* the seek time must not precede the start of the time range */
                    if (seekTime.getTimeInMillis() < fromTime.getTimeInMillis()) {
                        seekTime.setTimeInMillis(fromTime.getTimeInMillis());
                    }
                    startTime = CalendarConverter.toXCTime(seekTime);

                    ErrorInfo errorInfo = new ErrorInfo();
                    /* if the camera is on a remote site, need to get the record position first */
                    DOSite site = camera.getFatherArea().getSite();
                    if (site != null && site.isRemoteSite())
                        camera.requestRecordPosition(errorInfo);

                    /* check permission, may request detail camera info to get permission */
                    if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK))
                        camera.requestCameraInfo(errorInfo);

                    /* no error, or the server supports the subsystem function */
                    if (ErrorFactory.isSameError(ErrorFactory.successInfo(), errorInfo) ||
                            SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.SUB_SYSTEM))
                    {
                        /* no configured record position */
                        if (ListUtils.isEmpty(camera.getRecordPositionList()))
                        {
                            errorMessage = CustomApplication.getInstance().getString(R.string.kRecordNotConfigure);
                        }
                        else
                        {
                            DORecordPosition position = null;
                            if(windowParam.getRecordPosition() == null)
                            {
                                // Defaults the window to the camera's first record position.
                                windowParam.setRecordPosition((IUIRecordPosition) camera.getRecordPositionList().get(0));
                            }
                            /* search for the record segments */
                            errorInfo = new ErrorInfo();
                            // An alarm's record position for this camera takes precedence over the
                            // window's position.
                            if(windowParam.getAlarmInfo() != null){
                                position = (DORecordPosition) windowParam.getAlarmInfo().findRecordPosition(windowParam.getCameraInfo());
                            }else{
                                position = (DORecordPosition) windowParam.getRecordPosition();
                            }


                            // The stream type is stored before the search, so it is published even
                            // when the search fails.
                            streamType = position.getRecordStreamType();
                            windowParam.setRecordStreamType(streamType);
                            List<DORecordSegment> recordSegments = position.searchRecordSegments(
                                    (DOCamera) windowParam.getCameraInfo(), from, to, errorInfo);
                            if (!ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())) {
                                errorMessage = ErrorMessages.describe(errorInfo);
                            } else if (ListUtils.isEmpty(recordSegments)) {
                                errorMessage = CustomApplication.getInstance().getString(R.string.kNoRecoder);
                            } else {
                                synchronized (lock) {
                                    // A cancel that arrived during the search stops playback from
                                    // starting here.
                                    if (!cancelled) {
                                        windowParam.setRecordSegmentList(toTimeRanges(recordSegments));
                                        // Plays from the clamped seek time, not from the range
                                        // start, up to the range end.
                                        player.startPlayback(camera, startTime, to, position, "");
                                        found = true;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        /* no permission, or with other errors */
                        errorMessage = ErrorMessages.describe(errorInfo);
                    }
                }
            }

            return null;
        }

        /**
         * called on the UI thread after doInBackground() is finished
         */
        @Override
        protected void onPostExecute(Void data) {
            // Only errors are reported to the window here; a cancelled load stays silent even if
            // an error message was set. The record stream type goes to the toolbar either way.
            if (!ListUtils.isEmpty(errorMessage) && !cancelled) {
                videoView.onPlaybackStatusChanged(false, errorMessage, window.getWindowParam());
            }
            IntValueObservable.getInstance().notifyStreamType(streamType);
        }

        /**
         * Read by stopLoad to decide whether the player must be stopped.
         */
        public boolean hasRecords()
        {
            return found;
        }

        public void cancel()
        {
            cancelled = true;
        }
    }
}
