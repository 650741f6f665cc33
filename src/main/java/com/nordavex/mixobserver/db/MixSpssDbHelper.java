/*
 * Opens the SQLite database named by DATABASE_NAME, which has four tables that each hold an
 * autoincrement _id and one address text column. The select, insert, delete and update methods
 * take the table name from the caller and work on the address column. Each call opens a readable
 * or writable database.
 */
package com.nordavex.mixobserver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class MixSpssDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	
	public static final String FIELD_ID="_id";
	public static final String FIELD_TITLE="address";
		
	private static final String DATABASE_NAME ="mix_spss";
	private static final String TABLE_NAME_DOWNLOAD ="download";	
	private static final String TABLE_NAME_VIEW ="view";	
	private static final String TABLE_NAME_SPSS ="spssoffline";
	private static final String TABLE_NAME_MCISPSS ="mcispss";
	
	/**
	 * Init db
	 * 
	 * @param context
	 */
	public MixSpssDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Create the tables
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four tables share one schema, so the same helpers work on any of them.
		String sql="Create table download(_id integer primary key autoincrement," +
				"address text );";
		db.execSQL(sql);
		sql="Create table view(_id integer primary key autoincrement," +
				"address text );";
		db.execSQL(sql);
		sql="Create table spssoffline(_id integer primary key autoincrement," +
				"address text );";
		db.execSQL(sql);
		sql="Create table mcispss(_id integer primary key autoincrement," +
				"address text );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops all four tables and rebuilds them, so every stored address is
		// lost.
		String sql = " DROP TABLE IF EXISTS download";
		db.execSQL(sql);
		
		sql = " DROP TABLE IF EXISTS view";
		db.execSQL(sql);
		
		sql = " DROP TABLE IF EXISTS spssoffline";
		db.execSQL(sql);
		
		sql = " DROP TABLE IF EXISTS mcispss";
		db.execSQL(sql);
		
		onCreate(db);
	}
	
	//Db select
	public Cursor select(String table_name) {
		SQLiteDatabase db = getReadableDatabase();
		// Rows come newest first by _id; the cursor is returned open and must be closed by the
		// caller.
		Cursor cursor = db.query(table_name, null, null, null, null, null,
				" _id desc");

		return cursor;
	}
	
	//Db insert
	public long insert(String table_name,String data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TITLE,data);
		// Returns the new row id, or -1 if the insert failed.
		long row = db.insert(table_name, null, cv);
		return row;
	}
	
	//Db delete
	public void delete(String table_name,String data) {
		SQLiteDatabase db = getWritableDatabase();
		String where = FIELD_TITLE + "=?";
		String[] whereValue = { data };
		// Every row whose address equals data is removed, duplicates included.
		db.delete(table_name, where, whereValue);
		
	}
		
	//Db update
	public void update(String table_name,int id, String Title) {
		SQLiteDatabase db = getWritableDatabase();
		// Only the row with this _id gets the new address; an unknown id changes nothing.
		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		ContentValues cv=new ContentValues();
		cv.put(FIELD_TITLE, Title);
		db.update(table_name, cv, where, whereValue);}
	
	
}
