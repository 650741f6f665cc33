/*
 * Reads and writes download bookkeeping through the content resolver, using the two table URIs
 * from DownloadInfoContent. One group of methods tracks the byte ranges of each thread in a URL
 * download: check, save, read back, update the completed size, and delete. The other group keeps a
 * download flag per magazine chapter and counts total and completed chapters. Every method is
 * synchronized on the shared instance, logs any exception through Util.printExceptionInfo, and
 * then returns a default such as false, 0 or an empty list.
 */
package com.nordavex.mixobserver.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordavex.mixobserver.entity.DownloadInfoEntity;
import com.nordavex.mixobserver.entity.MagazineDownloadInfoEntity;
import com.nordavex.mixobserver.provider.DownloadInfoContent.DownloadInfo;
import com.nordavex.mixobserver.provider.DownloadInfoContent.MagazineDownloadInfo;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoHelper {
	/**
	 * Shared instance, created on the first getInstance call; later calls ignore their context
	 * argument.
	 */
	private static DownloadInfoHelper sHelper = null;
	
	/**
	 * Context from the first getInstance call; every resolver call goes through it.
	 */
	private Context mContext;
	
	private DownloadInfoHelper(Context context) {
		this.mContext = context;
	}
	
	public static DownloadInfoHelper getInstance(Context context){
		if (sHelper==null) {
			sHelper = new DownloadInfoHelper(context);
		}
		return sHelper;
	}
   
    /**
     * Projects only THREAD_ID because only the row count matters; count starts at -1, so a null
     * cursor or an exception gives false.
     */
    public synchronized boolean hasInfors(String urlstr){
        Cursor cursor=null;
        int count=-1;
        try {
            String[] projection = new String[] {DownloadInfo.THREAD_ID};
            String selection = DownloadInfo.DOWNLOAD_URL + " = ?";
            String[] selectionArgs = new String[] {urlstr};
            cursor = mContext.getContentResolver().query(DownloadInfo.CONTENT_URI, projection, selection, selectionArgs, null);
			if(cursor != null){
			  count = cursor.getCount();
			}
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
		return count > 0;
    }
    
    /**
     * Inserts one row per entity, each in its own insert call. If an insert throws, the loop stops
     * and rows already inserted remain.
     */
    public synchronized void saveInfos(List<DownloadInfoEntity> infos){
        try {
            for (DownloadInfoEntity info : infos) {
                ContentValues values = new ContentValues();
                values.put(DownloadInfo.THREAD_ID, info.mThreadId);
                values.put(DownloadInfo.START_POSITION, info.mStart);
                values.put(DownloadInfo.END_POSITION, info.mEnd);
                values.put(DownloadInfo.COMPLETE_SIZE, info.mComplete);
                values.put(DownloadInfo.DOWNLOAD_URL, info.mUrl);
                mContext.getContentResolver().insert(DownloadInfo.CONTENT_URI, values);
            }
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * Queries with the full CONTENT_PROJECTION so the CONTENT_*_COLUMN indexes line up. Returns an
     * empty list when there are no rows or on error.
     */
    public synchronized List<DownloadInfoEntity> getInfos(String urlstr){
        List<DownloadInfoEntity> list = new ArrayList<DownloadInfoEntity>();
        Cursor cursor=null;
        try {
            String selection = DownloadInfo.DOWNLOAD_URL + " = ?";
            String[] selectionArgs = new String[] {urlstr};
            cursor = mContext.getContentResolver().query(DownloadInfo.CONTENT_URI, DownloadInfo.CONTENT_PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                	DownloadInfoEntity info = new DownloadInfoEntity();
                    info.mThreadId = cursor.getInt(DownloadInfo.CONTENT_THREAD_ID_COLUMN);
                    info.mStart = cursor.getInt(DownloadInfo.CONTENT_START_POSITION_COLUMN);
                    info.mEnd = cursor.getInt(DownloadInfo.CONTENT_END_POSITION_COLUMN);
                    info.mComplete = cursor.getInt(DownloadInfo.CONTENT_COMPLETE_SIZE_COLUMN);
                    info.mUrl = cursor.getString(DownloadInfo.CONTENT_DOWNLOAD_URL_COLUMN);
                    list.add(info);
                }
            }
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return list;
    }
    
    /**
     * Changes only COMPLETE_SIZE, and only on rows matching both the thread id (bound as its
     * string form) and the URL.
     */
    public synchronized void updataInfos(int threadId, int compeleteSize, String urlstr){
        try {
            ContentValues values = new ContentValues();
            values.put(DownloadInfo.COMPLETE_SIZE, compeleteSize);
            String where = DownloadInfo.THREAD_ID + " = ? and " + DownloadInfo.DOWNLOAD_URL + " = ?";
            String[] selectionArgs = {String.valueOf(threadId), urlstr};
            mContext.getContentResolver().update(DownloadInfo.CONTENT_URI, values, where, selectionArgs);
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * Removes every thread row for the URL, so a later hasInfors(url) returns false.
     */
    public synchronized void delete(String url){
        try {
            String where = DownloadInfo.DOWNLOAD_URL + " = ?";
            String[] selectionArgs = { url };
            mContext.getContentResolver().delete(DownloadInfo.CONTENT_URI, where, selectionArgs);
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * Same pattern as saveInfos: one insert per chapter entity, stopping at the first exception.
     */
    public synchronized void saveMagazineDownloadInfos(List<MagazineDownloadInfoEntity> infos){
        try {
            for (MagazineDownloadInfoEntity info : infos) {
                ContentValues values = new ContentValues();
                values.put(MagazineDownloadInfo.MAGAZINE_ID, info.mMagazineId);
                values.put(MagazineDownloadInfo.CHAPTER_ID, info.mChapterId);
                values.put(MagazineDownloadInfo.FLAG_DOWNLOAD, info.mDownloadFlag);
                mContext.getContentResolver().insert(MagazineDownloadInfo.CONTENT_URI, values);
            }
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * Removes every chapter row of the magazine.
     */
    public synchronized void deleteMagazineDownloadInfos(String magazineId){
        try {
            String where = MagazineDownloadInfo.MAGAZINE_ID + " = ?";
            String[] selectionArgs = { magazineId };
            mContext.getContentResolver().delete(MagazineDownloadInfo.CONTENT_URI, where, selectionArgs);
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * Sets the flag on rows matching both the magazine and the chapter id; no row is created if
     * none match.
     */
    public synchronized void updateMagazineDownloadInfos(String magazineId, int cid, int flag){
        try {
            ContentValues values = new ContentValues();
            values.put(MagazineDownloadInfo.FLAG_DOWNLOAD, flag);
            String where = MagazineDownloadInfo.MAGAZINE_ID + " = ? and " + MagazineDownloadInfo.CHAPTER_ID + " = ?";
            String[] selectionArgs = {magazineId, String.valueOf(cid)};
            mContext.getContentResolver().update(MagazineDownloadInfo.CONTENT_URI, values, where, selectionArgs);
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        }
    }
    
    /**
     * The COUNT(*) expression goes straight through the provider into SQLiteDatabase.query, so the
     * cursor holds a single row whose column 0 is the count. Returns 0 on error.
     */
    public synchronized int getMagazineTotalContent(String magazineId){
        int totalCount = 0;
        Cursor cursor=null;
        try {
            String[] projection = new String[] {"COUNT(*) AS chapter_count"};
            String selection = MagazineDownloadInfo.MAGAZINE_ID + " = ?";
            String[] selectionArgs = new String[] {magazineId};
            cursor = mContext.getContentResolver().query(MagazineDownloadInfo.CONTENT_URI, projection, selection, selectionArgs, null);
			if(cursor != null){
              if (cursor.moveToFirst()){
            	  totalCount = cursor.getInt(0);
              }
			}
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return totalCount;
    }
    
    /**
     * Counts only rows whose flag equals FLAG_DOWNLOAD_COMPLETED. For example, 5 chapter rows with
     * 3 flagged 1 give 3 here and 5 from getMagazineTotalContent.
     */
    public synchronized int getCompletedMagazineContent(String magazineId){
        int completedCount = 0;
        Cursor cursor=null;
        try {
            String[] projection = new String[] {"COUNT(*) AS completed_count"};
            String selection = MagazineDownloadInfo.MAGAZINE_ID + " = ? and " + MagazineDownloadInfo.FLAG_DOWNLOAD + " = ?";
            String[] selectionArgs = new String[] {magazineId, String.valueOf(MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED)};
            cursor = mContext.getContentResolver().query(MagazineDownloadInfo.CONTENT_URI, projection, selection, selectionArgs, null);
			if(cursor != null){
				if (cursor.moveToFirst()){
					completedCount = cursor.getInt(0);	
				}
			}
        } catch (Exception e) {
        	Util.printExceptionInfo(e);
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return completedCount;
    }
    
    /**
     * Looks only at the first matching row; a missing chapter row or any flag other than
     * FLAG_DOWNLOAD_COMPLETED gives false.
     */
    public synchronized boolean isContentCompleted(String magazineId, int cid) {
    	boolean isCompleted = false;
    	Cursor cursor = null;
        try {
            String[] projection = new String[] {MagazineDownloadInfo.FLAG_DOWNLOAD};
            String selection = MagazineDownloadInfo.MAGAZINE_ID + " = ? and " + MagazineDownloadInfo.CHAPTER_ID + " = ?";
            String[] selectionArgs = new String[] {magazineId, String.valueOf(cid)};
            cursor = mContext.getContentResolver().query(MagazineDownloadInfo.CONTENT_URI, projection, selection, selectionArgs, null);
		    if (cursor!=null) {
		    	 if (cursor.moveToFirst()) {
		    		 if (cursor.getInt(0)==MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED) {
		    			 isCompleted = true;
		    		 }else
		    			 isCompleted = false;
				}
			}
        }catch (Exception e) {
        	Util.printExceptionInfo(e);
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
		}
		return isCompleted;   
    }
}
