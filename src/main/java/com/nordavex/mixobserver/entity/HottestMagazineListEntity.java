/*
 * Pairs a magazine id with its download count, each set through a plain setter.
 */
package com.nordavex.mixobserver.entity;

public class HottestMagazineListEntity {
	public String Id;
	public long DownloadCount;

	public void setId(String id) {
		this.Id = id;
	}

	public void setDownloadCount(long downloadTimes) {
		this.DownloadCount = downloadTimes;
	}
	
}
