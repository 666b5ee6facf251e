/*
 * Checks the server for a newer app build and, if one exists, downloads the APK to external
 * storage and hands it to the system installer. The constructor starts GetServerVersionInfoTask at
 * once. Its result compares the server's number with the installed versionCode, then downloads
 * straight away for a forced update, asks the user, or reports through OnCheckUpgradeListener.
 * DownloadThread streams the file and posts messages to handler, which creates and refreshes the
 * progress dialog. The fields url, progress, fileLength and stopUpgrade are shared between that
 * thread and the UI callbacks.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivolix.dafumobilefile.entity.UpgradeInfo;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class UpgradeVersion {

	private AlertDialog chose;
	private Context context;
	/**
	 * Set by checkVersion and called from the task's result and the dialogs, so checkVersion has
	 * to run before the version check finishes, e.g. right after the constructor in the same
	 * main-thread code.
	 */
	private OnCheckUpgradeListener l;
	private ProgressDialog pd;
	private String mSavePath;
	/**
	 * Written by DownloadThread from the content length and read by handler, together with
	 * progress, to compute the percentage.
	 */
	private int fileLength;
	private String url;
	private UpgradeInfo server;
	private String name;
	public int progress;
	/**
	 * Set by the progress dialog's cancel button and checked by the download loop after each
	 * chunk; reset when the user agrees to update.
	 */
	private boolean stopUpgrade = false;

	/**
	 * Handler(Callback) binds to the constructing thread's Looper, so this object must be created
	 * on a thread that has one, normally the main thread.
	 */
	public UpgradeVersion(Context context) {
		this.context = context;
		new GetServerVersionInfoTask().execute();
	}

	public void checkVersion(OnCheckUpgradeListener l) {
		this.l = l;
	}

	private void createChoseDailog() {
		chose = new AlertDialog.Builder(context)
				.setMessage(server.getAppMessage()).setTitle("更新：")
				.setNegativeButton("不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chose.dismiss();
						l.noUpgrade("");
					}
				}).setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chose.dismiss();
						stopUpgrade = false;
						new DownloadThread().start();
					}
				}).create();
		// Touch and back cannot cancel the dialog; the key listener below handles back itself so
		// the listener still hears there is no upgrade.
		chose.setCanceledOnTouchOutside(false);
		chose.setCancelable(false);
		chose.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					chose.dismiss();
					l.noUpgrade("");
				}
				return false;
			}
		});
	}

	/**
	 * Returns 0 if the package is not found, so any positive server number then counts as newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.mivolix.dafumobilelife", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Message 0 creates the progress dialog and message 1 refreshes it; DownloadThread sends both
	 * so that dialog work runs on this handler's thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				createProgress();
				break;
			case 1:
				// E.g. progress 2621440 of fileLength 10485760 bytes gives 25, and the label
				// rounds megabytes to one decimal, here 2.5 Mb/10.0 Mb.
				pd.setProgress((int) ((progress / (float) fileLength) * 100));
				try {
					pd.setProgressNumberFormat(String.format(
							Math.round(progress / 1024f / 1024f * 10f) / 10f
									+ " Mb/"
									+ Math.round(fileLength / 1024f / 1024f
											* 10f) / 10f + " Mb"));
				} catch (Exception e) {
				}
				break;
			}
			return false;
		}
	});

	private void createProgress() {
		pd = new ProgressDialog(context);
		pd.setTitle("下载进度 ");
		pd.setMax(100);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		// Button -2 is DialogInterface.BUTTON_NEGATIVE; it sets stopUpgrade so the download loop
		// stops after its current chunk.
		pd.setButton(-2, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopUpgrade = true;
				dialog.dismiss();
				l.noUpgrade("取消了更新");
			}
		});
		pd.show();
		System.out.println("显示进度 条");
	}

	/**
	 * Hands the file to the installer only if it exists and passes isSignedLikeInstalledApp; a
	 * file that fails the check is deleted.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, name);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		context.getSharedPreferences("version", Context.MODE_PRIVATE);

	}

	/**
	 * Requires the archive's package name to match the installed app and its signature array to
	 * equal the installed one element by element, in order. Missing archive data or an unknown
	 * installed package gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !"com.mivolix.dafumobilelife".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					"com.mivolix.dafumobilelife", PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Downloads url into the download folder on external storage, naming the file after the text
	 * that follows the last slash; an empty url or a name that is empty, "." or ".." stops before
	 * connecting.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			System.out.println("进入 线程");
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					if (TextUtils.isEmpty(url)) {
						return;
					}
					name = url.substring(url.lastIndexOf("/") + 1);
					System.out.println(name);
					if (TextUtils.isEmpty(name) || ".".equals(name)
							|| "..".equals(name)) {
						return;
					}
					URL url1 = null;
					url1 = new URL(url);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url1
							.openConnection();
					conn.connect();
					// Only an HTTP 200 reply is saved; message 0 then makes the handler show the
					// progress dialog.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						System.out.println("开始下载");
						handler.sendEmptyMessage(0);
						// 获取文件大小
						int length = conn.getContentLength();
						UpgradeVersion.this.fileLength = length;
						// 创建输入流
						InputStream is = conn.getInputStream();

						File file = new File(mSavePath);
						// 判断文件目录是否存在
						if (!file.exists()) {
							file.mkdir();
						}
						File apkFile = new File(file, name);
						FileOutputStream fos = new FileOutputStream(apkFile);
						int count = 0;
						// 缓存
						byte buf[] = new byte[1024];
						// 写入到文件中
						do {
							// read returns -1 at end of stream. A read of 0 or less is taken as
							// completion, which installs the APK, closes the dialog and finishes
							// the host, so context must be an Activity.
							int numread = is.read(buf);
							count += numread;
							// 更新进度条
							progress = count;
							System.out.println("进度 :" + progress);
							handler.sendEmptyMessage(1);
							if (numread <= 0) {
								// 下载完成
								System.out.println("下载完成");
								installApk();
								pd.dismiss();
								((Activity) context).finish();
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!stopUpgrade);// 点击取消就停止下载.
						fos.close();
						is.close();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Called when no install follows: with an empty reason when the check fails or the user
	 * declines, and with a message when no newer version exists or the download is cancelled.
	 */
	public interface OnCheckUpgradeListener {
		public void noUpgrade(String reason);
	}

	/**
	 * Calls the GetAppVersion web method with no parameters and parses the reply into UpgradeInfo;
	 * any exception gives null, which is reported as no upgrade with an empty reason.
	 */
	private class GetServerVersionInfoTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Object data = null;
			try {
				String webServiceStrResult = WebService
						.getWebServiceToString("http://ns.example/",
								"http://api.example/SafeCenterWebService.asmx",
								new HashMap<String, String>(), "GetAppVersion");
				data = ParseJsonCommon.parseJsonDataToObject(
						webServiceStrResult, UpgradeInfo.class);
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				server = (UpgradeInfo) result;
				int code = getVersionCode(context);
				// The server number is parsed as an int and compared with the installed
				// versionCode, e.g. 12 against 11 means an update; getAppUpdate equal to "1" skips
				// the dialog and downloads at once.
				int newCode = Integer.parseInt(server.getAppNum());
				if (newCode > code) { // 需要更新
					if (TextUtils.equals(server.getAppUpdate(), "1")) {
						// 强制更新：直接下载
						url = server.getAppUrl();
						new DownloadThread().start();
					} else {
						url = server.getAppUrl();
						createChoseDailog();
						chose.show();
					}
				} else {
					l.noUpgrade("没有版本须要更新");
				}

			} else {
				l.noUpgrade("");
			}

		}
	}

}
