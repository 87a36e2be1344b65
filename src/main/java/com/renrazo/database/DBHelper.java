/*
 * Opens tpo.db and manages three tables in it: collection for saved courses keyed by webid, search
 * for stored search titles, and tponumber for topic numbers. onCreate builds the first two tables
 * and then calls onUpgrade for the third, so new files and upgraded files end up with the same
 * schema. Each insert or delete opens the writable database itself. The query methods return open
 * cursors, which the caller reads and closes.
 */
package com.renrazo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrazo.constant.DBConstant;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Scratch holder for DDL text, reused by onCreate and onUpgrade.
	 */
	private String sql;
	private String sql_search;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context) {
		super(context, DBConstant.DB, null, DBConstant.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when tpo.db does not exist yet, and the new file is then stamped with VERSION,
		// so the tponumber table that onUpgrade makes for older files is made here as well.
		sql = "create table " + DBConstant.COLLECTION + "(" 
					+ DBConstant.ID + " integer primary key not null," 
					+ DBConstant.WEBID + " int not null,"
					+ DBConstant.TITLE + " varchar not null,"
					+ DBConstant.TIME+" varchar,"
					+ DBConstant.ICONPATH+" varchar,"
					+ DBConstant.CATEGROY+" varchar,"
					+ DBConstant.NAME+" varchar,"
					+ DBConstant.DURATION+" int)";
		sql_search = "create table "+DBConstant.SEARCH+"("+DBConstant.ID+" integer primary key not null,"+DBConstant.TITLE+" varchar not null)";
		db.execSQL(sql);
		db.execSQL(sql_search);
		onUpgrade(db, 0, DBConstant.VERSION);
	}
	
	/**
	 * mid is stored as webid, the key that delete_collection later matches. duration arrives as
	 * text, and SQLite's int affinity stores numeric text as an integer.
	 */
	public void insert_collection(int mid,String title,String time,String name,String iconpath,String duration,String categroy){
		ContentValues c = new ContentValues();
		SQLiteDatabase s = getWritableDatabase();
		c.put(DBConstant.TITLE, title);
		c.put(DBConstant.TIME,time);
		c.put(DBConstant.WEBID, mid);
		c.put(DBConstant.ICONPATH,iconpath);
		c.put(DBConstant.NAME,name);
		c.put(DBConstant.ICONPATH,iconpath);
		c.put(DBConstant.DURATION,duration);
		c.put(DBConstant.CATEGROY,categroy);
		s.insert(DBConstant.COLLECTION, null, c);
		s.close();
	}
	public void insert_osearch(String title){
		ContentValues c = new ContentValues();
		SQLiteDatabase s = getWritableDatabase();
		c.put(DBConstant.TITLE, title);
		s.insert(DBConstant.SEARCH, null, c);
	}
	/**
	 * The argument is compared with webid, not with a list position. Every row with that webid is
	 * removed, because webid is not unique.
	 */
	public void delete_collection(int position){
		SQLiteDatabase s = getWritableDatabase();
		s.delete(DBConstant.COLLECTION, "webid=?", new String[]{position+""});
		s.close();
	}
	/**
	 * Deletes by _id, the value that query_search returns in its first column.
	 */
	public void delete_search(int position){
		SQLiteDatabase s = getWritableDatabase();
		s.delete(DBConstant.SEARCH, "_id=?", new String[]{position+""});
	}
	/**
	 * Columns come back in this fixed order and are not sorted, so reads by column index depend on
	 * this order.
	 */
	public Cursor query_collection(){
		SQLiteDatabase s =getReadableDatabase();
		Cursor c = s.query(DBConstant.COLLECTION, new String[]{DBConstant.WEBID,DBConstant.NAME,DBConstant.TITLE,DBConstant.TIME,DBConstant.DURATION,DBConstant.ICONPATH,DBConstant.CATEGROY}, null, null, null,
				null, null);
		return c;
	}
	public Cursor query_search(){
		SQLiteDatabase s =getReadableDatabase();
		Cursor c = s.query(DBConstant.SEARCH, new String[]{DBConstant.ID,DBConstant.TITLE}, null, null, null,
				null, null);
		return c;
	}
	public void insert_tpo(String info){
		ContentValues c = new ContentValues();
		SQLiteDatabase s = getWritableDatabase();
		c.put(DBConstant.topic_number, info);
		s.insert(DBConstant.TPONumber,null, c);
		s.close();
	}
	public Cursor query_tpo(){
		SQLiteDatabase s= getWritableDatabase();
		Cursor c = s.query(DBConstant.TPONumber, new String[]{DBConstant.topic_number}, null, null, null,
				null, null);
		return c;
	}

	/**
	 * Creates tponumber without checking oldVersion, so it must run only once per file: from
	 * onCreate for a new file, or when a version-1 file is opened.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        sql = "create table " + DBConstant.TPONumber+ "("
                + DBConstant.ID + " integer primary key not null,"
                + DBConstant.topic_number + " varchar not null)";
		db.execSQL(sql);
	}

}
