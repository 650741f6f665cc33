package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;

/**
 * Two-state button. normalRes and clickedRes pick the state view to show, and defaultSelected
 * "yes" starts it clicked.
 */
@SuppressLint("ViewConstructor")
public class ButtonObject extends MixObject implements View.OnClickListener {
    private static final MyLogger logger = MyLogger.getLogger("ButtonObject");

    public String clickedRes; //点击后的值
    public String normalRes; //未点击的值
    public String defaultSelected; //默认是否选择
    public String targetId; //目标ID
    public String targetRes; //目标的资源文件
    public String reqNavConfirm; //跳转是否确认
    public String openIn; //跳转的链接，app还是浏览器
    public String release; //是否可以重复点击，以此来表示状态的改变
    public String actionType;

    public Bitmap  normalResBitmap;
    public Bitmap clickedResBitmap;
    StateViewHelper stateViewHelper = null;

    private boolean mIsClicked = false;
    public boolean isReturn = false;

    public String openInApp;

    private ObjectEventListener mObjectEventListener;
    private boolean mFocus = false;

    public void addObjectEventListener(ObjectEventListener objectEventListener) {
        this.mObjectEventListener = objectEventListener;
    }


    public ButtonObject(Context context, ObjectEntity obj) {
        super(context, obj);
        stateViewHelper = new StateViewHelper(mContext);
        try {
            initParams();
            initResource();
        } catch (Exception e) {
        	Util.printExceptionInfo(object,e);
        }
    }

    private void initParams(){
        try {
            targetId = object.params.get("targetId");
            // Missing parameters get defaults, so later string comparisons never see null.
            if (targetId == null)
                targetId = "";
            targetRes = object.params.get("targetRes");
            if (targetRes == null)
                targetRes = "";
            reqNavConfirm = object.params.get("reqNavConfirm");
            if (reqNavConfirm == null)
                reqNavConfirm = "no";
            openIn = object.params.get("openIn");
            if (openIn == null)
                openIn = "app";
            release = object.params.get("release");
            if ("yes".equals(release)) {
                isReturn = true;
            }
            defaultSelected = object.params.get("defaultSelected");

            actionType = object.params.get("actionType");
            if(actionType == null){
            	actionType = "gotoState";
            }
            
            boundTargetId = object.params.get("boundTargetId");
            boundTargetRes = object.params.get("boundTargetRes");
            normalRes = object.params.get("normalRes");
            clickedRes = object.params.get("clickedRes");
            // Re-running initParams resets the clicked state to the default.
            if ("yes".equals(defaultSelected)) {
                mIsClicked = true;
            } else {
                mIsClicked = false;
            }
            
        } catch (Exception e) {
        	Util.printExceptionInfo(object,e);
        }
    }

    private void initResource() {
        try {
            for (ResourceEntity resource : object.resources) {
                stateViewHelper.addStateView(resource);
            }
            setOnClickListener(this);
            setStateView();
        } catch (Exception e) {
        	Util.printExceptionInfo(object,e);
        }
    }

    private void setStateView() {
        try {
            // Clears the old view first so only one state is shown. An unknown resource id leaves
            // the button empty.
            removeAllViews();
            StateViewHelper.StateView selectView = null;
            if (mIsClicked) {
                selectView = stateViewHelper.getStateView(clickedRes);
            } else {
                selectView = stateViewHelper.getStateView(normalRes);
            }
            if (selectView != null) {
                addView(selectView);
            }
        } catch (Exception e) {
        	Util.printExceptionInfo(object,e);
        }
    }

	@Override
	public void clear() {
		try {
			if (normalResBitmap != null) {
				Util.recycleBitmap(normalResBitmap);
				// The fields are nulled so a second clear() does not recycle them again.
				normalResBitmap = null;
			}
			if (clickedResBitmap != null) {
				Util.recycleBitmap(clickedResBitmap);
				clickedResBitmap = null;
			}
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
	}
    


    @Override
    public void onClick(View v) {
    	try {
    		
    		Util.saveClickBookLog(ButtonObject.class,object);
    		
			// Toggles only when release is "yes" and the action is gotoState. Otherwise a click
			// selects once and later clicks do nothing.
			if (isReturn && "gotoState".equals(actionType)) {
			    if (mIsClicked) {
			        mIsClicked = false;
			        setStateView();
			        // addObjectEventListener must have been called first. Otherwise the state view
			        // has already changed when the exception is logged.
			        mObjectEventListener.onObjectClick(object, false);
			    } else {
			        mIsClicked = true;
			        setStateView();
			        mObjectEventListener.onObjectClick(object, true);
			    }
			} else {
			    if (!mIsClicked) {
			        mIsClicked = true;
			        setStateView();
			        mObjectEventListener.onObjectClick(object, true);
			    }
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
        
    }
    
    public boolean getStatus(){
        return mIsClicked;
    }

    @Override
    public void onEvent(String action, String targetRes) {
    	try {
    		if(action!=null && "hide".equals(action)){
        		this.setVisibility(View.INVISIBLE);
        	}else{
        		// A null targetRes resets to normal. An empty action toggles. Any other action
        		// selects.
        		if (targetRes == null) {
        			if (mIsClicked) {
        				mIsClicked = false; // 变为非选中状态
        				setStateView();
        			}
        		} else {
        			if(TextUtils.isEmpty(action)){
        				mIsClicked=!mIsClicked;
        				setStateView();
        			}else{
        				if (!mIsClicked) {
        					mIsClicked = true; // 变为选中状态
        					setStateView();
        				}
        			}
        		}
        	}
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
    }

    @Override
    public void onFocusChanged(boolean focus) {
        try {
	        // Each focus change re-reads the parameters and rebuilds the view, so a click made
	        // before is discarded.
	        if(mFocus!=focus){
	        	initParams();
	        	initResource();
	        	mFocus=focus;
	        	this.setVisibility(View.VISIBLE);
	        }
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
    }

    @Override
    public void setBindTargetObject(BindTargetObject b) {
        try {
            super.setBindTargetObject(b);
            // Only buttons with a boundTargetId register with the binder.
            if (!TextUtils.isEmpty(boundTargetId)) {
                logger.e("我是被绑定的button");
                binder.bind(object.id, boundTargetId, boundTargetRes);
            }
        } catch (Exception e) {
        	Util.printExceptionInfo(object,e);
        }
    }

    @Override
    public void bindAction() {
        try {
        	logger.e("我被绑定了。。。" + boundTargetRes);
        	this.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
    }

    @Override
    public void unbindAction() {
        try {
            logger.e("我被移出了。。。" + boundTargetRes);
            this.setVisibility(View.GONE);
		} catch (Exception e) {
			Util.printExceptionInfo(object,e);
		}
    }

}
