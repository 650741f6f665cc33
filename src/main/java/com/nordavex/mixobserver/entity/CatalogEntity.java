/*
 * Plain holder for a catalog entry's id, orientation and resource, with a debug string of all
 * three.
 */
package com.nordavex.mixobserver.entity;

public class CatalogEntity{
	public String id;
	public String orientation;
	public String resource;
	@Override
	public String toString() {
		return "CatalogEntity [id=" + id + ", orientation=" + orientation
				+ ", resource=" + resource + "]";
	}
}
