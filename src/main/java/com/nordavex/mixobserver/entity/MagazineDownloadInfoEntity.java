/*
 * Ties a magazine id to a chapter number and a download flag that starts at 0.
 */
package com.nordavex.mixobserver.entity;

public class MagazineDownloadInfoEntity {
	public String mMagazineId;
	public int mChapterId;
	public int mDownloadFlag = 0;

	@Override
	public String toString() {
		return "MagazineDownloadInfoEntity [mMagazineId=" + mMagazineId + ", mChapterId=" + mChapterId + ", mDownloadFlag=" + mDownloadFlag + "]";
	}
}
