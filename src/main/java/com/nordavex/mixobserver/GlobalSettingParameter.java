package com.nordavex.mixobserver;

/**
 * 全局设置
 *
 */
public class GlobalSettingParameter {
	
	/**是否采集spss，用于控制是否生成spss日志 */
	public static final boolean COLLECT_SPSS = true;
	/**是否采集spss，用于控制是否上传spss日志 */
	public static final boolean COLLECT_MCISPSS = true;
	
	//获取报告书列表
	public static final String BOOK_LIST = "clientinterface.ashx?action=magazinelist&equipment=android";

	
	/**
	 * Ends in "/" so the relative request paths in this class can be appended directly. Not final,
	 * so that it can be pointed at another server, such as the loopback server in tests.
	 */
	public static String HOST_NAME = "http://tcs2.publisher.example/";
	
	//获取热门报告书列表
	public static final String HOTTEST_LIST = "clientinterface.ashx?action=hot&equipment=android";
	//打开app连接进行登录
	public static final String DOWNLOAD_ADDRESS = "publicationsController.do?cmd=downLoadSave&appDownloadStr=";
	
	public static final String DOWNLOAD_APP_ADDRESS = "";
	//浏览app连接进行 检测
	public static final String VEW_ADDRESS = "publicationsController.do?cmd=downViewSave&appViewStr=";
	

	//离线记录日志请求
	public static final String SPSS_OFFLINE = "clientinterface.ashx?action=spssoffline&data=";
	//在线记录日志请求
	public static final String SPSS_ONLINE = "clientinterface.ashx?action=spssonline&data=";
			
	public static final String STATISTIC_ADDRESS = "Web/spss.ashx?action=android";
	
	/**
	 * Same value as Constant.STATISTIC_BATCH_COUNT. Change both together.
	 */
	public static final int STATISTIC_BATCH_COUNT = 2;
	
	public static final boolean COLLECT_VIEW = true;
	
	public static final boolean COLLECT_DOWNLOAD = true;
	
	public static final String STATISTIC_HOME = "http://192.168.11.19:8001/";//统计服务器
	
	/* 网络状况分析日志收集服务器，同spss保持相对独立 */
	public static final String NEW_SERVER = "http://ta.publisher.example/stats/";
	
	public static String mBaseFilePath = "/MixTest/";

	/**
	 * Empty until assigned at runtime. Mci3MLogUtil.configure() fills MCI_LOG_DIR.
	 */
	public static String BASE_PATH = "";
	public static String APP_DOWNLAOD_PATH = "";
	public static String MCI_LOG_DIR = "";
	
	/**
	 * Appended to MCI_LOG_DIR to form the crash log file path.
	 */
	public static final String MCI_LOG_NAME = "crashInfo.txt";//collect crash
}
