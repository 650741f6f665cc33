/*
 * Records one download thread's share of a file: a thread id, start and end positions, the amount
 * completed and the source URL. toString labels these as threadId, startPos, endPos and
 * completeSize.
 */
package com.nordavex.mixobserver.entity;

public class DownloadInfoEntity {
	public int mThreadId;
	public int mStart;
	public int mEnd;
	public int mComplete;
	public String mUrl;
	
	public DownloadInfoEntity(){
	}
	
	public DownloadInfoEntity(int mThreadId, int mStart, int mEnd,
			int mComplete, String mUrl) {
		this.mThreadId = mThreadId;
		this.mStart = mStart;
		this.mEnd = mEnd;
		this.mComplete = mComplete;
		this.mUrl = mUrl;
	}
	@Override
	public String toString() {
		return "DownloadInfo [threadId=" + mThreadId + ", startPos=" + mStart
				+ ", endPos=" + mEnd + ", completeSize=" + mComplete
				+ ", mUrl=" + mUrl + "]";
	}
}
