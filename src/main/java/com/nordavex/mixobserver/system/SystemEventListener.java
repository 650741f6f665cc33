package com.nordavex.mixobserver.system;

import android.os.Message;

/**
 * 系统服务事件监听器
 */
public interface SystemEventListener {
	
    /**
     * 处理系统服务事件
     * 
     * @param msg 系统消息
     */
	public void handleSystemEvent(Message msg);
}
