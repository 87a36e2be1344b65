/*
 * Names the SQLite database files, schema version, table names and column names that DBHelper and
 * DBHelperTPO use to build and query their tables.
 */
package com.renrazo.constant;

public class DBConstant {
    public static final String DB = "tpo.db";

    /**
     * A mutable shared static, unlike the other members here, so any class can overwrite it at run
     * time.
     */
    static public String title="";

    public static final String DBtpo = "tponumber1.db";

    /**
     * Both helpers pass this to SQLiteOpenHelper, so raising it makes existing database files run
     * onUpgrade when they are next opened.
     */
    public static final int VERSION = 2;
    public static final String COLLECTION = "collection";
    public static final String TIME="time";
    public static final String HTTP="http";
    public static final String DURATION="duration";
    public static final String ICONPATH="iconpath";
    public static final String CATEGROY="categroy";
    public static final String NAME="teacher";
    public static final String TITLE = "title";
    public static final String ID = "_id";
    public static final String CID = "cid";
    public static final String WEBID = "webid";
    public static final String TPONumber = "tponumber";
    public static final String TEACHER ="teacher";
    public static final String MAINPATH="mainpath";
    public static final String SEARCH = "search";
    public static final String CONTENT="content";
    public static final String topic_number = "topic_number";
}
