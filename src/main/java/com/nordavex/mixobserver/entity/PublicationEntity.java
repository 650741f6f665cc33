/*
 * Top-level description of a publication: id, version and sub-version, title and outline,
 * orientation and size as strings, a turning value, a file count, a text-separation flag and its
 * ordered content units.
 */
package com.nordavex.mixobserver.entity;

import java.util.ArrayList;

public class PublicationEntity{
	public String id;
	public String version;
	public ArrayList<ContentEntity> contents = new ArrayList<ContentEntity>();
	public String lastModifiedTime;
	public String title;
	public String outline;
	public String orientation;
	public String width;
	public String height;
	public String subVersion;
	public String book_id;
	public String turning;
	public int totalFileCount;
	public boolean textSeparated;
	
	/**
	 * Returns the first content with an equal id, or null if none matches; every content scanned
	 * needs a non-null id.
	 */
	public ContentEntity getContent(String id){
		ContentEntity entity = null;
		for(int i=0;i<contents.size();i++){
			entity = contents.get(i);
			if(entity.id.equals(id)){
				return entity;
			}
		}
		return null;
	}
	/**
	 * book_id, turning, totalFileCount and textSeparated are left out of this string.
	 */
	@Override
	public String toString() {
		return "PublicationEntity [id=" + id + ", version=" + version
				+ ", lastModifiedTime=" + lastModifiedTime + ", title=" + title
				+ ", outline=" + outline + ", orientation=" + orientation
				+ ", width=" + width + ", height=" + height + ", subVersion="
				+ subVersion + ", contents=" + contents + "]";
	}
}
