/*
 * Stores and reads download progress records in the downlog table, keyed by download path. A
 * caller typically checks getDownLogCount, inserts a row with writeDownLength, updates it with
 * updateDownLength as bytes arrive, and removes it with deleteDownLog. Every method opens the
 * database through the shared helper. Only the three write methods close it.
 */
package com.mivolix.dafumobilefile.update.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FileDownloadLab {

    private FileDownloadDBHelper helper;

    public FileDownloadLab(Context context) {
        this.helper = new FileDownloadDBHelper(context);
    }

    /**
     * 查询某一路径下载文件的日志记录数
     * @param downpath 查询文件的下载路径
     * @return 返回日志记录数
     */
    public Integer getDownLogCount(String downpath) {
        // COUNT(*) always yields exactly one row, so moveToNext succeeds and an unknown path gives
        // 0.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT COUNT(*) FROM " + helper.TABLENAME + " WHERE downpath = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{downpath});
        int count = 0;
        if (cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 查询某一路径下载文件的已下载量
     * @param downpath 查询文件的下载路径
     * @return 返回已下载量，如果没有下载过，则返回0
     */
    public Integer getDownDataLength(String downpath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT downlength FROM " + helper.TABLENAME + " WHERE downpath = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{downpath});
        int responseCount = 0;
        // Takes the first matching row only; with no row the result stays 0.
        if (cursor != null && cursor.moveToNext()) {
            responseCount = cursor.getInt(0);
        }
        if (cursor != null) cursor.close();
        return responseCount;
    }

    /**
     * 添加某一路径文件的已下载数
     * @param downpath 文件下载的路径
     * @param downlength 已下载的数量
     * @param filename 文件名
     */
    public void writeDownLength(String downpath,long downlength,String filename) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls
            // back and the exception is swallowed.
            db.execSQL("INSERT INTO " + helper.TABLENAME +
                            "(downlength,downpath,filename) VALUES(?,?,?)",
                    new Object[]{downlength, downpath,filename});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * 更新数据库中的下载信息
     * @param downpath 文件下载的路径
     * @param downlength 已下载的数量
     */
    synchronized public void updateDownLength(String downpath,long downlength) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A path with no row changes nothing and raises no error.
            db.execSQL("UPDATE " + helper.TABLENAME + " SET downlength = ? WHERE downpath = ?",
                    new Object[]{downlength, downpath});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 下载完成后删除数据库中的下载信息
     * @param downpath 文件下载的路径
     */
    public void deleteDownLog(String downpath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this path, not just one.
        db.execSQL("DELETE FROM " + helper.TABLENAME + " WHERE downpath = ?",
                new Object[]{downpath});
        db.close();
    }

    /**
     * Returns the name and path of the first row SQLite returns (the query has no ORDER BY), or
     * null when the table is empty.
     */
    public DownloadAppFile getDownloadAddFile(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT filename,downpath " +
                " FROM " + helper.TABLENAME ;
        Cursor cursor = db.rawQuery(sql, null);
        DownloadAppFile downloadAppFile = null;
        if (cursor != null  && cursor.moveToFirst()) {
            downloadAppFile = new DownloadAppFile();
            downloadAppFile.setName(cursor.getString(0));
            downloadAppFile.setUrl(cursor.getString(1));
        }
        if (cursor != null) cursor.close();
        return downloadAppFile;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing FileDownloadLab.
     */
    public class DownloadAppFile{
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
