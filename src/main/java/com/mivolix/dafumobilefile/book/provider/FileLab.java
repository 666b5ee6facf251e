/*
 * Maps rows of the provider's file table to MyFile objects and back, going through a
 * ContentResolver on FileProvider.CONTENT_URI rather than the database itself. The four readers
 * run a selection query, copy the same thirteen columns into a new MyFile per row and close the
 * cursor in finally. The writers build ContentValues or a selection and return the provider's row
 * id or affected-row count. Every method catches any exception and falls back to null, an empty or
 * partial list, or 0, so callers see failure only through those values.
 */
package com.mivolix.dafumobilefile.book.provider;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FileLab {
	/**
	 * Instance handed out by get; it is built on the first call with whatever Context is passed
	 * then, and is never replaced afterwards.
	 */
	private static FileLab fileLab;
	private Context appContext;
	/**
	 * Reassigned from appContext at the start of every method, so it carries nothing from one call
	 * to the next.
	 */
	private ContentResolver cr;

	public FileLab(Context c) {
		appContext = c;
	}

	/**
	 * Later calls ignore their Context argument and return the instance built by the first call.
	 */
	public static FileLab get(Context c) {
		if(fileLab == null) {
			fileLab = new FileLab(c);

		}
		return fileLab;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public MyFile getFileById(String id) {
		MyFile file = null;
		Cursor c = null;
		try {
			cr = appContext.getContentResolver();
			// Only rows whose id column equals the given string are returned.
			c = cr.query(FileProvider.CONTENT_URI, null, FileProvider.COL_ID + "=?", new String[] {String.valueOf(id)}, null, null);
			// A fresh cursor sits before the first row, so moveToNext lands on the first match.
			// Any further matches are ignored, and no match leaves file null.
			if(c.moveToNext()) {
				file = new MyFile();
				file.setId(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_ID)));
				file.setPid(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PARENT_ID)));
				file.setUrl(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_URL)));
				file.setLocal(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_LOCAL)));
				file.setTitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TITLE)));
				file.setName(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_NAME)));
				file.setSize(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_SIZE)));
				file.setProgress(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PROGRESS)));
				file.setPercent(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_PERCENT)));
				file.setTime(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TIME)));
				file.setBtitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_TITLE)));
				file.setAuthor(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_AUTHOR)));
				file.setBpic(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_PIC)));
			}
		} catch (Exception e) {
		} finally {
			// Runs after success or failure, so the cursor is released even when a column lookup
			// throws.
			if(c != null) {
				c.close();
			}
		}
		// Null when no row matched or when the query or any column lookup threw.
		return file;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public List<MyFile> getFileByParentId(String id) {
		List<MyFile> files = null;
		MyFile file = null;
		Cursor c = null;
		try {
			cr = appContext.getContentResolver();
			// Selects every row whose pid column equals the given value.
			c = cr.query(FileProvider.CONTENT_URI, null, FileProvider.COL_PARENT_ID + "=?", new String[] {String.valueOf(id)}, null, null);
			// The list is created only after the query returns. An exception from the query itself
			// leaves the method returning null, while one thrown later returns the rows copied so
			// far.
			files = new ArrayList<>();
			// moveToFirst is false for an empty result, which leaves the list empty; otherwise the
			// do-while visits each row once.
			if(c.moveToFirst()) {
				do {
					file = new MyFile();
					file.setId(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_ID)));
					file.setPid(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PARENT_ID)));
					file.setUrl(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_URL)));
					file.setLocal(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_LOCAL)));
					file.setTitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TITLE)));
					file.setName(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_NAME)));
					file.setSize(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_SIZE)));
					file.setProgress(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PROGRESS)));
					file.setPercent(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_PERCENT)));
					file.setTime(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TIME)));
					file.setBtitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_TITLE)));
					file.setAuthor(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_AUTHOR)));
					file.setBpic(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_PIC)));
					files.add(file);
				} while(c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if(c != null) {
				c.close();
			}
		}
		// Empty when nothing matched; null or partial when an exception cut the read short.
		return files;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public MyFile getFileByUrl(String url) {
		MyFile file = null;
		Cursor c = null;
		try {
			cr = appContext.getContentResolver();
			// Matches on the url column; if several rows share a url, only the first is read.
			c = cr.query(FileProvider.CONTENT_URI, null, FileProvider.COL_URL + "=?", new String[] {String.valueOf(url)}, null, null);
			if(c.moveToNext()) {
				file = new MyFile();
				file.setId(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_ID)));
				file.setPid(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PARENT_ID)));
				file.setUrl(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_URL)));
				file.setLocal(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_LOCAL)));
				file.setTitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TITLE)));
				file.setName(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_NAME)));
				file.setSize(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_SIZE)));
				file.setProgress(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PROGRESS)));
				file.setPercent(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_PERCENT)));
				file.setTime(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TIME)));
				file.setBtitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_TITLE)));
				file.setAuthor(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_AUTHOR)));
				file.setBpic(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_PIC)));
			}
		} catch (Exception e) {
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return file;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public List<MyFile> getAllFile() {
		List<MyFile> files = null;
		MyFile file = null;
		Cursor c = null;
		try {
			cr = appContext.getContentResolver();
			// With no selection and no sort order, every row of the table is read in whatever
			// order the cursor yields.
			c = cr.query(FileProvider.CONTENT_URI, null, null, null, null);
			files = new ArrayList<>();
			if(c.moveToFirst()) {
				do {
					file = new MyFile();
					file.setId(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_ID)));
					file.setPid(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PARENT_ID)));
					file.setUrl(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_URL)));
					file.setLocal(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_LOCAL)));
					file.setTitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TITLE)));
					file.setName(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_NAME)));
					file.setSize(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_SIZE)));
					file.setProgress(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_PROGRESS)));
					file.setPercent(c.getInt(c.getColumnIndexOrThrow(FileProvider.COL_PERCENT)));
					file.setTime(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_TIME)));
					file.setBtitle(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_TITLE)));
					file.setAuthor(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_AUTHOR)));
					file.setBpic(c.getString(c.getColumnIndexOrThrow(FileProvider.COL_BOOK_PIC)));
					files.add(file);
				} while(c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return files;
	}

	// 向数据库中插入文件信息
	public int addFile(MyFile f) {
		try {
			cr = appContext.getContentResolver();
			ContentValues cv = new ContentValues();
			// No id is put; the value returned below comes from the insert itself.
			cv.put(FileProvider.COL_PARENT_ID, f.getPid());
			cv.put(FileProvider.COL_URL, f.getUrl());
			cv.put(FileProvider.COL_LOCAL, f.getLocal());
			cv.put(FileProvider.COL_TITLE, f.getTitle());
			cv.put(FileProvider.COL_NAME, f.getName());
			cv.put(FileProvider.COL_SIZE, f.getSize());
			cv.put(FileProvider.COL_PROGRESS, f.getProgress());
			cv.put(FileProvider.COL_PERCENT, f.getPercent());
			cv.put(FileProvider.COL_TIME, f.getTime());
			cv.put(FileProvider.COL_BOOK_TITLE, f.getBtitle());
			cv.put(FileProvider.COL_AUTHOR, f.getAuthor());
			cv.put(FileProvider.COL_BOOK_PIC, f.getBpic());
			Uri uri = cr.insert(FileProvider.CONTENT_URI, cv);
			// The provider answers with files/<rowid>, so parseId yields that row id; for example,
			// files/42 gives 42. When insertion fails the provider returns null, parseId then
			// throws, and the method returns 0.
			long id = ContentUris.parseId(uri);
			// The long row id is narrowed to int.
			return (int) id;
		} catch (Exception e) {
			return 0;
		}
	}

	// 更新数据库中文件信息
	public int modifyFile(MyFile f) {
		try {
			cr = appContext.getContentResolver();
			ContentValues cv = new ContentValues();
			// Only progress, percent, local path and size are written; every other column keeps
			// its stored value.
			cv.put(FileProvider.COL_PROGRESS, f.getProgress());
			cv.put(FileProvider.COL_PERCENT, f.getPercent());
			cv.put(FileProvider.COL_LOCAL, f.getLocal());
			cv.put(FileProvider.COL_SIZE, f.getSize());
			// Rows are matched by url, not id, so every row with that url is changed. The method
			// returns the number of rows updated, or 0 on exception.
			return cr.update(FileProvider.CONTENT_URI, cv, FileProvider.COL_URL + "=?", new String[] {f.getUrl()});
		} catch (Exception e) {
			return 0;
		}
	}

	// 按 id 删除文件记录
	public int delFile(MyFile f) {
		try {
			cr = appContext.getContentResolver();
			// The int id becomes the string argument, so 7 becomes "7". The method returns the
			// count deleted, which is 0 if none matched or on exception.
			return cr.delete(FileProvider.CONTENT_URI, FileProvider.COL_ID + "=?", new String[] {f.getId() + ""});
		} catch (Exception e) {
			return 0;
		}
	}

	// 删除教材所有文件
	public int delBook(MyFile f) {
		try {
			cr = appContext.getContentResolver();
			// Deletes every row whose pid equals this file's pid, f's own row included, so one
			// call removes the whole group.
			return cr.delete(FileProvider.CONTENT_URI, FileProvider.COL_PARENT_ID + "=?", new String[] {f.getPid()});
		} catch (Exception e) {
			return 0;
		}
	}
}
