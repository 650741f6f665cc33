/*
 * Callback fired when an object is clicked, with a flag for whether to update.
 */
package com.nordavex.mixobserver.entity;

public interface ObjectEventListener {
	public void onObjectClick(ObjectEntity object,boolean ifUpdate);
}
