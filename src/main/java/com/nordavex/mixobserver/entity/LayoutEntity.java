/*
 * Describes one page layout: its id, orientation, source and type, its size and background colour
 * as strings, overlay and catalog references, and lists of resources and placed objects.
 */
package com.nordavex.mixobserver.entity;

import java.util.ArrayList;

public class LayoutEntity{
	public String id;
	public String orientation;
	public String resource;
	public String source;
	public String type;
	public ArrayList<ResourceEntity> resources = new ArrayList<ResourceEntity>();
	public String width;
	public String height;
	public String bgColor;
	public String overlay;
	public String catalog;
	public ArrayList<ObjectEntity> objects = new ArrayList<ObjectEntity>();
	
	/**
	 * Scans objects in order and returns the first with an equal id, or null if none matches; each
	 * scanned object needs a non-null id.
	 */
	public ObjectEntity getObject(String id){
		ObjectEntity entity = null;
		for(int i=0;i<objects.size();i++){
			entity = objects.get(i);
			if(entity.id.equals(id)){
				return entity;
			}
		}
		return null;
	}
	@Override
	public String toString() {
		return "LayoutEntity [id=" + id + ", orientation=" + orientation
				+ ", resource=" + resource + ", width=" + width + ", height="
				+ height + ", objects=" + objects + "]";
	}
}
