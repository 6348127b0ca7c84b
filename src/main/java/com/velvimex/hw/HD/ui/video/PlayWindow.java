/*
 * Drives what one video play cell shows. It keeps the cell's camera, status, stream type, speed,
 * recording flag and audio flag in a UIWindowParam, and shows that state through a
 * PlayItemContainer's progress bar, add-channel icon, refresh layout, surfaces and info label.
 * State methods such as startLiveView, startPlayback, stopPlayback, showIdleState and the
 * handle*Result callbacks set the window status, toggle those views, and then rebuild the info
 * line from the camera name plus quality or status text. setContainer must be called first,
 * because most methods dereference the container without a check. Windows sort by their
 * container's serial number.
 */
package com.velvimex.hw.HD.ui.video;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.component.PTZ3DZoomFrame;
import com.velvimex.hw.HD.ui.component.PlayItemContainer;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;

public class PlayWindow implements Comparable
{
    
    /**
     * Supplies every view this class toggles; it stays null until setContainer is called.
     */
    private PlayItemContainer container;

    /**
     * Assigned only by bringSurfaceToFront and read back through getSelectedSurface.
     */
    private SurfaceView selectedSurface;
    
	/**
	 * Starts as an empty param object so the setters work before setWindowParam. setWindowParam
	 * ignores null, so nothing in this class makes this field null.
	 */
	private UIWindowParam windowParam = new UIWindowParam();
	private PLAY_MODE playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;
	/**
	 * A plain flag: setting it changes no view, and callers read it back through isSelected.
	 */
	private boolean selected = false;

	/**
	 * Created when the window is constructed, so the delayed text restores below run on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * 展示设备的名称和回放码流
	 */
	private void updateInfoText(){

		// Builds "name (quality)" from the playback stream. For example, stream 1 gives the camera
		// name, a space and the better-quality label in parentheses. Stream 0 uses the
		// best-quality label, and any other value adds nothing. With no camera the label is set to
		// empty text.
		StringBuffer buffer = new StringBuffer();
		String serverName="";
		if(windowParam!=null&&windowParam.getCameraInfo()!=null) {
			//获取设备名称
			serverName = windowParam.getCameraInfo().getCameraName();
			buffer.append(serverName);

			//展示回放码流
			int currentStreamType = windowParam.getPlaybackStream();
			switch (currentStreamType) {
				case 0:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBest));
					buffer.append(")");
					break;
				case 1:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBetter));
					buffer.append(")");
					break;
				default:
					break;
			}

		}

		//刷新
		if(container.getWindowInfoText() != null) {
			// requestLayout follows setText so the label is measured again for the new text
			// length.
			container.getWindowInfoText().setText(buffer.toString());
			container.getWindowInfoText().requestLayout();
		}
	}

	/**
	 * Creates a window with no container; setContainer must follow before any view method is
	 * called.
	 */
	public PlayWindow()
	{
	}

	/**
	 * 获取当前窗口中用于预览的surfaceView
	 * 
	 * @return
	 */
	public SurfaceView getSurfaceView()
	{
		// Returns null while no container is attached, whereas the other accessors dereference the
		// container directly.
		return container == null ? null : container.getSurfaceView();
	}
	
	public PlayItemContainer getPlayItemContainer()
	{
	    return container;
	}
	
	
	public List<SurfaceView> getSurfaceViewList()
	{
	    return container.getSurfaceViewList();
	}

	/**
	 * 展示播放窗口最下方的设备名称及状态信息
	 */
	public void showInfoText(int resId)
	{

		//只有不为空的情况才更新
		if (container.getWindowInfoText() != null)
		{
			StringBuffer buffer = new StringBuffer();
			
			// With no camera the label is left unchanged, even when a status resId is given.
			if (windowParam.getCameraInfo() != null)
			{
				String cameraName = windowParam.getCameraInfo().getCameraName();
				// Leaves out an empty name and the literal word null; in that case the label
				// starts with a space and shows only the status.
				if (!TextUtils.isEmpty(cameraName) && !"null".equals(cameraName))
				{
					buffer.append(cameraName);
				}
				
				// A negative resId, such as the -1 passed by the idle and result paths, means the
				// label shows the name only.
				if (resId >= 0 )
				{
				    buffer.append(" ");
					String status = container.getContext().getResources().getString(resId);
					buffer.append(status);
				}
				container.getWindowInfoText().setText(buffer.toString());
				//请求更新
				container.getWindowInfoText().requestLayout();
			}
		}

	}
	
	/**
	 * 将指定的surfaceView置于最前并显示
	 *
	 * @param surfaceView
	 */
	public void bringSurfaceToFront(SurfaceView surfaceView)
	{
	    if (surfaceView != null)
	    {
    	    // Remembers the chosen surface so getSelectedSurface returns it later.
    	    selectedSurface = surfaceView;
    	    selectedSurface.setVisibility(View.VISIBLE);
    	    selectedSurface.bringToFront();
    	    
    	    for (SurfaceView otherSurface : getSurfaceViewList())
    	    {
    	        if (otherSurface != selectedSurface)
    	        {
    	            // Every other surface in the list is made transparent and toggled GONE then
    	            // VISIBLE in the same pass. Each one therefore ends up visible, while the
    	            // chosen surface has already been raised above them by bringToFront.
    	            otherSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
    	            otherSurface.setVisibility(View.GONE);
    	            otherSurface.setVisibility(View.VISIBLE);
    	        }
    	    }
    	}
	}

	public void onProgress(int progressValue)
	{
	}
	
	/***
     * 设置当前窗口的播放速度
     * @param playSpeed
     */
    public void setPlaySpeed(PLAYBACK_SPEED playSpeed)
    {
        windowParam.setPlaySpeed(playSpeed);
    }
	
	public void setWindowStatus(WindowStatusEnum statusEnum)
	{
		windowParam.setWindowStatus(statusEnum);
	}

	/**
	 * 配置当前窗口的3D放大监听
	 * 
	 * @param zoomListener
	 */
	public void set3DZoomListener(PTZ3DZoomFrame.On3DZoomActionListener zoomListener)
	{
	    // Requires the container's 3D zoom frame, which is reached without a null check.
	    container.getPTZ3DZoomFrame().setOn3DZoomActionListener(zoomListener);
	}

	/**
	 * 配置当前窗口对应的容器
	 * 
	 * @param container
	 */
	public void setContainer(PlayItemContainer container)
	{
		this.container = container;
	}

	public void setWindowParam(UIWindowParam windowParam)
	{
		if(windowParam!=null)
		this.windowParam = windowParam;
	}


	public void setCamera(IUICamera camera)
	{
		// Writes into the current param object; a later setWindowParam replaces the camera
		// together with everything else.
		windowParam.setCameraInfo(camera);
	}

	public IUICamera getCamera()
	{
		return windowParam != null ? windowParam.getCameraInfo(): null;
	}

	public WindowStatusEnum getWindowStatus()
	{
		return windowParam.getWindowStatus();
	}

	/**
	 * 获取窗口对应的参数信息
	 * 
	 * @return windowParam
	 */
	public UIWindowParam getWindowParam()
	{
		return windowParam;
	}

	/**
	 * 获取窗口对应的容器
	 * 
	 * @return container
	 */
	public PlayItemContainer getItemContainer()
	{
		return container;
	}

	public interface OnRefreshListener
	{
		public void onRefresh(PlayWindow window);
	}

	/**
	 * 配置点击回调事件
	 * 
	 * @param listener
	 */
	public void setRefreshListener(final OnRefreshListener listener)
	{
		// Only the refresh image is wired up. Each click passes this window to the listener, and
		// calling this again replaces the previous click listener on that image.
		this.container.getRefreshImageView().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				listener.onRefresh(PlayWindow.this);
			}

		});
	}
	
	/**
	 * 将当前窗口设置为播放失败状态
	 */
	public void showFailure(String failure)
	{
	    
		// A failed window still counts as holding a channel. Its surfaces become INVISIBLE and the
		// refresh layout appears, and that layout's image triggers the listener set through
		// setRefreshListener.
		container.getProgressBar().setVisibility(View.GONE);
		container.getAddChannelImageView().setVisibility(View.GONE);
		container.setHavePlayingChannel(true);
		setWindowStatus(WindowStatusEnum.PLAY_FAIL);
		showInfoWithText(failure, false);
		
		for (SurfaceView surface : getSurfaceViewList())
		{
		    surface.setVisibility(View.INVISIBLE);
		}
		
		container.getRefreshLayout().setVisibility(View.VISIBLE);
		container.invalidate();
		
	}

	public void showInfoWithText(String text, boolean inqueue)
	{
		StringBuffer buffer = new StringBuffer();
		// The camera must be set, because its name is read without a check. The result looks like
		// "Cam1 [timeout]".
		buffer.append(windowParam.getCameraInfo().getCameraName()).append(" [").append(text).append("]");
		if (container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setText(buffer.toString());
			container.getWindowInfoText().requestLayout();
		}
	}

	/**
	 * 展示设备名称、当前码流及状态信息
	 */
	public void showStreamInfoText(int resId)
	{
		StringBuffer buffer = new StringBuffer();
		if (windowParam != null && windowParam.getCameraInfo() != null)
		{
			buffer.append(windowParam.getCameraInfo().getCameraName());
			// Uses the live stream type, not the playback stream that updateInfoText reads. 0 maps
			// to the best label, 1 to better, 2 to fluent, and other values add nothing.
			switch (windowParam.getStreamType())
			{
				case 0:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBest));
					buffer.append(")");
					break;
				case 1:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBetter));
					buffer.append(")");
					break;
				case 2:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kFluent));
					buffer.append(")");
					break;
				default:
					break;
			}
		}
		// The status is appended even when there is no camera; the label then begins with a space
		// followed by the status text.
		if (resId >= 0)
		{
			buffer.append(" ");
			buffer.append(CustomApplication.getInstance().getResources().getString(resId));
		}
		if (container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setText(buffer.toString());
			container.getWindowInfoText().requestLayout();
		}
	}

	/**
	 * 展示设备名称、当前码流及附加文本
	 */
	public void showStreamInfoWithText(String text)
	{
		StringBuffer buffer = new StringBuffer();
		if (windowParam != null && windowParam.getCameraInfo() != null)
		{
			buffer.append(windowParam.getCameraInfo().getCameraName());
			switch (windowParam.getStreamType())
			{
				case 0:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBest));
					buffer.append(")");
					break;
				case 1:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kVideoQulityBetter));
					buffer.append(")");
					break;
				case 2:
					buffer.append(" (");
					buffer.append(CustomApplication.getInstance().getResources().getString(R.string.kFluent));
					buffer.append(")");
					break;
				default:
					break;
			}
		}
		// The extra text goes in brackets straight after the quality with no space, as in "Cam1
		// (fluent)[text]". Null or empty text adds nothing.
		if (!TextUtils.isEmpty(text))
		{
			buffer.append("[");
			buffer.append(text);
			buffer.append("]");
		}
		// Here the info label must exist, because it is written without the null check the sibling
		// methods make.
		container.getWindowInfoText().setText(buffer.toString());
		container.getWindowInfoText().requestLayout();
	}

	/**
	 * 设置当前窗口为预览空闲状态，并将码流恢复为默认值
	 */
	public void showLiveIdleState()
	{
		// Hides only the primary surface, while showIdleState hides every surface in the list.
		setWindowStatus(WindowStatusEnum.IDLE);
		container.getProgressBar().setVisibility(View.GONE);
		container.getAddChannelImageView().setVisibility(View.VISIBLE);
		container.getRefreshLayout().setVisibility(View.GONE);
		container.getSurfaceView().setVisibility(View.INVISIBLE);
		// A window with no camera shows the drag hint. A window that still has a camera shows its
		// name through showInfoText(-1), which does nothing if the label is missing.
		if (getCamera() == null && container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setText(R.string.kDragToWindow);
		}
		else
		{
			showInfoText(-1);
		}
		container.setHavePlayingChannel(false);
		// Resets to stream type 1, which showStreamInfoText labels as the better quality, so the
		// next live view starts from that value.
		windowParam.setStreamType(1);
	}

	@Override
	public int compareTo(Object another)
	{
		// Orders ascending by container serial; for example, serials 2 and 5 give -3. A
		// non-PlayWindow argument throws ClassCastException from the cast.
		PlayWindow window = (PlayWindow) another;
		return this.getWindowSerial() - window.getWindowSerial();
	}

	/**
	 * 判断当前播放窗口是否处于被选中状态
	 * 
	 * @return
	 */
	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * 设置当前窗口是否被选中
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public SurfaceView getSelectedSurface()
	{
	    return selectedSurface;
	}

	/**
	 * 设置当前窗口状态为暂停
	 */
	public void showPausing()
	{
		StringBuffer buffer = new StringBuffer();
		// Needs both a camera and the info label, neither of which is null-checked; the result is
		// the name, a space and the pausing label.
		buffer.append(windowParam.getCameraInfo().getCameraName()).append(" "+CustomApplication.getInstance().getResources().getString(R.string.kPausing));
		container.getWindowInfoText().setText(buffer.toString());
		container.getWindowInfoText().requestLayout();

	}

	public void showStatusText(int resId)
	{
		// Makes the label visible first and then writes the name and status through showInfoText.
		container.getWindowInfoText().setVisibility(View.VISIBLE);
		showInfoText(resId);
		
	}

	public void showCameraName()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(windowParam.getCameraInfo().getCameraName());
		container.getWindowInfoText().setText(buffer.toString());
		container.getWindowInfoText().requestLayout();

	}

	/**
	 * 设置当前播放窗口为开始点播状态
	 */
	public void startLiveView()
	{
		// Sets REQUEST_PLAYING before changing views, so a later handleLivePlayResult sees a
		// status other than IDLE and applies its result. If showIdleState runs in between, that
		// result is dropped.
		setWindowStatus(WindowStatusEnum.REQUEST_PLAYING);
		container.setHavePlayingChannel(true);
		container.getProgressBar().setVisibility(View.VISIBLE);
		container.getAddChannelImageView().setVisibility(View.GONE);
		container.getRefreshLayout().setVisibility(View.GONE);
		container.getSurfaceView().setVisibility(View.VISIBLE);
		// Sets the surface's holder to a transparent pixel format before the first frame is drawn.
		container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		if (container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setVisibility(View.VISIBLE);
			showInfoText(R.string.kStartingLiveView);
		}

	}

	/**
	 * 重置窗口为空闲状态
	 */
	public void resetView()
	{
		// Delegates entirely to showIdleState, so both reset every surface, not just the primary
		// one.
		showIdleState();
	}

	/**
	 * 设置当前窗口为空闲状态
	 */
	public void showIdleState()
	{
		// Clears the window back to IDLE, shows the add-channel icon and hides progress and
		// refresh. Unlike showLiveIdleState, it leaves the stream type untouched.
		setWindowStatus(WindowStatusEnum.IDLE);
		container.getProgressBar().setVisibility(View.GONE);
		container.getAddChannelImageView().setVisibility(View.VISIBLE);
		container.getRefreshLayout().setVisibility(View.GONE);
		for(SurfaceView surfaceView : getSurfaceViewList())
		{
		    surfaceView.setVisibility(View.INVISIBLE);
		}
		//对于显示窗口的处理
		if ( getCamera() == null && container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setText(R.string.kDragToWindow);
		}
		else
		{
	        showInfoText(-1);
		}
		container.setHavePlayingChannel(false);
	}

	public void onDestroy()
	{
		
	}

	/**
	 * 将当前窗口设置为开始回放的状态
	 */
	public void startPlayback()
	{
	    // Same sequence as startLiveView but with the playback starting text; the surface is made
	    // transparent after the label update instead of before it.
	    setWindowStatus(WindowStatusEnum.REQUEST_PLAYING);
	    container.setHavePlayingChannel(true);
	    container.getProgressBar().setVisibility(View.VISIBLE);
	    container.getAddChannelImageView().setVisibility(View.GONE);
	    container.getRefreshLayout().setVisibility(View.GONE);
	    container.getSurfaceView().setVisibility(View.VISIBLE);
	    
	    if (container.getWindowInfoText() != null)
	    {
	        container.getWindowInfoText().setVisibility(View.VISIBLE);
	        showInfoText(R.string.kStartingPlayBack);
	    }
	    container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * 将当前窗口设置为停止回放的状态
	 */
	public void stopPlayback()
	{

	    // Moves to REQUEST_STOPING and keeps the surface visible with the progress bar showing
	    // while the stopping text is displayed.
	    setWindowStatus(WindowStatusEnum.REQUEST_STOPING);
		container.getAddChannelImageView().setVisibility(View.GONE);
		container.getRefreshLayout().setVisibility(View.GONE);
		container.getProgressBar().setVisibility(View.VISIBLE);
		container.getSurfaceView().setVisibility(View.VISIBLE);
		container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		showInfoText(R.string.kStopping);

	}

	/**
	 * 恢复窗口的状态
	 */
	public void restoreStatus()
	{
	    // Restores the label to the live stream quality when the walkie status allows it.
	    updateWalkieStatus();
	}

	/**
	 * 显示配置码流界面
	 */
	public void showConfigureStream()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(windowParam.getCameraInfo().getCameraName()).append(" ").append(CustomApplication.getInstance().getResources().getString(R.string.kConfigureStream));
		if (container.getWindowInfoText() != null)
		{
			container.getWindowInfoText().setText(buffer.toString());

			container.getWindowInfoText().requestLayout();
		}

	}

	/**
	 * 显示修改清晰度失败，5秒后恢复显示
	 */
	public void showQualityFailure()
	{

		// Shows the failure text now and restores the stream info five seconds later on the
		// handler's thread. Each call posts its own runnable, and that runnable holds this window
		// until it runs.
		showInfoText(R.string.kModifyQualityFaild);
		handler.postDelayed(new Runnable() {
			//5秒后恢复成当前清晰度
			@Override
			public void run() {
				updateWalkieStatus();
			}
		}, 5 * 1000);

	}

	/**
	 * 将回放的界面信息刷新成最原始的界面
	 */
	public void refreshInfoText()
	{
		updateInfoText();
	}
	
	/**
	 * 显示修改清晰度失败，5秒后刷新信息
	 */
	public void scheduleInfoRefresh()
	{

		// Same timing as showQualityFailure, but the restore uses the playback-stream text from
		// updateInfoText instead of the live stream type.
		showInfoText(R.string.kModifyQualityFaild);
		handler.postDelayed(new Runnable() {
			//5秒后恢复成当前清晰度
			@Override
			public void run() {
				updateInfoText();
			}
		}, 5 * 1000);

	}

	public void updateWalkieStatus()
	{
	    if (windowParam != null)
	    {
	        // Only NONE and SUCCESS redraw the stream info; any other walkie status leaves the
	        // current label as it is.
	        switch(windowParam.getWalkieStatus())
	        {
	        case NONE:
	            showStreamInfoText(-1);
	            break;
	        case SUCCESS:
	            showStreamInfoText(-1);
	            break;
	        default:
	            break;
	        }
	    }
	    else
	    {
	        showStreamInfoText(-1);
	    }
	}
	
	public int getWindowSerial()
	{
	    // Requires a container, because the serial is read from it directly; compareTo depends on
	    // this.
	    return container.getWindowSerial();
	}
	
	public void setRecording(boolean isRecording)
	{
	    windowParam.setIsRecording(isRecording);
	}
	
	public boolean isRecording()
	{
	    return windowParam.isRecording();
	}
	
    public void setAudioOpen(boolean isAudioOpen)
    {
        windowParam.setIsAudioOpen(isAudioOpen);
    }

    public boolean isAudioOpen()
    {
        return windowParam.isAudioOpen();
    }
    
    public PLAYBACK_SPEED getPlaySpeed()
    {
    	return windowParam.getPlaySpeed();
    }
    
    public void resetParam(){
    	// Resets the current param object in place, so the window keeps the same param reference.
    	windowParam.reset();
    }
    public void handlePlayResult(boolean isSuccessful, String errorMessage)
    {
        
        // A window already returned to IDLE ignores a late result; for example, a window cleared
        // by showIdleState before the player answered is not revived.
        if (getWindowStatus() == WindowStatusEnum.IDLE)
        {
            return;
        }
        
        container.getProgressBar().setVisibility(View.GONE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.setHavePlayingChannel(true);
        if (container.getWindowInfoText() != null)
        {
            container.getWindowInfoText().setVisibility(View.VISIBLE);
        }
        
        // Success hides the refresh layout and shows name and live quality. Failure sets
        // PLAY_FAIL, shows the error in brackets, and hides all surfaces behind the refresh
        // layout.
        if (isSuccessful)
        {
            setWindowStatus(WindowStatusEnum.PLAYING);
            container.getRefreshLayout().setVisibility(View.GONE);
            updateWalkieStatus();
        }
        else
        {
            setWindowStatus(WindowStatusEnum.PLAY_FAIL);
            showInfoWithText(errorMessage, false);
            for (SurfaceView surface : getSurfaceViewList())
            {
                surface.setVisibility(View.INVISIBLE);
            }
            container.getRefreshLayout().setVisibility(View.VISIBLE);
        }
        
        container.invalidate();
        
        
    }
    
    /**
     * Has no IDLE guard, so it applies even to a window that was reset. On success it shows only
     * the camera name, not the stream quality.
     */
    public void handleAudioResult(boolean isSuccessful, String errorMessage)
    {
        container.getProgressBar().setVisibility(View.GONE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.setHavePlayingChannel(true);
        if (isSuccessful)
        {
            setWindowStatus(WindowStatusEnum.PLAYING);
            container.getRefreshLayout().setVisibility(View.GONE);
            showInfoText(-1);
        }
        else
        {
            setWindowStatus(WindowStatusEnum.PLAY_FAIL);
            showInfoWithText(errorMessage, false);
            for (SurfaceView surface : getSurfaceViewList())
            {
                surface.setVisibility(View.INVISIBLE);
            }
            container.getRefreshLayout().setVisibility(View.VISIBLE);
        }
        
        container.invalidate();
        
    }
    
    public void handleLivePlayResult(boolean isSuccessful, String errorMessage)
    {
        
        if (getWindowStatus() == WindowStatusEnum.IDLE)
        {
            return;
        }
        
        container.getProgressBar().setVisibility(View.GONE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.setHavePlayingChannel(true);
        
        if (isSuccessful)
        {
            setWindowStatus(WindowStatusEnum.PLAYING);
            container.getRefreshLayout().setVisibility(View.GONE);
            if(SessionManager.getInstance().getServer().getServerType() == 2 && SessionManager.getInstance().getServer().getVersion().compareTo("V1.1.0.0") >= 0)
            {
                updateInfoText();
            }
            else {
            	showInfoText(-1);
			}
        }
        else
        {
            setWindowStatus(WindowStatusEnum.PLAY_FAIL);
            showInfoWithText(errorMessage, false);
            for (SurfaceView surface : getSurfaceViewList())
            {
                surface.setVisibility(View.INVISIBLE);
            }
            container.getRefreshLayout().setVisibility(View.VISIBLE);
        }
        
        container.invalidate();
        
        
    }
    
    
}
