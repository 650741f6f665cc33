/*
 * Holds a rectangle as unparsed strings. MixObject parses each one into a float before scaling it,
 * and treats anything unparsable or null as 0.
 */
package com.nordavex.mixobserver.entity;

/**
 * Position and size of an object or a content's metadata, as the book's strings.
 */
public class RectEntity {
	public String x;
	public String y;
	public String w;
	public String h;
	@Override
	public String toString() {
		return "RectEntity [x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "]";
	}
}
