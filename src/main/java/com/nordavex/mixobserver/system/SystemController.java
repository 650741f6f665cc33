package com.nordavex.mixobserver.system;

import android.content.Context;

/**
 * 系统服务控制接口
 */
public interface SystemController {
	
	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param number
	 * @param content
	 */
	public void sendSMS(Context context, String number, String content);

	/**
	 * 发送长短信
	 * @param context
	 * @param number
	 * @param content
	 */
	public void sendLongSMS(Context context, String number, String content);
	
	/**
	 * 异步扫描文件夹
	 * 
	 * @param absoluteDir 文件夹绝对路径
	 */
	public void scanDirAsync(String absoluteDir);

	/**
	 * 异步扫描文件
	 * 
	 * @param absoluteFilePath 文件绝对路径
	 */
	public void scanFileAsync(String absoluteFilePath);
	
	/**
	 * 退出程序
	 */
	public void exitMobileMusicApplication();
}
