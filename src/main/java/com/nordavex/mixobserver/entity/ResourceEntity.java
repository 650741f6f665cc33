/*
 * Describes one resource: its id, source path, type, orientation, and its position and size kept
 * as strings. It implements Serializable, so instances can be written with Java serialization.
 */
package com.nordavex.mixobserver.entity;

import java.io.Serializable;

public class ResourceEntity implements Serializable{
	public String id;
	public String src;
	public String type;
	public String orientation;
	public String x;
	public String y;
	public String width;
	public String height;
	@Override
	public String toString() {
		return "ResourceEntity [id=" + id + ", src=" + src + ", type=" + type
				+ ", orientation=" + orientation + ", x=" + x + ", y=" + y
				+ ", width=" + width + ", height=" + height + "]";
	}
}
