/*
 * Downloads an image over HTTP and decodes it scaled down toward a requested size. It first sums
 * the sizes of the jpg, png and gif files in the app's external cache directory. The response is
 * read fully into memory and decoded once at full size to learn its dimensions. It is then decoded
 * again with a sample size taken from the larger of the width and height ratios. Any exception
 * returns null.
 */
package com.mivolix.dafumobilefile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求图片，设置压缩参数
 * 
 */
public class RequestImgTask {
	/**
	 * 下载图片，并按请求的宽高计算采样率后解码
	 * 
	 * @param path
	 *            图片地址
	 */
	public static Bitmap getNetBitmap(Context context, String path,
			int reqHeight, int reqWidth) {
		long total_size = 0;
		File file = context.getExternalCacheDir();
		// 统计缓存中图片文件的总大小
		File[] item = file.listFiles();
		for (int i = 0; i < item.length; i++) {
			File f_temp = item[i];
			// The type is the text after the first dot, so names without a dot are skipped.
			String[] f_parts = f_temp.getName().split("\\.");
			if (f_parts.length < 2) {
				continue;
			}
			String f_type = f_parts[1];
			if (f_type.contains("jpg") || f_type.contains("png")
					|| f_type.contains("gif")) {
				total_size += f_temp.length();
			}
		}
		Bitmap bitmap = null;

		try {
			URL url = new URL(path);
			HttpURLConnection con;
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			byte[] imgData;
			try {
				con.connect();
				InputStream is = con.getInputStream();
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
					imgData = bos.toByteArray();
					bos.close();
				} finally {
					is.close();
				}
			} finally {
				con.disconnect();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bm1 = BitmapFactory.decodeByteArray(imgData, 0,
					imgData.length);
			// Integer division: a 1200x900 image requested at 300x300 gives ratios 4 and 3, so
			// inSampleSize is 4; a zero requested size throws ArithmeticException, which the catch
			// turns into null.
			int widthRatio = bm1.getWidth() / reqWidth;
			int heightRatio = bm1.getHeight() / reqHeight;
			options.inSampleSize = widthRatio > heightRatio ? widthRatio
					: heightRatio;
			bm1.isRecycled();
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length,
					options);
			return bitmap;

		} catch (Exception e) {
			return bitmap;
		}

	}

	private boolean isImage(File f) {
		return true;
	}

}
