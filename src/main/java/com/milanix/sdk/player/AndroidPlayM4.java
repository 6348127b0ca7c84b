/*
 * Connects a native media player library to Android surfaces, one integer port per stream, and
 * reports most results as 1 for success and 0 for failure. The constructor builds four player
 * callback objects and then calls createNativePlay, and each callback forwards its event to a
 * native onNative method. The play method registers a SurfaceCallback for its port in mHolderMap
 * and mSurfaceCallbackMap, so later surface creation or destruction attaches or detaches the video
 * window, and freePort drops that registration. Fisheye correction shares mDeleteFish, mCloseFish
 * and mFECSurfaceView, which tie FEC_SetWnd, FEC_Enable, FEC_GetPort and FEC_Disable into one
 * enable and disable cycle.
 */
package com.milanix.sdk.player;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milanix.sdk.log.SDKLog;
import com.milanix.sdk.param.CycleParam;
import com.milanix.sdk.param.FECWindowResParam;
import com.milanix.sdk.param.FishEyeParam;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.param.Size;
import com.milanix.sdk.param.XCTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class AndroidPlayM4{
	 private static final String TAG = "Android_PlayM4";
	 /**
	  * True while the main video window is still attached. FEC_GetPort clears it after detaching
	  * that window, FEC_Disable sets it again, and FEC_Enable calls enableFEC only while it is
	  * true.
	  */
	 private boolean mDeleteFish = true;
	 /**
	  * FEC_Disable acts only while this is true. It is set through setCloseFish or directly
	  * because it is public, and a successful disable resets it to false.
	  */
	 public boolean mCloseFish = false ;
	 /**
	  * Set by FEC_SetWnd and read by FEC_Disable to reattach the main window, so FEC_SetWnd must
	  * run before a successful FEC_Disable, or getHolder is called on null.
	  */
	 private SurfaceView mFECSurfaceView;
	/*
	**播放器回调接口
	**/
	private PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB;//播放结束回调函数,停止播放被叫用
	private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB;//视频帧播放回调
	private PlayerCallBack.PlayerPreRecordCB mPreRecordCB;//码流预录回调
	private PlayerCallBack.PlayerFileRefCB mFileRefCB;//文件刷新回调
	
	public AndroidPlayM4()
	{
		init();
	}
	
	/*******************************
	*****	      初始化
	*******************************/
	private void init()
	{
		initPlayerCallback();
		// The callback fields are filled before the native player is created, so they already
		// exist when createNativePlay runs.
		createNativePlay();
	}
	private void initPlayerCallback()
	{
		//播放结束回调
		mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB(){
			@Override
			public void onPlayEnd(int port) {
				AndroidPlayM4.this.onNativePlayEnd(port);
			}
		};
		//显示回调
		mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB(){
			@Override
			public void onDisplay(int port, byte[] bytes, int length,
					int width, int height, int systemStamp, int msStamp,
					int nanoStamp) {
				// 收到第二帧后在新线程中注销显示回调
				if(mDisplayCallbackCount < 2) {
					mDisplayCallbackCount++;
					if(mDisplayCallbackCount == 2) {
						new Thread() {
							@Override
							public void run() {
								Player.getInstance().setDisplayCB(port, null);
							}
						}.start();
					}
				}
				AndroidPlayM4.this.onNativeDisplay(port);
			}
	};
	//录像预录的回调
	mPreRecordCB = new PlayerCallBack.PlayerPreRecordCB(){
		@Override
		public void onPreRecord(int port, byte[] bytes, int length) {
			// The port is not passed on, so native code receives only the data and its length.
			AndroidPlayM4.this.onNativePreRecord(bytes, length);
		}
	};
	//本地播放文件的刷新回调
	mFileRefCB = new PlayerCallBack.PlayerFileRefCB(){
		@Override
		public void onFileRefDone(int port) {
			AndroidPlayM4.this.onNativeFileRefCB();
		}
	};
	}
	/*************************
	***创建播放器
	**************************/
	private native void createNativePlay();
	/*********************************************
	**************libPlayM4回调java层函数***********
	**********************************************/
	private native void onNativeDisplay(int port);
	private native void onNativePlayEnd(int port);
	private native void onNativePreRecord(byte[] bytes, int length);
	private native void onNativeFileRefCB();
	public void destroy()
	{
		mFECSurfaceView = null;
		mPlayerPlayEndCB = null;
		mPlayerDisplayCB = null;
		mPreRecordCB = null;
		mFileRefCB = null;
	}
	/************************************
	******按端口保存的SurfaceHolder及其回调
	*************************************/
	private Map<Integer,SurfaceHolder> mHolderMap = new HashMap<Integer, SurfaceHolder>();
	private Map<Integer, SurfaceHolder.Callback> mSurfaceCallbackMap = new HashMap<Integer, SurfaceHolder.Callback>();
	/**
	 * One instance per port, registered by play. It rebinds the player window when the surface
	 * appears and unbinds it when the surface goes away.
	 */
	class SurfaceCallback implements SurfaceHolder.Callback{
		private int mPort ;
		public SurfaceCallback(int port){
			this.mPort = port;
		}
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3) {}
		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			// Binds only a valid surface. A failed bind is logged, and an exception is printed and
			// swallowed so the surface callback does not throw.
			if(surfaceholder.getSurface().isValid()){
				try{
					if(!Player.getInstance().setVideoWindow(mPort, 0, surfaceholder)){
						SDKLog.w(TAG, "player set video window failed!["+mPort+"]");
					}else{
						SDKLog.w(TAG, "player set video window success!["+mPort+"]");
					}
				}catch(Exception ex){
					System.out.println(ex.getMessage());
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			SDKLog.e(TAG, this+"   surfaceDestroyed()--------["+mPort+"]");
			if(surfaceholder.getSurface().isValid()){
				// Ignores a holder that is no longer mapped to this port, for example after
				// freePort removed the mapping or play mapped the port to another view.
				if(surfaceholder != mHolderMap.get(mPort)){
					SDKLog.e(TAG, "surfaceDestroyed holder and port not match["+mPort+"]");
					return;
				}
				if(mPort < 0){
					SDKLog.e(TAG, "surfaceDestroyed mPort < 0 ");
					return;
				}
				// Pauses with flag 1 before detaching the window with a null holder.
				// surfaceCreated only reattaches the window and never unpauses, so playback stays
				// paused until pause is called with another flag.
				pause(mPort, 1);
				if(!Player.getInstance().setVideoWindow(mPort, 0,(SurfaceHolder)null)){
					SDKLog.w(TAG, "player release video window failed!");
				}else{
					SDKLog.e(TAG, this+"   surfaceDestroyed-----setVideoWindow("+mPort+", 0, (SurfaceHolder)null) success");
				}
			}
		}
	}
	/****************************************
	***移除端口对应的Surface回调
	****************************************/
	private void removeSurfaceCallback(int nPort){
		// Both maps are always cleared for the port, but removeCallback runs only when both a
		// holder and a callback were stored.
		SurfaceHolder surfaceHolder = mHolderMap.remove(nPort);
		SurfaceHolder.Callback surfaceCallback = mSurfaceCallbackMap.remove(nPort);
		if((surfaceHolder != null) && (surfaceCallback != null)){
			surfaceHolder.removeCallback(surfaceCallback);
		}
	}
	
	
	/*************************************
	*****setSycGroup
	*************************************/
	public int setSycGroup(int nPort, int nGroup)
	{
		SDKLog.e(TAG, this+"   setSycGroup["+nPort+"]---------"+nGroup);
		// Returns 1 only when the library accepts the port into group nGroup.
		boolean result = Player.getInstance().setSycGroup(nPort,nGroup);
		if(result){
			SDKLog.e(TAG, this+"   setSycGroup");
			return 1;
		}
		SDKLog.e(TAG, this+"   setSycGroupFail["+nPort+"]---------"+nGroup);
		return 0;
	}
	
	/*************************************************************
	**************设置鱼眼矫正参数******************************
	**************************************************************/
	
	// 设置控件
	 public int FEC_SetWnd(int nPort,int wnd,SurfaceView wndvideo)
	 {
		 	// Keeps the view so that FEC_Disable can later reattach its holder as the main window.
		 	this.mFECSurfaceView = wndvideo;
	        boolean result = Player.getInstance().setWnd( nPort , wnd , mFECSurfaceView.getHolder() );
		if(!result){
			Log.e(TAG, "FEC_SetWnd is failed with: " + Player.getInstance().getLastError(nPort) ); 
			return 0;
		}else{
				SDKLog.e("CESH","----------------setWnd");
				return 1;
			}
	 }
	 //设置鱼眼矫正参数
	 public int FEC_SetParam(int nPort, int wnd, FishEyeParam pfishParam)
	 {
		 	// Copies the SDK parameter object field by field into the library structure.
		 	// pfishParam and its stCycleParam and stPTZParam must be non-null.
		 	Player.FISHEYE_PARAM fishParam = new Player.FISHEYE_PARAM();  
		 	fishParam.cycleParam = new Player.CYCLE_PARAM();
		 	fishParam.ptzParam = new Player.PTZ_PARAM();
		 	
		 	fishParam.cycleParam.radiusBottom = pfishParam.stCycleParam.fRadiusBottom;
		 	fishParam.cycleParam.radiusLeft = pfishParam.stCycleParam.fRadiusLeft;
		 	fishParam.cycleParam.radiusRight = pfishParam.stCycleParam.fRadiusRight;
		 	fishParam.cycleParam.radiusTop = pfishParam.stCycleParam.fRadiusTop;
		 	fishParam.placeAndCorrect = pfishParam.nPlaceAndCorrect;
		 	fishParam.ptzParam.ptzPositionX = pfishParam.stPTZParam.fPTZPositionX;
		 	fishParam.ptzParam.ptzPositionY = pfishParam.stPTZParam.fPTZPositionY;
		 	
		 	SDKLog.d("FEC_SETParam--------------","fishEyeParam"+fishParam.ptzParam.ptzPositionX);
		 	SDKLog.d("FEC_SETParam--------------","fishEyeParam"+fishParam.ptzParam.ptzPositionY);
		 	fishParam.updateType = pfishParam.nUpDateType;
		 	fishParam.wideScanOffset = pfishParam.fWideScanOffset;
		 	fishParam.zoom = pfishParam.fZoom;
		 	SDKLog.d("FEC_SETParam--------------","zoom" + fishParam.zoom );
			boolean result = Player.getInstance().setParamFEC(nPort, wnd, fishParam);
			if(!result){
				Log.e(TAG, "setParamFEC is failed with: " + Player.getInstance().getLastError(nPort) ); 
				return 0;
			}
			return 1;
	 }
	 //获取鱼眼矫正参数
	 public FishEyeParam FEC_GetParam(int nPort, int nWnd)
	 {
		 // Stays null when getParamFEC fails, so callers receive null instead of a partly filled
		 // object.
		 FishEyeParam fishEyeParam = null;

		 Player.FISHEYE_PARAM playerFishEyeParam = new Player.FISHEYE_PARAM();
		 playerFishEyeParam.cycleParam = new Player.CYCLE_PARAM();
		 playerFishEyeParam.ptzParam = new Player.PTZ_PARAM();
		 boolean result = Player.getInstance().getParamFEC( nPort, nWnd, playerFishEyeParam);
		 if(result){
		 fishEyeParam = new FishEyeParam();
		 fishEyeParam.stCycleParam  = new  CycleParam();
		 fishEyeParam.stPTZParam = new PTZParam();
		 
		 fishEyeParam.stCycleParam.fRadiusBottom = playerFishEyeParam.cycleParam.radiusBottom;
		 fishEyeParam.stCycleParam.fRadiusLeft = playerFishEyeParam.cycleParam.radiusLeft;
		 fishEyeParam.stCycleParam.fRadiusRight =  playerFishEyeParam.cycleParam.radiusRight;
		 fishEyeParam.stCycleParam.fRadiusTop =  playerFishEyeParam.cycleParam.radiusTop;
		 fishEyeParam.nPlaceAndCorrect =   playerFishEyeParam.placeAndCorrect; 
		 fishEyeParam.stPTZParam.fPTZPositionX = playerFishEyeParam.ptzParam.ptzPositionX;
		 fishEyeParam.stPTZParam.fPTZPositionY = playerFishEyeParam.ptzParam.ptzPositionY;
		 fishEyeParam.nUpDateType = playerFishEyeParam.updateType;
		 fishEyeParam.fWideScanOffset = playerFishEyeParam.wideScanOffset;
		 fishEyeParam.fZoom = playerFishEyeParam.zoom;
		 
		 SDKLog.d("FEC_GetParam--------------","fishEyeParam"+ fishEyeParam.stPTZParam.fPTZPositionX);
		 SDKLog.d("FEC_GetParam--------------","fishEyeParam"+ fishEyeParam.stPTZParam.fPTZPositionY);
		 }else{
		SDKLog.d("FEC_GetParam--------------","return null");
	    }
		 return fishEyeParam;
	 }
	 
	 public int FEC_GetPort(int nPort,int nWnd,int FEType) // 获取端口
	  {
		 // 将鱼眼矫正类型转换为播放库的类型序号
		 switch(FEType){
		 case  256:
			 FEType = 0;
			 break;
		 case  512:
			 FEType = 1;
			 break;
		 case  768:
			 FEType = 2;
			 break;
		 case  1024:
			 FEType = 3;
			 break;
		 }
		 
		  // After the switch, 768 reaches getPortFEC as 2, while any unlisted value, such as 2
		  // itself, passes unchanged.
		  int prot= Player.getInstance().getPortFEC(nPort, nWnd, FEType);
		  SDKLog.e("CESHI", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@FEC_GetPort is  " +prot);
			// Only the first call after an enable cycle detaches the main window. Later calls skip
			// this step until FEC_Disable sets mDeleteFish back to true.
			if(mDeleteFish){
				Player.getInstance().setVideoWindow(nPort, 0, null);
				mDeleteFish = false;
			}
		  return prot;
	  }
	 
	 public int FEC_DelPort(int nPort,int nPortNo)// 删除端口
	 {
		 boolean result = Player.getInstance().delPortFEC(nPort , nPortNo);
			if(result){
				SDKLog.e("CESH","----------------delPortFEC");
				return 1;
			}
			return 0;
	 }	
	// 获取PTZ对应的窗口坐标
	 public FECWindowResParam FEC_PTZ2Window(int nPort, int nWnd, PTZParam pTmin,PTZParam pTmax, PTZParam pTcur)
	 {
		 Player.PTZ_PARAM playerTmin = new Player.PTZ_PARAM();
		 playerTmin.ptzPositionX = pTmin.fPTZPositionX;
		 playerTmin.ptzPositionY = pTmin.fPTZPositionY;
	     Player.PTZ_PARAM playerTmax = new Player.PTZ_PARAM();
		 playerTmax.ptzPositionX = pTmax.fPTZPositionX;
		 playerTmax.ptzPositionY = pTmax.fPTZPositionY;
		 Player.PTZ_PARAM playerTcur = new Player.PTZ_PARAM();
		 playerTcur.ptzPositionX = pTcur.fPTZPositionX;
		 playerTcur.ptzPositionY = pTcur.fPTZPositionY;
		 
		 // Output holders that setPTZ2Window fills with the window coordinates for the current PTZ
		 // position between the min and max bounds.
		 Player.MPFloat nX = new Player.MPFloat();
		 Player.MPFloat nY = new Player.MPFloat();
		 boolean result = Player.getInstance().setPTZ2Window(nPort, nWnd, playerTmin, playerTmax, playerTcur, nX, nY );
		 // Null means the conversion failed, and the coordinates are copied only on success.
		 FECWindowResParam fECWindowResParam = null;
		if(result){
			 fECWindowResParam = new FECWindowResParam();
			 fECWindowResParam.fXWindow = nX.fValue;
			 fECWindowResParam.fYWindow = nY.fValue;
		}
			return fECWindowResParam;
	 }
	
	 // 打开码流
	 public int openStream(int port, byte[] framebuf, int bufLen, int bigBuf){
		SDKLog.e(TAG, "   openStream["+port+"]");
		return Player.getInstance().openStream(port, framebuf, bufLen, bigBuf)?1:0;
	}
	 // 输入码流数据
	 public int inputData(int port, byte[] framebuf, int bufLen){
		  return   Player.getInstance().inputData(port, framebuf, bufLen)?1:0;
	 }

	// 关闭码流
	public int closeStream(int port){
		SDKLog.e(TAG, this+"   closeStream["+port+"]");
		return Player.getInstance().closeStream(port)?1:0;
	}
	
	// 码流预录开关
	public int setPreRecordFlag(int port, boolean mFlag){
		SDKLog.e(TAG, this+"   setPreRecordFlag["+port+"]:"+mFlag);
		  return Player.getInstance().setPreRecordFlag(port,mFlag)?1:0;
	}

	// 解码数据帧类型
	public int setDecodeFrameType(int port , int frameType){
		return Player.getInstance().setDecodeFrameType(port, frameType)?1:0;
	}

	// 设置播放器的缓冲区
	private int mDisplayCallbackCount = 0;
	public int setDisplayBuf(int port, int bufSize){
		SDKLog.e(TAG, this+"   setDisplayBuf("+port+","+bufSize+")");
		boolean result = Player.getInstance().setDisplayBuf(port,bufSize);
		if(result){
			SDKLog.e(TAG, "   setDisplayBuf("+port+","+bufSize+",) success");
		}else{
			SDKLog.e(TAG, "   setDisplayBuf("+port+","+bufSize+",) failed:"+Player.getInstance().getLastError(port));
		}
		return result?1:0;
	}
	//获得空闲的端口号
	public int getPort(){
		int port = Player.getInstance().getPort();
		SDKLog.e(TAG, this+"   getPort["+port+"]");
		return port;
	}
	
	//按surfaceView得到端口
	public int getPort(SurfaceView surfaceView){
		// Compares holders by identity and returns the first port whose stored holder belongs to
		// this view, or -1 if the view was never passed to play or its port was freed.
		for (Integer port : mHolderMap.keySet()) {
			if(mHolderMap.get(port) == surfaceView.getHolder()){
				return port;
			}
		}
		return -1;
	}

	/**
	 * 打开文件
	 */
	public int openFile(int port, String filePath){
		SDKLog.e(TAG, "openFile["+port+"]:"+filePath);
		boolean result = Player.getInstance().openFile(port, filePath);
		if(result){
			SDKLog.e(TAG, "=====openFile=====return 1======");
			return 1;
		}else{
			SDKLog.e(TAG, "=====openFile=====return 0======");
			return 0;
		}
	}

	/**
	 * 关闭解码的文件资源
	 */
	public int closeFile(int port){
		return Player.getInstance().closeFile(port)?1:0;
	}
	 
	/**
	 * 开始播放，并在SurfaceView上注册Surface回调
	 */
	public int play(int port, SurfaceView surfaceView){
		SDKLog.e(TAG, "-------------------------play["+port+"]");
		SurfaceHolder holder = surfaceView.getHolder();
		// The callback and holder are stored before playback starts, so surface events for this
		// port are handled even if the surface appears only later.
		SurfaceCallback surfaceCallback = new SurfaceCallback(port);
		holder.addCallback(surfaceCallback);
		mHolderMap.put(port, holder);
		mSurfaceCallbackMap.put(port, surfaceCallback);
		SurfaceHolder useHolder = surfaceView.getHolder();
		// If the surface does not exist yet, play starts with a null holder, and
		// SurfaceCallback.surfaceCreated attaches the window once the surface is valid.
		if(!holder.getSurface().isValid()) {
			useHolder = null;
		}
		boolean result = Player.getInstance().play(port, useHolder);
		if(result){
			// The error code is only logged here. The call on the next line sets window
			// transparency to 1.0 after each successful start.
			int escode = Player.getInstance().getLastError(port);
			Player.getInstance().setWindowTransparency(port, 1.0F);
			SDKLog.e(TAG, "play["+port+"] no error--------------------------"+escode);
			return 1;
		}
		SDKLog.e(TAG, "play["+port+"] error--------------------------"+Player.getInstance().getLastError(port));
		return 0;
	}
	/**
	 * 设置视频显示窗口
	 */
	public int setVideoWindow(int port, int mode, SurfaceView surfaceView){
		SDKLog.e(TAG, this+"   ---------setVideoWindow------port---"+port);
		SDKLog.e(TAG, this+"   ---------setVideoWindow------surface---"+surfaceView);
		return Player.getInstance().setVideoWindow(port, mode, surfaceView.getHolder())?1:0;
	}
	/**
	 * 未实现，始终返回0
	 */
	public int refreshPlay(int port)
	{
		return 0;
	}
	// 停止播放
	public int stop(int port){
		SDKLog.e(TAG, this+"   java playerbridge stop["+port+"]");
		return Player.getInstance().stop(port)?1:0;
		

	}

	// 播放器快进
	public int fast(int port){
		 
		return Player.getInstance().fast(port)?1:0;
	}

	// 播放器慢进
	public int slow(int port){
		return Player.getInstance().slow(port)?1:0;
	}

	// 按时间定位播放位置
	public int setPlayedTimeEx(int port,int dTime){
		SDKLog.e(TAG, "====setPlayedTimeEx====Time:"+dTime);
		return Player.getInstance().setPlayedTimeEx(port, dTime)?1:0;
	}

	/**
	 * 获取播放器已经播放的时间
	 */
	public int getPlayedTime(int port){
		 
		return Player.getInstance().getPlayedTime(port);
	}

	// 暂停/恢复播放
	public int pause(int port, int dIsPause){
		 
		return Player.getInstance().pause(port, dIsPause)?1:0;
	}

	// 获取文件总时长
	public long getFileTime(int port){
		return Player.getInstance().getFileTime(port);
	}
	/**
	 * @param picActualSize  获取图像大小
	 */
		public int getPictureSize(int nPort, Size picActualSize) {
			Player.MPInteger width =  new Player.MPInteger();
			Player.MPInteger height =  new Player.MPInteger();
			// picActualSize is written only when the library succeeds. On failure it keeps its old
			// values and the method returns 0.
			boolean result = Player.getInstance().getPictureSize(nPort, width, height);
			if(result){
				picActualSize.width =width.value;
				picActualSize.height = height.value;
			}
			return result == true ? 1 : 0;
		}

	/**
	 * 获取播放器版本号
	 */
	public int getSdkVersion(){
		return Player.getInstance().getSdkVersion();
	}

	// 获取播放器最后的错误
	public int getLastError(int port){
		return Player.getInstance().getLastError(port);
	}

	// 播放声音
	public int playSound(int port){
		return Player.getInstance().playSound(port)?1:0;
	}

	// 停止播放声音
	public int stopSound(){
		return Player.getInstance().stopSound()?1:0;
	}

	// 设置显示区域
	public int setDisplayRegion(int port, int mode, Rect rect, SurfaceView surfaceView, int rectRegionNum){
		Player.MPRect sRect = null;
		if(rect != null){
			sRect = new Player.MPRect();
			sRect.bottom = rect.getBottom();
			sRect.left = rect.getLeft();
			sRect.right = rect.getRight();
			sRect.top = rect.getTop();
		}
		return Player.getInstance().setDisplayRegion(port, mode, sRect, surfaceView.getHolder(), rectRegionNum)?1:0;
	}

	// 设置显示模式 ,无效果
	public int setDisplayMode(int port, int mode){
		return 1;
	}

	/**
	 * 抓取JPEG图片，返回图片实际长度，失败返回0
	 */
	public int getJPEG(int port, byte[] picbuf, int buflen){
		Player.MPInteger newpicbuflen = new Player.MPInteger();
		// On success newpicbuflen holds the real JPEG length, which may be smaller than buflen.
		// That length is returned, and 0 means failure.
		if(Player.getInstance().getJPEG(port, picbuf, buflen, newpicbuflen)){
			return newpicbuflen.value;
		}
		return 0;
	}

	// 设置文件播放完的回调,打开文件方式
	public int setFileEndCB(int port) {
		// Registers the shared end callback, so the end of a file reaches onNativePlayEnd with its
		// port.
		boolean result = Player.getInstance().setFileEndCB(port, mPlayerPlayEndCB);
		return result==true?1:0;
	}

	// 设置显示回调,打开码流方式
	public int setDisplayCB(int port) {
		// Resetting the counter lets the new registration receive two frames before it clears
		// itself again.
		mDisplayCallbackCount = 0;
		SDKLog.e(TAG, this+"   setDisplayCB():"+Thread.currentThread().getId());
		boolean result = Player.getInstance().setDisplayCB(port, mPlayerDisplayCB);
		SDKLog.e(TAG, this+"   Player.getInstance().setDisplayCB(): "+result);
		return result==true?1:0;
	}
	public int FEC_Enable(int nPort)
	{
		 // Enables correction only while the main window is still attached. If mDeleteFish is
		 // false it returns 1 without calling the library.
		 if(mDeleteFish){
			    boolean result = Player.getInstance().enableFEC(nPort);
				if(result){
					SDKLog.e("CESH","----------------enableFEC");
				}
				else
				{
					Log.e(TAG, "FEC_Enable is failed with: " + Player.getInstance().getLastError(nPort) );
					return 0;
				}
		    }
		 return 1;
	}
	public int FEC_Disable(int nPort)
	{
		// Without mCloseFish set it returns 1 and does nothing. A failed disableFEC returns 0 and
		// leaves both flags unchanged.
		if( mCloseFish ){
	    boolean result = Player.getInstance().disableFEC(nPort);
			if(result){
				SDKLog.e("CESH","----------------disableFEC 1");
	    	 // Restores the main window on the view from FEC_SetWnd, then resets the flags so the
	    	 // next FEC_Enable and FEC_GetPort pair runs again.
	    	 Player.getInstance().setVideoWindow(nPort, 0, mFECSurfaceView.getHolder());
	    	 SDKLog.e("CESH","----------------disableFEC 2");
	    	 mDeleteFish = true;
	    	 mCloseFish = false;
		    }
			else
			{
				return 0;
			}
		}
		return 1;
	}
	public int setRecordCB(int port) 
	{
		SDKLog.e(TAG, this+"   setPreRecordCallBack()");
		// Connects the port's pre-record stream to mPreRecordCB, which forwards data to
		// onNativePreRecord.
		boolean bResult = Player.getInstance().setPreRecordCallBack(port, mPreRecordCB);
		if (bResult)
			return 1;
		else
			return 0;
	}

	public void setCloseFish(boolean mCloseFish) {
		this.mCloseFish = mCloseFish;
	}
	// 设置文件刷新回调
	public int setFileRefCB(int port)
	{
		boolean result = Player.getInstance().setFileRefCB(port, mFileRefCB);
		return result==true?1:0;
	}
	
	// 释放播放库占用的指定标识所对应的资源
	public int freePort(int port){
		SDKLog.e(TAG, this+"   ------------------------------------freePort["+port+"]");
		// The surface registration is removed before the port is freed, so later surface events no
		// longer reach this port.
		removeSurfaceCallback(port);
		boolean result = Player.getInstance().freePort(port);
		if(!result){
			return 0;
		}
		return 1;
	}
	
	//设置码流解密密钥
	public int setSecretKey(int port, int keyType, byte[] secletKey, int keyLen)
	{
		boolean result = Player.getInstance().setSecretKey(port, keyType, secletKey, keyLen);
		return result == true ? 1 : 0;
	}

	public int setStreamOpenMode(int port, int streamMode)
	{
		SDKLog.e(TAG, this+"   setStreamOpenMode["+port+"]");
		boolean result = Player.getInstance().setStreamOpenMode(port, streamMode);
		return result == true ? 1 : 0;
	}
	
	public int setHDPriority(int port)
	{
		SDKLog.e(TAG, "setPreRecordFlag["+port+"]");
		// Passes 1 to setHardDecode for this port, and a false result returns 0.
		boolean result = Player.getInstance().setHardDecode(port, 1);
		if (result == false) {
			return 0;
		}
		return 1;
	}
	
	public int resetSourceBuffer(int port)//清空SourceBuffer
	{
		boolean result = Player.getInstance().resetSourceBuffer(port);
		return result == true ? 1 : 0;
	}
	
	public int getSystemTime(int port, XCTime xcTimeParam)
	{
		int result = 0;
		
		Player.MPSystemTime mpSystemTime = new Player.MPSystemTime();
		
		// xcTimeParam is filled only when the library returns a time. Otherwise it is left as it
		// was and 0 is returned.
		if(Player.getInstance().getSystemTime(port, mpSystemTime))
		{
			XCTime xcTime = dateToXCTime(mpSystemTime);
			xcTimeParam.timeStamp = xcTime.timeStamp;
			xcTimeParam.timeZone = xcTime.timeZone;
			result = 1;
		}
		
		return result;
	}

	/**
	 * MPSystemTime 转 XCTime
	 *@param mpSystemTime时间
	 */
	private XCTime dateToXCTime(Player.MPSystemTime mpSystemTime) {
		XCTime xcTime = new XCTime();
		// The library month is one-based and GregorianCalendar months are zero-based, so month 1
		// becomes 0. The calendar uses the device's default time zone.
		Calendar calendar = new GregorianCalendar(mpSystemTime.year,
				mpSystemTime.month - 1, mpSystemTime.day, mpSystemTime.hour,
				mpSystemTime.min, mpSystemTime.sec);
		xcTime.timeStamp = calendar.getTimeInMillis();

		// The raw offset is in milliseconds and leaves out daylight saving. Integer division drops
		// fractions, so 19800000 ms divides to 19800 s and then to 5 hours, losing the half hour.
		int milliTimeZone = calendar.getTimeZone().getRawOffset();
		xcTime.timeZone = milliTimeZone / 1000 / 3600;
		return xcTime;
	}
	
	
}
