package com.nordavex.mixobserver.entity;

/**
 * Holds only a magazine id. The setter assigns it unchanged.
 */
public class NewestMagazineListEntity {
	public String Id;

	public void setId(String id) {
		this.Id = id;
	}
	
}
