/*
 * Creates and owns the SQLite database file "filedb.db", which has a single table named "file".
 * Each row stores one downloaded file's URL, local path, title, name, size, progress, integer
 * percent and time, together with the book's title, author and cover. Rows are grouped by the
 * parent id pid. The column names are public constants for use in queries. An upgrade drops the
 * table and builds it again, so any version bump discards every stored row.
 */
package com.mivolix.dafumobilefile.book.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDBHelper extends SQLiteOpenHelper {

    // 数据库信息
    private static final String DB_NAME = "filedb.db";

    /**
     * Raising this number makes onUpgrade run on existing installs, and that deletes all saved
     * download records.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME  = "file";
    // 自增id
    public static final String COL_ID = "id";
    public static final String COL_PARENT_ID = "pid";
    public static final String COL_URL = "url";
    public static final String COL_NAME = "name";
    public static final String COL_LOCAL = "local";
    public static final String COL_TITLE = "title";
    public static final String COL_SIZE = "size";
    public static final String COL_PROGRESS ="progress";
    public static final String COL_PERCENT = "percent";
    public static final String COL_TIME ="time";
    public static final String COL_BOOK_TITLE ="btitle";
    public static final String COL_AUTHOR = "author";
    public static final String COL_BOOK_PIC = "bpic";
    /**
     * Every column is TEXT except the INTEGER percent and the auto-increment id. Numbers such as
     * size and progress are therefore stored and compared as strings.
     */
    private static final String STRING_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_PARENT_ID+ " TEXT, "
            + COL_URL + " TEXT, "
            // 此处没有列名，SQLite会建出名为TEXT的列
            + " TEXT, "
            + COL_LOCAL + " TEXT,"
            + COL_TITLE + " TEXT,"
            + COL_NAME + " TEXT,"
            + COL_SIZE + " TEXT,"
            + COL_PROGRESS + " TEXT,"
            + COL_PERCENT +" INTEGER, "
            + COL_TIME + " TEXT, "
            + COL_BOOK_TITLE + " TEXT, "
            + COL_AUTHOR+" TEXT, "
            + COL_BOOK_PIC + " TEXT"
            + ");";
    public FileDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so changing the schema string
        // affects only new installs unless the version is raised.
        db.execSQL(STRING_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old rows are dropped rather than migrated, and then onCreate builds the empty
        // current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
