/*
 * Callback receiving a sync source, progress, hint, status flag and extra map.
 */
package com.nordavex.mixobserver.observer;

import java.util.HashMap;

public interface SyncObserver {
	void syncUpdate(SyncObservable sync, float progress, String hint, boolean statuCode, HashMap<String, Object> extra);
}
