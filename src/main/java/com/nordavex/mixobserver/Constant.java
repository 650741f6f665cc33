/*
 * Holds the app's shared settings as static fields: UI control type names, key names for the
 * current book, page-turn direction codes, message and action codes, local storage paths, and
 * server request paths. Several fields are computed when the class is first loaded. They call
 * MixPlayerApplication.getInstance() and Util storage lookups, so the application instance must
 * exist before any non-constant member is read. Fields without final, such as screen sizes, scale
 * rates and ROOT_PATH, are shared mutable state that other code may overwrite at any time.
 */
package com.nordavex.mixobserver;

import com.nordavex.mixobserver.util.Util;

public final class Constant {

	/**
	 * Not final, so other code can reassign it at runtime.
	 */
	public static String APK_TYPE = "MIXPLAYER";
	
	public static final String RESOURCE_TEXT = "text";
	public static final String RESOURCE_IMAGE = "image";
	
	// for ui controls
	public static final String OBJECT_AUDIO = "audio"; 
	public static final String OBJECT_VIDEO = "video";
	public static final String OBJECT_WEBBROWSER = "webBrowser";	
	public static final String OBJECT_BUTTON = "button";
	public static final String OBJECT_PICTURE = "picture";
	public static final String OBJECT_ANIMATOR = "animator";
	public static final String OBJECT_IMAGEPAN = "imagePan";//图片画框

	public static final String OBJECT_MAP = "map";
	public static final String OBJECT_PANORAMA = "panorama";
	public static final String OBJECT_SLIDESHOW = "slideShow";
	
	public static final String TURNING_FORBIDDEN = "forbidden";
	/**
	 * A separate constant from GlobalSettingParameter.STATISTIC_BATCH_COUNT, which has the same
	 * value; changing one does not change the other.
	 */
	public final static int STATISTIC_BATCH_COUNT = 2;
	
	// 定义屏幕的原尺寸
	public static float ORIGINAL_SCREEN_W = MixPlayerApplication.getInstance().getScreenWidth();
	public static float ORIGINAL_SCREEN_H = MixPlayerApplication.getInstance().getScreenHeight();
	
	// 屏幕的宽度
	public static int SCREEN_W = MixPlayerApplication.getInstance().getScreenWidth();
	
	// 屏幕高度
	public static int SCREEN_H = MixPlayerApplication.getInstance().getScreenHeight();

	// 内容预览宽度
	public static int CONTENT_W = SCREEN_W;

	// 内容预览高度
	public static int CONTENT_H = SCREEN_H;
	
	// 内容缩小系数（当高和宽大与屏幕高和宽时）
	public static float SCREEN_X_SCALE_RATE = 1;
	public static float SCREEN_Y_SCALE_RATE = 1;
	
	// 内容类别封面预览宽度
	public static int CONTENT_COVER_W = 140;

	// 内容类别封面预览高度
	public static int CONTENT_COVER_H = 200;

	public static final int PAGE_WIDTH = 144;
	public static final int PAGE_HEIGHT = 240;

	public static final int MAGAZINE_WIDTH_OFFSET = 34;
	public static final int PAGE_OFFSET = 5;

	public static final int MAGAZINE_WIDTH = 340;
	public static final int MAGAZINE_HEIGHT = 560;

	/**
	 * Two distinct selector values, 0 and 1, telling chapter-level from page-level scaling.
	 */
	public static final int SCALE_CHAPTER = 0;
	public static final int SCALE_PAGE = 1;

	// 详情页面的图片尺寸
	public static final int DETAILS_PREVIEW_WIDTH = 180;
	public static final int DETAILS_PREVIEW_HEIGHT = 300;

	/**
	 * Key names for details of the book being read; each must stay distinct so that one value does
	 * not overwrite another.
	 */
	public static final String KEY_CURRENT_BOOK_ID = "current_book_id";

	public static final String KEY_CURRENT_BOOK_MAGAZINEID = "current_book_magazineid";
	
	public static final String KEY_CURRENT_BOOK_VERSION = "current_book_version";
	
	public static final String KEY_CURRENT_BOOK_ITEMID = "current_book_itemid";
	
	public static final String KEY_CURRENT_BOOK_NAME = "current_book_name";

	public static final String KEY_CURRENT_BOOK_TITLE = "current_book_title";

	public static final String KEY_CURRENT_BOOK_PATH = "current_book_path";

	public static final String KEY_CURRENT_BOOK_WIDTH = "current_book_width";

	public static final String KEY_CURRENT_BOOK_HEIGHT = "current_book_height";

	public static final String KEY_CURRENT_BOOK_ORIENTATION = "current_book_orientation";
	
	public static final String KEY_CURRENT_BOOK_STYLE = "current_book_style";
	
	public static final String KEY_CURRENT_CHAPTER = "current_chapter";

	public static final String KEY_CURRENT_PAGE = "current_page";

	public static final String KEY_CURRENT_BOOK_FOLDER = "";

	// 上一页的距离
	public static final String KEY_CURRENT_DISTANCE = "current_distance";

	// 分享内容
	public static final String KEY_CURRENT_SHARE_CONTENT = "current_share_content";
	
	public static final String KEY_CURRENT_CATEGORY_NAME = "current_category_name";
	
	public static final String KEY_URL_ROOT = "url_root";

	/**
	 * 从左向右
	 */
	public static final int LEFT_TO_RIGHT = -1;

	/**
	 * 从右向左
	 */
	public static final int RIGHT_TO_LEFT = 1;

	/**
	 * 从上向下
	 */
	public static final int TOP_TO_BOTTOM = 2;

	/**
	 * 从下向上
	 */
	public static final int BOTTOM_TO_TOP = -2;

	/**
	 * 滑屏差距
	 */
	public static final int FLIPPER_DISTANCE = 100;

	/**
	 * 应用程序主程序名
	 */
	public static String APP_PACKAGE_NAME = "com.nordavex.mixplayer";

	/**
	 * 显示、隐藏toast
	 */
	public static final int SHOW_TOAST = 999;
	public static final int HIDE_TOAST =   1000;
	public static final int ADD_OBJECTS = 1001;

	/**
	 * 动作类型
	 */
	public static final int ACTIONTYPE_NONE = 0;
	public static final int ACTIONTYPE_VIEW = 1;
	public static final int ACTIONTYPE_OPEN_2LEVEL_MAGAZINE = 2;
	public static final int ACTIONTYPE_BACK = 3;
	public static final int ACTIONTYPE_VIEWAD = 4;
	public static final int ACTIONTYPE_CLICKAD = 5;
	public static final int ACTIONTYPE_LOGIN_OK = 6;
	public static final int ACTIONTYPE_FEEDBACK = 6;
	public static final int ACTIONTYPE_WEIBO_AUTH = 7;
	public static final int ACTIONTYPE_WEIBO_DESTROY = 8;
	public static final int ACTIONTYPE_WEIBO_SEND = 9;
	public static final int ACTIONTYPE_REGISTER_OPEN = 10;
	public static final int ACTIONTYPE_REGISTER = 11;
	public static final int ACTIONTYPE_REGISTER_OK = 12;
	public static final int ACTIONTYPE_OPEN_CATEGORY_MAGAZINE = 13;
	public static final int ACTIONTYPE_OPEN_SINGLE_MAGAZINE = 14;
	
	public static final int ACTIONTYPE_DELETE = 5;
	public static final int ACTIONTYPE_DOWNLOAD = 1;
	public static final int ACTIONTYPE_OPEN_APP = 1;
	public static final int ACTIONTYPE_CLOSE_APP = 3;
	public static final int ACTIONTYPE_PAUSE = 4;
	public static final int ACTIONTYPE_DONE = 3;
	
	public static final String APP_VERSION = "1.0.0";
	
	public static final String APP_REFER = "91";

	// 根据需要定义WIFI状态、GPRS状态等
	public static final int NETWORK_STATUS_NONE = 0;
	public static final int NETWORK_STATUS_WIFI = 1;
	public static final int NETWORK_STATUS_GPRS = 2;
	
	public static final String LOCAL_RESOURCE_FILE_NAME = "mix.xml";
	
	/**
	 * Has no extension, unlike LOCAL_RESOURCE_FILE_NAME.
	 */
	public static final String LOCAL_MAGAZINE_LIST_FILE_NAME = "magazine_list";
	
	/**
	 * Application application directory<br>
	 * iThrends
	 */
	public static final String APPLICATION_DIR = "iThrends";

	/**
	 * 本地SDCard根目录
	 */
	public static final String LOCAL_SDCARD_RESOURCE_ROOT_DIR = (Util.getSDCardPath() + "/" + APPLICATION_DIR + "/"); 

	/**
	 * 本地内部存储器根目录
	 */
	public static final String LOCAL_INNER_RESOURCE_ROOT_DIR = (Util.getInnerDataPath() + "/" + APPLICATION_DIR + "/");
	
	/**
	 * 本地发现页杂志列表XML文件路径(SDCard)
	 */
	public static final String LOCAL_SDCARD_MAGAZINE_LIST_FILE_PATH = (LOCAL_SDCARD_RESOURCE_ROOT_DIR + LOCAL_MAGAZINE_LIST_FILE_NAME);

	/**
	 * 本地发现页杂志列表XML文件路径(内部存储器)
	 */
	public static final String LOCAL_INNER_MAGAZINE_LIST_FILE_PATH = (LOCAL_INNER_RESOURCE_ROOT_DIR + LOCAL_MAGAZINE_LIST_FILE_NAME);
	
	// mix root path
	public static String ROOT_PATH;
	
	public static String ImageLoaderCache = "ImageCache";
	
	public static final String ChannelId = "1";

	public static final String ProgramId = "6003";

	// 静态信息收集服务器地址
	public static final String SERVER_PATH = "http://tcs1.publisher.example/";

	// 周报响应状态信息收集服务器地址
	public static final String SERVER_PATH_2 = "http://tcs2.publisher.example/";

	/**
	 * Built from SERVER_PATH and the same text as MAGAZINE_LIST, but written as a separate
	 * literal, so an edit to one must be repeated in the other.
	 */
	public static final String MAGAZINE_LIST_URI = SERVER_PATH + "clientinterface.ashx?action=magazinelist&equipment=iphone";
	public static final String MAGAZINE_LIST = "clientinterface.ashx?action=magazinelist&equipment=iphone";
	
	/**
	 * Ends in "categoryid=", so callers append the category id to finish the request.
	 */
	public static final String LBS_BASE_PATH = SERVER_PATH_2 + "ClientInterface.ashx?action=lbs&categoryid=";
	
	/**
	 * Name strings for the collected log tables.
	 */
	public static final String MCI_ACTIONTYPE_AllTable = "AllTable";
	public static final String MCI_ACTIONTYPE_ContentReadUserTable = "ContentReadUserTable";
	public static final String MCI_ACTIONTYPE_PageReadUserTable = "PageReadUserTable";
	public static final String MCI_ACTIONTYPE_ElementReadUserTable = "ElementReadUserTable";
	public static final String MCI_ACTIONTYPE_ContentPreviewUserTable = "ContentPreviewUserTable";
	public static final String MCI_ACTIONTYPE_UserDefinedEventUserTable = "UserDefinedEventUserTable";
	public static final String MCI_ACTIONTYPE_ContentDownloadUserTable = "ContentDownloadUserTable";
	public static final String MCI_ACTIONTYPE_LoginUserTable = "LoginUserTable";
	public static final String MCI_ACTIONTYPE_FirstLoginUserTable = "FirstLoginUserTable";
	public static final String MCI_ACTIONTYPE_SoftwareUpdateUserTable = "SoftwareUpdateUserTable";
	
	/**
	 * These flags are false here, while the flags of the same name in GlobalSettingParameter are
	 * true; what happens depends on which class a caller reads.
	 */
	public static final boolean COLLECT_SPSS = false;//采集spss日志开关，用于控制是否生成spss日志
	public static final boolean COLLECT_MCISPSS = false;//采集spss日志开关，用于控制是否上传spss日志
	public static final boolean COLLECT_NewSPSS = false;//采集spss日志开关，用于控制是否上传spss日志
	/**
	 * Not final, so other code can change these folder and zip names at runtime.
	 */
	public static String ASSETS_ZIP_FOLDER_NAME = "MixReader";
	
	public static String ZIP_FILE_NAME = "MixReader.zip";
	
	public static String UNZIP_MIX_FOLDER = "MixReader";
	
	public static final String APP_ID = "APP_ID_PLACEHOLDER";

	/**
	 * Evaluated at class load from UNZIP_MIX_FOLDER's initial value, so it is "<sdcard
	 * path>/MixReader/"; reassigning UNZIP_MIX_FOLDER later does not update it.
	 */
	public static String BASE_PATH = Util.getSDCardPath() + "/" + UNZIP_MIX_FOLDER + "/";
}
