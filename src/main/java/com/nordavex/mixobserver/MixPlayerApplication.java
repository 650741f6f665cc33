/*
 * Holds process-wide state for the player as an Application subclass whose public fields act as
 * shared flags and caches that other classes read and write directly. onCreate derives storage
 * paths from the package name, links the Dispatcher to an initialised Controller, installs
 * MixCrashHandler for uncaught exceptions, configures ImageLoader and registers the IWXAPI client.
 * The handle*Status methods turn MotionEvents from page objects into the slideObjectUsing,
 * verticalSlideObject and eraseObjectUsing flags. getInstance hands out the instance recorded by
 * the constructor, so static callers reach the same object the system created.
 */
package com.nordavex.mixobserver;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.nordavex.mixobserver.dispatcher.Dispatcher;
import com.nordavex.mixobserver.entity.HottestMagazineListEntity;
import com.nordavex.mixobserver.entity.MagazineListEntity;
import com.nordavex.mixobserver.entity.NewestMagazineListEntity;
import com.nordavex.mixobserver.object.CustomErase;
import com.nordavex.mixobserver.object.ImagePanObject;
import com.nordavex.mixobserver.object.SlideObject;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MixPlayerApplication extends Application {
	private static MyLogger logger = MyLogger.getLogger("MixPlayerApplication");
	
	private static final boolean NEED_LOAD_FONTS = false;
	
	/**
	 * Set by the constructor, so once the system builds the application this points to it.
	 */
	private static MixPlayerApplication sInstance = null;
	
	public static final String PREFERENCES_NAME = "USERINFO";
	public static final String PREFERENCES_FRIST_LOGIN = "fristlogin";
	
	// 如果为true则表示已经检测过网络状态了。不必再次检测
	public static boolean hasCheckedNetStatus = false;
	//如果为true则表示优先让播放器从本地读取内容。不再访问服务器s
	public static boolean READ_LOCAL = true;
	public boolean bLoadLocalRes = false;  // 是否加载本地资源（如reader、control）
	public static boolean userOnline = false;
	public static String userName = "";//when readUser current user name.
	
	/*
	 * 添加请求超时处理
	 */
	public int iTimeoutTimes = 0;

	/*
	 * 以下列表用来缓存不同状态的杂志列表
	 */
	public List<MagazineListEntity> mMagazineListItems;//所有杂志
	public LinkedHashMap<String, ArrayList<Integer>> magazineOfbrand; //该成语记录每个品牌下对应的杂志号码
	public LinkedHashMap<String, ArrayList<String>> brandMap ;//该成语记录每个品牌下对应的品牌图片下面的书的内容

	public List<HottestMagazineListEntity> mHotMagazineListItems;//热门杂志
	public List<NewestMagazineListEntity> mNewestMagazineListItems;//最新杂志
	
	public ArrayList<String> bookListPics;
	
	private Dispatcher				 mDispatcher = null;
	private Controller 						 mController = null;
	/**
	 * Shared counter behind getTransId, read and advanced only through that method.
	 */
	private static int					 sTransId = 0;
	private String							 mInitServiceUrl = null;	
	/**
	 * Stays -1 until setLastMemberShip is called.
	 */
	private int 							 mLastMemberShip = -1;
	private IWXAPI mApi;

	public boolean severIsOk =true ;
	public String defaultPic=null;
	public boolean beforeHomeView = true;
	public boolean bFirstLogin = false;
	public boolean isBackContentFromMinimap = false;
	public boolean isLocalView = false;
	public boolean isDetailView = false;
	public int currentChapterId = 0;//when detail view the chapterId is zero.
	public int currentChapterFirstPageId = 0;
	public int currentPageId = 0;
	public int currentSubScrollViewNum = 0;//the current subscrollview number
	public boolean slideObjectUsing = false;
	public boolean verticalSlideObject = true;
	public boolean eraseObjectUsing = false;
	public boolean hasShowContentMenu = false;
	
	public boolean canPlayContentMenu = true;
	
	public boolean canUpdateVersion = false;
	public boolean hasShowColumnActivity = false;

	public boolean hasCustomActionBar = false;
	
	public String loginStartTime = "";
	public String contentReadUserStartTime = "";
	public String pageReadUserStartTime = "";
	
	public boolean userSelectedGPRSNet = false;
	
	public int width = 0;
	public int height = 0;
	public float density = 0.0f;
	
	/**
	 * Read by getTypeface at indexes 0 and 1; initTypeface assigns nothing, so both entries stay
	 * null.
	 */
	private Typeface[] tf = new Typeface[2];  // 2 font types

	public MixPlayerApplication() {
		sInstance = this;
	}
	
	/**
	 * Returns the instance set by the constructor, building a plain one only when none exists yet.
	 */
	public static MixPlayerApplication getInstance() {
		if (sInstance == null) {
			sInstance = new MixPlayerApplication();
		}
		
		return sInstance;
	}

	@Override
	public void onCreate() {
		logger.v("onCreate() ---> Enter");
		super.onCreate();
		
		// The package name drives every path below, so it has to be read before them.
		Constant.APP_PACKAGE_NAME = getApplicationInfo().packageName;
		// The folder name is the last package segment, e.g. "com.nordavex.mixobserver" gives
		// "mixobserver" and BASE_PATH ".../mixobserver/MixReader/"; with no dot, lastIndexOf is -1
		// and the whole name is used.
		int pos = Constant.APP_PACKAGE_NAME.lastIndexOf(".") + 1;
		Constant.UNZIP_MIX_FOLDER = Constant.APP_PACKAGE_NAME.substring(pos);
		Constant.BASE_PATH = Util.getSDCardPath() + "/" + Constant.UNZIP_MIX_FOLDER + "/MixReader/";
		
		// 1. init the event control center
		mDispatcher = Dispatcher.getInstance(null);

		// 2. init the controller
		mController = Controller.getInstance(this);
		mController.initController();
		
		// 3. set listener for the event center
		mDispatcher.setListener(mController);

		// 4. init the thread
		HandlerThread looperThread = new HandlerThread("mixplayer");
		looperThread.start();
		new Handler(looperThread.getLooper());
		
		// Replaces the default handler for every thread in the process, not just this one.
		Thread.setDefaultUncaughtExceptionHandler(new MixCrashHandler());

		initTypeface();
		
		// init ImageLoader
		initImageLoader();
		
		// IWXAPI 是第三方app和微信通信的openapi接口
	    mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	    mApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
	    // The card's folder when external storage is mounted, else the app's own cache folder.
	    String appCacheDir = getCacheDir().getPath() + File.separator;
	    // External storage counts only in the MEDIA_MOUNTED state; read-only or removed media keep
	    // the internal cache folder.
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	appCacheDir = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
				.append(File.separator).append(Constant.UNZIP_MIX_FOLDER)
				.append(File.separator).toString();
		}

	    // Loader threads run at NORM_PRIORITY - 2 (3), memory holds one size per image, and disc
	    // files are named by the MD5 of their URI.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) 
                .discCacheSize(200 * 1024 * 1024) // 200Mb
                .discCache(new UnlimitedDiscCache(new File(appCacheDir + Constant.ImageLoaderCache)))
                .memoryCacheSize(128 * 1024 * 1024)
                .build();
        // ImageLoader has to be initialised before any display or load call, which is why this
        // runs in onCreate.
        ImageLoader.getInstance().init(config);
	}
	
	public Controller getController(){
		return mController;
	}
	@Override
	public void onTerminate() {
		
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Pre-increments, so the first id is 1; when the counter sits at Integer.MAX_VALUE the next
	 * call returns 0, and the call after that returns 1.
	 */
	public static int getTransId() {
		if (sTransId < Integer.MAX_VALUE) {
			sTransId++;
		} else {
			sTransId = 0;
		}
		return sTransId;
	}
	
	public Dispatcher getEventDispatcher() {
		return mDispatcher;
	}


	/**
	 * @param mInitServiceUrl the mInitServiceUrl to set
	 */
	public void setInitServiceUrl(String mInitServiceUrl) {
		this.mInitServiceUrl = mInitServiceUrl;
	}

	/**
	 * @return the mInitServiceUrl
	 */
	public String getInitServiceUrl() {
		return mInitServiceUrl;
	}
	
	public void setLastMemberShip(int iLastMemberShip){
		mLastMemberShip = iLastMemberShip;
	}
	
	public int getLastMemberShip(){
		return mLastMemberShip;
	}
	
	/**
	 * Clears an existing map in place rather than replacing it, so code holding the old reference
	 * sees it empty; the first call creates the map.
	 */
	public void initMagazineOfbrand(){
		if (magazineOfbrand!=null) {
			magazineOfbrand.clear();
		}else {
			magazineOfbrand = new LinkedHashMap<String, ArrayList<Integer>>();
		}
	}
	
	public void setDefaultPicForWeiboShare(String pic){
		this.defaultPic =pic;
	}
	
	public String getDefaultPicForWeiboShare(){
		return this.defaultPic;
	}
	
	private void setSlideObjectUsingStatus(boolean show){
		slideObjectUsing = show;
	}
	
	private void setVerticalSlideObjectStatus(boolean e){
		this.verticalSlideObject = e;
	}
	
	private void setEraseObjectUsingStatus(boolean status){
		eraseObjectUsing = status;
	}
	
	/**
	 * A null event marks sliding as in use; UP or CANCEL clears it whatever horizontalView is,
	 * since the second branch catches the CANCEL the first skips, and any other action leaves the
	 * flag unchanged.
	 */
	public void handleSlideObjectUsingStatus(Object object, MotionEvent ev,boolean horizontalView){
		if (ev==null) {
			setSlideObjectUsingStatus(true);
		}else{
			if((!horizontalView && ev.getAction()==MotionEvent.ACTION_CANCEL)||ev.getAction()==MotionEvent.ACTION_UP){
				setSlideObjectUsingStatus(false);
			}else if(ev.getAction()==MotionEvent.ACTION_CANCEL||ev.getAction()==MotionEvent.ACTION_UP){
				setSlideObjectUsingStatus(false);
			}
		}
	}
	
	/**
	 * A CustomErase forces false and a SlideObject copies verticalView. For an ImagePanObject, ev
	 * must be non-null: MOVE sets true and POINTER_UP or CANCEL set false, both only when
	 * verticalView holds, and any other action sets true. Any other object leaves the flag as it
	 * is.
	 */
	public void handleVerticalSlideObjectStatus(Object object, MotionEvent ev,boolean verticalView){
		if (object instanceof CustomErase) {
			setVerticalSlideObjectStatus(false);
		}else if((object instanceof ImagePanObject)){
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			default:
				setVerticalSlideObjectStatus(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (verticalView) {
					setVerticalSlideObjectStatus(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				if (verticalView) {
					setVerticalSlideObjectStatus(false);
				}
				break;
			}
		}else if((object instanceof SlideObject)){
			setVerticalSlideObjectStatus(verticalView);
		}
	}

	/**
	 * A null event sets the flag; otherwise down-type actions set it and up or cancel actions
	 * clear it, both only when twoView is true. Masking drops the pointer index bits.
	 */
	public void handleEraseObjectUsingStatus(Object object, MotionEvent ev,boolean twoView){
		if (ev==null) {
			setEraseObjectUsingStatus(true);
		}else{
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (twoView){
					setEraseObjectUsingStatus(true);
				}			
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				if (twoView){
					setEraseObjectUsingStatus(false);
				}
				break;
			}
		}
	}
	
	public void initTypeface() { 
	} 

	/**
	 * Indexes outside 0..1 give null instead of throwing.
	 */
	public Typeface getTypeface(int index) {
		Typeface tmpTypeface = null;
		if(index >= 0 && index <= 1){
			tmpTypeface = tf[index];		
		}
		
		return tmpTypeface;
	}	

	/**
	 * Read once from display metrics and cached; any width of zero or less triggers the read, so a
	 * positive value assigned to the public field is returned as is.
	 */
	public int getScreenWidth() {
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		
		return width;
	}
	
	public int getScreenHeight() {
		if (height <= 0) {
			height = getResources().getDisplayMetrics().heightPixels;
		}
		
		return height;
	}
	
	public float getScreenDensity() {
		if (density <= 0) {
			density = getResources().getDisplayMetrics().density;
		}

		return density;
	}
	
	public void setCurrentChapterId(int id){
	}

	public void updateReadChapterDataBase() {
	}
	
	/*
	 * 退出应用
	 * */
	public void exitApplication(){
		// Ends the process at once, without finishing activities first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Bound to the looper of the thread that constructs the application.
	 */
	private final Handler mTitleLongPressHandler = new Handler();
	private Runnable mLongPressed = new Runnable() {
		public void run() {
	         // canPlayContentMenu false suppresses everything; otherwise the broadcast goes out
	         // only while hasShowContentMenu is false.
	         if (!getInstance().canPlayContentMenu) {
	        	return;
			 }
	         if (!getInstance().hasShowContentMenu) {
	        	 Intent intent = new Intent();
	        	 intent.setAction("com.nordavex.activity.updatecontentmenu");
	        	 sendBroadcast(intent);	        	 
	        	 hasShowColumnActivity = true;
	         }
		}   
	};
	
	public void startPageLongEvent(){
		// A zero delay still queues the runnable for the handler's next pass instead of running it
		// inside this call.
		mTitleLongPressHandler.postDelayed(mLongPressed, 0L);		
	}
	
	public IWXAPI getIWXAPI() {
		return mApi;
	}
}
