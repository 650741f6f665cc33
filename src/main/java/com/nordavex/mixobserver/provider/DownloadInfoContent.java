/*
 * Defines the authority, URIs, table names and column names for two tables. The first holds
 * per-thread download ranges keyed by URL, and the second holds per-chapter download flags keyed
 * by magazine. Each table class pairs a projection array with column-index constants that mirror
 * its positions, so cursor reads by index depend on that order.
 */
package com.nordavex.mixobserver.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadInfoContent {

    /**
     * Must equal MixProvider.MIX_AUTHORITY, because the provider's URI matcher only recognises
     * paths under that authority.
     */
    public static final String AUTHORITY = "mixobserver";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
    /**
     * Private, yet the nested table classes can still extend this class, because nested classes
     * may call a private constructor of their enclosing class.
     */
    private DownloadInfoContent() {}
    
    public static interface DownloadInfoColumns extends BaseColumns {
        public static final String THREAD_ID = "thread_id";

        public static final String START_POSITION = "start_position";

        public static final String END_POSITION = "end_position";

        public static final String COMPLETE_SIZE = "complete_size";
        
        public static final String DOWNLOAD_URL = "url";
    }

    public static final class DownloadInfo extends DownloadInfoContent implements DownloadInfoColumns {

        public static final String TABLE_NAME = "downloadinfo";

        public static final Uri CONTENT_URI = Uri.parse(DownloadInfoContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The order here fixes the column indexes below; getInfos reads cursor columns by those
         * indexes.
         */
        public static final String[] CONTENT_PROJECTION = new String[] {
                DownloadInfo._ID,
                DownloadInfo.THREAD_ID,
                DownloadInfo.START_POSITION,
                DownloadInfo.END_POSITION,
                DownloadInfo.COMPLETE_SIZE,
                DownloadInfo.DOWNLOAD_URL };

        /**
         * Each value is a position in CONTENT_PROJECTION, valid only for cursors queried with that
         * projection, for example THREAD_ID at index 1.
         */
        public static final int CONTENT_ID_COLUMN = 0;
        public static final int CONTENT_THREAD_ID_COLUMN = 1;
        public static final int CONTENT_START_POSITION_COLUMN = 2;
        public static final int CONTENT_END_POSITION_COLUMN = 3;
        public static final int CONTENT_COMPLETE_SIZE_COLUMN = 4;
        public static final int CONTENT_DOWNLOAD_URL_COLUMN = 5;
        
        public DownloadInfo() {}
    }
    
    public static interface MagazineDownloadInfoColumns extends BaseColumns {
        public static final String MAGAZINE_ID = "magazine_id";
        public static final String CHAPTER_ID = "chapter_id";
        public static final String FLAG_DOWNLOAD = "flag_download";
    }
    
    public static final class MagazineDownloadInfo extends DownloadInfoContent implements MagazineDownloadInfoColumns {
        public static final String TABLE_NAME = "magazineinfo";

        public static final Uri CONTENT_URI = Uri.parse(DownloadInfoContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String[] CONTENT_PROJECTION = new String[] {
                MagazineDownloadInfo._ID,
                MagazineDownloadInfo.MAGAZINE_ID,
                MagazineDownloadInfo.CHAPTER_ID,
                MagazineDownloadInfo.FLAG_DOWNLOAD };

        /**
         * Indexes start at 1 because _ID sits at position 0 of CONTENT_PROJECTION and has no
         * constant here.
         */
        public static final int MAGAZINE_ID_COLUMN = 1;
        public static final int CHAPTER_ID_COLUMN=2;
        public static final int FLAG_DOWNLOAD_COLUMN=3;
        
        /**
         * Values stored in FLAG_DOWNLOAD; the helper's completion checks compare against
         * FLAG_DOWNLOAD_COMPLETED.
         */
        public static final int FLAG_DOWNLOAD_COMPLETED=1;
        public static final int FLAG_DOWNLOAD_INCOMPLETED=0;
        
        public MagazineDownloadInfo() {}
    }
}
