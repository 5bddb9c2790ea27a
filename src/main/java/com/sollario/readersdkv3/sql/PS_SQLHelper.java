/*
 * Defines the SQLite schema for the editions and pages tables and supplies the column names that
 * PS_EditionDataSource uses in its queries. The database is created with both tables. Any version
 * change drops both tables and recreates them, which discards all stored rows; removeAll does the
 * same on demand.
 */
package com.sollario.readersdkv3.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PS_SQLHelper extends SQLiteOpenHelper {

	//Tables
	public static final String TABLE_EDITIONS = "editions";
	public static final String TABLE_PAGES = "pages";

	//Columns
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PAGE_GUID = "page_guid";
	public static final String COLUMN_EDITION_GUID = "edition_guid";
	public static final String COLUMN_PUB_GUID = "pub_guid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_PAGE_COUNT = "page_count";
	public static final String COLUMN_PUB_NAME = "pub_name";
	/**
	 * The constant's value is the column name page_progress.
	 */
	public static final String COLUMN_DOWNLOAD_PROGRESS = "page_progress";
	public static final String COLUMN_LAST_MODIFIED = "last_modified";
	/**
	 * SQLite matches column names without regard to case, so this uppercase name works in queries
	 * too.
	 */
	public static final String COLUMN_DOWNLOAD_STATE = "DOWNLOAD_STATE";


	//Data for DB
	private static final String DATABASE_NAME = "sollario.db";
	/**
	 * Changing this value makes onUpgrade run the next time the database is opened, which erases
	 * every row.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statements
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_EDITIONS + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_EDITION_GUID
			+ " text not null, " + COLUMN_PUB_GUID
			+ " text not null, " + COLUMN_NAME
			+ " text not null, " + COLUMN_DATE
			+ " text not null, " + COLUMN_PAGE_COUNT
			+ " int not null, " + COLUMN_PUB_NAME
			+ " text not null, " + COLUMN_DOWNLOAD_PROGRESS
			+ " int not null, " + COLUMN_LAST_MODIFIED + " text, " + COLUMN_DOWNLOAD_STATE + " int not null);";

	/**
	 * In this table the page_count column stores a page value rather than a count.
	 */
	private static final String PAGES_DATABASE_CREATE = "create table "
			+ TABLE_PAGES + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_PAGE_GUID
			+ " text not null, " + COLUMN_EDITION_GUID
			+ " text not null, " + COLUMN_PUB_GUID
			+ " text not null, " + COLUMN_NAME
			+ " text not null, " + COLUMN_DATE
			+ " text not null, " + COLUMN_PAGE_COUNT
			+ " int not null, " + COLUMN_PUB_NAME
			+ " text not null);";


	public PS_SQLHelper(Context context) {
		// No cursor factory is passed, so SQLite's default cursors are used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	

  @Override
  public void onCreate(SQLiteDatabase database) {
    // Runs only when the database file does not exist yet.
    database.execSQL(DATABASE_CREATE);
    database.execSQL(PAGES_DATABASE_CREATE);
  }

  /**
   * Both version numbers are ignored; every upgrade is a full drop and recreate.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop table and create new
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_EDITIONS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGES);
    onCreate(db);
  }

  /**
   * Works on the handle it is given, and leaves both tables empty with the same schema.
   */
  public void removeAll(SQLiteDatabase db){
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_EDITIONS);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGES);
    onCreate(db);
  }
}
