/*
 * Wraps one MciLogger per class and forwards messages with a throwable at info level while
 * printing is on. The static configure sets up shared file logging, choosing external storage when
 * mounted and the app's files directory otherwise.
 */
package com.nordavex.mixobserver;

import android.os.Environment;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.MciLogger;

public class Mci3MLogUtil {
	private MciLogger mciLog = null;
	private boolean isPrintLog = true;
	private static MciLogConfigurator logConfigurator = null;
	
	public Mci3MLogUtil(Class<?> claz){
		mciLog = MciLogger.getLogger(claz);
	}

	public static Mci3MLogUtil getLogger(Class<?> claz){

		return new Mci3MLogUtil(claz);
	}

	public void print(Object message,Throwable t){
		if (isPrintLog) {
			mciLog.info(message,t);
		}

	}
	public static boolean configure() {
		logConfigurator = new MciLogConfigurator();
		String externalPath;
		if (Environment.getExternalStorageState().equals( //判断SDCard是否存在
				android.os.Environment.MEDIA_MOUNTED)) {
			externalPath = Environment.getExternalStorageDirectory().toString();//若存在，取sdcard路径
		}
		else 
		{
			// If no card is mounted, logs go under the app's own files directory: an app cannot
			// write to the phone's data directory itself.
			externalPath = MixPlayerApplication.getInstance().getFilesDir().toString();//不存在，取手机存储路径
		}

		// The log file ends up at "<storage>/IPSViewer/crashInfo.txt".
		String logDir = externalPath + "/IPSViewer/";

		// Publishes the chosen directory so other code can locate the log.
		GlobalSettingParameter.MCI_LOG_DIR = logDir;
		String fileName = logDir + GlobalSettingParameter.MCI_LOG_NAME;

		logConfigurator.setFileName(fileName);
		logConfigurator.setRootLevel(MciLogLevel.DEBUG);
		logConfigurator.setLevel("org.apache", MciLogLevel.ERROR);
		logConfigurator
		.setFilePattern("%d{yyyy-MM-dd HH:mm:ss} %m%n");
		// Writes each entry at once, so lines logged just before the process dies are not left in
		// a buffer.
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
		return true;
	}
}
