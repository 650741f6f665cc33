/*
 * Callback contract for an animator-area update carrying a prepare flag.
 */
package com.nordavex.mixobserver.observer;

public interface AnimatorAreaObserver {
	void animatorAreaUpdate(boolean prepare);
}
