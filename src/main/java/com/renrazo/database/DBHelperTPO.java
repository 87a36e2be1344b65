/*
 * Manages a second database file, tponumber1.db, which has its own tponumber and search tables
 * with the same column layouts as in DBHelper. Inserts close the connection after writing, and
 * queries return open cursors for the caller.
 */
package com.renrazo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrazo.constant.DBConstant;

public class DBHelperTPO extends SQLiteOpenHelper {

    private String sql;


    public DBHelperTPO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelperTPO(Context context) {
        super(context, DBConstant.DBtpo, null, DBConstant.VERSION);
    }

    /**
     * Runs only when tponumber1.db does not exist yet, and creates both tables at once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        sql = "create table " + DBConstant.TPONumber+ "("
                + DBConstant.ID + " integer primary key not null,"
                + DBConstant.topic_number + " varchar not null)";
        db.execSQL(sql);
        db.execSQL("create table "+DBConstant.SEARCH+"("+DBConstant.ID+" integer primary key not null,"+DBConstant.TITLE+" varchar not null)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public void insert_tpo(String info){
		ContentValues c = new ContentValues();
		SQLiteDatabase s = getWritableDatabase();
		c.put(DBConstant.topic_number, info);
		s.insert(DBConstant.TPONumber,null, c);
		s.close();
	}
    /**
     * Sorts topic_number as text, so for example 10 comes before 2.
     */
    public Cursor query_tpo(){
		SQLiteDatabase s = getReadableDatabase();
		Cursor c = s.query(DBConstant.TPONumber, new String[]{DBConstant.topic_number}, null, null, null,
				null, DBConstant.topic_number+" asc");
		return c;
	}
    /**
     * Returns _id and then title. This search table is separate from the one in tpo.db.
     */
    public Cursor query_search(){
		SQLiteDatabase s =getReadableDatabase();
		Cursor c = s.query(DBConstant.SEARCH, new String[]{DBConstant.ID,DBConstant.TITLE}, null, null, null,
				null, null);
		return c;
	}
}
