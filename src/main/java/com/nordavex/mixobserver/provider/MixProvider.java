/*
 * Content provider storing both download tables in one SQLite file. A URI matcher maps each table
 * path and its "/#" row form to a code. Query, insert, update and delete pick the table from that
 * code, and for row paths they prepend an _id condition. The database opens lazily on the first
 * operation through getDatabase and is kept afterwards. On that first open the inner helper
 * creates the schema. SQLite errors are logged and surface as null or -1.
 */
package com.nordavex.mixobserver.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nordavex.mixobserver.provider.DownloadInfoContent.DownloadInfoColumns;
import com.nordavex.mixobserver.provider.DownloadInfoContent.MagazineDownloadInfoColumns;
import com.nordavex.mixobserver.util.Util;

public class MixProvider extends ContentProvider {
	public static final String MIX_AUTHORITY = "mixobserver";

	private static final String DATABASE_NAME = "MixProvider.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Match codes: 0 and 1 for the download table and its rows, 256 and 257 for the magazine table
	 * and its rows; the separate bases keep the groups apart.
	 */
	private static final int DOWNLOAD_INFO_BASE = 0;

	private static final int DOWNLOAD_INFO = DOWNLOAD_INFO_BASE + 0;

	private static final int DOWNLOAD_INFO_ID = DOWNLOAD_INFO_BASE + 1;

	private static final int MAGAZINE_INFO_BASE = 256;

	private static final int MAGAZINE_INFO = MAGAZINE_INFO_BASE + 0;

	private static final int MAGAZINE_INFO_ID = MAGAZINE_INFO_BASE + 1;

	/**
	 * Index 0 and 1 must match DownloadInfo.TABLE_NAME and MagazineDownloadInfo.TABLE_NAME, since
	 * clients build URIs from those.
	 */
	private static final String[] TABLE_NAMES = { "downloadinfo", "magazineinfo", };

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// URI patterns for the table and single-row paths
	static {
		sURIMatcher.addURI(MIX_AUTHORITY, TABLE_NAMES[0], DOWNLOAD_INFO);
		// "#" matches a numeric segment, so "downloadinfo/12" yields DOWNLOAD_INFO_ID.
		sURIMatcher.addURI(MIX_AUTHORITY, TABLE_NAMES[0] + "/#", DOWNLOAD_INFO_ID);

		sURIMatcher.addURI(MIX_AUTHORITY, TABLE_NAMES[1], MAGAZINE_INFO);
		sURIMatcher.addURI(MIX_AUTHORITY, TABLE_NAMES[1] + "/#", MAGAZINE_INFO_ID);
	}

	/**
	 * This class helps open and create the database file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, creating both tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createDownloadInfoTable(db);
			createMagazineDownloadInfoTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		}
	}

	/**
	 * Handle cached by getDatabase and reused by every operation.
	 */
	private SQLiteDatabase mDatabase;

	public MixProvider() {
	}

	/**
	 * Returns without opening the database; getDatabase opens it on the first operation instead.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Table paths get a "vnd.android-dir/mix-" type and row paths a "vnd.android/mix-" type; any
	 * other URI throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		int match = sURIMatcher.match(uri);
		String type;
		switch (match) {
		case DOWNLOAD_INFO:
			type = "vnd.android-dir/mix-" + TABLE_NAMES[0];
			break;

		case DOWNLOAD_INFO_ID:
			type = "vnd.android/mix-" + TABLE_NAMES[0];
			break;

		case MAGAZINE_INFO:
			type = "vnd.android-dir/mix-" + TABLE_NAMES[1];
			break;

		case MAGAZINE_INFO_ID:
			type = "vnd.android/mix-" + TABLE_NAMES[1];
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = sURIMatcher.match(uri);
		// Stays -1 when the URI matches no pattern or the delete throws.
		int count = -1;
		Context context = getContext();
		SQLiteDatabase mDb = getDatabase(context);
		// Row path example: "…/magazineinfo/7" with selection "flag_download = ?" and args {"1"}
		// becomes "_id = ? and (flag_download = ?)" with {"7","1"}.
		if (match == DOWNLOAD_INFO_ID || match == MAGAZINE_INFO_ID) {
			selection = rowSelection(selection);
			selectionArgs = rowSelectionArgs(uri, selectionArgs);
		}

		switch (match) {
		case DOWNLOAD_INFO:
		case DOWNLOAD_INFO_ID:
			try {
				count = mDb.delete(TABLE_NAMES[0], selection, selectionArgs);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;

		case MAGAZINE_INFO:
		case MAGAZINE_INFO_ID:
			try {
				count = mDb.delete(TABLE_NAMES[1], selection, selectionArgs);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
            }
			break;
		}

		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sURIMatcher.match(uri);
		// A row-path URI inserts into the same table as the table path.
		long rowId = -1;
		Uri result = null;
		Context context = getContext();
		SQLiteDatabase mDb = getDatabase(context);
		switch (match) {
		case DOWNLOAD_INFO:
		case DOWNLOAD_INFO_ID:
			try {
				rowId = mDb.insert(TABLE_NAMES[0], "foo", values);
				// The new id is appended to the URI given, so "…/downloadinfo" with row 42 returns
				// "…/downloadinfo/42". Null means the insert failed.
				result = rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;

		case MAGAZINE_INFO:
		case MAGAZINE_INFO_ID:
			try {
				rowId = mDb.insert(TABLE_NAMES[1], "foo", values);
				result = rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returns null for an unknown URI or on error; otherwise the open cursor passes to the
		// caller, which must close it, as the helper does in its finally blocks.
		int match = sURIMatcher.match(uri);
		Cursor result = null;
		Context context = getContext();
		SQLiteDatabase mDb = getDatabase(context);
		if (match == DOWNLOAD_INFO_ID || match == MAGAZINE_INFO_ID) {
			selection = rowSelection(selection);
			selectionArgs = rowSelectionArgs(uri, selectionArgs);
		}
		switch (match) {
		case DOWNLOAD_INFO:
		case DOWNLOAD_INFO_ID:
			try {
				result = mDb.query(TABLE_NAMES[0], projection, selection, selectionArgs, null, null, sortOrder);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;

		case MAGAZINE_INFO:
		case MAGAZINE_INFO_ID:
			try {
				result = mDb.query(TABLE_NAMES[1], projection, selection, selectionArgs, null, null, sortOrder);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = sURIMatcher.match(uri);
		// Stays -1 when the URI matches no pattern or the update throws.
		int result = -1;
		Context context = getContext();
		SQLiteDatabase mDb = getDatabase(context);
		if (match == DOWNLOAD_INFO_ID || match == MAGAZINE_INFO_ID) {
			selection = rowSelection(selection);
			selectionArgs = rowSelectionArgs(uri, selectionArgs);
		}
		switch (match) {
		case DOWNLOAD_INFO:
		case DOWNLOAD_INFO_ID:
			try {
				result = mDb.update(TABLE_NAMES[0], values, selection, selectionArgs);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;

		case MAGAZINE_INFO:
		case MAGAZINE_INFO_ID:
			try {
				result = mDb.update(TABLE_NAMES[1], values, selection, selectionArgs);
			} catch (Exception e) {
				Util.printExceptionInfo(e);
			}
			break;
		}
		return result;
	}
	
	/**
	 * A /# path narrows the selection to the row it names; the id is passed as the first argument.
	 */
	private static String rowSelection(String selection) {
		// Parentheses keep an OR in the caller's selection from escaping the _id condition.
		return BaseColumns._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " and (" + selection + ")");
	}

	/**
	 * The id from the last path segment becomes the first argument, followed by the caller's. For
	 * example, "…/downloadinfo/12" with {"a"} gives {"12","a"}, and with null gives {"12"}.
	 */
	private static String[] rowSelectionArgs(Uri uri, String[] selectionArgs) {
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = uri.getLastPathSegment();
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	 public synchronized SQLiteDatabase getDatabase(Context context) {
			if (mDatabase != null) {
				return mDatabase;
			} else {
				DatabaseHelper mOpenContentDatabaseHelper = new DatabaseHelper(context, DATABASE_NAME);
				mDatabase = mOpenContentDatabaseHelper.getWritableDatabase();
				mDatabase.execSQL("PRAGMA foreign_keys = ON;");
				return mDatabase;
			}
		}

	private void createDownloadInfoTable(SQLiteDatabase db) {
		// Four integer columns and a text URL column; the trailing ");" closes the statement that
		// BASE_SCHEMA opens.
		String columns = DownloadInfoColumns.THREAD_ID + " integer, " + DownloadInfoColumns.START_POSITION + " integer, "
				+ DownloadInfoColumns.END_POSITION + " integer, " + DownloadInfoColumns.COMPLETE_SIZE + " integer, "
				+ DownloadInfoColumns.DOWNLOAD_URL + " text);";
		String BASE_SCHEMA = " (_id integer primary key autoincrement, " + columns;

		db.execSQL("create table " + TABLE_NAMES[0] + BASE_SCHEMA);
	}

	private void createMagazineDownloadInfoTable(SQLiteDatabase db) {
		// The magazine id is text while the chapter id and flag are integers; the helper binds all
		// of them as strings in its selections.
		String columns = MagazineDownloadInfoColumns.MAGAZINE_ID + " text, " + MagazineDownloadInfoColumns.CHAPTER_ID
				+ " integer, " + MagazineDownloadInfoColumns.FLAG_DOWNLOAD + " integer);";
		String BASE_SCHEMA = " (_id integer primary key autoincrement, " + columns;

		db.execSQL("create table " + TABLE_NAMES[1] + BASE_SCHEMA);
	}

}
