/*
 * Gives access to the SQLite editions and pages tables and converts their rows into
 * PS_EditionModel and PS_PageModel objects. Most public methods first call open, which gets a
 * writable database from the helper when none is held or the held one is closed. Two cached
 * edition maps are kept: all editions, and those with download state 4. Each is built on first
 * request, and notifyChange rebuilds both after edition inserts, state changes, deletes and a
 * reset. The download state values written here are 0 on create and resume, 1 on pause, 2 on start
 * and progress, and 4 on finish.
 */
package com.sollario.readersdkv3.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.readersdkv3.sql.models.PS_PageModel;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.ArrayList;

/**
 * Class for accessing database
 *
 */
public class PS_EditionDataSource{

	/**
	 * Passed to the helper and to the file deleter.
	 */
	protected Context context;
	
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Built once in the constructor through createSqlDataHelper.
	 */
	private PS_SQLHelper dbHelper;
	/**
	 * This order must match the column indexes 0 to 9 read in cursorToEdition.
	 */
	private String[] allColumns = { PS_SQLHelper.COLUMN_ID, PS_SQLHelper.COLUMN_EDITION_GUID, PS_SQLHelper.COLUMN_PUB_GUID, PS_SQLHelper.COLUMN_NAME, PS_SQLHelper.COLUMN_DATE, PS_SQLHelper.COLUMN_PAGE_COUNT, PS_SQLHelper.COLUMN_PUB_NAME, PS_SQLHelper.COLUMN_DOWNLOAD_PROGRESS, PS_SQLHelper.COLUMN_LAST_MODIFIED, PS_SQLHelper.COLUMN_DOWNLOAD_STATE };
	/**
	 * This order must match the indexes 0 to 7 read in cursorToPage, where index 6 (page_count)
	 * fills the model's page field.
	 */
	private String[] allColumnsPage = { PS_SQLHelper.COLUMN_ID, PS_SQLHelper.COLUMN_PAGE_GUID, PS_SQLHelper.COLUMN_EDITION_GUID, PS_SQLHelper.COLUMN_PUB_GUID, PS_SQLHelper.COLUMN_NAME, PS_SQLHelper.COLUMN_DATE, PS_SQLHelper.COLUMN_PAGE_COUNT, PS_SQLHelper.COLUMN_PUB_NAME };

	/**
	 * All editions keyed by edition guid; null until getEditions or notifyChange first fills it.
	 */
	private IndexedHashMap<String, PS_EditionModel> editions;
	/**
	 * Only editions whose download_state is 4, keyed by edition guid.
	 */
	private IndexedHashMap<String, PS_EditionModel> finishededitions;
	
    /**
     * The database is not opened here; the first open call does that.
     */
    public PS_EditionDataSource(Context context){
        this.context = context;
        dbHelper = this.createSqlDataHelper();
    }
    
    /**
     * Subclasses can override this to supply a different helper.
     */
    protected PS_SQLHelper createSqlDataHelper(){
    	return new PS_SQLHelper(this.context);
    }

    /**
     * Keeps the current handle while it is open, so repeated calls from every method only
     * reacquire after a close.
     */
    public void open() throws SQLException {
        if(this.database == null){
            this.database = dbHelper.getWritableDatabase();
        }else if(!this.database.isOpen()){
            this.database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it opened, so the next open finds it not open and
     * reacquires it.
     */
    public void close() {
        dbHelper.close();
    }
    
	/**
	 * New editions start with download state 0.
	 */
	public PS_EditionModel createEdition(String edition_guid, String pub_guid, int page_count, String name, String date, String pub_name){
		return createEdition(edition_guid, pub_guid, page_count, name, date, pub_name, 0);
	}

    public PS_EditionModel createEdition(String edition_guid, String pub_guid, int page_count, String name, String date, String pub_name, int downloadState){
        open();
        // create the content values
        ContentValues values = new ContentValues();
        values.put(PS_SQLHelper.COLUMN_EDITION_GUID, edition_guid);
        values.put(PS_SQLHelper.COLUMN_PUB_GUID, pub_guid);
        values.put(PS_SQLHelper.COLUMN_NAME, name);
        values.put(PS_SQLHelper.COLUMN_DATE, date);
        values.put(PS_SQLHelper.COLUMN_PAGE_COUNT, page_count);
        values.put(PS_SQLHelper.COLUMN_PUB_NAME, pub_name);
        // Progress starts at -1; startDownload later sets it to 0.
        values.put(PS_SQLHelper.COLUMN_DOWNLOAD_PROGRESS, -1);
        values.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, downloadState);
        
        // insert the row
        long insertId = database.insert(PS_SQLHelper.TABLE_EDITIONS, null, values);
        // If the insert fails, insertId is -1 and this query finds no row, so cursorToEdition
        // returns null.
        Cursor cursor = database.query(PS_SQLHelper.TABLE_EDITIONS, allColumns, PS_SQLHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
   
        // read back the inserted row so the model carries its insert ID
        cursor.moveToFirst();        
        
        PS_EditionModel newDownload = cursorToEdition(cursor);
        cursor.close();

        // Rebuilds both caches, which means two full scans of the editions table.
        notifyChange();
        
        return newDownload;
    }
	
	/**
	 * The page_count column holds the given page_count value. Page inserts do not refresh the
	 * edition caches.
	 */
	public PS_PageModel createPage(String page_guid, String edition_guid, String pub_guid, int page_count, String name, String date, String pub_name){
		open();
		// create the content values
		ContentValues values = new ContentValues();
		values.put(PS_SQLHelper.COLUMN_PAGE_GUID, page_guid);
		values.put(PS_SQLHelper.COLUMN_EDITION_GUID, edition_guid);
		values.put(PS_SQLHelper.COLUMN_PUB_GUID, pub_guid);
		values.put(PS_SQLHelper.COLUMN_NAME, name);
		values.put(PS_SQLHelper.COLUMN_DATE, date);
		values.put(PS_SQLHelper.COLUMN_PAGE_COUNT, page_count);
		values.put(PS_SQLHelper.COLUMN_PUB_NAME, pub_name);
		
		// insert the row
		long insertId = database.insert(PS_SQLHelper.TABLE_PAGES, null, values);
		// As with editions, a failed insert yields a null model.
		Cursor cursor = database.query(PS_SQLHelper.TABLE_PAGES, allColumnsPage, PS_SQLHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
	
		// read back the inserted row so the model carries its insert ID
		cursor.moveToFirst();        
		
		PS_PageModel newPage = cursorToPage(cursor);
		cursor.close();
		
		return newPage;
	}
	
	
	/**
	 * 
	 * @return Map of all editions
	 */
	public IndexedHashMap<String, PS_EditionModel> getEditions(){
		// The map is built once and then reused; notifyChange replaces it after writes.
		if(editions == null){
			editions = this.getAllEditionsMap(false);
		}
		
		return editions;
	}
	
	/**
	 * 
	 * @return Map of editions, only those with downloads completed when onlyFinishedDownloads is true
	 */
	public IndexedHashMap<String, PS_EditionModel> getEditions(boolean onlyFinishedDownloads){
		// With false, this returns the same map as getEditions().
		if(!onlyFinishedDownloads){
			return this.getEditions();
		}
		if(finishededitions == null){
			finishededitions = this.getAllEditionsMap(true);
		}
		
		return finishededitions;
	}
	
	
	
	public ArrayList<PS_PageModel> getAllPages(){
		ArrayList<PS_PageModel> pages = new ArrayList<PS_PageModel>();
		this.open();
		Cursor cursor = null;
		// Autoincrement ids start at 1, so this condition matches every row.
		cursor = database.query(PS_SQLHelper.TABLE_PAGES, allColumnsPage, PS_SQLHelper.COLUMN_ID + " > 0 ", null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			PS_PageModel model = cursorToPage(cursor);
			pages.add(model);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return pages;
	}
	
	/**
	 * Builds a fresh map from every edition row, keyed by guid. With the flag set, rows whose
	 * state is not 4 are skipped.
	 */
	private IndexedHashMap<String, PS_EditionModel> getAllEditionsMap(boolean onlyFinishedDownloads){
        open();
        IndexedHashMap<String, PS_EditionModel> models = new IndexedHashMap<String, PS_EditionModel>();

        Cursor cursor = database.query(PS_SQLHelper.TABLE_EDITIONS, allColumns, PS_SQLHelper.COLUMN_ID + " > 0 ", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            PS_EditionModel model = cursorToEdition(cursor);
            if(onlyFinishedDownloads){
            	// 4 marks a finished download
            	if(model.download_state == 4){
            		models.put(model.guid, model);
            	}
            }else{
            	models.put(model.guid, model);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
		
		return models;
	}
	
	public ArrayList<PS_EditionModel> getUnfinishedDownloads(){
		open();
		ArrayList<PS_EditionModel> models = new ArrayList<PS_EditionModel>();

        // Every state below 4 is returned: 0, 1 and 2 as written by this class. The result is read
        // fresh each call and is not cached.
        Cursor cursor = database.query(PS_SQLHelper.TABLE_EDITIONS, allColumns, PS_SQLHelper.COLUMN_DOWNLOAD_STATE + "< 4", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PS_EditionModel model = cursorToEdition(cursor);
            models.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

		return models;
	}

	
	public PS_EditionModel getEdition(String guid){
        open();
        
        // Returns null when no row matches; if several rows share the guid, the first row the
        // cursor returns is used.
        Cursor cursor = database.query(PS_SQLHelper.TABLE_EDITIONS, allColumns, PS_SQLHelper.COLUMN_EDITION_GUID + " = ?", new String[]{ String.valueOf(guid) }, null, null, null);

        cursor.moveToFirst();
        PS_EditionModel model = cursorToEdition(cursor);
        cursor.close();
        
        return model;
		
	}
	
	/**
	 * Sets progress to 0 and state to 2, for every row with this edition guid.
	 */
	public void startDownload(String edition_guid){
		this.open();
        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
        ContentValues args = new ContentValues();
        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_PROGRESS, 0);
        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, 2);
        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
        
        notifyChange();
	}
	
	/**
	 * Sets the state back to 0 and leaves the stored progress unchanged.
	 */
	public void resumeDownload(String edition_guid){
		this.open();
        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
        ContentValues args = new ContentValues();
        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, 0);
        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
        
        notifyChange();
	}
	
	/**
	 * No notifyChange here, so the cached models keep the old lastModified value until another
	 * change rebuilds them.
	 */
	public void setLastModifiedDate(String edition_guid, String dateLastModified){
		this.open();
        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
        ContentValues args = new ContentValues();
        args.put(PS_SQLHelper.COLUMN_LAST_MODIFIED, dateLastModified);
        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
	}
	
	/**
	 * State 1 is written here; getUnfinishedDownloads still returns these rows because 1 is below
	 * 4.
	 */
	public void pauseDownload(String edition_guid){
		this.open();
        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
        ContentValues args = new ContentValues();
        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, 1);
        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
        
        notifyChange();
	}
	
	public void deleteEdition(String guid){
		deleteEdition(guid, true);
	}
	
	/**
	 * The row is deleted at once. When delete_files is true, file removal runs on a
	 * PS_EditionDeleter background task, so the file may still exist when this returns. Page rows
	 * for the edition are left in place; deletePages removes them.
	 */
	public void deleteEdition(String guid, Boolean delete_files){
		this.open();
		String strWhere = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
		
		database.delete(PS_SQLHelper.TABLE_EDITIONS, strWhere, new String[]{ String.valueOf(guid) });
		
		if(delete_files){
			PS_EditionDeleter deleter = new PS_EditionDeleter(guid, this.context, false);
			deleter.execute();
		}
		
		notifyChange();
	}
	
	/**
	 * Removes every page row with this page guid; the edition caches are not touched.
	 */
	public void deletePage(String guid){
		this.open();
		String strWhere = PS_SQLHelper.COLUMN_PAGE_GUID + " = ?";
		database.delete(PS_SQLHelper.TABLE_PAGES, strWhere, new String[]{ String.valueOf(guid) });
	}
	
	/**
	 * Returns null when no page row has this guid.
	 */
	public PS_PageModel getPage(String guid){
		this.open();
		Cursor cursor = database.query(PS_SQLHelper.TABLE_PAGES, allColumnsPage, PS_SQLHelper.COLUMN_PAGE_GUID + " = ?", new String[]{ String.valueOf(guid) }, null, null, null);
        cursor.moveToFirst();
        PS_PageModel model = cursorToPage(cursor);
        cursor.close();
        return model;
	}
	
	/**
	 * Removes every page row that belongs to the edition guid.
	 */
	public void deletePages(String edition_guid){
		this.open();
		String strWhere = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
		database.delete(PS_SQLHelper.TABLE_PAGES, strWhere, new String[]{ String.valueOf(edition_guid) });
	}
	
	
	/**
	 * 
	 * @param edition_guid The guid for the edition
	 * @param current_page The page download has reached
	 */
	public void setDownloadProgress(String edition_guid, int current_page){
		// Any exception, including one from open, is printed and swallowed, so callers never see a
		// database failure here. Each call also rescans the editions table twice through
		// notifyChange.
		try{
			this.open();
			
	        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
	        ContentValues args = new ContentValues();
	        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_PROGRESS, current_page);
	        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, 2);
	        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
	        
	        notifyChange();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * State 4 moves the edition into finishededitions when the caches are rebuilt below.
	 */
	public void notifyDownloadFinished(String edition_guid){
		this.open();
        String strFilter = PS_SQLHelper.COLUMN_EDITION_GUID + " = ?";
        ContentValues args = new ContentValues();
        args.put(PS_SQLHelper.COLUMN_DOWNLOAD_STATE, 4);
        database.update(PS_SQLHelper.TABLE_EDITIONS, args, strFilter, new String[]{ String.valueOf(edition_guid) });
        
        notifyChange();
	}
	

	/**
	 * Replaces both caches with freshly built maps instead of updating them, so earlier map
	 * references handed to callers keep the old data.
	 */
	private void notifyChange() {
		editions = this.getAllEditionsMap(false);
		finishededitions = this.getAllEditionsMap(true);
	}

	/**
	 * 
	 * @param cursor the cursor to create a record from
	 * @return PS_EditionModel
	 */
    private PS_EditionModel cursorToEdition(Cursor cursor) {
    	// Reads the row the cursor currently points at; callers move to the first row beforehand.
    	// A cursor with no rows gives null.
    	if(cursor.getCount() > 0){
    		PS_EditionModel model = new PS_EditionModel();
    		model.id = cursor.getLong(0);
    		model.guid = cursor.getString(1);
    		model.pubGuid = cursor.getString(2);
    		model.name = cursor.getString(3);
    		model.date = cursor.getString(4);
    		model.pageCount = cursor.getInt(5);
    		model.pubName = cursor.getString(6);
    		model.downloadProgress = cursor.getInt(7);
    		model.lastModified = cursor.getString(8);
    		model.download_state = cursor.getInt(9);
    		return model;
    	}else{
    		return null;
    	}
        
    }
    
    /**
     * Same rule as cursorToEdition: it reads the current row, or returns null for an empty cursor.
     */
    private PS_PageModel cursorToPage(Cursor cursor) {
    	if(cursor.getCount() > 0){
    		PS_PageModel model = new PS_PageModel();

    		model.id = cursor.getLong(0);
    		model.guid = cursor.getString(1);
    		model.eguid = cursor.getString(2);
    		model.pubGuid = cursor.getString(3);
    		model.name = cursor.getString(4);
    		model.date = cursor.getString(5);
    		model.page = cursor.getInt(6);
    		model.pubName = cursor.getString(7);
    		return model;
    	}else{
    		return null;
    	}
    }

	/**
	 * This passes the database field without calling open, so it needs an earlier open.
	 * Afterwards, the caches are rebuilt from the emptied table.
	 */
	public void removeAll() {
		dbHelper.removeAll(database);
		notifyChange();
	}
    
}
