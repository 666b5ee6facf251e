/*
 * Downloads images by URL into a disk LRU cache and decodes them back as down-sampled bitmaps. The
 * MD5 hex digest of each URL is its entry key, and each entry holds one value at index 0.
 * writeDiskCache streams the download into an editor, commits it, then decodes it through
 * readDiskCache; readImgSize reads only the stored dimensions.
 */
package com.mivolix.dafumobilefile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MyDiskCache {
	private static final int BUFFERSIZE = 8 * 1024;
	/**
	 * Stays null if open fails; flush and close check for that.
	 */
	private DiskLruCache diskLruCache = null;

	public MyDiskCache(Context context, String uniqueName, int maxsize) {

		File cacheDir = getDiskCacheDir(context, uniqueName);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		try {
			// maxsize is in megabytes, so 10 gives 10485760 bytes. The product is an int and
			// overflows for values of 2048 and up. The app's version code is passed as the cache
			// version.
			diskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, maxsize * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取缓存路径
	 */
	@SuppressLint("NewApi")
	private File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir().getPath();
			} catch (NullPointerException e) {
				e.printStackTrace();
				// getExternalCacheDir can return null, and this catch turns that case into a fall
				// back to internal storage.
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		// For example, a uniqueName of "bitmap" gives <cache dir>/bitmap.
		return new File(cachePath + File.separator + uniqueName);
	}

	private int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Version 1 is used if the package lookup fails.
		return 1;
	}

	private boolean downloadImgUrlToStream(String urlString, OutputStream outputStream) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Timeouts are in milliseconds: 5 s to connect and 10 s per read.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
			in = new BufferedInputStream(urlConnection.getInputStream(), BUFFERSIZE);
			out = new BufferedOutputStream(outputStream, BUFFERSIZE);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			// The finally block runs before this value is returned and closes out, which flushes
			// its buffer into the editor stream before the caller commits.
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return false;
	}

	private String md5HashkeyForDisk(String key) {
		String cacheKey;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			// The fallback key is the string's hashCode in decimal.
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	// 字节数组转成16进制字符串
	private String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			//byte会有负数进行&运算转成正数
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	//图片压缩计算
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Takes the rounded ratio of actual to requested size, and the larger side wins. For a
			// 2000x1500 image at 500x500, round(4.0)=4 and round(3.0)=3, so the result is 4.
			inSampleSize = Math.max(Math.round((float)width / reqWidth), Math.round((float)height / reqHeight));
		}
		return inSampleSize;
	}

	public Bitmap writeDiskCache(String url, int rewidth, int reheight) {
		String key = md5HashkeyForDisk(url);
		Bitmap bitmap = null;
		try {
			// edit returns null while the entry is already being edited; in that case nothing is
			// downloaded and null comes back.
			DiskLruCache.Editor editor = diskLruCache.edit(key);
			if (editor != null) {
				OutputStream outputStream = editor.newOutputStream(0);
				if (downloadImgUrlToStream(url, outputStream)) {
					editor.commit();
					// Re-reads the committed file, so the returned bitmap gets the same sampling
					// as a plain cache read.
					bitmap = readDiskCache(url, rewidth, reheight);
				} else {
					// A failed download is aborted, so no partial image is kept under the key.
					editor.abort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap readDiskCache(String url, int rewidth, int reheight) {
		Bitmap bitmap = null;
		try {
			String key = md5HashkeyForDisk(url);
			// A null snapshot means the URL is not cached, and the method returns null.
			DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
			if (snapshot != null) {
				InputStream is = new BufferedInputStream(snapshot.getInputStream(0));
				// The mark lets the full decode rewind to the start after the bounds pass has read
				// the header.
				is.mark(snapshot.getInputStream(0).available());
				//先只解析宽高，计算采样率后再解码图片
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);

				// The bounds pass sets only outWidth and outHeight, so the sample size is computed
				// before any pixels load.
				options.inSampleSize = calculateInSampleSize(options, rewidth, reheight);

				options.inJustDecodeBounds = false;
				is.reset();
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public List<Integer> readImgSize(String imgurl) {
		List<Integer> imgsizelist = null;
		try {
			String key = md5HashkeyForDisk(imgurl);
			DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
			if (snapshot != null) {
				InputStream is = new BufferedInputStream(snapshot.getInputStream(0));
				is.mark(snapshot.getInputStream(0).available());

				final BitmapFactory.Options options = new BitmapFactory.Options();
				//这里一定要将其标记为 true ,只取宽高
				options.inJustDecodeBounds = true;
				//仅解析 图片裸数据
				BitmapFactory.decodeStream(is, null, options);
				// The list order is width then height; null is returned when the entry is missing.
				imgsizelist = new ArrayList<Integer>();
				imgsizelist.add(options.outWidth);
				imgsizelist.add(options.outHeight);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgsizelist;
	}


	public void flush() {
		if (diskLruCache != null) {
			try {
				diskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		if (diskLruCache != null) {
			try {
				diskLruCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
