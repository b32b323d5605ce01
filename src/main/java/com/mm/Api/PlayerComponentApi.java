/*
 * Wraps a native player library, loaded once when the class initializes, behind instance methods
 * that work on one native object per wrapper. The constructor stores that object's handle in
 * mHandle. Nearly every public method checks that the handle is nonzero and then forwards its
 * arguments, plus the handle as the last argument, to a private static native method of the same
 * name. While the handle is zero they do nothing, or return a fixed fallback: -1, null, false or
 * 0.0f. destroyObject frees the native object and zeroes the handle, so any later call takes the
 * fallback path. The Java side tracks nothing else, such as whether init has run.
 */
package com.mm.Api;

public class PlayerComponentApi
{

	/**
	 * Starting value and no-handle fallback of getWinIndexByPlayHandle; it is the only method here
	 * that uses this constant.
	 */
	public static final int STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED = -1;
	/**
	 * Player state codes. getPlayerStatus passes the native int through unchanged, and its own
	 * no-handle fallback of -1 matches none of these.
	 */
	public static final int STATUS_PLAYING = 0;
	public static final int STATUS_STOPED = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_REQUESING = 3;
	public static final int STATUS_FAILED = 4;
	
	public static final int RESULT_SOURCE_PLAY = 0;
	public static final int RESULT_SOURCE_STOP = 1;
	public static final int RESULT_SOURCE_PAUSE = 2;
	public static final int RESULT_SOURCE_RESUME = 3;
	public static final int RESULT_SOURCE_SEEK = 4;
	public static final int RESULT_SOURCE_DOWNLOAD = 5;
	
	/**
	 * Values for the nRecordType argument of startRecord and startDownload.
	 */
	public static final int RECORDER_TYPE_DAV = 0;
	public static final int RECORDER_TYPE_MP4 = 1;
	
	//strategy condition
	public static final int STRATEG_C_PAGE_CHAGE_LEAF_PAGE = 1000;
	/**
	 * Conditions for the first argument of addStrategy. They start at 1000 and the actions at 100,
	 * so the two groups never share a number.
	 */
	public static final int STRATEG_C_PAGE_CHAGE_ENTER_PAGE = 1001;
	public static final int STRATEG_C_MAXIMINE_WINDOW = 1002;
	public static final int STRATEG_C_RESUME_WINDOW = 1003;
	public static final int STRATEG_C_SPLITE_LEAF_PLAYER = 1004;
	public static final int STRATEG_C_SPLITE_ENTER_PLAYER = 1005;
	//strategy value bool
	public static final int STRATEG_V_BOOL_FALSE = 0;
	/**
	 * Boolean values passed as addStrategy's third argument, the same position as the action codes
	 * below.
	 */
	public static final int STRATEG_V_BOOL_TRUE = 1;
	//strategy subcondition
	public static final int STRATEG_SUB_C_DEFAULT = 0;
	/**
	 * Sub-conditions for addStrategy's second argument, with 0 as the default.
	 */
	public static final int STRATEG_SUB_C_PLAYER_IS_RECORDING = 1;
	//strategy value
	public static final int STRATEG_V_ACTION_PLAY = 100;
	public static final int STRATEG_V_ACTION_STOP = 101;
	public static final int STRATEG_V_ACTION_PAUSE = 102;
	public static final int STRATEG_V_ACTION_RESUME = 103;
	public static final int STRATEG_V_ACTION_DISPLAY_NOT = 104;
	public static final int STRATEG_V_ACTION_DISPLAY_YES = 105;
	public static final int STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING = 106;
	
	static
	{
		// Runs once, when the class first initializes. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError, the class fails to initialize, and no
		// wrapper can be built.
		System.loadLibrary("PlayerComponent");
	}
	
	/**
	 * Native object handle held as a long, with 0 meaning there is no object. Every guard in this
	 * class tests this one field.
	 */
	long mHandle;
	public PlayerComponentApi()
	{
		// If the native side returns 0 here, every guarded method takes its fallback path from the
		// start.
		mHandle = createObject();
	}
	
	public void destroyObject()
	{
		// This guard makes a second call a no-op. Zeroing the handle afterwards means no later
		// method can hand the freed handle back to native code.
		if( mHandle != 0 )
		{
			destroyObject(mHandle);
			mHandle = 0;
		}
	}
	
	public int init()
	{
		// -1 is returned when there is no handle; otherwise the native result is passed through as
		// is.
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		nRet = init(mHandle);
		return nRet;
	}
	
	public void uninit()
	{
		if( mHandle != 0 )
			uninit(mHandle);
	}
	
	public void setWindowListener( Object pWindowListener )
	{
		if( mHandle != 0 )
			setWindowListener(pWindowListener,mHandle);	
	}
	
	public void setCleanScreenColor(int nR, int nG, int nB, int nA)
	{
		setCleanScreenColor(nR, nG, nB, nA, mHandle);
	}
	
	public void setPageHandle(long nPageHandle)
	{
		if( mHandle != 0 )
			setPageHandle(nPageHandle,mHandle);	
	}
	
	public void setNetworkParameter(int nWaitDataS)
	{
		if( mHandle != 0 )
			setNetworkParameter(nWaitDataS,mHandle);	
	}
	
	public void addCamera( int nCameraIndex, String pszCamera)
	{
		if( mHandle != 0 )
			addCamera(nCameraIndex, pszCamera, mHandle);
	}
	
	public String getCamera( int nCameraIndex )
	{
		// null here means only that there is no handle. Any other value is the native string,
		// returned unchanged.
		String pszRet = null;
		if( mHandle == 0 )
			return pszRet;
		pszRet = getCamera(nCameraIndex, mHandle);
		return pszRet;
	}
	
	public void removeCamera( int nCameraIndex )
	{
		if( mHandle != 0 )
			removeCamera(nCameraIndex, mHandle);
	}
	
	public String getAllCamera()
	{
		String pszRet = null;
		if( mHandle == 0 )
			return pszRet;
		pszRet = getAllCamera(mHandle);
		return pszRet;
	}
	
	public String getAllCameraIndex()
	{
		String pszRet = null;
		if( mHandle == 0 )
			return pszRet;
		pszRet = getAllCameraIndex(mHandle);
		return pszRet;
	}
	
	public boolean isCameraMapEmpty()
	{
		// A zero handle yields false, which looks like "not empty", so a destroyed wrapper reports
		// a non-empty map.
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		bRet = isCameraMapEmpty(mHandle);
		return bRet;
	}

	public boolean addBrotherCamera( int nCameraIndex, int nPlayerIndex, String pszCamera)
	{
		// false covers both a missing handle and a native refusal; the caller cannot tell them
		// apart.
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		bRet = addBrotherCamera(nCameraIndex, nPlayerIndex, pszCamera,mHandle);
		return bRet;
	}
	
	public String getBrotherCamera( int nPlayerIndex )
	{
		String pszRet = null;
		if( mHandle == 0 )
			return pszRet;
		pszRet = getBrotherCamera( nPlayerIndex,mHandle);
		return pszRet;
	}
	
	public void removeBrotherCamera( int nPlayerIndex)
	{
		if( mHandle != 0 )
			removeBrotherCamera(nPlayerIndex, mHandle);
	}
	
	public void clearCameras( )
	{
		if( mHandle != 0 )
			clearCameras(mHandle);
	}
	
	public boolean switchPlayer(int nCameraIndex,boolean isBrotherInSamePage)
	{
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		bRet = switchPlayer( nCameraIndex, isBrotherInSamePage,mHandle);
		return bRet;
	}

	public int getWinIndexByPlayHandle(long nPlayHandle)
	{
		// Starts at -1 so that the no-handle path returns the named failure code.
		int nRet = STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED;
		if( mHandle == 0 )
			return nRet;
		nRet = getWinIndexByPlayHandle(nPlayHandle, mHandle);
		return nRet;
	}
	
	public int play( int nCameraIndex )
	{
		// Each synchronous call returns the native int, or -1 without a handle. Its Async twin
		// returns nothing, so that call itself gives the caller no outcome.
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		nRet =  play( nCameraIndex,mHandle );
		return nRet;
	}
	
	public void playAsync( int nCameraIndex)
	{
		if( mHandle != 0 )
			playAsync(nCameraIndex, mHandle);
	}
	
	public int stop( int nCameraIndex)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  stop(nCameraIndex, mHandle);
		return nRet;
	}
	
	public void stopAsync( int nCameraIndex)
	{
		if( mHandle != 0 )
			stopAsync(nCameraIndex, mHandle);
	}
	
	public int pause( int nCameraIndex)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  pause(nCameraIndex, mHandle);
		return nRet;
	}
	
	public void pauseAsync( int nCameraIndex)
	{
		if( mHandle != 0 )
			pauseAsync(nCameraIndex, mHandle);
	}
	
	public int resume( int nCameraIndex)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  resume(nCameraIndex, mHandle);
		return nRet;
	}
	
	public void resumeAsync( int nCameraIndex)
	{
		if( mHandle != 0 )
			resumeAsync(nCameraIndex, mHandle);
	}
	
	/**
	 * The timestamp goes to native code as a long, unchanged. startDownload, by contrast, takes
	 * its start time as an int.
	 */
	public int seek( int nCameraIndex,long  timestamp)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  seek(nCameraIndex, timestamp, mHandle);
		return nRet;
	}
	
	public void seekAsync( int nCameraIndex,long timestamp)
	{
		if( mHandle != 0 )
			seekAsync(nCameraIndex, timestamp, mHandle);
	}
	
	/**
	 * These page-wide calls take no camera index and act on whatever the native side treats as the
	 * current page.
	 */
	public void playCurPageAsync()
	{
		if( mHandle != 0 )
			playCurPageAsync( mHandle);
	}
	
	public void stopCurPageAsync()
	{
		if( mHandle != 0 )
			stopCurPageAsync( mHandle);
	}
	
	public void pauseCurPageAsync()
	{
		if( mHandle != 0 )
			pauseCurPageAsync( mHandle);
	}
	
	public void resumeCurPageAsync()
	{
		if( mHandle != 0 )
			resumeCurPageAsync( mHandle);
	}
	
	public void closeAllAudio()
	{
		if( mHandle != 0 )
			closeAllAudio(mHandle);
	}
	
	/**
	 * Audio is addressed by an audio index, kept separate from the camera indexes used elsewhere.
	 */
	public int playAudio(int nAudioIndex)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  playAudio( nAudioIndex,mHandle );
		return nRet;
	}
	
	public int stopAudio(int nAudioIndex)
	{
		int nRet =  -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  stopAudio( nAudioIndex,mHandle );
		return nRet;
	}
	
	public void setPlaySpeed(int nCameraIndex,float nSpeed)
	{
		if( mHandle != 0 )
			setPlaySpeed(nCameraIndex, nSpeed, mHandle);
	}
	
	public float getPlaySpeed(int nCameraIndex)
	{
		// The no-handle fallback is 0.0f, not a normal speed such as 1.0f.
		float nRet =  0.0f;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  getPlaySpeed(nCameraIndex, mHandle);
		return nRet;
	}
	
	public void setStreamType(int nCameraIndex,int nStreamType)
	{
		if( mHandle != 0 )
			setStreamType(nCameraIndex, nStreamType,mHandle);
	}
	
	public int getStreamType(int nCameraIndex)
	{
		// The no-handle fallback of -1 lets callers tell a missing handle apart from stream type
		// 0.
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet = getStreamType(nCameraIndex, mHandle);
		return nRet;
	}
	public int getPlayerStatus( int nCameraIndex)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  getPlayerStatus( nCameraIndex, mHandle);
		return nRet;
	}
	
	public int snapShot( int nCameraIndex, String pszSnapPicturePath)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  snapShot( nCameraIndex,pszSnapPicturePath, mHandle);
		return nRet;
	}
	
	/**
	 * nRecordType should be RECORDER_TYPE_DAV (0) or RECORDER_TYPE_MP4 (1). The Java side passes
	 * any int through without checking it.
	 */
	public int startRecord( int nCameraIndex, String pszRecordFilePath, int nRecordType)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  startRecord(nCameraIndex, pszRecordFilePath, nRecordType, mHandle);
		return nRet;
	}
	
	public int stopRecord( int nCameraIndex)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  stopRecord( nCameraIndex, mHandle);
		return nRet;
	}
	
	public int startDownload(String szPlayback, int tStart, String pszRecordFilePath, int nRecordType)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  startDownload(szPlayback, tStart, pszRecordFilePath, nRecordType, mHandle);
		return nRet;
	}
	
	/**
	 * A download is identified by file name and position rather than by a camera index.
	 */
	public int stopDownload(String szFileName, int nPos)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  stopDownload(szFileName, nPos, mHandle);
		return nRet;
	}
	
	public int playNextFrame( int nCameraIndex)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  playNextFrame( nCameraIndex, mHandle);
		return nRet;
	}
	
	public int playContinuousFrame( int nCameraIndex)
	{
		int nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  playContinuousFrame( nCameraIndex, mHandle);
		return nRet;
	}
	
	/**
	 * Shifts the view by fdx and fdy. getTranslateX and getTranslateY read the result back, and
	 * their 0.0f fallback cannot be told apart from a real zero offset.
	 */
	public void translate( int nCameraIndex, float fdx, float fdy)
	{
		if( mHandle != 0 )
			translate( nCameraIndex, fdx,fdy,mHandle );
	}
	
	public float getTranslateX( int nCameraIndex)
	{
		float nRet = 0.0f;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  getTranslateX( nCameraIndex, mHandle );
		return nRet;
	}
	
	public float getTranslateY( int nCameraIndex)
	{
		float nRet = 0.0f;
		if( mHandle == 0 )
			return nRet;
		
		nRet =  getTranslateY( nCameraIndex, mHandle);
		return nRet;
	}
	
	public void scale( int nCameraIndex, float ndz)
	{
		if( mHandle != 0 )
			scale( nCameraIndex, ndz,mHandle );
	}
	
	public float getScale( int nCameraIndex)
	{
		// The fallback is 0.0f, not the identity scale of 1.0f, so code that reads this on a zero
		// handle must not treat it as a real zoom level.
		float nRet = 0.0f;
		if( mHandle == 0 )
			return nRet;
		
		nRet = getScale( nCameraIndex,mHandle );
		return nRet;
	}
	
	public void setMaxScale(int nCameraIndex,float nMaxScale)
	{
		if( mHandle != 0 )
			setMaxScale( nCameraIndex, nMaxScale,mHandle );
	}
	
	/**
	 * Resets the view transform. disableFishEye also calls the native version of this method.
	 */
	public void setIdentity( int nCameraIndex)
	{
		if( mHandle != 0 )
			setIdentity( nCameraIndex, mHandle );
	}
	
	public long getCurTime(int nCameraIndex)
	{
		// The fallback of -1 is a long, matching the native return type.
		long nRet = -1;
		if( mHandle == 0 )
			return nRet;
		
		nRet = getCurTime( nCameraIndex, mHandle);
		return nRet;		
	}
	
	public boolean isStreamPlayed( int nCameraIndex)
	{
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		
		bRet = isStreamPlayed(nCameraIndex, mHandle);
		return bRet;		
	}
	public boolean isRecording( int nCameraIndex)
	{
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		
		bRet = isRecording( nCameraIndex, mHandle);
		return bRet;		
	}
	
	public boolean isCameraExist( int nCameraIndex)
	{
		boolean bRet = false;
		if( mHandle == 0 )
			return bRet;
		
		bRet =  isCameraExist( nCameraIndex, mHandle);
		return bRet;		
	}
	
	//strategy
	public void addStrategy(int nCondition,int nSubCondition, int nValue)
	{
		// Arguments are a STRATEG_C_ condition, a STRATEG_SUB_C_ sub-condition, and a STRATEG_V_
		// value. Nothing on the Java side checks that they fit together.
		if( mHandle != 0 )
			addStrategy(nCondition, nSubCondition, nValue, mHandle);		
	}
	
	public void cleanStrategy( )
	{
		if( mHandle != 0 )
			cleanStrategy(mHandle);		
	}
	
	/**
	 * This method and the next two report layout events: a window maximized or restored, and a
	 * page change. Each takes the current page and its cell count.
	 */
	public void onMaxWindow(int nCameraIndex,int nCurPage,int nCurPageCellNumber)
	{
		if( mHandle != 0 )
			 onMaxWindow(nCameraIndex,nCurPage,nCurPageCellNumber,mHandle);
	}
	
	public void onResumeWindow(int nCameraIndex,int nCurPage,int nCurPageCellNumber)
	{
		if( mHandle != 0 )
			onResumeWindow(nCameraIndex,nCurPage,nCurPageCellNumber,mHandle);
	}
	
	public void onChangePage(int nCurPage,int nNewPage,int nCurPageCellNumber)
	{
		if( mHandle != 0 )
			onChangePage(nCurPage,nNewPage,nCurPageCellNumber,mHandle);
	}
	
	/**
	 * The argument order here is new first, then current, which is the reverse of onChangePage.
	 * Swapping them compiles without any warning.
	 */
	public void onChangeSplit( int nNewSplitCellNum, int nNewPageID
			, int nCurSplitCellNum, int nCurPageID)
	{
		if( mHandle != 0 )
			onChangeSplit( nNewSplitCellNum,  nNewPageID
					,  nCurSplitCellNum,  nCurPageID,mHandle);
	}
	
	/**
	 * This method and the next two are meant to run as a begin, move, end sequence for one camera.
	 * Nothing here enforces that order.
	 */
	public void onEZoomBegin(int nCameraIndex)
	{
		if( mHandle != 0 )
			onEZoomBegin(nCameraIndex,mHandle);
	}
	
	public void onEZooming(int nCameraIndex, float scaleFactor)
	{
		if( mHandle != 0 )
			onEZooming(nCameraIndex,scaleFactor,mHandle);
	}
	
	public void onEZoomEnd(int nCameraIndex)
	{
		if( mHandle != 0 )
			onEZoomEnd(nCameraIndex,mHandle);
	}
	
	public boolean onTranslateBegin(int nCameraIndex)
	{
		boolean bRet =  false;
		if( mHandle == 0 )
			return bRet;
		
		// Both translate-gesture endpoints return the native boolean, and false also when there is
		// no handle.
		bRet =  onTranslateBegin(nCameraIndex, mHandle);
		return bRet;	
	}
	
	public void onTranslating(int nCameraIndex ,float distanceX, float distanceY )
	{
		if( mHandle != 0 )
			onTranslating(nCameraIndex,distanceX,distanceY,mHandle);
	}
	
	public boolean onTranslateEnd(int nCameraIndex)
	{
		boolean bRet =  false;
		if( mHandle == 0 )
			return bRet;
		bRet =  onTranslateEnd(nCameraIndex, mHandle);
		return bRet;	
				
	}

	public boolean enableFishEye(int nCameraIndex)
	{
		boolean bRet =  false;
		if( mHandle == 0 )
			return bRet;
		// The log line is written only after the handle check passes, so a zero handle leaves no
		// trace in the log.
		android.util.Log.d("fisheye","enableFishEye");
		bRet =  enableFishEye(  nCameraIndex, mHandle);
		return bRet;
	}
	
	public void disableFishEye(int nCameraIndex)
	{
		if( mHandle == 0 )
			return;
		android.util.Log.d("fisheye","disableFishEye");
		// The boolean from native disableFishEye is dropped, and the transform reset on the next
		// line runs whatever it returned.
		disableFishEye(  nCameraIndex, mHandle);
		//reset matrix to identity
		setIdentity(  nCameraIndex, mHandle);
		return ;	
	}
	
	public boolean onFishEyeBegin(int nCameraIndex,float x, float y)
	{
		boolean bRet =  false;
		if( mHandle == 0 )
			return bRet;
		// The begin, doing and end calls log their coordinates with the "fisheye" tag on every
		// event before forwarding them.
		android.util.Log.d("fisheye","onFishEyeBegin: " + x +":"+ y);
		bRet =  onFishEyeBegin(  nCameraIndex,  x,  y, mHandle);
		return bRet;
	}
	
	public void onFishEyeDoing(int nCameraIndex,float x, float y)
	{
		if( mHandle == 0 )
			return ;
		android.util.Log.d("fisheye","onFishEyeDoing: " + x +":"+ y);
		onFishEyeDoing(  nCameraIndex,  x,  y, mHandle);
		return ;
	}
	
	public boolean onFishEyeEnd(int nCameraIndex)
	{
		boolean bRet =  false;
		if( mHandle == 0 )
			return bRet;
		android.util.Log.d("fisheye","onFishEyeEnd");
		bRet =  onFishEyeEnd(  nCameraIndex, mHandle);
		return bRet;
	}

	public void onSurfaceViewCreate( int nCameraIndex, Object pGLsurfaceView)
	{
		// The surface view is passed as a plain Object, so the compiler enforces no type.
		if( mHandle != 0 )
			onSurfaceViewCreate(nCameraIndex,pGLsurfaceView,mHandle);
	}
	
	public void onSurfaceViewChange( int nCameraIndex, Object pGLsurfaceView,int nWidth, int nHeight )
	{
		if( mHandle != 0 )
			onSurfaceViewChange(nCameraIndex,pGLsurfaceView,nWidth,nHeight,mHandle);
	}
	
	/**
	 * These private static natives are reached only through the wrappers above. Each takes the
	 * handle as its last parameter, which is how they overload the public methods of the same
	 * name.
	 */
	private native static long createObject();
	private native static void destroyObject(long handle);
	
	private native static int init(long handle);
	private native static void uninit(long handle);
	
	private native static void setWindowListener( Object pWindowListener, long handle );
	private native static void setCleanScreenColor(int nR, int nG, int nB, int nA,long handle);
	private native static void setPageHandle(long nPageHandle, long handle);
	private native static void setNetworkParameter(int nWaitDataS, long handle);

	private native static void addCamera( int nCameraIndex, String pszCamera, long handle);
	private native static String getCamera( int nCameraIndex, long handle );
	private native static void removeCamera( int nCameraIndex , long handle);
	private native static String getAllCamera(long handle);
	private native static String getAllCameraIndex(long handle);
	private native static boolean isCameraMapEmpty(long handle);
	private native static boolean addBrotherCamera(int nCameraIndex, int nPlayerIndex, String pszCamera, long handle);
	private native static String getBrotherCamera(int nPlayerIndex, long handle);
	private native static void removeBrotherCamera( int nPlayerIndex,long handle);
	private native static void clearCameras( long handle );
	private native static boolean switchPlayer(int nCameraIndex,boolean isBrotherInSamePage,long handle);
	private native static int getWinIndexByPlayHandle(long nPlayHandle, long handle);
	
	private native static int play( int nCameraIndex, long handle );
	private native static void playAsync( int nCameraIndex, long handle );
	private native static int stop( int nCameraIndex, long handle);
	private native static void stopAsync( int nCameraIndex, long handle);
	private native static int pause( int nCameraIndex, long handle);
	private native static void pauseAsync( int nCameraIndex, long handle);
	private native static int resume( int nCameraIndex, long handle);
	private native static void resumeAsync( int nCameraIndex, long handle);
	private native static int seek( int nCameraIndex,long  timestamp, long handle);
	private native static void seekAsync( int nCameraIndex,long timestamp, long handle);
	
	private native static void playCurPageAsync(long handle);
	private native static void stopCurPageAsync(long handle);
	private native static void pauseCurPageAsync(long handle);
	private native static void resumeCurPageAsync(long handle);
	
	private native static void closeAllAudio( long handle );
	private native static int playAudio(int nAudioIndex, long handle);
	private native static int stopAudio(int nAudioIndex, long handle);
	private native static void setPlaySpeed(int nCameraIndex,float nSpeed, long handle);
	private native static float getPlaySpeed(int nCameraIndex,long handle);
	private native static void setStreamType(int nCameraIndex,int nStreamType,long handle);
	private native static int getStreamType(int nCameraIndex,long handle);
	private native static int getPlayerStatus( int nCameraIndex, long handle);
	private native static int snapShot( int nCameraIndex, String pszSnapPicturePath, long handle);
	private native static int startRecord( int nCameraIndex, String pszRecordFilePath, int nRecordType, long handle);
	private native static int stopRecord( int nCameraIndex, long handle);
	private native static int startDownload(String szPlayback, int tStart, String pszRecordFilePath, int nRecordType, long handle);
	private native static int stopDownload(String szFileName, int nPos, long handle);
	private native static int playNextFrame( int nCameraIndex, long handle);
	private native static int playContinuousFrame( int nCameraIndex, long handle);
	
	private native static void translate( int nCameraIndex, float fdx, float fdy, long handle);
	private native static float getTranslateX( int nCameraIndex, long handle);
	private native static float getTranslateY( int nCameraIndex, long handle);
	private native static void scale( int nCameraIndex, float ndz,long handle);
	private native static float getScale( int nCameraIndex, long handle);
	private native static void setMaxScale(int nCameraIndex,float nMaxScale, long handle);
	private native static void setIdentity( int nCameraIndex, long handle);
	
	private native static long getCurTime( int nCameraIndex, long handle);
	private native static boolean isStreamPlayed( int nCameraIndex, long handle);
	private native static boolean isRecording( int nCameraIndex, long handle);
	private native static boolean isCameraExist( int nCameraIndex, long handle);
	//strategy
	private native static void addStrategy(int nCondition,int nSubCondition, int nValue ,long handle);
	private native static void cleanStrategy( long handle );
	private native static void onMaxWindow(int nCameraIndex,int nCurPage,int nCurPageCellNumber,long handle);
	private native static void onResumeWindow(int nCameraIndex,int nCurPage,int nCurPageCellNumber,long handle);
	private native static void onChangePage(int nCurPage,int nNewPage,int nCurPageCellNumber,long handle);
	private native static void onChangeSplit( int nNewSplitCellNum, int nNewPageID 
			, int nCurSplitCellNum, int nCurPageID,long handle);

	private native static void onEZoomBegin(int nCameraIndex, long handle);
	private native static void onEZooming(int nCameraIndex,  float scaleFactor, long handle );
	private native static void onEZoomEnd(int nCameraIndex, long handle);
	private native static boolean onTranslateBegin(int nCameraIndex, long handle);
	private native static void onTranslating(int nCameraIndex , float distanceX, float distanceY ,long handle );
	private native static boolean onTranslateEnd(int nCameraIndex,long handle);
	
    private native static boolean enableFishEye(int nCameraIndex, long handle);
	/**
	 * This native returns a boolean, but its only caller, the public disableFishEye, ignores it.
	 */
	private native static boolean disableFishEye(int nCameraIndex, long handle);
	private native static boolean onFishEyeBegin(int nCameraIndex,float x, float y, long handle);
	private native static void onFishEyeDoing(int nCameraIndex,float x, float y, long handle);
	private native static boolean onFishEyeEnd(int nCameraIndex, long handle);
	
	private native static void onSurfaceViewCreate(int nCameraIndex, Object pGLsurfaceView, long handle);
	private native static void onSurfaceViewChange(int nCameraIndex, Object pGLsurfaceView,int nWidth, int nHeight, long handle);
}
