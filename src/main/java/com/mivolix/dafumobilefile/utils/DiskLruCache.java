package com.mivolix.dafumobilefile.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The disk cache that MyDiskCache keeps pictures in, handing on to the served DiskLruCache
 * (com.jakewharton:disklrucache).
 */
public final class DiskLruCache {

	private final com.jakewharton.disklrucache.DiskLruCache cache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
	}

	/** The entry's values, or null when it is not cached. */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
		return snapshot == null ? null : new Snapshot(snapshot);
	}

	/** An editor of the entry, or null while another edit of it is open. */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
		return editor == null ? null : new Editor(editor);
	}

	public void flush() throws IOException {
		cache.flush();
	}

	public void close() throws IOException {
		cache.close();
	}

	public static final class Snapshot {

		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

		Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		public InputStream getInputStream(int index) {
			return snapshot.getInputStream(index);
		}
	}

	public static final class Editor {

		private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

		Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return editor.newOutputStream(index);
		}

		public void commit() throws IOException {
			editor.commit();
		}

		public void abort() throws IOException {
			editor.abort();
		}
	}
}
