/*
 * Sync subject contract that registers SyncObserver instances and pushes them a source, progress,
 * hint text, boolean status and extra map.
 */
package com.nordavex.mixobserver.observer;

import com.nordavex.mixobserver.object.SyncObject;

import java.util.HashMap;

public interface SyncObservable extends SyncObject{
	void addObserver(SyncObserver observer);
	void removeObserver(SyncObserver observer);
	void notifyObserver(SyncObservable syncObject, float progress, String hint, boolean statuCode, HashMap<String, Object> extra);
}
