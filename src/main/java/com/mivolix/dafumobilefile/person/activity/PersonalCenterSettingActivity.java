/*
 * Drives the personal-center settings screen: onCreate inflates the layout, and initView binds
 * each row to a listener, most of which launch other activities. onClick handles the two
 * notification switches, logout and the clear-data dialog. The notification switches are mirrored
 * in three places that must stay in step: the noticeSetting preferences, this activity's fields
 * and DaFuApp's static flags, followed by DaFuApp.freshNoticeState(). The version row goes through
 * a storage-permission check whose request code 1 is matched in onRequestPermissionsResult. The
 * inner DeleteFileDialog measures and empties fixed app data directories and can wipe IM
 * conversations, using the outer clearCache and clearMsg flags as its checkbox state.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.aboutus.AboutUsActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.SecurityMainActivity;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.person.view.CommonDialog.OnLeftClickListener;
import com.mivolix.dafumobilefile.person.view.CommonDialog.OnRightClickListener;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.update.DownloadAppActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonalCenterSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PersonalCenterSettingActivity";
	/**
	 * Shared by every DeleteFileDialog to print the cache size; onCreate caps it at two fraction
	 * digits, so 1.23456 MB shows as 1.23.
	 */
	private NumberFormat format = NumberFormat.getInstance();
	/**
	 * Directories summed by queryFileSize for the dialog's size label and emptied by
	 * deleteFilesByDirectory; the paths are absolute and fixed to this package's data directory
	 * rather than taken from the Context.
	 */
	private static final File[] files = new File[] {
			new File("/data/data/com.mivolix.dafumobilelife/shared_prefs"),
			new File("/data/data/com.mivolix.dafumobilelife/databases"),
			new File("/data/data/com.mivolix.dafumobilelife/files"),
			new File("/data/data/com.mivolix.dafumobilelife/cache") };

	private LinearLayout main_page;
	private ImageView img_receive_cheak;
	private ImageView img_voice_cheak;
	private RelativeLayout rl_personMsg;
	private RelativeLayout rl_receive_tip;
	private RelativeLayout rl_address;
	private RelativeLayout rl_voice_tip;
	private RelativeLayout rl_version;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_personal_data_clean; // 个人中心 - 设置 - 清理缓存或会话消息
													// 按钮
	private RelativeLayout rl_securityLevel; // 安全认证等级
	private TextView bt_quit;
	/**
	 * Cached copies of the noticeSetting flags; onClick re-reads them from preferences before
	 * toggling, so the stored value decides the new state.
	 */
	private boolean hasClickReceive;
	private boolean hasClickVoice;
	private SharedPreferences sp;
	private TextView tv_version;
	private TextView tv_securityLevel;
	private RelativeLayout rl_idcard;
	private RelativeLayout rl_phone;
	// 安全认证等级
	private String securityLevel;
	private RelativeLayout HelpCenter;
	/**
	 * Default handler found before this screen installed its own, kept so onDestroy can put it
	 * back.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * The handler this activity installs, kept so onDestroy can tell whether it is still the
	 * default.
	 */
	private Thread.UncaughtExceptionHandler settingHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the process-wide default handler, not just this screen's. Any uncaught
		// exception on any thread is logged and only this activity is finished, so the crash does
		// not propagate. The previous handler is restored in onDestroy.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(settingHandler = new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread t, Throwable e) {
						Log.d("个人中心-设置", "友盟清除会话记录bug!!!");
						try {
							PersonalCenterSettingActivity.this.finish();
						} catch (Exception e2) {
						}
					}
				});
		setContentView(R.layout.newperson_acivity_person_center_setting);
		// Shown as-is in tv_securityLevel by initView, so it has to be read before initView runs.
		securityLevel = getIntent().getStringExtra("securityLevel");
		initView();

		// This takes effect before any DeleteFileDialog exists, because the dialog is only built
		// from a click.
		format.setMaximumFractionDigits(2); // 设置两位小数
	}

	@Override
	protected void onDestroy() {
		// Restore only if the default is still ours; if something else replaced it after onCreate,
		// that newer handler is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == settingHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		super.onDestroy();
	}

	// 判断是否需要弹出对话框
	private void requestPermissions() {
		// Collects only the storage permissions not yet granted; when both are already held, the
		// download screen opens at once without a prompt.
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!permissionList.isEmpty()) {
			// Request code 1 must match the check in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, permissionList
							.toArray(new String[permissionList.size()]), 1);
		} else {
			startActivity(new Intent(this, DownloadAppActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		if (requestCode == 1) {
			// An empty result array does nothing here: no toast and no download screen. A single
			// denial among the results shows the toast and returns before the activity is started.
			if (grantResults.length > 0) {
				for (int result: grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						SingleToast.makeText(this, "拒绝权限将不能更新App！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				startActivity(new Intent(this, DownloadAppActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
		// Reached after a grant and for other request codes; the denial path returns before this
		// call.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void initView() {
		main_page = (LinearLayout) findViewById(R.id.ll_main_page);
		img_receive_cheak = (ImageView) findViewById(R.id.img_personal_receive_tip_cheak);
		img_voice_cheak = (ImageView) findViewById(R.id.img_personal_voice_tip_cheak);
		rl_personMsg = (RelativeLayout) findViewById(R.id.rl_personal_info_setting);
		rl_receive_tip = (RelativeLayout) findViewById(R.id.rl_personal_receive_tip);
		rl_voice_tip = (RelativeLayout) findViewById(R.id.rl_personal_voice_tip);
		rl_personal_data_clean = (RelativeLayout) findViewById(R.id.rl_personal_data_clean);
		rl_personal_data_clean.setOnClickListener(this);
		bt_quit = (TextView) findViewById(R.id.bt_personal_quit);
		HelpCenter = (RelativeLayout)findViewById(R.id.HelpCenter);
		HelpCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Every extra is put as a String, including the flag-like login, pullRefreshOn and
				// hideHead values.
				Intent intent = new Intent(PersonalCenterSettingActivity.this,
						MallDetailWebViewActivityWebView.class).
						putExtra("imagUrl", "")
						.putExtra("title", "")
						.putExtra("text", "")
						.putExtra("loadUrl", "https://help.example:446/App/help/index")
						.putExtra("share", "")
						.putExtra("login", "0")
						.putExtra("pullRefreshOn", "false")
						.putExtra("hideHead", "true");

				PersonalCenterSettingActivity.this.startActivity(intent);
			}
		});


		// 版本
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		rl_version.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						requestPermissions();
					}
				});
		// 关于我们
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(PersonalCenterSettingActivity.this, AboutUsActivity.class));
					}
				});
		main_page.setOnClickListener(this);
		rl_personMsg.setOnClickListener(this);
		rl_receive_tip.setOnClickListener(this);
		rl_voice_tip.setOnClickListener(this);
		bt_quit.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// If the package lookup fails, the label keeps its layout text and only the stack
			// trace is printed.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("V " + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 获取存储信息
		sp = getSharedPreferences("noticeSetting", MODE_PRIVATE);
		// 获取接收开关状态
		hasClickReceive = sp.getBoolean("hasClickReceive", true);
		// 获取声音开关状态
		hasClickVoice = sp.getBoolean("hasClickVoice", true);

		// 设置接收开关开启
		if (hasClickReceive) {
			// Both flags default to true when never saved. The voice image is set inside the
			// receive branch, so with receive off, voice is drawn off whatever its stored value.
			img_receive_cheak.setVisibility(View.VISIBLE);
			img_receive_cheak.setImageResource(R.drawable.switch_button_right);

			// 声音
			if (hasClickVoice) {
				img_voice_cheak.setVisibility(View.VISIBLE);
				img_voice_cheak.setImageResource(R.drawable.switch_button_right);
			} else {
				img_voice_cheak.setImageResource(R.drawable.switch_button_left);
			}
		} else {
			img_receive_cheak.setImageResource(R.drawable.switch_button_left);
			img_voice_cheak.setImageResource(R.drawable.switch_button_left);
		}
		rl_securityLevel = (RelativeLayout) findViewById(R.id.rl_securityLevel);
		rl_securityLevel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(PersonalCenterSettingActivity.this, SecurityMainActivity.class);// 安全认证主界面
						Bundle bun = new Bundle();
						// Passes the static message object from PersonalCenterAcitivity as a
						// Serializable extra; the ID-card row below reads fields from the same
						// object.
						bun.putSerializable("message", PersonalCenterAcitivity.message);
						intent.putExtras(bun);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
		tv_securityLevel = (TextView) findViewById(R.id.tv_securityLevel);
		tv_securityLevel.setText(securityLevel);
		// 收货信息
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent =new Intent(PersonalCenterSettingActivity.this, RecieverAddressActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
		// 身份证
		rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
		rl_idcard.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(PersonalCenterSettingActivity.this, NameRecognizeActivity.class);
						intent.putExtra("name", PersonalCenterAcitivity.message.getName());
						intent.putExtra("cardNumber", PersonalCenterAcitivity.message.getCardNumber());
						intent.putExtra("state", PersonalCenterAcitivity.message.getState());
						intent.putExtra("failReason", PersonalCenterAcitivity.message.getFailReason());
						startActivityForResult(intent, 0);
					}
				});
		// 客服中心
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// ACTION_DIAL only opens the dialer with the number filled in and places
						// no call, so no call permission is needed.
						Uri data = Uri.parse("tel:" + "400-0000-000");
						intent.setData(data);
						startActivity(intent);
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Handles the rows that initView registers with this activity; the other rows have their
		// own anonymous listeners.
		switch (v.getId()) {
		case R.id.ll_main_page:
			this.finish();
			break;
		case R.id.rl_personal_data_clean: // 个人中心 - 设置 - 清理缓存或会话消息 按钮
			// A new dialog is built on every tap, which recomputes the cache size and resets both
			// checkboxes to their defaults.
			dialogClear = new DeleteFileDialog(this);
			if (!dialogClear.isShowing()) {
				dialogClear.show();
			}
			break;
		case R.id.rl_personal_info_setting:
			Intent intent = new Intent(PersonalCenterSettingActivity.this, PersonalInfoActivityNew.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		// 接收开关
		case R.id.rl_personal_receive_tip:
			// Reload from preferences so the toggle flips the saved state. Turning receive off
			// also forces voice off in the UI, the fields, DaFuApp and storage; turning it back on
			// saves only receive and redraws voice from the hasClickVoice field, which stays false
			// after such a switch-off.
			sp = getSharedPreferences("noticeSetting", MODE_PRIVATE);
			hasClickReceive = sp.getBoolean("hasClickReceive", true);
			// 若开关处于打开状态
			if (hasClickReceive) {
				img_receive_cheak.setImageResource(R.drawable.switch_button_left);
				img_voice_cheak.setImageResource(R.drawable.switch_button_left);
				hasClickReceive = false;
				DaFuApp.openNotice = false;
				hasClickVoice = false;
				DaFuApp.openNoticeSound = false;
				Editor editor = sp.edit();
				editor.putBoolean("hasClickReceive", false);
				editor.putBoolean("hasClickVoice", false);
				editor.apply();
			} else {
				img_receive_cheak.setVisibility(View.VISIBLE);
				img_receive_cheak.setImageResource(R.drawable.switch_button_right);
				img_voice_cheak.setVisibility(View.VISIBLE);
				if (hasClickVoice) {
					img_voice_cheak.setImageResource(R.drawable.switch_button_right);
				} else {
					img_voice_cheak.setImageResource(R.drawable.switch_button_left);
				}
				hasClickReceive = true;
				DaFuApp.openNotice = true;
				Editor editor = sp.edit();
				editor.putBoolean("hasClickReceive", true);
				editor.apply();
			}
			// Runs after either branch so DaFuApp acts on the updated static flags.
			DaFuApp.freshNoticeState();
			break;
		// 声音开关
		case R.id.rl_personal_voice_tip:
			sp = getSharedPreferences("noticeSetting", MODE_PRIVATE);
			hasClickVoice = sp.getBoolean("hasClickVoice", true);
			hasClickReceive = sp.getBoolean("hasClickReceive", true);
			// Voice can only change while receive is on; otherwise the tap is ignored and
			// freshNoticeState is not called.
			if (hasClickReceive) {
				if (hasClickVoice) {
					img_voice_cheak.setImageResource(R.drawable.switch_button_left);
					hasClickVoice = false;
					DaFuApp.openNoticeSound = false;
					Editor editor = sp.edit();
					editor.putBoolean("hasClickVoice", false);
					editor.apply();
				} else {
					img_voice_cheak.setVisibility(View.VISIBLE);
					img_voice_cheak.setImageResource(R.drawable.switch_button_right);
					hasClickVoice = true;
					DaFuApp.openNoticeSound = true;
					Editor editor = sp.edit();
					editor.putBoolean("hasClickVoice", true);
					editor.apply();
				}
				DaFuApp.freshNoticeState();
			}
			break;
		// 退出按钮
		case R.id.bt_personal_quit:
			final CommonDialog diaCommonDialog = new CommonDialog(
					PersonalCenterSettingActivity.this);
			diaCommonDialog.setTitle("是否退出当前帐号");
			diaCommonDialog.setTextVisibility(1, false);
			diaCommonDialog.setLeftText("取消");
			diaCommonDialog.setLeftTextColor("#323030");
			diaCommonDialog.setRightText("退出");
			diaCommonDialog.show();
			diaCommonDialog.setOnLeftClickListener(new OnLeftClickListener() {
				@Override
				public void OnLeftClick(View v) {

				}
			});
			diaCommonDialog.setOnRightClickListener(new OnRightClickListener() {
				@Override
				public void OnRightClick(View v) {
					diaCommonDialog.dismiss();
					// Logout clears the user globals on DaFuApp and every entry in
					// loginInformation, then signals RESULT_OK to the caller with the original
					// launch intent.
					DaFuApp.identifier = null;
					DaFuApp.account = null;
					DaFuApp.isLaod = false;
					DaFuApp.userName = null;
					DaFuApp.ps = null;
					SharedPreferences sp = getSharedPreferences(
							"loginInformation", MODE_PRIVATE);
					sp.edit().clear().apply();
					Intent intent = getIntent();
					setResult(Activity.RESULT_OK, intent);
					SingleToast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();

					// CookieSyncManager.createInstance has to precede getInstance, which throws
					// otherwise; both session and persistent cookies are then removed so web views
					// lose the login.
					CookieSyncManager.createInstance(PersonalCenterSettingActivity.this);
			        CookieSyncManager.getInstance().sync();
			        CookieManager.getInstance().removeSessionCookie();
			        CookieManager.getInstance().removeAllCookie();
			        // This screen is finished from the IM logout callbacks, on success and on
			        // error alike, or directly when IM is not initialized.
			        if(LoginHelperIM.isInit()){
						LoginHelperIM.getYWIMKit().getLoginService()
					.logout(new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							// 注销成功
							PersonalCenterSettingActivity.this.finish();
						}

						@Override
						public void onError(int code, String message) {
							// 注销失败code 错误码, message 错误信息
							PersonalCenterSettingActivity.this.finish();
						}

						@Override
						public void onProgress(int progress) {

						}
					});
			        } else {
						PersonalCenterSettingActivity.this.finish();
			        }

				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Most recent clear-data dialog; its Close and Clear buttons dismiss it through this field.
	 */
	private DeleteFileDialog dialogClear;

	/** 1. 清除缓存时使用，弹出dialog */
	class DeleteFileDialog extends Dialog {
		private Context context;
		private LayoutInflater inflater;
		private View dialog_layout;
		private TextView tv_close, tv_clear;
		private ImageView iv_msg, iv_cache;
		private LinearLayout ll_cache, ll_msg;
		private TextView tv_cache;

		/**
		 * Full display width in pixels, used by the constructor to size the dialog.
		 */
		private int getScreenWidth(Context context) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}

		/**
		 * Inflates the dialog view and wires its rows; it must run before setContentView in the
		 * constructor, which hands dialog_layout to the window.
		 */
		private void initDialog() {
			dialog_layout = inflater
					.inflate(R.layout.delete_cache_file_dialog, null);
			tv_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
			tv_clear = (TextView) dialog_layout.findViewById(R.id.tv_clear);
			iv_cache = (ImageView) dialog_layout.findViewById(R.id.iv_cache);
			tv_cache = (TextView) dialog_layout.findViewById(R.id.tv_cache);
			// Sums the bytes of all four directories recursively. Above exactly 1,048,576 bytes
			// the label uses MB, otherwise KB: 3,145,728 bytes gives 3 MB, 1,048,576 gives 1,024
			// KB and 1,536 gives 1.5 KB.
			long cacheSize = 0;
			for (int i = 0; i < files.length; i++) { // 将各个文件的缓存大小累加
				cacheSize += queryFileSize(files[i]);
			}
			if (cacheSize > 1048576) {
				tv_cache.setText("清空缓存（缓存大小" + format.format(cacheSize / 1048576.0d) + "MB)");
			} else {
				tv_cache.setText("清空缓存（缓存大小" + format.format(cacheSize / 1024.0d) + "KB)");
			}
			ll_cache = (LinearLayout) dialog_layout.findViewById(R.id.ll_cache);
			ll_cache.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the outer clearCache flag and its checkbox image; the Clear button
					// reads the same flag.
					if (clearCache) {
						clearCache = false;
						iv_cache.setImageResource(R.drawable.settlement_not_select_icon);
					} else {
						clearCache = true;
						iv_cache.setImageResource(R.drawable.goods_selected_icon);
					}
				}
			});
			iv_msg = (ImageView) dialog_layout.findViewById(R.id.iv_msg);
			ll_msg = (LinearLayout) dialog_layout.findViewById(R.id.ll_msg);
			ll_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clearMsg) {
						clearMsg = false;
						iv_msg.setImageResource(R.drawable.settlement_not_select_icon);
					} else {
						clearMsg = true;
						iv_msg.setImageResource(R.drawable.goods_selected_icon);
					}
				}
			});
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogClear != null)
						dialogClear.dismiss();
				}
			});
			tv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the checked options run. Clearing the cache deletes the files under
					// every directory in files, including shared_prefs, and then makes both switch
					// images visible. Clearing messages resets the unread counters, starts
					// UpdateLogoService and deletes all IM conversations.
					if (clearCache) {
						for (int i = 0; i < files.length; i++) {
							deleteFilesByDirectory(files[i]);
						}
						img_receive_cheak.setVisibility(View.VISIBLE);
						img_voice_cheak.setVisibility(View.VISIBLE);
					}
					if (clearMsg) {
						MallMainWebViewActivityWebView.msgUnReadCount = "0";
						FragmentTabs.firstUnreadMsgIndex = -1;
						startService(new Intent(PersonalCenterSettingActivity.this, UpdateLogoService.class));
						LoginHelperIM.getYWIMKit().getConversationService()
						.deleteAllConversation();

					}
					if (dialogClear != null)
						dialogClear.dismiss();
					// The toast appears only when at least one option was checked; with neither,
					// the dialog just closes.
					if (clearCache || clearMsg) {
						SingleToast.makeText(
								getApplicationContext(), "缓存清理成功！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		public DeleteFileDialog(Context context) {
			super(context, R.style.dialog);
			this.context = context;
			inflater = LayoutInflater.from(context);
			initDialog();
			setContentView(dialog_layout);
			// The flags live on the outer activity, so each new dialog resets choices left over
			// from the previous one: cache starts checked, messages unchecked.
			clearCache = true;// 默认清除缓存
			clearMsg = false; // 默认不清除消息
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			// 80% of the width in integer pixels: a 1080-pixel screen gives 1080 * 8 / 10 = 864.
			params.width = getScreenWidth(context) * 8 / 10;// 获取80%当前屏幕的像素
			window.setAttributes(params);
		}
	}

	/** 1. 清除缓存时使用 是否清理缓存 */
	private boolean clearCache;

	/** 1. 清除缓存时使用,是否清理消息 */
	private boolean clearMsg;

	/**
	 * Recurses into subdirectories and adds file lengths. When listFiles returns null, as for a
	 * missing or unreadable directory, the resulting exception is caught and the bytes counted so
	 * far are returned, so a missing root counts as 0.
	 */
	private static long queryFileSize(File file) {
		long size = 0;
		try {
			File[] fileLists = file.listFiles();
			for (int i = 0; i < fileLists.length; i++) {
				if (fileLists[i].isDirectory()) {
					size += queryFileSize(fileLists[i]);
				} else {
					size += fileLists[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Deletes only regular files, recursing depth first; the directories themselves remain. A
	 * failure to list is caught and ends that directory's loop, and the boolean result of
	 * File.delete is not checked.
	 */
	private static void deleteFilesByDirectory(File directory) {
		try {
			File[] fileLists = directory.listFiles();
			for (int i = 0; i < fileLists.length; i++) {
				if (fileLists[i].isDirectory()) {
					deleteFilesByDirectory(fileLists[i]);
				} else {
					fileLists[i].delete();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
