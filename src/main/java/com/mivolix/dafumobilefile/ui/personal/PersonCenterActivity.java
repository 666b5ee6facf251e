/*
 * Shows the signed-in user's personal center: on creation it starts two background requests, one
 * for the user record that fills the avatar, name and account line, and one for share content
 * whose link becomes a QR code bitmap. That bitmap is written to external storage and shown both
 * as a thumbnail and in an enlarged popup. Clicks route rows to other screens, open the share
 * popup only after every share field has arrived, and log out by clearing the static session
 * fields in DaFuApp and the "loginInformation" preferences. The share strings, qr and qrpath are
 * written when ShareTask completes and read by the share and QR click paths; coming back from the
 * profile screen under request code 2065 reloads the user record.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.Share;
import com.mivolix.dafumobilefile.entity.mall.User;
import com.mivolix.dafumobilefile.fragment.cloud.CloudMineFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.MineFragment;
import com.mivolix.dafumobilefile.fragment.mall.share.ShareModel;
import com.mivolix.dafumobilefile.fragment.mall.share.SharePopupWindow;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.mall.MyMallActivity;
import com.mivolix.dafumobilefile.ui.mall.MyRebateActivity;
import com.mivolix.dafumobilefile.ui.pay.WalletActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.AboutUsActivity;
import com.mivolix.dafumobilefile.ui.tourism.MyTourismActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.ui.CreateQRCode;
import com.mivolix.dafumobilelife.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonCenterActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	/**
	 * 分享 SDK 的 AppKey
	 */
	public static final String SHARE_APP_KEY = "YOUR_SHARESDK_APP_KEY";
	/**
	 * 分享弹窗
	 */
	private SharePopupWindow sharepop;
	/**
	 * 宣传文字
	 */
	private String text = "";
	/**
	 * 宣传图片
	 */
	private String imageurl = "";
	/**
	 * 宣传标题
	 */
	private String title = "";
	/**
	 * 宣传链接
	 */
	private String url = "";
	/**
	 * 分享短信内容
	 */
	private String msg = "";
	/**
	 * 头像
	 */
	private ImageView headPic;
	/**
	 * 二维码
	 */
	private ImageView xcode;
	/**
	 * Enlarged QR image inside xcodePop, assigned only when initPopForXcode builds the popup.
	 */
	private ImageView bigXcode;
	/**
	 * 用户名
	 */
	private TextView name;
	/**
	 * 帐号
	 */
	private TextView account;
	/**
	 * 点击显示二维码Pop
	 */
	private PopupWindow xcodePop;
	/**
	 * 二维码
	 */
	private android.graphics.Bitmap qr;
	/**
	 * 二维码存储路径
	 */
	private String qrpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_center);
		// Any exception here is only printed, so a failure in SDK setup or view binding also stops
		// both tasks below from starting.
		try {
			ShareSDK.initSDK(this);
			initTopBerInfo();
			// Views must be bound before the tasks run, because their onPostExecute writes to
			// account, name, headPic and xcode.
			IntanceControler();
			// 获取用户信息
			new GetUserTask().execute();
			// 获取分享数据
			new ShareTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实例化控件
	 */
	private void IntanceControler() {
		headPic = (ImageView) findViewById(R.id.headPic);
		headPic.setOnClickListener(this);
		// The avatar is a square one fifth of the screen width, for example 1080 / 5 = 216 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
		// 10 dp converted to pixels for the device, used as the margin on every side of both
		// images.
		int px = DpToPx.dp2px(10, this);
		params.setMargins(px, px, px, px);
		headPic.setLayoutParams(params);
		xcode = (ImageView) findViewById(R.id.xcode);
		xcode.setOnClickListener(this);
		// The QR thumbnail is a third of the avatar size with integer division, for example 1080 /
		// 5 / 3 = 72 px.
		LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth / 5 / 3, DaFuApp.screenWidth / 5 / 3);
		paramsx.setMargins(px, px, px, px);
		xcode.setLayoutParams(paramsx);
		name = (TextView) findViewById(R.id.name);
		account = (TextView) findViewById(R.id.account);
		findViewById(R.id.mall).setOnClickListener(this);
		findViewById(R.id.tour).setOnClickListener(this);
		findViewById(R.id.enterprise).setOnClickListener(this);
		findViewById(R.id.cloud).setOnClickListener(this);
		findViewById(R.id.wallet).setOnClickListener(this);
		findViewById(R.id.salary).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	private void initTopBerInfo() {
		initHeader("返回");
		// The right header button goes to the same case as the avatar in onClick and opens the
		// profile screen.
		rightTxt.setText("设置");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
	}

	/**
	 * 初始化分享二维码Pop
	 */
	private void initPopForXcode() {
		// 生成推广二维码
		Bitmap bp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		// Runs only from ShareTask once url is non-empty; url and the logo bitmap are handed to
		// CreateQRCode to produce the code image.
		CreateQRCode cqr = new CreateQRCode("");
		try {
			// On a WriterException qr keeps its previous value, which is null on the first load,
			// and then nothing below runs.
			qr = cqr.createCode(url, bp, BarcodeFormat.QR_CODE);
		} catch (WriterException e) {
		}
		if (qr != null) {
			// Fixed file qr.jpg at the external storage root; an existing file is deleted first so
			// the new code replaces it.
			File qrFile = new File(Environment.getExternalStorageDirectory()
					+ "/", "qr.jpg");
			if (qrFile.exists()) {
				qrFile.delete();
			}
			// qrpath is later passed to the share model as its image, and it is set even if
			// writing the file below fails.
			qrpath = qrFile.getAbsoluteFile().toString();
			System.out.println(qrpath);
			try {
				FileOutputStream out = new FileOutputStream(qrFile);
				try {
			// JPEG at quality 90; the finally block closes the stream even when compress or flush
			// throws.
			qr.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 二维码弹窗
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_xcode_show_pop, null);
			// Full-screen popup; the background drawable together with focusable lets a
			// PopupWindow close on back press and on an outside touch.
			xcodePop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			xcodePop.setFocusable(true);
			xcodePop.setTouchable(true);
			xcodePop.setBackgroundDrawable(new BitmapDrawable());
			bigXcode = (ImageView) view.findViewById(R.id.big_xcode);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DaFuApp.screenWidth / 3 * 2, DaFuApp.screenWidth / 3 * 2);
			bigXcode.setLayoutParams(params);
			// Tapping anywhere on the container closes the popup.
			view.findViewById(R.id.container).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							xcodePop.dismiss();
						}
					});
			view.findViewById(R.id.saveToPhoto).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Saves the current qr bitmap with the account name; the result picks
							// the toast, and the popup closes either way.
							boolean isSave = FileUtil.saveQrCodeBitmap(
									PersonCenterActivity.this,
									DaFuApp.account,
									PersonCenterActivity.this.qr);
							if (isSave) {
								Toast.makeText(PersonCenterActivity.this,
										"图片已保存到相册", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PersonCenterActivity.this,
										"图片保存失败，请重试", Toast.LENGTH_SHORT)
										.show();
							}
							xcodePop.dismiss();
						}

					});
			// Replaces the shared image-loader options; the QR views below get the bitmap directly
			// and do not go through the loader.
			options = new DisplayImageOptions.Builder()
					.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
					.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
					.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
					.cacheInMemory(true).cacheOnDisc(true).build();
			xcode.setImageBitmap(qr);
			bigXcode.setImageBitmap(qr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人资料
		case R.id.right_txt:
		case R.id.headPic:
			// Request code 2065 is checked in onActivityResult to reload the user once the profile
			// screen returns.
			startActivityForResult(new Intent(this, PersonalDataActivity.class), 2065);
			break;
		// 进入企业版
		case R.id.enterprise:
			startActivity(new Intent(this, MineFragment.class));
			break;
		// 显示二维码
		case R.id.xcode:
			// xcodePop stays null until share data with a link has arrived and encoding succeeded,
			// so until then a tap does nothing.
			if (xcodePop != null) {
				xcodePop.showAtLocation(xcode, Gravity.CENTER, 0, 0);
			}
			break;
		// 进入商城
		case R.id.mall:
			startActivity(new Intent(this, MyMallActivity.class));
			break;
		// 进入旅游
		case R.id.tour:
			startActivity(new Intent(this, MyTourismActivity.class));
			break;
		// 进入企业云
		case R.id.cloud:
			startActivity(new Intent(this, CloudMineFragment.class));
			break;
		
		// 进入钱包
		case R.id.wallet:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		// 进入我的分享
		case R.id.salary:
			startActivity(new Intent(this, MyRebateActivity.class));
			break;
		// 进入关于我们
		case R.id.about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// 分享
		case R.id.share:
			// All four fields start as "" and are filled only by ShareTask, so an early tap shows
			// a wait message and returns instead of sharing.
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url)
					|| TextUtils.isEmpty(msg) || TextUtils.isEmpty(title)) {
				Toast.makeText(PersonCenterActivity.this, "正在获取分享数据,请稍等!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			initShareFunction();
			break;
		// 退出
		case R.id.exit:
			// Logout clears the static session and the saved login preferences, then only closes
			// this screen.
			DaFuApp.identifier = null;
			DaFuApp.account = null;
			DaFuApp.isLaod = false;
			DaFuApp.userName = null;
			SharedPreferences sp = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			finish();
			break;
		}
	}

	/**
	 * 分享结果回调
	 */
	private Handler.Callback cb = new Handler.Callback() {

		// The share listener posts here through UIHandler so the toasts run on the main thread;
		// what is 0 for cancel, 1 for error, 2 for an error whose message mentions "email", and 3
		// for completion, which falls to default.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PersonCenterActivity.this, "取消分享",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(PersonCenterActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(PersonCenterActivity.this,
						"你的微博邮箱没有验证,请到微博页验证的你微博邮箱!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(PersonCenterActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The share popup is dismissed after every outcome while the share button is still in
			// this layout.
			if (findViewById(R.id.share) != null) {
				sharepop.dismiss();
			}
			return false;
		}
	};

	private void initShareFunction() {
		// A new popup and listener are built on each share tap, and the callbacks only forward a
		// message code to cb.
		sharepop = new SharePopupWindow(PersonCenterActivity.this);
		sharepop.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Message msg = new Message();
				msg.what = 1;
				// An error message containing "email" selects code 2 and the mailbox-verification
				// toast instead of the generic failure.
				if (arg2.getMessage() != null && arg2.getMessage().contains("email")) {
					msg.what = 2;
				}
				System.out.println("分享错误:" + arg2);
				UIHandler.sendMessage(msg, cb);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {

				Message msg = new Message();
				// Code 3 has no case of its own in cb and reaches default, the success toast.
				msg.what = 3;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, cb);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Message msg = new Message();
				msg.what = 0;
				UIHandler.sendMessage(msg, cb);
			}
		});

		ShareModel model = new ShareModel();
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		model.setSms(msg);
		System.out.println("赋值" + qrpath);
		// The image is the local QR file path, which stays null if no code was generated.
		model.setImageUrl(qrpath);
		sharepop.initShareParams(model);
		sharepop.showShareWindow();
		// Anchored to the share button, with the popup at the bottom centre of the screen.
		sharepop.showAtLocation((View) findViewById(R.id.share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 获取用户信息
	 */
	private class GetUserTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			// The request uses the static account and identifier set at login.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			List<Object> list = null;
			// Any exception leaves list null, which onPostExecute reports as a login timeout.
			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://Taifook.Mall/",
								"https://apiv1.service.example:448/MallWebService.asmx",
								map, "GetUser");
				System.out.println("用户信息-->:" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, User.class);
			} catch (Exception e) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The account line is set before the result is checked, so it shows even when the
			// request failed.
			account.setText("我的帐号:" + DaFuApp.account);
			if (result != null) {
				// Only the first parsed User is used.
				User user = (User) result.get(0);
				// Avatar options round the corners with a radius of 20.
				options = new DisplayImageOptions.Builder()
						.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.cacheInMemory(true).cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(20))
						.build();
				try {
					// The avatar path from the server is relative and is appended to the fixed
					// host prefix.
					imageLoader.displayImage(
							"http://www.service.example" + user.getImgUrl(), headPic, options);
				} catch (Exception e) {
				}
				name.setText(user.getName());
			} else {
				Toast.makeText(PersonCenterActivity.this, "登录超时,请重新登录!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the user on return whatever resultCode is, so a changed avatar or name appears.
		if (requestCode == 2065) {
			System.out.println("头像请求");
			new GetUserTask().execute();
		}
	}

	/**
	 * 获取分享数据
	 */
	private class ShareTask extends AsyncTask<String, Void, Object> {

		/**
		 * Tells a failed request apart from a response that parsed to null, which the two branches
		 * of onPostExecute handle differently.
		 */
		private boolean requestFailed;

		@Override
		protected Object doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			Object o = null;
			try {
				// Set true just before the call and cleared only after it returns, so an exception
				// in the call leaves it true, while a parse failure leaves it false.
				requestFailed = true;
				String json = WebService
						.getWebServiceToString(
								"http://Taifook.Mall/",
								"https://apiv1.service.example:448/MallWebService.asmx",
								map, "Share");
				requestFailed = false;
				System.out.println("share" + json);
				o = ParseJsonCommon.parseJsonDataToObject(json, Share.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Resets the shared loader options to the QR icon placeholders before the result is
			// looked at.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iconfont_erweima)
					.showImageForEmptyUri(R.drawable.iconfont_erweima)
					.showImageOnFail(R.drawable.iconfont_erweima)
					.cacheInMemory(true).cacheOnDisc(true).build();
			if (result != null) {
				imageurl = ((Share) result).getImgUrl();
				text = ((Share) result).getText();
				title = ((Share) result).getTitle();
				url = ((Share) result).getLoadUrl();
				msg = ((Share) result).getSms();
				// The QR code and its popup are built only when a link came back.
				if (!TextUtils.isEmpty(url)) {
					initPopForXcode();
				}
			} else if (!requestFailed) {
				DaFuApp.identifier = null;
				DaFuApp.account = null;
				DaFuApp.isLaod = false;
				DaFuApp.userName = null;
				SharedPreferences sp = getSharedPreferences("loginInformation",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
				finish();
				startActivity(new Intent(PersonCenterActivity.this,
						LoginActivity.class));
			}
		}

	}
}
