/*
 * Shows a QR code in one of four modes picked by the "type" intent extra, and lets the user share
 * it, save it to the gallery or open the scanner. onCreate reads the extras and starts fetching
 * share info in the background. It then binds the views, builds the QR payload in initData and,
 * except for type 4, draws it with createTwoDimensionCode, which also writes a PNG to external
 * storage and records its path in qrpath. When the share info arrives, ShareTaskOthere fills url,
 * stext, stitle and msg, draws the type 4 code from the returned link, and opens the share popup.
 * initShareDialog and initSharePop read those shared fields only when they first build their
 * objects, so the values set at that moment are the ones shared.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mivolix.dafumobilefile.cloud.activity.commom.NewCloudSharePop;
import com.mivolix.dafumobilefile.cloud.activity.commom.TWCodeMenuPop;
import com.mivolix.dafumobilefile.cloud.activity.commom.TWCodeMenuPop2;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.entity.User;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.ui.CreateQRCode;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the top bar's back area and menu icon itself; other buttons use anonymous
 * listeners set in initView and initNewPageViewEvent.
 */
public class MyTWCodeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MyTWCodeActivity";

	private TextView tv;
	private RelativeLayout main_top;
	private TextView name;
	private TextView promTxt;
	private ImageView icon;
	private ImageView codeIcon;

	/**
	 * Hint text under the code, chosen per type in initData.
	 */
	private String text = "";
	private String title;
	private ImageLoader mImaLoader;
	private GoodsDetailShareDialog mShareDialog;
	private NewCloudSharePop sharepop;
	private DisplayImageOptions options;

	private TWCodeMenuPop menuPop;
	private TWCodeMenuPop2 menuPop2;

	/**
	 * Code bitmap for types 1 to 3, always 400x400; stays null for type 4, which uses
	 * mNewCodeBitmap instead.
	 */
	Bitmap qr = null;
	private int type;
	private String spaceHeadUrl;
	private String spaceName;
	private String spaceId;
	private String urlTWCode;
	/**
	 * Absolute path of the last PNG written by createTwoDimensionCode; used as the image of both
	 * share objects, and null until a write succeeds.
	 */
	private String qrpath;
	private ImageView iv_to_share;
	private LinearLayout mNewLayout;
	private TextView mDafuIDTv;
	private TextView mUserNameTv;
	private Button mShareBtn;
	private Button mSaveBtn;
	private Bitmap mHeadBitmap;
	private Bitmap mNewCodeBitmap;
	private ImageView mHeadIv;
	private ImageView mCodeIv;
	/**
	 * Size of mCodeIv as last seen by the layout listener in createTwoDimensionCode; 0 until a
	 * layout pass has run.
	 */
	int mCodeIvH = 0;
	int mCodeIvW = 0;
	private TextView mNewTitleTv;

	/**
	 * Share fields filled by initData (url for type 3) and by ShareTaskOthere, then read when the
	 * share dialog and popup are built.
	 */
	public String url;
	public String stext;
	public String stitle;
	public String msg;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcloud_my_two_dimension_code_activity);
		// Sets up the sharing library before initSharePop creates the platform popup.
		ShareSDK.initSDK(this);

		// Missing extra defaults to type 1, the user's own code.
		type = getIntent().getIntExtra("type", 1);
		Log.i("share->type", type+"");
		spaceId = getIntent().getStringExtra("spaceId");
		spaceName = getIntent().getStringExtra("spaceName");
		spaceHeadUrl = getIntent().getStringExtra("spaceHeadUrl");
		urlTWCode = getIntent().getStringExtra("url");

		mImaLoader = ImageLoaderUtil.getImageLoader(this);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		// 获取分享信息
		new ShareTaskOthere().execute();

		// Both init methods must run before initData, which writes to tv, name, icon, promTxt and
		// iv_to_share. ShareTaskOthere's onPostExecute runs on the UI thread only after onCreate
		// returns, so those views are bound by then.
		initTopBar();
		initView();

		String data = initData(type);

		// Type 4 is skipped here: initNewPageViewEvent has already drawn it, and ShareTaskOthere
		// redraws it from the fetched link.
		if (type != 4) {
			createTwoDimensionCode(data, null);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String initData(int type) {
		StringBuffer sb = new StringBuffer();
		switch (type) {
		case 1:
			// Runs in the background; its result only updates the shown name and avatar, while the
			// payload below already uses the current DaFuApp.nickName.
			new GetUserTask().execute();
			sb.append("dfuser,");
			sb.append(DaFuApp.account);
			sb.append("," + DaFuApp.nickName);
			title = "我的二维码";
			text = "扫一扫上面的二维码，加我好友";
			break;
		case 2:

			String groupId = getIntent().getStringExtra("groupId");
			String groupName = getIntent().getStringExtra("groupName");
			// Reads the same extra as the spaceHeadUrl field, so it holds the same value.
			String spaceHeadUrl = getIntent().getStringExtra("spaceHeadUrl");

			sb.append("dfgroup,");
			sb.append(groupId);
			sb.append("," + groupName);

			name.setText(groupName);
			// The extra holds a relative path that is appended to a fixed image host.
			mImaLoader.displayImage("https://img.example" + spaceHeadUrl,
					icon, options);
			title = "群二维码名片";
			stitle = groupName;
			text = "扫一扫上面的二维码，加我的群";
			stext = "扫一扫上面的二维码，加我的群";
			break;
		// Leaves sb empty; the type 3 branch below replaces it with the url extra.
		case 3:
			name.setText(spaceName);
			mImaLoader.displayImage("https://img.example" + this.spaceHeadUrl,
					icon, options);
			title = "企业二维码";
			text = "扫一扫上面的二维码，加入企业";
			break;
		case 4:
			name.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			title = "个人二维码";
			text = "扫一扫，邀请朋友加入互联力量";
			iv_to_share.setVisibility(View.VISIBLE);

			break;
		}
		tv.setText(title);
		promTxt.setText(text);

		if (type != 4) {
			if (type == 3) {
				// Type 3 encodes only the link passed in, and copies it to url so the share
				// objects carry it.
				sb = new StringBuffer();
				sb.append(urlTWCode);
				url=urlTWCode;
			} else {
				// Types 1 and 2 get a timestamp appended, so each opening produces a different
				// code.
				sb.append(",");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sb.append(sdf.format(new Date()));
			}

			return sb.toString();
		} else {
			// Type 4 returns stext here; onCreate ignores the result for type 4.
			return stext;
		}
	}

	/**
	 * Reads type, so onCreate must assign it first; initData later overwrites the title with its
	 * own text.
	 */
	private void initTopBar() {
		tv = (TextView) findViewById(R.id.head_title);
		LinearLayout head_img = (LinearLayout) findViewById(R.id.head_img_ll);
		ImageView right_head_img = (ImageView) findViewById(R.id.right_head_img);
		if (type == 4) {
			tv.setText("二维码");
		} else {
			tv.setText("我的二维码");
		}
		head_img.setOnClickListener(this);
		right_head_img.setOnClickListener(this);
	}

	private void initView() {
		icon = (ImageView) findViewById(R.id.icon);
		codeIcon = (ImageView) findViewById(R.id.codeIcon);
		name = (TextView) findViewById(R.id.name);
		promTxt = (TextView) findViewById(R.id.promTxt);
		main_top = (RelativeLayout) findViewById(R.id.topBarContainer);
		iv_to_share = (ImageView) findViewById(R.id.iv_to_share);
		iv_to_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dims the window to half opacity; onWindowFocusChanged restores full opacity once
				// the dialog is gone.
				backgroundBlack(0.5f);
				initShareDialog();
				mShareDialog.show();
			}
		});

		mNewLayout = (LinearLayout) findViewById(R.id.new_layout);
		mDafuIDTv = (TextView) findViewById(R.id.dafu_id_tv);
		mUserNameTv = (TextView) findViewById(R.id.name_tv);
		mShareBtn = (Button) findViewById(R.id.share_btn);
		mSaveBtn = (Button) findViewById(R.id.save_btn);
		mHeadIv = (ImageView) findViewById(R.id.head_img_tv);
		mCodeIv = (ImageView) findViewById(R.id.new_code_iv);
		mNewTitleTv = (TextView) findViewById(R.id.new_title_tv);

		initNewPageViewEvent();
	}

	/**
	 * 展示新的二维码页面
	 */
	private void initNewPageViewEvent() {
		// Only type 4 uses the second layout; other types keep the classic view.
		if (type != 4) {
			return;
		}
		mNewTitleTv.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		mNewLayout.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		String mUserName = intent.getStringExtra("userName");
		// The caller passes the avatar as a Parcelable bitmap; it becomes the centre image of the
		// type 4 code.
		mHeadBitmap = intent.getParcelableExtra("userImg");
		mDafuIDTv.setText("互联账号:" + DaFuApp.account);
		mUserNameTv.setText(mUserName);
		mHeadIv.setImageBitmap(mHeadBitmap);
		createTwoDimensionCode(url, "");

		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShareDialog();
				mShareDialog.show();
			}
		});

		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving first checks the storage permission; savePic runs directly or after the
				// grant callback.
				requestPermissions();
			}
		});
	}

	/**
	 * 保存图片
	 */
	public void savePic() {
		// 将二维码图片保存到系统相册
		String title = "";
		String desc = "";
		String filepath = "";
		// Inside savePic only type 1 gets the personal title; every other type uses the space
		// title.
		if (type == 1) {
			title = "wo_de_dafu";
			desc = "dafu_person";
			filepath = "/sdcard/Boohee/";
		} else {
			title = "kongjian_dafu";
			desc = "dafu_space";
			filepath = "/sdcard/Boohee/";
		}
		try {
			// Type 4 saves the second-layout bitmap, other types save qr. insertImage returns null
			// on failure, which is caught here before the success toast.
			String saved = MediaStore.Images.Media.insertImage(getContentResolver(),
					type == 4 ? mNewCodeBitmap : qr, title, desc);
			if (saved == null) {
				SingleToast.showToast(MyTWCodeActivity.this, "保存失败!");
				return;
			}
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(filepath + title + ".jpg"))));
			SingleToast.showToast(MyTWCodeActivity.this, "保存成功!");
		} catch (Exception e) {
			SingleToast.showToast(MyTWCodeActivity.this, "保存失败!");
		}
	}

	/**
	 * 权限申请
	 */
	private void requestPermissions() {
		// Collects only permissions not yet granted, so an empty list means saving can go ahead at
		// once.
		List<String> mPermissionList = new ArrayList<>();

		// 写入外部存储器
		if (ContextCompat.checkSelfPermission(MyTWCodeActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!mPermissionList.isEmpty()) {// 有未授予的权限，发起申请
			// Request code 1 is what onRequestPermissionsResult checks for.
			ActivityCompat.requestPermissions(this,
					mPermissionList.toArray(new String[mPermissionList.size()]),
					1);
		} else {// 权限都已授予，直接保存
			savePic();
		}
	}

	/**
	 * 权限请求后回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, falls through without saving
		// or showing a toast.
		if (requestCode == 1 && grantResults.length > 0) {
			// Only one permission is ever requested, so checking index 0 is enough.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				SingleToast
						.makeText(
								MyTWCodeActivity.this,
								"拒绝读写手机存储权限，无法保存图片，请进入\"设置\"->\"应用设置\"进行设置！",
								Toast.LENGTH_SHORT).show();
				return;
			} else {
				savePic();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 设置窗口透明度
	 */
	private void backgroundBlack(float bgAlpha) {
		// Alpha applies to the whole window; sharepop's dismiss listener and the window regaining
		// focus set it back to 1.0f.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Undoes backgroundBlack(0.5f) whenever the window regains focus, such as after a share
		// dialog closes.
		if (hasFocus) {
			backgroundBlack(1.0f);
		}
	}

	/**
	 * 初始化分享窗口
	 */
	private void initShareDialog() {
		// Built once and reused, so later calls keep the share data present on first use.
		if (mShareDialog != null) {
			return;
		}

		mShareDialog = new GoodsDetailShareDialog(MyTWCodeActivity.this);
		mShareDialog.currentType = "3";
		Share share = new Share();
		// Group codes share only the image; other types also send title, text, link and SMS text.
		if (type == 2) {// 群二维码分享
			share.setImgUrl(qrpath);
		} else {
			share.setImgUrl(qrpath);
			share.setTitle(stitle);
			share.setText(stext);
			share.setLoadUrl(url);
			share.setSms(msg);
		}
		mShareDialog.setShareParam(share, true);
	}

	/**
	 * 分享
	 */
	private void initSharePop() {
		// Built only once; ShareTaskOthere calls this after each successful fetch, but only the
		// first call shows the popup.
		if (sharepop != null) {
			return;
		}
		sharepop = new NewCloudSharePop(MyTWCodeActivity.this);
		sharepop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundBlack(1.0f);
			}
		});
		// Maps outcome codes to toasts: 1 is failure (custom text in obj, or a generic message
		// when obj is null), 0 is cancel, 3 is success. The popup is then dismissed.
		Handler.Callback cb = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				if (what == 1) {
					if (msg.obj == null) {
						SingleToast.showToast(MyTWCodeActivity.this, "分享失败!");
					} else {
						SingleToast.showToast(MyTWCodeActivity.this, msg.obj.toString());
					}
				} else if (what == 0) {
					SingleToast.showToast(MyTWCodeActivity.this, "取消分享");
				} else if (what == 3) {
					SingleToast.showToast(MyTWCodeActivity.this, "分享成功");
				}
				if (sharepop != null) {
					try {
						sharepop.dismiss();
					} catch (Exception e) {
					}
				}
				return false;
			}
		};
		sharepop.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = new Message();
				msg.what = 1;
				// A non-null error message that does not mention "email" leaves obj null, so the
				// generic failure toast is shown.
				if (t.getMessage() != null) {
					if (t.getMessage().contains("email")) {
						msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
					}
				} else {
					// With no message, the platform sort id picks the hint; ids other than 2 to 5
					// leave obj null.
					switch (platform.getSortId()) {
					case 2:
						msg.obj = "QQ空间分享失败，请检查是否安装了QQ客户端!";
						break;
					case 3:
						msg.obj = "QQ分享失败，请检查是否安装了QQ客户端!";
						break;
					case 4:
						msg.obj = "微信平台分享失败，请检查是否安装了微信客户端!";
						break;
					case 5:
						msg.obj = "微信朋友圈分享失败，请检查是否安装了微信客户端!";
						break;
					}

				}
				// Each outcome is passed through UIHandler to cb, which shows the toasts.
				UIHandler.sendMessage(msg, cb);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 3;
				UIHandler.sendMessage(msg, cb);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = 0;
				UIHandler.sendMessage(msg, cb);
			}
		});

		ShareModel model = new ShareModel();
		if (type == 2) {// 群二维码分享
			model.setImageUrl(qrpath);
		} else {
			model.setImageUrl(qrpath);
			model.setTitle(stitle);
			model.setText(stext);
			model.setUrl(url);
			model.setSms(msg);
		}
		sharepop.initShareParams(model);
		// Opens the popup as soon as share info has loaded, without a user tap.
		sharepop.showShareWindow();
	}

	/**
	 * 生成二维码
	 */
	private void createTwoDimensionCode(String data, String imgUrl) {
		// Picks the centre image. A null imgUrl uses a bundled drawable; otherwise type 4 uses the
		// avatar and other types download imgUrl on the calling thread. A failed download leaves
		// icon null.
		Bitmap icon = null;
		if (imgUrl == null) {
			icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.aliwx_notification_bg);
		} else {
			try {
				if (type == 4) {// 个人二维码
					icon = mHeadBitmap;
				} else {
					icon = getImage(imgUrl);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (type == 4) {
			// Records mCodeIv's size on each later layout pass into mCodeIvH and mCodeIvW;
			// createCode below reads whatever values they hold at this call.
			ViewTreeObserver observer = mCodeIv.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					mCodeIvH = mCodeIv.getHeight();
					mCodeIvW = mCodeIv.getWidth();

					Log.i("mCodeIv", "mCodeIvH = " + mCodeIvH + ",mCodeIvW = "
							+ mCodeIvW);
				}
			});
			mNewCodeBitmap = CreateQRCode.createCode(data, mCodeIvW, mCodeIvH,
					mHeadBitmap, 4);
		} else {
			// Types 1 to 3 get a fixed 400x400 code with the chosen centre image.
			qr = CreateQRCode.createCode(data, 400, 400, icon, 0);
		}

		// Output folder at the external storage root, created on first use.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/互联力量");

		if (!file.exists()) {
			file.mkdirs();// 建立文件夹
		}

		// Runs whenever qr has been set by any earlier call. It overwrites myqr1.png each time,
		// and qrpath changes only if compress reports success.
		if (qr != null) {
			codeIcon.setImageBitmap(qr);
			String filename = "myqr1.png";

			File file1 = new File(file, filename);
			Log.i("file  1", file1.getAbsolutePath());

			try {
				if (!file1.exists()) {
					file1.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file1);
				// PNG is lossless, so the quality value 90 has no effect.
				boolean written = qr.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				if (written) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(file1)));
					qrpath = file1.getAbsoluteFile().toString();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Runs after the qr block, so when both bitmaps exist qrpath ends up pointing at
		// myqr2.png.
		if (mNewCodeBitmap != null) {
			mCodeIv.setImageBitmap(mNewCodeBitmap);
			String filename = "myqr2.png";
			File file1 = new File(file, filename);
			Log.i("file  2", file1.getAbsolutePath());

			try {
				if (!file1.exists()) {
					file1.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file1);
				boolean written = mNewCodeBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				if (written) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(file1)));
					qrpath = file1.getAbsoluteFile().toString();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param path
	 *            图片地址
	 * @return Bitmap
	 * @throws Exception
	 */
	public Bitmap getImage(String path) throws Exception {
		// Both timeouts are 10 seconds. A non-200 response leaves inStream null and throws "stream
		// is null" to the caller.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10 * 1000);
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = null;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inStream = conn.getInputStream();
		}
		if (inStream == null) {
			throw new RuntimeException("stream is null");
		}
		try {
			byte[] data = readStream(inStream);
			// readStream always returns an array; decodeByteArray returns null when the bytes are
			// not an image.
			if (data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				return bitmap;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				// readStream has already closed this stream; closing again here covers the case
				// where it threw first.
				inStream.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/***************************************************************************
	 * 从一个流中读取数据，将其转化成字节数组，然后返回
	 * 
	 * @param inStream
	 *            想要读取的流
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// so the caller's stream is closed on return.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		// Back area closes the screen. The menu icon builds a fresh popup on each tap and anchors
		// it under the top bar, 10 pixels in from the right edge.
		switch (v.getId()) {

		case R.id.head_img_ll:
			finish();
			break;

		case R.id.right_head_img:
			initMenuPop();

			if (type == 2) {// 群二维码
				if (menuPop2 != null) {
					menuPop2.showAsDropDown(main_top, DaFuApp.screenWidth
							- menuPop2.getWidth() - 10, 0);
				}
			} else {
				if (menuPop != null) {
					menuPop.showAsDropDown(main_top, DaFuApp.screenWidth
							- menuPop.getWidth() - 10, 0);
				}
			}

			break;
		}
	}

	private void initMenuPop() {
		// Group codes get a two-item menu (save, scan); other types get share, save and scan.
		if (type == 2) {// 群二维码
			menuPop2 = new TWCodeMenuPop2(this,
					new TWCodeMenuPop2.OnMenuPopClickListener() {
						@Override
						public void item1Click(View v) {
							// 将二维码图片保存到系统相册
							String title = "";
							String desc = "";
							String filepath = "";
							// This listener exists only for type 2, so the space title and
							// description are always used.
							if (type == 1) {
								title = "wo_de_dafu";
								desc = "dafu_person";
								filepath = "/sdcard/Boohee/";
							} else {
								title = "kongjian_dafu";
								desc = "dafu_space";
								filepath = "/sdcard/Boohee/";
							}
							try {
								MediaStore.Images.Media.insertImage(MyTWCodeActivity.this.getContentResolver(), qr, title, desc);
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filepath + title + ".jpg"))));
								SingleToast.showToast(MyTWCodeActivity.this, "保存成功!");
							} catch (Exception e) {

							}
						}

						@Override
						public void item2Click(View v) {
							Intent intent = new Intent(MyTWCodeActivity.this, CaptureActivity.class);
							// Opens the scanner for a result with request code 0.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, 0);
						}
					});
		} else {
			menuPop = new TWCodeMenuPop(this,
					new TWCodeMenuPop.OnMenuPopClickListener() {
						@Override
						public void item1Click(View v) {
							// Same share dialog as the type 4 buttons, built on first use.
							initShareDialog();
							mShareDialog.show();
						}

						@Override
						public void item2Click(View v) {
							// 将二维码图片保存到系统相册
							savePic();
						}

						@Override
						public void item3Click(View v) {
							Intent intent = new Intent(MyTWCodeActivity.this,
									CaptureActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, 0);
						}
					});
		}
	}

	/**
	 * 获取分享信息
	 * 
	 */
	private class ShareTaskOthere extends
	AsyncTask<String, Void, Object> {

		public ShareTaskOthere() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress indicator that onPostExecute dismisses.
			showProgress("", true);

		}

		@Override
		protected Object doInBackground(String... params) {

			// Both requests send the account and identifier held in DaFuApp.
			Map<String, String> ps = new HashMap<String, String>();
			ps.put("userName", DaFuApp.account);
			ps.put("identifiers", DaFuApp.identifier);

			try {
				// Calls the "Share2018" web service method; any failure makes the task return
				// null.
				String json = WebService
						.getWebServiceToString(
								"http://mall.example/",
								"https://api.example:448/MallWebService.asmx",
								ps, "Share2018");
				JsonParseControl jpc = new JsonParseControl(json);
				Object result = jpc.parseObject(Share.class);
				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result leaves the share fields unset and no popup is shown.
			if (result != null) {
				if (type == 1) {
					url = ((Share) result).getLoadUrl();
					stext = ((Share) result).getText();
					stitle = ((Share) result).getTitle();
				} else if (type == 2) {
					url = ((Share) result).getLoadUrl();
				} else if (type == 3) {
					stext = "我的互联力量企业";
					stitle = spaceName;
				} else {
					url = ((Share) result).getLoadUrl();
					stext = ((Share) result).getText();
					stitle = ((Share) result).getTitle();
					// Type 4 draws its code from the returned link; with a null imgUrl the centre
					// image for type 4 is still the avatar, since createCode receives mHeadBitmap.
					createTwoDimensionCode(((Share) result).getLoadUrl(), null);
				}
				// SMS text is taken for every type.
				msg = ((Share) result).getSms();

				initSharePop();

			}

		}
	}

	/**
	 * 获取用户信息
	 * 
	 */
	private class GetUserTask extends AsyncTask<Void, Void, List<Object>> {

		public GetUserTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// Calls the "GetUser2018" method with the same account and identifier parameters as
			// the share request.
			HashMap<String, String> ps_et = new HashMap<String, String>();
			ps_et.put("userName", DaFuApp.account);
			ps_et.put("identifiers", DaFuApp.identifier);

			try {
				String json = WebService
						.getWebServiceToString(
								"http://mall.example/",
								"https://api.example:448/MallWebService.asmx",
								ps_et, "GetUser2018");
				JsonParseControl jpc = new JsonParseControl(json);
				// Called before parseArray, which reads the response as an array of users.
				jpc.makeArrayString();
				List<Object> result = null;
				result = jpc.parseArray(User.class);
				return result;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();

			if (result != null) {
				// Uses the first user in the list to refresh the shown name and avatar.
				User u = (User) result.get(0);
				try {
					// Updates the app-wide avatar and nickname; the payload built earlier in
					// initData keeps the previous nickname.
					DaFuApp.avatar = u.getImgUrl();
					DaFuApp.nickName = u.getName();
					mImaLoader.displayImage(
							"https://img.example" + u.getImgUrl(),
							icon, options);
					name.setText(u.getName());
				} catch (Exception e) {

				}
			}
		}
	}

}
