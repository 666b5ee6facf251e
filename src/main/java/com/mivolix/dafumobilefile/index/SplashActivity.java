/*
 * Runs the launch screen: it shows a cached start image, then after a short delay opens either the
 * image guide or the main web view. Image URLs, local guide paths and a code are kept as small
 * text files in the external cache directory through saveChangeInfo and getChangeInfo.
 * GetAppInfoTask fetches the current list from the web service. When its code is larger than the
 * cached one, the task sets the guide flags in shared preferences and downloads images with saveBm
 * for a later launch. activityChange moves to the next screen and clears the guide flags when it
 * opens the guide.
 */
package com.mivolix.dafumobilefile.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.welcome.GuideActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ShortcutUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 启动动画
 */
public class SplashActivity extends BaseActivity {
	public static final String TAG = "SplashActivity";
	private ImageView startImg;
	private AlertDialog dialog;
	private String startImgPath;
	private List<String> welImgPath = new ArrayList<String>();
	/**
	 * 需要的标识符
	 */
	private int varify = 20170209;
	/**
	 * 当前图片是否存在
	 */
	private boolean isExesitsImg = false;
	/**
	 * 是否广告页或者引导页
	 */
	private boolean isShowGuide = false;
	/**
	 * app图片缓存信息key
	 */
	private static final String VARIFICATIONCODEPATH = "varificationCode";
	/**
	 * 引导图缓存key
	 */
	private static final String WELLOCALPATH = "wellocalpath";
	private String startLocal;
	/**
	 * Raw JSON array text of local guide image paths, passed unparsed to GuideActivity as the
	 * guideImg extra.
	 */
	private String guidePath;

	/**
	 * Message 100 leaves the splash screen. Message 0 first offers a desktop shortcut when
	 * isFirstRun reports a first run and no shortcut exists; isFirstRun also flips the stored
	 * flag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				activityChange();
				break;
			case 0:
				if (isFirstRun()) {
					boolean isExist = ShortcutUtils.hasShortcut(SplashActivity.this);
					if (!isExist) {
						showShortCutDialog();
					} else {
						activityChange();
					}
				} else {
					activityChange();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Activity was brought to front and not created,
			// Thus finishing this will get us to the last viewed activity
			finish();
			return;
		}

		setContentView(R.layout.layout_splash);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取版本号
		DaFuApp.VERSION = getAppVersionCode() + "";

		// With no network the next screen opens at once, but onCreate keeps running;
		// activityChange picks the web view, because the guide needs a connection.
		if (NetUtil.getNetworkState(this) == 0) {
			activityChange();
		}

		startImg = (ImageView) findViewById(R.id.startImg);
		// A missing cached file makes decodeFile return null, so the layout's own image stays.
		try {
			startLocal = getExternalCacheDir().getAbsolutePath()
					+ "/startImgPath.png";
			Bitmap startImgBm = BitmapFactory.decodeFile(startLocal);
			if (startImgBm != null) {
				startImg.setImageBitmap(startImgBm);
			}
		} catch (Exception e) {
		}
		SharedPreferences updata = getSharedPreferences(DaFuApp.share_xml,
				MODE_PRIVATE);
		isShowGuide = updata.getBoolean("showGuide", false);

		/**
		 * 拿到缓存包含广告页/引导页的版本号/相应路径
		 */
		try {
			startImgPath = getChangeInfo("startImgPath");
			welImgPath = JSON.parseArray(getChangeInfo("welImgPath"),
					String.class);
		} catch (Exception e) {

		}
		// No cached list parses to null; the answer of GetAppInfoTask fills this list.
		if (welImgPath == null) {
			welImgPath = new ArrayList<String>();
		}
		// An absent code file reads as an empty string, which fails to parse and keeps the start
		// value.
		try {
			varify = Integer.parseInt(getChangeInfo(VARIFICATIONCODEPATH));
		} catch (Exception e) {

		}

		// Runs alongside the delayed message, so its results may arrive before or after the splash
		// screen leaves.
		new GetAppInfoTask().execute();

		if (isShowGuide) {
			try {
				// 判断本地是否存在缓存图片
				guidePath = getChangeInfo("wellocalpath");
				// An absent wellocalpath file reads as an empty string, which parses to null;
				// size() then throws into the outer catch, and isExesitsImg stays false.
				List<String> pathList = JSON.parseArray(guidePath, String.class);
				for (int i = 0; i < pathList.size(); i++) {
					// The flag is rewritten for each path, so after the loop it reflects the last
					// listed image.
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeFile(pathList.get(i));
						isExesitsImg = true;
					} catch (Exception e) {
						isExesitsImg = false;
					}
					if (bitmap == null) {
						isExesitsImg = false;
						if (welImgPath != null && welImgPath.size() > 0) {
							// A missing guide image leaves at once when offline, unless the
							// screen is leaving already, or re-downloads the start image otherwise.
							if (NetUtil.getNetworkState(this) == 0) {
								if (!isFinishing()) activityChange();
							} else {
								saveBm(startImgPath, startLocal);
							}
						}
					}
				}

			} catch (Exception e) {

			}
		}

		splashHandler.sendEmptyMessageDelayed(100, 1500);

	}

	/**
	 * Confirm, cancel and the back key all end in activityChange, and confirm adds the shortcut
	 * first. onKey returns false, so the dialog's own back handling still runs. If building or
	 * showing the dialog throws, the screen moves on directly.
	 */
	private void showShortCutDialog() {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否创建桌面快捷方式?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShortcutUtils.addShortcut(SplashActivity.this);
							activityChange();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							activityChange();
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {

						dialog.dismiss();
						activityChange();

					}
					return false;
				}
			});
			dialog = builder.create();
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			activityChange();
		}

	}

	/**
	 * Reads isFirst, which defaults to true. The first call stores isFirst=false and
	 * showGuide=true and returns true. Later calls return false until GetAppInfoTask sets isFirst
	 * again.
	 */
	private boolean isFirstRun() {
		boolean isFirst = false;
		SharedPreferences updata = getSharedPreferences(DaFuApp.share_xml,
				MODE_PRIVATE);

		isFirst = updata.getBoolean("isFirst", true);

		if (isFirst) {
			SharedPreferences.Editor sp = updata.edit();
			sp.putBoolean("isFirst", false);// 修改为不是第一次运行
			sp.putBoolean("showGuide", true);
			sp.apply();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns the installed package's versionCode, or 135 if the package lookup fails.
	 */
	private int getAppVersionCode() {
		int vc = 135;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			vc = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("versionCode", "===>>>versionCode->" + vc + "<<<===");
		return vc;
	}

	/**
	 * Opens GuideActivity only when a cached guide image was found, showGuide is set and the
	 * device is online. It then clears both flags, so the guide shows once per refresh. Every
	 * other case opens the main web view.
	 */
	private void activityChange() {
		Intent intentTemp = null;
		if (isExesitsImg && isShowGuide
				&& NetUtil.getNetworkState(this) != 0) {
			intentTemp = new Intent(SplashActivity.this, GuideActivity.class)
					.putExtra("guideImg", guidePath);
			intentTemp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			SharedPreferences share = getSharedPreferences(DaFuApp.share_xml,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean("isFirst", false);
			editor.putBoolean("showGuide", false);
			editor.apply();
		} else {
			intentTemp = new Intent(SplashActivity.this,
					MallMainWebViewActivityWebView.class);
			intentTemp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intentTemp);
		finish();
	}

	/*
	 * 获取启动图/引导图信息并缓存到本地
	 */
	private class GetAppInfoTask extends
			AsyncTask<Void, Void, List<WelcomeImageRefresh>> {
		@Override
		protected List<WelcomeImageRefresh> doInBackground(Void... voids) {
			List<WelcomeImageRefresh> objectList = null;
			HashMap<String, String> params = new HashMap<String, String>();
			try {
				String methodName = "GetAppInfo2018";
				String result = WebService.getWebServiceToString(
						"http://mall.example/", "https://api.mall.example:448/MallWebService.asmx",
						params, methodName);
				JsonParseControl parseControl = new JsonParseControl(result,
						methodName);
				objectList = parseControl.oldParseArray(WelcomeImageRefresh.class);
			} catch (Exception e) {

			}
			return objectList;
		}

		@Override
		protected void onPostExecute(List<WelcomeImageRefresh> objs) {
			super.onPostExecute(objs);
			// Entries keyed AppStartImg may update the start image URL. Any other entry replaces
			// welImgPath with its comma-separated URLs, which are saved as a JSON array; for
			// example "a.jpg,b.jpg" becomes ["a.jpg","b.jpg"]. A failure on one entry is caught,
			// and the loop continues.
			if (objs != null && !objs.isEmpty()) {
				for (int i = 0; i < objs.size(); i++) {
					try {
						if (TextUtils.equals(objs.get(i).getObjectKey(),
								"AppStartImg")) {
							if (objs.get(0).getObjectIntValue() != null) {
								if (20170209 < objs.get(0).getObjectIntValue()) {
									startImgPath = objs.get(0)
											.getObjectStringValue();
									saveChangeInfo(startImgPath, "startImgPath");
								}
							}
						} else {
							// The list is cleared before the string is checked, so an entry with a
							// null string leaves it empty.
							welImgPath.clear();
							if (objs.get(i).getObjectStringValue() != null)
							{
								String[] wel = objs.get(i).getObjectStringValue()
										.split(",");
								for (int j = 0; j < wel.length; j++) {
									welImgPath.add(wel[j]);
								}
								saveChangeInfo(JSON.toJSON(welImgPath).toString(), "welImgPath");
							}
						}
					} catch (Exception e) {
					}
				}

				// The code is read from the second entry, and a list with one entry throws into
				// the catch below. A code larger than the cached one is saved, both flags are set
				// back to true, and every image is fetched again.
				try {
					if (objs.get(1).getObjectIntValue() != null
							&& varify < objs.get(1).getObjectIntValue()) {
						saveChangeInfo(objs.get(1).getObjectIntValue() + "",
								VARIFICATIONCODEPATH);
						SharedPreferences share = getSharedPreferences(
								DaFuApp.share_xml, MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.putBoolean("isFirst", true);
						editor.putBoolean("showGuide", true);
						editor.apply();

						if (NetUtil.getNetworkState(SplashActivity.this) != 0) {
							saveBm(startImgPath, startLocal);
						}

						// Local names follow list order: two URLs give welImgPath1.jpg and
						// welImgPath2.jpg. Each path is recorded even when offline or while
						// saveBm's thread is still downloading.
						List<String> guideLocalPath = new ArrayList<String>();
						int count = 0;
						while (count < welImgPath.size()) {
							String localWelPath = getExternalCacheDir()
									.getAbsolutePath()
									+ "/welImgPath"
									+ (count + 1) + ".jpg";

							if (NetUtil.getNetworkState(SplashActivity.this) != 0) {
								saveBm(welImgPath.get(count), localWelPath);
							}

							guideLocalPath.add(localWelPath);
							count++;

						}
						saveChangeInfo(JSON.toJSON(guideLocalPath).toString(),WELLOCALPATH);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param path
	 * @param localPath
	 */
	private void saveBm(final String path, final String localPath) {

		// Downloads on a new thread, deletes any existing target file, and writes PNG when the URL
		// contains .png or JPEG when it contains .jpg. Errors are only logged. A failed decode
		// throws after the target file is opened, so that file may be left empty.
		new Thread() {
			public void run() {
				BufferedOutputStream bos = null;
				try {
					URL url = new URL(path);
					Log.d(TAG, "下载" + path + "-->" + localPath);
					Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
					File uploadFile = new File(localPath);
					if (uploadFile.exists()) {
						uploadFile.delete();
					}
					bos = new BufferedOutputStream(new FileOutputStream(
							uploadFile));

					if (path.contains(".png"))
						bmp.compress(Bitmap.CompressFormat.PNG, 70, bos);
					else if (path.contains(".jpg"))
						bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				} catch (Exception e) {
					Log.e(TAG, "下载错误:" + e);
				} finally {
					if (bos != null) {
						try {
							bos.flush();
							bos.close();
						} catch (IOException e) {
						}
					}
				}

			};

		}.start();
	}

	/**
	 * 存入上下文本
	 * 
	 * @param url
	 * @param filename
	 */
	private boolean saveChangeInfo(String url, String filename) {
		// Writes the trimmed text to <filename>.txt in the external cache directory, replacing any
		// old file. It returns false on any failure, such as null text.
		try {
			String path = getExternalCacheDir().getAbsolutePath() + "/"
					+ filename + ".txt";
			File file = new File(path);

			if (file.exists()) {
				file.delete();
			}
			// 将内容转换为字节数组
			byte[] bytes = url.trim().getBytes();
			Log.d(TAG, "保存地址:" + url);

			// 创建FileOutputStream对象
			FileOutputStream fos = new FileOutputStream(file);

			fos.write(bytes);
			// 关闭FileOutputStream对象
			fos.close();
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 获取文件信息
	 * 
	 * @param filename
	 * 
	 * @return 文件内容
	 */
	private String getChangeInfo(String filename) {
		// Reads the whole file in one read sized by available() and decodes it as UTF-8. A missing
		// file or any error yields an empty string.
		FileInputStream fis = null;
		StringBuffer buf = new StringBuffer();
		try {
			// 打开缓存目录下对应txt文件的FileInputStream对象
			String path = getExternalCacheDir().getAbsolutePath() + "/"
					+ filename + ".txt";

			File file = new File(path);
			if (!file.exists()) {
				return "";
			}
			fis = new FileInputStream(file);

			// 创建长度为fis.available()的字节数组
			byte[] buffer = new byte[fis.available()];

			// 将fis中的内容读入到buffer数组中
			if (fis.read(buffer) != -1) {
				buf.append(new String(buffer, "UTF-8"));
			}
		} catch (Exception e) {

		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {

			}
		}
		return buf.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a showing dialog avoids leaking its window. Clearing the handler's queue
		// keeps a pending message 100 from calling activityChange after destruction.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (splashHandler != null) {
			splashHandler.removeMessages(100);
			splashHandler.removeCallbacksAndMessages(null);
			splashHandler = null;
		}
	}

}
