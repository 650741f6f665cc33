/*
 * Groups its resources by id through StateViewHelper and adds one view per distinct id, in
 * first-seen order, so later views draw over earlier ones. All views are built in the constructor;
 * a failure is logged and keeps the views added so far.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;

/**
 * Picture: shows all its image resources in its rect, each at its place relative to the object,
 * in resource order. It reads no params besides boundTargetId and boundTargetRes.
 */
@SuppressLint("ViewConstructor")
public class PictureObject extends MixObject {
	private StateViewHelper stateViewHelper = null;

	public PictureObject(Context context, ObjectEntity object) {
		super(context, object);
		try {
			stateViewHelper = new StateViewHelper(context);
			ArrayList<String> ids = new ArrayList<String>();
			for (ResourceEntity res : object.resources) {
				stateViewHelper.addStateView(res);
				// Example: ids a, b, a add two views, a and then b.
				if (!ids.contains(res.id)) {
					ids.add(res.id);
				}
			}
			for (String id : ids) {
				addView(stateViewHelper.getStateView(id));
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void onEvent(String action, String targetRes) {
		if ("hide".equals(action)) {
			// Only hide is handled; other actions leave the picture as it is.
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void clear() {
		try {
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		try {
			super.setBindTargetObject(b);
			// Only a bound picture registers with its parent and starts hidden.
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound picture stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
