/*
 * Collects a real name and ID number and lets the user attach two ID photos, taken with the camera
 * or picked from the gallery, through a bottom popup. It then runs a two-stage remote check before
 * moving on. nextStep requires both text fields, disables the next button and starts
 * IdentityUsedTask, which reads the static realName and IDNumber. An "ok" result from that task
 * chains into IDVerifyTask, and that task's "1" result opens RealNameCheckTwoActivity. The static
 * selectId, set when a photo slot is tapped, decides in onActivityResult which ImageView gets the
 * picture and its path tag. Decoded bitmaps and camera files are kept in lists and released in
 * onDestroy.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhotoUtil;
import com.mivolix.dafumobilefile.utils.PopUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.IdentityVerifyTask;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RealNameCheckOneActivity extends InitMallHeadActivity implements View.OnClickListener {
	
	
	private ImageView clear_name_img, clear_id_img;
	private EditText realname_edt, id_edt;

	/**
	 * Static so that IdentityUsedTask can read them. nextStep assigns them just before the task
	 * starts, so they hold the last submitted values.
	 */
	public static String realName, IDNumber;
	/**
	 * After a photo is chosen, each view's tag holds the file path of its picture.
	 */
	public static ImageView select_imgsrc_one_img, select_imgsrc_two_img;
	/**
	 * The photo slot the popup was opened for: 1 for the first view, 2 for the second, and -1
	 * before any tap. A result that arrives while it is -1 updates neither view, but its bitmap is
	 * still recorded.
	 */
	private static Integer selectId = -1;

	/**
	 * The most recently decoded photo. Each new pick replaces this reference, and earlier bitmaps
	 * stay reachable only through photoTempBitmaps.
	 */
	private static Bitmap IDPhotoBitmap;
	private PopupWindow pop;
	private TextView take_photo_txt, open_atlas_txt, cancel_txt;

	private List<String> photoTempUrls = new ArrayList<String>(); // 打开相机时 的所有图片临时路径
	private List<Bitmap> photoTempBitmaps = new ArrayList<Bitmap>();// 打开相机，相册时
																	// 的所有图片bitmap

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.real_name_check_one_layout);
	
		initHeader("实名认证");
		
		// initView must run first, because the popup and the text watchers use the views it looks
		// up.
		initView();
		initPop();
		initEditListener();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void initView() {
		clear_name_img=(ImageView) findViewById(R.id.clear_name_img);
		clear_id_img=(ImageView) findViewById(R.id.clear_id_img);
		select_imgsrc_one_img=(ImageView) findViewById(R.id.select_imgsrc_one_img);
		select_imgsrc_two_img=(ImageView) findViewById(R.id.select_imgsrc_two_img);
		clear_name_img.setOnClickListener(this);
		clear_id_img.setOnClickListener(this);
		select_imgsrc_one_img.setOnClickListener(this);
		select_imgsrc_two_img.setOnClickListener(this);
		

		realname_edt = (EditText) findViewById(R.id.realname_edt);
		id_edt = (EditText) findViewById(R.id.id_edt);
	}


	private void initEditListener() {

		realname_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field has text, and it hides again when
				// the field is emptied by typing or by the icon itself.
				if (s.length() != 0) {
					clear_name_img.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					clear_name_img.setVisibility(View.GONE);
				}
			}
		});

		id_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					clear_id_img.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					clear_id_img.setVisibility(View.GONE);
				}
			}
		});

	}

	private void initPop() {
		View root = LayoutInflater.from(this).inflate(
				R.layout.real_name_check_pop_layout, null);
		// Measuring with unspecified specs gives the content's natural height, which becomes the
		// popup height below. Without this call the measured height would be 0.
		root.measure(0, 0);

		take_photo_txt = (TextView) root.findViewById(R.id.take_photo_txt);
		open_atlas_txt = (TextView) root.findViewById(R.id.open_atlas_txt);
		cancel_txt = (TextView) root.findViewById(R.id.cancel_txt);

		pop = new PopupWindow(root, DaFuApp.screenWidth, root.getMeasuredHeight());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// The background is set together with focus and outside-touchable, so that a tap outside
		// the popup or the back key closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置进出动画
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window opacity on every dismissal, including outside taps that
				// never reach the cancel_txt branch.
				params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});

		take_photo_txt.setOnClickListener(this);
		open_atlas_txt.setOnClickListener(this);
		cancel_txt.setOnClickListener(this);
	}

	/**
	 * Written only by the popup's dismiss listener.
	 */
	private WindowManager.LayoutParams params;

	/***
	 * 点击下一步，进行身份证号判断
	 * **/
	public void nextStep(View v) {

		// The trimmed values go into the static fields before they are checked, so the task
		// started below sees exactly what was validated.
		IDNumber = id_edt.getText().toString().trim();
		realName = realname_edt.getText().toString().trim();

		String IDPhotoOneTempPath = (String) select_imgsrc_one_img.getTag();
		String IDPhotoTwoTempPath = (String) select_imgsrc_two_img.getTag();
        // The name is checked before the number, so when both are empty only the name prompt
        // appears.
        if ("".equals(realName)) {
			SingleToast.makeText(this, "请输入你的真实姓名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(IDNumber)) {
			SingleToast.makeText(this, "请输入你的身份证号", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled to block repeat submissions. Each outcome of IdentityUsedTask other than
			// "ok" re-enables it, and IDVerifyTask re-enables it when it finishes.
			findViewById(R.id.nextStep).setEnabled(false);
			new IdentityUsedTask().execute();

		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_name_img:
			realname_edt.setText("");
			clear_name_img.setVisibility(View.GONE);
			break;
		case R.id.clear_id_img:
			id_edt.setText("");
			clear_id_img.setVisibility(View.GONE);
			break;
		case R.id.select_imgsrc_one_img:
			// Shows the popup at the bottom, dims the window to 0.6 and records slot 1 for the
			// coming result.
			pop.showAtLocation(select_imgsrc_one_img, Gravity.BOTTOM, 0, 0);
			PopUtil.backgroundAlpha(RealNameCheckOneActivity.this, 0.6f);
			selectId = 1;

			break;
		case R.id.select_imgsrc_two_img:
			pop.showAtLocation(select_imgsrc_two_img, Gravity.BOTTOM, 0, 0);
			PopUtil.backgroundAlpha(RealNameCheckOneActivity.this, 0.6f);
			selectId = 2;
			break;
		case R.id.cancel_txt:
			pop.dismiss();
			PopUtil.backgroundAlpha(RealNameCheckOneActivity.this, 1f);
			break;
		case R.id.take_photo_txt:
			// Request codes 274 (camera) and 275 (gallery) must match the cases in
			// onActivityResult.
			PhotoUtil.takePhoto(RealNameCheckOneActivity.this, 274);
			pop.dismiss();
			PopUtil.backgroundAlpha(RealNameCheckOneActivity.this, 1f);
			break;
		case R.id.open_atlas_txt:
			PhotoUtil.openAtlas(RealNameCheckOneActivity.this, 275);
			pop.dismiss();
			PopUtil.backgroundAlpha(RealNameCheckOneActivity.this, 1f);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the slot keeps its previous image and tag.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 274:
				try {
					// The camera result is read from the file named by EvaluateActivity's fields,
					// not from the Intent. It is moved to its own name before the other ID photo
					// can overwrite it.
					File picture = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,EvaluateActivity.localTempImageFileName);
					// A prefix of the current millisecond count gives each saved shot its own
					// name. If the rename fails, the original file is used as is.
					File savedPicture = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, System.currentTimeMillis() + "_" + EvaluateActivity.localTempImageFileName);
					if (picture.renameTo(savedPicture)) {
						picture = savedPicture;
					}
					// Decoded with quality argument 95. Any exception in this block is swallowed,
					// and the views are left unchanged.
					IDPhotoBitmap = FileUtil.compressBitmapBest(picture.getAbsolutePath(), RealNameCheckOneActivity.this, 95);
					if (selectId == 1) {
						select_imgsrc_one_img.setImageBitmap(IDPhotoBitmap);
						select_imgsrc_one_img.setTag(picture.getAbsolutePath());// 给临时图片路径打tag
					} else if (selectId == 2) {
						select_imgsrc_two_img.setImageBitmap(IDPhotoBitmap);
						select_imgsrc_two_img.setTag(picture.getAbsolutePath());
					}
					// Only camera files are recorded for deletion in onDestroy. Gallery images are
					// never added to this list, so the user's own files are kept.
					photoTempUrls.add(picture.getAbsolutePath());
					photoTempBitmaps.add(IDPhotoBitmap);
				} catch (Exception e) {
				}
				break;
			case 275:// 相册选取
				if (data == null) {
					return;
				}
				Uri photoUri = data.getData();
				// A URI with an authority is resolved through the MediaStore DATA column to a file
				// path. A URI without one, such as a file URI, is decoded from its path directly.
				if (!TextUtils.isEmpty(photoUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// A null or empty cursor, or one without the DATA column, produces the "not
					// found" toast and the method returns. The cursor is closed if it was opened.
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						SingleToast.makeText(RealNameCheckOneActivity.this, "图片未找到", Toast.LENGTH_SHORT).show();
						return;
					} else {
						String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						IDPhotoBitmap = FileUtil.compressBitmapBest(imgPath, RealNameCheckOneActivity.this, 95);
						if (selectId == 1) {
							select_imgsrc_one_img.setImageBitmap(IDPhotoBitmap);
							select_imgsrc_one_img.setTag(imgPath);
						} else if (selectId == 2) {
							select_imgsrc_two_img.setImageBitmap(IDPhotoBitmap);
							select_imgsrc_two_img.setTag(imgPath);
						}
						photoTempBitmaps.add(IDPhotoBitmap);
					}
				}else{
					IDPhotoBitmap = FileUtil.compressBitmapBest(photoUri.getPath(), RealNameCheckOneActivity.this, 95);
					if (selectId == 1) {
						select_imgsrc_one_img.setImageBitmap(IDPhotoBitmap);
						select_imgsrc_one_img.setTag(photoUri.getPath());
					} else if (selectId == 2) {
						select_imgsrc_two_img.setImageBitmap(IDPhotoBitmap);
						select_imgsrc_two_img.setTag(photoUri.getPath());
					}
					photoTempBitmaps.add(IDPhotoBitmap);
				}
				break;
			}
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁所有的临时Bitmap
		for (int i = 0; i < photoTempBitmaps.size(); i++) {
			Bitmap tempBitmap = photoTempBitmaps.get(i);
			if (tempBitmap != null && !tempBitmap.isRecycled()) {
				tempBitmap.recycle();
			}
		}
		// 删除所有的临时图片文件
		for (int i = 0; i < photoTempUrls.size(); i++) {
			try {
				File file = new File(photoTempUrls.get(i));
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
		// The static latest bitmap is normally also in the list above.
		if(IDPhotoBitmap !=null){
			IDPhotoBitmap.recycle();
		}
	}
	
	
	/**
	 * Sends IDNumber to the CheckIDNumber web method and reads "data" and "errorMsg" from the JSON
	 * reply. A data value of "ok" starts IDVerifyTask, and any other outcome shows the error and
	 * re-enables the next button.
	 */
	public class IdentityUsedTask extends AsyncTask<String, Void, String> {

		protected String idCardNumber;
		private String error;

		@Override
		protected String doInBackground(String... args) {
			String result = null;
			String nameSpace = "http://Taifook.SafeCenter/";
			String endPoint = "https://api.safecenter.example:448/SafeCenterWebService.asmx";
			Map<String, String> params = new HashMap<String, String>();
			params.put("IDNumber", IDNumber);
			try {
				JSONObject returned = new JSONObject(WebService.getWebServiceToString(
						nameSpace, endPoint, params, "CheckIDNumber"));
				// optString returns "" for a missing key, so a reply without "data" takes the
				// error branch in onPostExecute.
				error = returned.optString("errorMsg");
				result = returned.optString("data");
			} catch (Exception e) {
				 e.printStackTrace();
				 // On any exception, result stays null and onPostExecute shows this message.
				 error = "身份证验证失败，请稍后重试";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {
				if (result.equals("ok")) {
					// The current static values are handed to the constructor, and the number is
					// also passed as the execute argument.
					new IDVerifyTask(realName, IDNumber).execute(IDNumber);
				} else {
					SingleToast.makeText(RealNameCheckOneActivity.this, error, Toast.LENGTH_SHORT).show();
					findViewById(R.id.nextStep).setEnabled(true);
				}
			} else {
				SingleToast.makeText(RealNameCheckOneActivity.this, error, Toast.LENGTH_SHORT).show();
				findViewById(R.id.nextStep).setEnabled(true);
			}
		}
	}

	/** 异步身份证验证 */
	private class IDVerifyTask extends IdentityVerifyTask {
		/**
		 * These are captured at construction, so the values forwarded to the next screen are the
		 * ones that were checked.
		 */
		private String realName, idNumber;

		public IDVerifyTask(String realName, String idNumber) {
			this.realName = realName;
			this.idNumber = idNumber;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 返回结果
			findViewById(R.id.nextStep).setEnabled(true);
			// A null result is reported as no connection when the network state is 0, and as a
			// timeout otherwise. "0" means a bad format, "1" moves on, and any other value shows
			// nothing.
			if (result == null) {
				if (NetUtil.getNetworkState(RealNameCheckOneActivity.this) == 0) {
					SingleToast.makeText(RealNameCheckOneActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(RealNameCheckOneActivity.this, "网络超时，身份证验证失败", Toast.LENGTH_SHORT).show();
				}
			} else if (result.equals("0")) {
				SingleToast.makeText(RealNameCheckOneActivity.this, "身份证格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {// ok
				// The caller's "comefrom" extra is forwarded, so the later screens can return to
				// the same place.
				Intent intent = new Intent(RealNameCheckOneActivity.this, RealNameCheckTwoActivity.class).putExtra("comefrom",
						getIntent().getStringExtra("comefrom"));
				intent.putExtra("realName", realName);
				intent.putExtra("idNumber", idNumber);
				startActivity(intent);
			}
		}
	}


}
