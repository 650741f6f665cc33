/*
 * Subject contract to register, remove and notify an animator-area observer.
 */
package com.nordavex.mixobserver.observer;

public interface AnimatorAreaSubject {
	void addAnimatorAreaObserver(AnimatorAreaObserver observer);
	void removeAnimatorAreaObserver();
	void notifyAnimatorAreaObserver();
}
