/*
 * Callback through which a page module reports that a mix object has switched to a new channel
 * number.
 */
package com.nordavex.mixobserver.entity;

import com.nordavex.mixobserver.object.MixObject;
import com.nordavex.mixobserver.ui.PageModule;

public interface ChannelChangedListener {
	public void onChannelChanged(PageModule pageModule,MixObject mixObject,int channel);
}
