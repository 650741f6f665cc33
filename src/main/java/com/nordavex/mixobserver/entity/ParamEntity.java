/*
 * Simple name and value pair with a debug string.
 */
package com.nordavex.mixobserver.entity;

public class ParamEntity{
	public String name;
	public String value;
	@Override
	public String toString() {
		return "ParamEntity [name=" + name + ", value=" + value + "]";
	}
}
