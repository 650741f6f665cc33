package com.nordavex.mixobserver.object;

/**
 * Bound buttons and audio objects register with this through bind(object.id, boundTargetId,
 * boundTargetRes).
 */
public interface BindTargetObject {
	public void bind(String objectId,String targetId,String targetRes);
	/**
	 * 
	 * @param enabled 是否有效
	 * @param objectId 源object的Id
	 * @param targetRes 目标对象的状态
	 */
	public void onStateChangedStart(boolean enabled,String objectId,String targetRes);
	/**
	 * 
	 * @param objectId 源object的Id
	 * @param targetRes 目标对象的状态
	 */
	public void onStateChangedEnd(String objectId,String targetRes);
}
