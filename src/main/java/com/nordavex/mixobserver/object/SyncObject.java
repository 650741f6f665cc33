package com.nordavex.mixobserver.object;

import com.nordavex.mixobserver.observer.SyncObservable;

import java.util.HashMap;

/**
 * An object that can be kept in step with others. The page puts it in one sync group with the
 * object named by getSyncTargetId, and passes every change reported in the group to all members,
 * the sender included.
 */
public interface SyncObject {
	/**
	 * Id of the object this one syncs with, or null for none.
	 */
	public String getSyncTargetId();

	/**
	 * A member of the group changed. percent is the sender's progress over its whole range, 0..1;
	 * stateId the state it shows or moves to; reverseDirection true when it moves backwards.
	 */
	public void onSyncStateChanged(SyncObservable sender, float percent,
			String stateId, boolean reverseDirection,
			HashMap<String, Object> additional);
}
