/*
 * Describes one object on a layout: its id, type, bounds, free-form params and resources, where
 * several resources may share an id and each distinct id acts as one state. The state methods
 * first reduce the resource ids to their distinct values in first-seen order. They then map
 * between a state id and its logical position, mirroring the index when isLeftToRight is true.
 */
package com.nordavex.mixobserver.entity;

import java.util.ArrayList;
import java.util.Map;

public class ObjectEntity{
	public String id;
	public String type;
	public String lastModifiedTime;
	public RectEntity rect;
	public Map<String, String> params;
	public ArrayList<ResourceEntity> resources = new ArrayList<ResourceEntity>();
	/**
	 * Returns the first resource with an equal id or null; getAllResource collects every match
	 * instead.
	 */
	public ResourceEntity getResource(String id){
		ResourceEntity entity = null;
		for(int i=0;i<resources.size();i++){
			entity = resources.get(i);
			if(entity.id.equals(id)){
				return entity;
			}
		}
		return null;
	}
	
	public ArrayList<ResourceEntity> getAllResource(String id){
		ArrayList<ResourceEntity> entities = new ArrayList<ResourceEntity>();
		for(ResourceEntity entity:resources){
			if(id.equals(entity.id)){
				entities.add(entity);
			}
		}
		return entities;
	}
	
	public String getStateIdByLogicalPosition(int position){
		return getStateIdByLogicalPosition(position, false);
	}
	
	/**
	 * With resource ids a, a, b, c the states are a, b, c, so position 0 gives a, or c when
	 * isLeftToRight. A position out of range falls back to the first state, or to the last when
	 * isLeftToRight.
	 */
	public String getStateIdByLogicalPosition(int position,boolean isLeftToRight) {
		ArrayList<String> resIds = new ArrayList<String>();
		for(ResourceEntity entity:resources){
			if(!resIds.contains(entity.id)){
				resIds.add(entity.id);
			}
		}
		if(position <0 || position >= resIds.size()){
			return isLeftToRight?resIds.get(resIds.size()-1):resIds.get(0);
		}
		return isLeftToRight? resIds.get(resIds.size()-1-position):resIds.get(position);
	}
	
	public int getLogicalPositionByStateId(String stateId){
		return getLogicalPositionByStateId(stateId, false);
	}
	
	/**
	 * Inverse mapping: with states a, b, c, id b gives 1 either way and a gives 2 when
	 * isLeftToRight. An unknown id gives 0, or the last index when isLeftToRight.
	 */
	public int getLogicalPositionByStateId(String stateId,boolean isLeftToRight){
		ArrayList<String> resIds = new ArrayList<String>();
		for(ResourceEntity entity:resources){
			if(!resIds.contains(entity.id)){
				resIds.add(entity.id);
			}
		}
		int position = resIds.indexOf(stateId);
		if(position == -1){
			position = isLeftToRight?resIds.size()-1: 0;
		}else{
			if(isLeftToRight){
				position = resIds.size()-1-position;
			}
		}
		return position;
	}

	/**
	 * Index in the raw resources list, duplicates included; an unknown id also returns 0.
	 */
	public int getResourcePosition(String id) {
		for(int i=0;i<resources.size();i++){
			ResourceEntity entity = resources.get(i);
			if(entity.id.equals(id)){
				return i;
			}
		}
		return 0;
	}
	@Override
	public String toString() {
		return "ObjectEntity [id=" + id + ", type=" + type
				+ ", lastModifiedTime=" + lastModifiedTime + ", rect=" + rect
				+ ", params=" + params + ", resources=" + resources + "]";
	}
}
