/*
 * Holds one content unit of a publication: its metadata, its ordered layouts, catalogs and
 * overlays, a page count and an overlay flag that starts true. Both lookups scan the layouts list
 * in order. One matches a layout by id, and the other returns the index of the first layout that
 * holds an object of a given type.
 */
package com.nordavex.mixobserver.entity;

import java.util.ArrayList;

public class ContentEntity{
	public String id;
	public String lastModifiedTime;
	public MetaEntity meta;
	public ArrayList<LayoutEntity> layouts = new ArrayList<LayoutEntity>();
	public ArrayList<CatalogEntity> catalogs = new ArrayList<CatalogEntity>();
	public ArrayList<LayoutEntity> overlays = new ArrayList<LayoutEntity>();
	public int pageSum;
	public boolean isOverLay = true;
	
	
	/**
	 * Returns the first layout whose id equals the argument, or null if none does; every layout
	 * scanned needs a non-null id.
	 */
	public LayoutEntity getLayout(String id){
		LayoutEntity entity = null;
		for(int i=0;i<layouts.size();i++){
			entity = layouts.get(i);
			if(entity.id.equals(id)){
				return entity;
			}
		}
		return null;
	}
	// Index of the first layout holding an object of the given type, or -1.
	public int getHasAudioOrVideoLayout(String type){
		LayoutEntity entity = null;
		ObjectEntity object = null;
		for(int i=0;i<layouts.size();i++){
			entity = layouts.get(i);
			for(int j = 0; j < entity.objects.size(); j++){
				object = entity.objects.get(j);
				if(object.type.equals(type)){
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		return "ContentEntity [id=" + id + ", lastModifiedTime="
				+ lastModifiedTime + ", meta=" + meta + ", layouts=" + layouts
				+ ", catalogs=" + catalogs + "]";
	}

}
