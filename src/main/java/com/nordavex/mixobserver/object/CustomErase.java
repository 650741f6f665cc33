/*
 * A bare View with only the context constructor. It can be created from code but not inflated from
 * a layout file, because inflation needs a constructor that also takes an AttributeSet.
 */
package com.nordavex.mixobserver.object;

import android.content.Context;
import android.view.View;

/**
 * Scratch-to-reveal view. No book object creates one yet; MixPlayerApplication only checks for it
 * to clear its vertical slide flag while one is in use.
 */
public class CustomErase extends View {

	public CustomErase(Context context) {
		super(context);
	}
}
