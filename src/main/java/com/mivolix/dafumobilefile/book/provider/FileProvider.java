/*
 * Exposes the "file" SQLite table through a content URI and defines the column-name constants that
 * FileLab uses. A UriMatcher tells the whole-table path "files" from a single-row path
 * "files/<number>". For the whole-table path, query, update and delete honour the caller's
 * selection; for the single-row path they replace it with an id match. The database handle opened
 * in onCreate serves every later operation.
 */
package com.mivolix.dafumobilefile.book.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FileProvider extends ContentProvider {
	public static final String COL_ID = "id";
	public static final String COL_PARENT_ID = "pid";
	public static final String COL_URL = "url";
	public static final String COL_LOCAL = "local";
	public static final String COL_TITLE = "title";
	public static final String COL_NAME = "name";
	public static final String COL_SIZE = "size";
	public static final String COL_PROGRESS = "progress";
	public static final String COL_PERCENT = "percent";
	public static final String COL_TIME = "time";
	public static final String COL_BOOK_TITLE = "btitle";
	public static final String COL_AUTHOR = "author";
	public static final String COL_BOOK_PIC = "bpic";

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivolix.fileprovider/files");
	/**
	 * Codes returned by matcher; any URI matching neither pattern gives NO_MATCH.
	 */
	private static final int FILES = 1;
	private static final int FILE_ID = 2;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(CONTENT_URI.getAuthority(), "files", FILES);
		// The # wildcard accepts only digits, so files/42 matches but files/abc does not.
		matcher.addURI(CONTENT_URI.getAuthority(), "files/#", FILE_ID);
	}

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		FileDBHelper helper = new FileDBHelper(getContext());
		// Opened once here and kept for the provider's lifetime.
		db = helper.getWritableDatabase();
		return false;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		Cursor c = null;
		// An unmatched URI falls through the switch and returns null.
		switch (matcher.match(uri)) {
			case FILES: {
				c = db.query("file", projection, selection, selectionArgs, null, null, sortOrder);
			} break;
			case FILE_ID: {
				// The caller's selection and arguments are ignored; the last path segment, such as
				// "42" from files/42, becomes the id argument.
				c = db.query("file", projection, COL_ID + " = ?", new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
			} break;
		}
		return c;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		Uri contentUri = null;
		// Insert does not consult the matcher, so any URI writes into the table. db.insert returns
		// -1 on failure, which leaves contentUri null.
		long id = db.insert("file", null, values);
		if(id >= 0) {
			// Appends the new row id, so id 42 gives files/42, which FileLab parses back into 42.
			contentUri = Uri.withAppendedPath(uri, String.valueOf(id));
		}
		return contentUri;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		int count = 0;
		switch (matcher.match(uri)) {
			case FILES: {
				count = db.delete("file", selection, selectionArgs);
			} break;
			case FILE_ID: {
				count = db.delete("file", COL_ID + " = ?", new String[] {uri.getLastPathSegment()});
			} break;
		}
		// 0 for a URI matching neither pattern.
		return count;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		int count = 0;
		switch (matcher.match(uri)) {
			case FILES: {
				count = db.update("file", values, selection, selectionArgs);
			} break;
			case FILE_ID: {
				count = db.update("file", values, COL_ID + " = ?", new String[] {uri.getLastPathSegment()});
			} break;
		}
		// As in delete, 0 when the URI matches neither pattern.
		return count;
	}
}
