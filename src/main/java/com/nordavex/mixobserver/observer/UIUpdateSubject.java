/*
 * Subject contract to register, remove and notify a UI-update observer.
 */
package com.nordavex.mixobserver.observer;

public interface UIUpdateSubject {
	void addUIUpdateObserver(UIUpdateObserver observer);
	void removeUIUpdateObserver();
	void notifyUIUpdateObserver();
}
