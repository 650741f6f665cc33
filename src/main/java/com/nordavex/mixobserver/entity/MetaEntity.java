/*
 * Holds descriptive metadata for a content unit: title, outline, author, publisher, two flags kept
 * as strings, cover and index pictures and a rect.
 */
package com.nordavex.mixobserver.entity;

public class MetaEntity{
	public String contentTitle;
	public String outline;
	public String author;
	public String publisher;
	public String flowing;
	public String inCatalog;
	public String coverPicture;
	public String indexPicture;
	public RectEntity rect;
	/**
	 * coverPicture is left out of this string.
	 */
	@Override
	public String toString() {
		return "MetaEntity [contentTitle=" + contentTitle + ", outline="
				+ outline + ", author=" + author + ", publisher=" + publisher
				+ ", flowing=" + flowing + ", inCatalog=" + inCatalog
				+ ", indexPicture=" + indexPicture + ", rect=" + rect + "]";
	}
}
