/*
 * Static helpers that load, shrink, crop, rotate and re-encode image files, convert images and
 * files to and from Base64 text, and fetch an image over HTTP. Some paths read the bounds first
 * and pass them to calculateInSampleSize for a sampled second decode. Others decode at full size
 * and then transform with a Matrix or Bitmap.createBitmap. The crop and compress methods overwrite
 * the JPEG at the path they read, and report a missing path or failed decode with the same short
 * toast through SingleToast. saveQrCodeBitmap writes a PNG under DCIM, asks the media scanner to
 * index it and stores the application context in a static field; decoderBase64File sends its own
 * scan only after such a call has set that field.
 */
package com.mivolix.dafumobilefile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class FileUtil {
	/**
	 * Target of the most recent saveQrCodeBitmap call; because it is static, each call replaces it
	 * for all callers.
	 */
	private static File file;
	/**
	 * Stream opened by saveQrCodeBitmap and closed in its finally block; the reference itself
	 * stays in the field between calls.
	 */
	private static FileOutputStream fOut;
	/**
	 * Set to the application context by saveQrCodeBitmap; until that has run it stays null and
	 * decoderBase64File skips its media scan.
	 */
	private static Context context;

	/**
	 *
	 * 保存二维码文件
	 *
	 */
	public static boolean saveQrCodeBitmap(Context context, String bitName, Bitmap

	mBitmap)

	{
		String SD_PATH;
		// Saving needs mounted, non-removable external storage; otherwise it returns false before
		// touching the file system or the stored context.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState

				()) && !
				Environment.isExternalStorageRemovable()) {
			// For bitName "qr" the target becomes <external storage>/DCIM/qr.png; the DCIM folder
			// must already exist, since nothing here creates it.
			SD_PATH = Environment.getExternalStorageDirectory() + "/DCIM/";
			 } else {
			return false;
		}
		// The application context is stored rather than the caller's, so the static field does not
		// hold onto an Activity; decoderBase64File reads it later.
		FileUtil.context = context.getApplicationContext();
		boolean saved = false;
		file = new File(SD_PATH + bitName +

		".png");

		try {

			// An existing file is kept and then truncated by the FileOutputStream, so an earlier
			// image with the same name is overwritten.
			if (!file.exists())

				file.createNewFile();

			fOut = new FileOutputStream(file);

			// PNG is lossless, so the quality value 100 has no effect; saved records whether
			// compress wrote the image and decides both the result and the scan.
			saved = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();

		} catch (IOException e) {

			// Returning here still runs finally, which closes the stream; saved is false, so no
			// scan is sent.
			return false;
		} finally {
			if(fOut !=null){
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The media scan runs in finally, only for a written file.
			try {
				if (saved) {
					fileScan(context, file.getAbsolutePath().toString());
				}
			} catch (Exception e) {
			}
		}
		return saved;
	}

	/**
	 * 将系统相册更新
	 */
	public static void fileScan(Context context,String path) {
		Uri uri = Uri.parse("file://"+path);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(scanFileIntent);
	}

	public static String bitmapToBase64String(String imgFile){
		// Samples toward 480x800 via getSmallBitmap; null means the file is missing or could not
		// be decoded, and it is passed back as null.
		Bitmap bmp = getSmallBitmap(imgFile);
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 40 keeps the text short; Base64.DEFAULT inserts line breaks into the
		// result, unlike fileToBase64String which strips them.
		bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);

		return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
	}

	public static String imgToBase64String(String imgFile,int quality,int width,int height){
		String base64Str = null;
		try {
		// A null bitmap from an undecodable file throws at compress, which the catch turns into a
		// null result, as with any other exception.
		Bitmap bmp = getSmallBitmap(imgFile,width,height);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			byte[] bytes = baos.toByteArray();

			base64Str = Base64.encodeToString(bytes,Base64.DEFAULT);
		}catch (Exception e){
			return null;
		}

		return base64Str;
	}

	//bitmap to base64 转换
	public static String bitmapToBase64String(Bitmap bmp){
		// There is no null check here, so bmp must be a decoded bitmap; it uses the same quality
		// 40 and line-broken Base64 as the path overload.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
	}

	/**
	 * 压缩显示小图
	 * @param imgFile
	 * @return
	 */
	public static Bitmap getSmallBitmap(String imgFile) {
		//获取指定宽高的bitmap
		// 首先不加载图片,仅获取图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
		options.inJustDecodeBounds = true;

		//此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
		BitmapFactory.decodeFile(imgFile, options);

		// 计算压缩比例,如inSampleSize=4时,图片会压缩成原图的1/4
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
		options.inPreferredConfig = Bitmap.Config.RGB_565;
				// RGB_565 stores two bytes per pixel and drops alpha, halving memory compared with
				// ARGB_8888.
				options.inJustDecodeBounds = false;
		// 利用计算的比例值获取压缩后的图片对象
		return BitmapFactory.decodeFile(imgFile, options);
	}

	/**
	 * 按指定的宽高压缩显示小图
	 * @param imgFile
	 * @return
	 */
	public static Bitmap getSmallBitmap(String imgFile,int width,int height) {
		//获取指定宽高的bitmap
		// 首先不加载图片,仅获取图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
		options.inJustDecodeBounds = true;

		//此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
		BitmapFactory.decodeFile(imgFile, options);

		// 计算压缩比例,如inSampleSize=4时,图片会压缩成原图的1/4
		options.inSampleSize = calculateInSampleSize(options, width, height);

		// 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Same two-pass decode as the fixed-size overload, but width and height come from the
		// caller and go straight to calculateInSampleSize.
		options.inJustDecodeBounds = false;
		// 利用计算的比例值获取压缩后的图片对象
		return BitmapFactory.decodeFile(imgFile, options);
	}

	/**
	 * 计算图片的采样率
	 */
	public static int calculateInSampleSize(BitmapFactory.Options opts,int width,int height) {
		// 源图片的高度和宽度
		final int srcheight = opts.outHeight;
		final int srcWidth = opts.outWidth;
		// Example: 4000x3000 against width 480 and height 800 gives a width ratio of round(8.33)=8
		// and a height ratio of round(3.75)=4, so the result is 8. When both sides fit, or a
		// failed bounds decode leaves -1 in outWidth and outHeight, the result stays 1.
		int inSampleSize = 1;
		if (srcheight > height
				|| srcWidth > width) {
			// 计算出实际宽高和目标宽高的比率
			int widthRadio = Math.round((float) srcWidth / width);
			int heightRadio = Math.round((float) srcheight / height);
			// 选择宽和高中最大的比率作为inSampleSize的值
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}
	/**
	 * 图片裁剪
	 *
	 * @param path
	 * @param maxWidth
	 * @param maxHeight
	 * @param context
	 * @return
	 */
	public static Bitmap cropBitmap(String path, int maxWidth, int maxHeight,
			Context context) {
		Bitmap mCurrentPhotoBitmap = null;
		// A null or empty path and a failed decode both show the same toast and return null before
		// any cropping.
		if (path == null || path.equals("")) {
			String warningMesssage ="拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		try (FileInputStream fis = new FileInputStream(path)) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The photo is decoded at full resolution, so the crop arithmetic below works on real
			// pixel sizes.
			options.inJustDecodeBounds = false;

			mCurrentPhotoBitmap = BitmapFactory.decodeStream(bis, null,
					options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCurrentPhotoBitmap == null) {
			String warningMesssage ="拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		// 选择裁剪出的图片中间的部分
		int bitmapHeight = mCurrentPhotoBitmap.getHeight();
		int bitmapWidth = mCurrentPhotoBitmap.getWidth();
		try {
			// Cropping and resizing happen only when both sides exceed the maximum. Otherwise a
			// square with the shorter side is taken from the top-left corner.
			if (bitmapWidth > maxWidth && bitmapHeight > maxHeight) {
				// length ends up as the shorter side, picked by the comparison below.
				int length = bitmapHeight;
				if (bitmapWidth > bitmapHeight) {
					length = bitmapHeight;
				} else {
					length = bitmapWidth;
				}
				// Example for 2000x1800 with max 800x800: length is 1800, the crop origin is (300,
				// 300) and its size 1500x1500, then it is scaled to 1000x1000. The x offset uses
				// length/6, while the y offset uses bitmapHeight/6.
				if (bitmapWidth > 1500 && bitmapHeight > 1500) {
					mCurrentPhotoBitmap = Bitmap.createBitmap(
							mCurrentPhotoBitmap, length / 6,
							bitmapHeight / 6, length * 5 / 6, length * 5
									/ 6);
					mCurrentPhotoBitmap = resizeImage(mCurrentPhotoBitmap, 1000,
							1000);
				} else {
					// Below 1500 on either side the crop is the same 5/6 square, scaled back up to
					// the shorter side. Example: 1200x900 with max 800x800 gives length 900,
					// origin (150, 150), a 750x750 crop, then 900x900.
					if (bitmapWidth > bitmapHeight) {
						mCurrentPhotoBitmap = Bitmap.createBitmap(
								mCurrentPhotoBitmap, length / 6,
								bitmapHeight / 6, length * 5 / 6,
								length * 5 / 6);
						mCurrentPhotoBitmap = resizeImage(mCurrentPhotoBitmap,
								bitmapHeight, bitmapHeight);

					} else {
						// Portrait example: 900x1200 gives length 900, origin (150, 200) and a
						// 750x750 crop, scaled to 900x900 by bitmapWidth.
						mCurrentPhotoBitmap = Bitmap.createBitmap(
								mCurrentPhotoBitmap, length / 6,
								bitmapHeight / 6, length * 5 / 6,
								length* 5 / 6);
						mCurrentPhotoBitmap = resizeImage(mCurrentPhotoBitmap,
								bitmapWidth, bitmapWidth);
					}
				}
			} else {
				mCurrentPhotoBitmap = Bitmap.createBitmap(mCurrentPhotoBitmap,
						0, 0, Math.min(bitmapWidth, bitmapHeight),
						Math.min(bitmapWidth, bitmapHeight));
			}
		} catch (Exception e) {
			// createBitmap throws when the requested rectangle leaves the source; that lands here
			// and the method continues with a null bitmap.
			mCurrentPhotoBitmap = null;
			String warningMesssage ="拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
		}
		if (mCurrentPhotoBitmap != null) {

			try {
				// The result overwrites the source file as JPEG at quality 70; write failures are
				// only logged or ignored, and the cropped bitmap is still returned.
				FileOutputStream out = new FileOutputStream(path);
				mCurrentPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		} else {
			String warningMesssage ="拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
		}

		return mCurrentPhotoBitmap;

	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three plain rotation tags map to an angle; normal, missing, mirrored or
		// transposed orientations and an unreadable file all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 压缩图片并覆盖保存
	 * @param path
	 * @param context
	 * @return
	 */
	public static Bitmap compressBitmap(String path, Context context) {
		Bitmap mCurrentPhotoBitmap = null;
		if (path == null || path.equals("")) {
			String warningMesssage = "拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		try (FileInputStream fis = new FileInputStream(path)) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			mCurrentPhotoBitmap = BitmapFactory.decodeStream(bis, null,
					options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCurrentPhotoBitmap == null) {
			String warningMesssage = "拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		//如果两条边都不超过1000，则保持原图大小，但是要处理旋转
		Bitmap resizeBitmap;
		// Example: an 800x600 photo tagged with a 90 degree rotation comes out 600x800 at its
		// original scale.
		if (mCurrentPhotoBitmap.getWidth() <= 1000 && mCurrentPhotoBitmap.getHeight() <= 1000) {
			//判断如果有被旋转，调整
			resizeBitmap = Bitmap.createBitmap(
					mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
					mCurrentPhotoBitmap.getHeight());
			Matrix resizeMatrix = new Matrix();
			resizeMatrix.reset();
			resizeMatrix.setRotate(readPictureDegree(path));
			resizeBitmap =Bitmap.createBitmap(
					resizeBitmap,0,0,resizeBitmap.getWidth(),
					resizeBitmap.getHeight(),resizeMatrix,true);
		} else {
			//超过 1000 时按宽度缩放为1000像素
			int mBitmapWidth;//获取原图片宽度
			int mBitmapHeight;//获取原图片高度
			if (mCurrentPhotoBitmap.getWidth() > mCurrentPhotoBitmap.getHeight()) {
				mBitmapWidth = mCurrentPhotoBitmap.getWidth();
				mBitmapHeight = mCurrentPhotoBitmap.getHeight();
				// The scale is 1000/width in both branches. Example: 4000x3000 gives ratio 4, so
				// the image becomes 1000x750, or 750x1000 with a 90 degree tag.
				float ratio = (float) mBitmapWidth / (float) 1000;
				resizeBitmap = Bitmap.createBitmap(
						mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
						mCurrentPhotoBitmap.getHeight());
				Matrix resizeMatrix = new Matrix();
				resizeMatrix.reset();
				resizeMatrix.setRotate(readPictureDegree(path));
				// setRotate followed by postScale applies the rotation first and then the uniform
				// scale; createBitmap with filter true smooths the resampled pixels.
				resizeMatrix.postScale((float) 1 / ratio, (float) 1 / ratio);
				resizeBitmap = Bitmap.createBitmap(
						resizeBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(), mCurrentPhotoBitmap.getHeight(), resizeMatrix, true);
			}else{
				mBitmapHeight = mCurrentPhotoBitmap.getHeight();
				mBitmapWidth=mCurrentPhotoBitmap.getWidth();
				// Here height is the longer side, yet the ratio still comes from the width:
				// 3000x4000 gives ratio 3 and about 1000x1333.
				float ratio = (float) mBitmapWidth / (float) 1000;
				resizeBitmap = Bitmap.createBitmap(
						mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
						mCurrentPhotoBitmap.getHeight());
				Matrix resizeMatrix = new Matrix();
				resizeMatrix.reset();
				resizeMatrix.setRotate(readPictureDegree(path));
				resizeMatrix.postScale((float) 1 / ratio, (float) 1 / ratio);
				resizeBitmap = Bitmap.createBitmap(
						resizeBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(), mCurrentPhotoBitmap.getHeight(), resizeMatrix, true);
			}
		}
		// The rotated, scaled bitmap replaces the source file as JPEG at quality 70; write errors
		// are logged or ignored, and the bitmap is still returned.
		mCurrentPhotoBitmap = resizeBitmap;
		if (mCurrentPhotoBitmap != null) {

			try {
				FileOutputStream out = new FileOutputStream(path);
				mCurrentPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		} else {
			String warningMesssage = "拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
		}

		return mCurrentPhotoBitmap;

	}

	/**
	 *
	 * 按指定质量压缩图片并覆盖保存
	 * @param path
	 * @param context
	 * @param quality
	 * @return
	 */
	public static Bitmap compressBitmapBest(String path, Context context,int quality) {
		// Same decode, rotation and width-to-1000 scaling as compressBitmap; only the JPEG quality
		// of the final write comes from the caller.
		Bitmap mCurrentPhotoBitmap = null;
		if (path == null || path.equals("")) {
			String warningMesssage = "拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		try (FileInputStream fis = new FileInputStream(path)) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			mCurrentPhotoBitmap = BitmapFactory.decodeStream(bis, null,
					options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCurrentPhotoBitmap == null) {
			String warningMesssage = "拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		//如果两条边都不超过1000，则保持原图大小，但是要处理旋转
		Bitmap resizeBitmap;
		if (mCurrentPhotoBitmap.getWidth() <= 1000 && mCurrentPhotoBitmap.getHeight() <= 1000) {
			//判断如果有被旋转，调整
			resizeBitmap = Bitmap.createBitmap(
					mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
					mCurrentPhotoBitmap.getHeight());
			Matrix resizeMatrix = new Matrix();
			resizeMatrix.reset();
			resizeMatrix.setRotate(readPictureDegree(path));
			resizeBitmap =Bitmap.createBitmap(
					resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(), resizeMatrix, true);
		} else {
			//超过 1000 时按宽度缩放为1000像素
			int mBitmapWidth;//获取原图片宽度
			int mBitmapHeight;//获取原图片高度
			if (mCurrentPhotoBitmap.getWidth() > mCurrentPhotoBitmap.getHeight()) {
				mBitmapWidth = mCurrentPhotoBitmap.getWidth();
				mBitmapHeight = mCurrentPhotoBitmap.getHeight();
				float ratio = (float) mBitmapWidth / (float) 1000;
				resizeBitmap = Bitmap.createBitmap(
						mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
						mCurrentPhotoBitmap.getHeight());
				Matrix resizeMatrix = new Matrix();
				resizeMatrix.reset();
				resizeMatrix.setRotate(readPictureDegree(path));
				resizeMatrix.postScale((float) 1 / ratio, (float) 1 / ratio);
				resizeBitmap = Bitmap.createBitmap(
						resizeBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(), mCurrentPhotoBitmap.getHeight(), resizeMatrix, true);
			}else{
				mBitmapHeight = mCurrentPhotoBitmap.getHeight();
				mBitmapWidth=mCurrentPhotoBitmap.getWidth();
				float ratio = (float) mBitmapWidth / (float) 1000;
				resizeBitmap = Bitmap.createBitmap(
						mCurrentPhotoBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(),
						mCurrentPhotoBitmap.getHeight());
				Matrix resizeMatrix = new Matrix();
				resizeMatrix.reset();
				resizeMatrix.setRotate(readPictureDegree(path));
				resizeMatrix.postScale((float) 1 / ratio, (float) 1 / ratio);
				resizeBitmap = Bitmap.createBitmap(
						resizeBitmap, 0, 0, mCurrentPhotoBitmap.getWidth(), mCurrentPhotoBitmap.getHeight(), resizeMatrix, true);
			}
		}
		mCurrentPhotoBitmap = resizeBitmap;
		if (mCurrentPhotoBitmap != null) {

			try {
				FileOutputStream out = new FileOutputStream(path);
				// quality goes to Bitmap.compress, which accepts 0 to 100 and throws outside that
				// range; the generic catch below swallows it.
				mCurrentPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
				out.close();
				getFileSize(new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		} else {
			String warningMesssage ="拍照错误，请重试";
			SingleToast.makeText(context, warningMesssage, Toast.LENGTH_SHORT)
					.show();
		}

		return mCurrentPhotoBitmap;

	}


	/**
	 * 按最大宽高创建缩小后的图片
	 * 
	 * @param path
	 * @param maxWidth
	 * @param maxHight
	 * @return
	 */
	public static Bitmap createBitmap(String path, int maxWidth, int maxHight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// A missing or undecodable file leaves -1 in both sizes, so the ratio stays 0 and
			// decodeFile returns null; exceptions also end in null.
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			double ratio = 0.0; // 缩放比例

			// Inside both limits the ratio stays 0.0 and nothing is scaled.
			if (imgWidth <= maxWidth && imgHeight <= maxHight) {

			} else {
				// Both branches use the larger of the two ratios. Example: 4000x3000 with max
				// 1000x1000 gives ratio 4.0, imgWidth 1000 and imgHeight 750.
				if (imgWidth > imgHeight) {
					ratio = Math.max((double) imgWidth / (double) maxWidth, (double) imgHeight / (double) maxHight);
					imgHeight = (int) (imgHeight / ratio);
					imgWidth = maxWidth;
				} else {
					ratio = Math.max((double) imgWidth / (double) maxWidth, (double) imgHeight / (double) maxHight);
					imgWidth = (int) (imgWidth / ratio);
					imgHeight = maxHight;
				}
			}
			// The decoder rounds the sample size down to a power of two, so the 5 from the example
			// acts as 4 and decodes 4000x3000 to 1000x750.
			BitmapFactory.Options finalOptions = new BitmapFactory.Options();
			// The ratio stays 0.0 when both sides are within their maximum, so the image is decoded
			// at full size. For 4000x3000 with max 1000x1000, the ratio is 4.0 and inSampleSize is
			// 5.
			finalOptions.inSampleSize = (int) ratio + 1;
			finalOptions.inJustDecodeBounds = false;
			finalOptions.outHeight = imgHeight;
			finalOptions.outWidth = imgWidth;

			return BitmapFactory.decodeFile(path, finalOptions);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 按指定宽高缩放bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// Scales to exactly newWidth x newHeight with independent factors, so the aspect ratio is
		// not kept: 200x100 to 100x100 uses 0.5 and 1.0.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 图像的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap bgimage, int newWidth, int newHeight) {

		// Same exact-size scaling as getBitmap; cropBitmap uses it to bring its square crops to
		// the target side, for example 1500x1500 by 1000/1500 on both axes.
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
	}

	/**
	 * 读取文件并转为不含换行的base64字符串
	 * @param filePath
	 * @return
	 */
	public static String fileToBase64String(String filePath) {
		File file = new File(filePath);
		FileInputStream inputFile = null;
		// Returned unchanged when the file cannot be opened or read, so callers must check for
		// this marker rather than for null.
		String base64String = "fileEncodeError";
		try {
			inputFile = new FileInputStream(file);
			// The buffer is sized from file.length() and filled in a single read before the whole
			// buffer is encoded.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			// replaceAll strips the newlines that Base64.DEFAULT inserts, giving one continuous
			// line.
			base64String = Base64.encodeToString(buffer, Base64.DEFAULT).replaceAll("\n", "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputFile != null) {
				try {
					inputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return base64String;
	}


	public static void decoderBase64File(String base64Code, String targetPath) {
		// Base64.decode throws IllegalArgumentException on malformed input; it is not caught here
		// and reaches the caller before the target file is opened.
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(targetPath);
			out.write(buffer);
			// context is only set once saveQrCodeBitmap has run; before that the file is written
			// without a media scan.
			if (context != null) {
				fileScan(context, targetPath);
			}
		} catch (FileNotFoundException e) {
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
		}
	}

	public static String getFileSize(File file) {
		if (file != null && file.length() > 0) {
			// Bytes are divided by 1024 first. Example: 1536 bytes gives 1.5, printed as "1.5K";
			// 3,145,728 bytes gives 3072, which passes 1024 and becomes "3.0M".
			float fileSizeByte = (float) file.length() / 1024;
			if (fileSizeByte < 1024) {
				// Multiplying by 100, rounding and dividing keeps two decimals: 12.3456 becomes
				// 12.35.
				fileSizeByte = Math.round(fileSizeByte * 100) / (float) 100;
				return String.valueOf(fileSizeByte + "K");
			} else {
				float fileSizeM = fileSizeByte / 1024;
				fileSizeM = Math.round(fileSizeM * 100) / (float) 100;
				return String.valueOf(fileSizeM + "M");
			}
		}
		// A null file or one whose length is 0, which includes a missing file, gives this
		// lowercase-k string.
		return "0.0k";

	}

	/**
	 * 根据URL下载图片
	 * 
	 * @param urlpath
	 * @return
	 */
	public static Bitmap downLoadImgByImgUrl(String urlpath, int width,
			int heigh) {
		Bitmap bitmap = null;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;

		try {
			url = new URL(urlpath);
			conn = (HttpURLConnection) url.openConnection();
			// A connect timeout of 0 means waiting without limit; only reads are bounded, to 10
			// seconds.
			conn.setConnectTimeout(0);
			conn.setReadTimeout(10000);
			conn.connect();
			is = new BufferedInputStream(conn.getInputStream());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sampling by 2 halves both sides, so a 2000x1000 image decodes as 1000x500.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Null when the URL is malformed, the request fails or the response is not a decodable
		// image; the finally block closes the stream and the connection.
		return bitmap;
	}


	/**
	 * base64转为bitmap
	 *
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// DEFAULT decoding accepts the line-broken output of the encode methods here; bad Base64
		// throws IllegalArgumentException, and bytes that are not an image make decodeByteArray
		// return null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
