/*
 * Holds a named group of locations: an id, a name and a list of location entries that starts
 * empty.
 */
package com.nordavex.mixobserver.entity;

import java.util.ArrayList;

public class LBSEntity{
	public String id;
	public ArrayList<LocationEntity> locations = new ArrayList<LocationEntity>();
	public String name;
	@Override
	public String toString() {
		return "LBSEntity [id=" + id + ", locations=" + locations + ", name="
				+ name + "]";
	}
}
