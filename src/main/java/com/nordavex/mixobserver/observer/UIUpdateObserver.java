/*
 * Parameterless callback signalled when the UI should update.
 */
package com.nordavex.mixobserver.observer;

public interface UIUpdateObserver {
	void uiUpdateUpdate();
}
