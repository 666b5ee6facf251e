/*
 * Opens a local SQLite database holding one table, downlog, which records download progress per
 * download path. The table is created on first open, and FileDownloadLab reads the table name from
 * this helper for every query it runs.
 */
package com.mivolix.dafumobilefile.update.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDownloadDBHelper extends SQLiteOpenHelper {
    private final static String DBNAME = "filedown.db";
    private final static int VERSION = 1;

    /**
     * Instance field rather than static, so callers reach it through a helper object, as
     * FileDownloadLab does with helper.TABLENAME.
     */
    public final String TABLENAME = "downlog";

    public FileDownloadDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only unique column; downpath is not unique, so several rows can share one
        // path.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "downlength INTEGER,downpath VARCHAR(200) ,filename TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
            // Runs only when VERSION is raised above the stored version, and it drops the table
            // without recreating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }
}
