/*
 * Callback that receives UI events as Android Message objects.
 */
package com.nordavex.mixobserver.ui;

import android.os.Message;

public interface UIEventListener {
    void handleUIEvent(Message msg);
}
