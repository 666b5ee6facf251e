/*
 * Lets the user take or pick a photo, crop it, and upload it as the account's head picture.
 * Tapping the picture opens a bottom popup, and either source leads through onActivityResult to
 * CropImageActivity. The cropped file's path is kept as the ImageView's tag. The top-bar upload
 * button reads that tag, Base64-encodes the file and runs UploadHeaderImgTask, whose returned
 * value UpdateInfoTask then saves on the profile. Request codes 1 (gallery), 2 (camera) and 3
 * (crop) tie each launched activity to its branch in onActivityResult.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SetHeadPictureActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	/**
	 * Shows the cropped picture and, through its tag, holds the cropped file's path; while no crop
	 * has finished the tag is null, so the upload button does nothing.
	 */
	private ImageView headPictrue;
	private TextView firstRedio;
	private TextView secondRedio;
	private TextView cancel;
	/**
	 * Built once in initpop and reused for every tap on the picture; each option dismisses it
	 * before acting.
	 */
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_head_picture);
		setTopBar();
	}

	/**
	 * Turns the header's right text into the upload button, which onClick handles under
	 * R.id.right_txt, then wires the rest of the screen.
	 */
	private void setTopBar() {
		initHeader("头像设置");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("上传");
		rightTxt.setOnClickListener(this);
		initView();
	}

	private void initView() {
		headPictrue = (ImageView) findViewById(R.id.setHeadPicture);
		headPictrue.setOnClickListener(this);
		initpop();
	}

	private void initpop() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow, null);
		firstRedio = (TextView) contentView.findViewById(R.id.first_redio);
		secondRedio = (TextView) contentView.findViewById(R.id.second_redio);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");
		// The popup is the screen width less 60 pixels wide, e.g. 1020 on a 1080-wide screen, and
		// its height wraps the three options.
		pop = new PopupWindow(contentView, DaFuApp.screenWidth - 60,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(false);
		pop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return false;
				}
				return true;
			}
		});
		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the source chooser at the bottom of the window.
		case R.id.setHeadPicture:
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.first_redio:
			pop.dismiss();
			// The camera writes its photo to external storage, so capture is only started when
			// storage is mounted; otherwise the tap just closes the popup.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					// The name is kept in a static field of EvaluateActivity so the request 2
					// branch can rebuild the same path after the camera returns; the current time
					// in milliseconds gives each capture a new file.
					EvaluateActivity.localTempImageFileName = "";
					EvaluateActivity.localTempImageFileName = String
							.valueOf((new Date()).getTime()) + ".png";
					File filePath = EvaluateActivity.FILE_PIC_SCREENSHOT;
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(filePath,
							EvaluateActivity.localTempImageFileName);
					Uri u = Uri.fromFile(f);
					// EXTRA_OUTPUT makes the camera save the full image to this file, which is why
					// request 2 reads the file rather than the result intent.
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, 2);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到相机", Toast.LENGTH_SHORT).show();
				}
			}
			AlignmentSpan span = new AlignmentSpan.Standard(
					Layout.Alignment.ALIGN_CENTER);
			AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String dTitle = "请选择图片";
			spannable.append(dTitle);
			spannable.setSpan(span, 0, dTitle.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(span_size, 0, dTitle.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case R.id.second_redio:
			// ACTION_PICK with an image MIME type lets the user choose from a gallery app; the
			// chosen item's URI comes back under request 1.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, 1);
			pop.dismiss();
			break;
		case R.id.cancel:
			pop.dismiss();
			break;
		case R.id.right_txt:
			String upLoadHeaderBuf = (String) headPictrue.getTag();
			if (upLoadHeaderBuf != null) {
				// fileToString returns an empty string when the file cannot be read, and that case
				// is reported here instead of uploading.
				String imgString = fileToString(upLoadHeaderBuf);
				if (TextUtils.isEmpty(imgString)) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				} else {
					new UploadHeaderImgTask().execute(imgString);
				}
			}

			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority, such as a media content URI, is resolved to a file
					// path through its DATA column; a URI without one, such as a file URI, already
					// carries the path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) cursor.close();
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// 光标移动至开头 获取图片路径
						String path = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						System.out.println("path=" + path);
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", path);
						// The crop size is a fifth of the screen width less 10, e.g. 1080 / 5 - 10
						// = 206, and the same value goes to width and hight.
						intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
						intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
						startActivityForResult(intent, 3);
					} else {
						Log.i("tag", "path=" + uri.getPath());
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
						intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
						startActivityForResult(intent, 3);
					}
				}
			}
		} else if (requestCode == 2) {
			// The camera returns no path, so the file is rebuilt from the directory and the name
			// stored before launch.
			if (resultCode == RESULT_OK) {
				File f = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
						EvaluateActivity.localTempImageFileName);
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
				intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
				startActivityForResult(intent, 3);
			}
		} else if (requestCode == 3) {
			// CropImageActivity returns the cropped file's path, which is decoded for display and
			// kept as the tag the upload button reads.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String url = data.getStringExtra("path");
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 0;
					Bitmap b = BitmapFactory.decodeFile(url, opts);
					headPictrue.setImageBitmap(b);
					headPictrue.setTag(url);

				}
			}
		}

	}

	/**
	 * Reads the whole file in 1024-byte chunks until read returns -1, then Base64-encodes it.
	 * Base64.DEFAULT wraps its output into lines, so the newlines are stripped to send one
	 * unbroken string. Any exception leaves the result empty.
	 */
	private String fileToString(String filePath) {
		System.out.println("--------->" + filePath);
		String uploadBuffer = "";
		try (FileInputStream fis = new FileInputStream(filePath)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			uploadBuffer = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadBuffer.replaceAll("\n", "");
	}

	/**
	 * Sends the encoded image to the UploadHeaderImg web method along with DaFuApp's account and
	 * identifier. A null result, from an exception or the parse, or "1" counts as failure. Any
	 * other value is passed to UpdateInfoTask as the image URL.
	 */
	private class UploadHeaderImgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress shown here is dismissed in onPostExecute, and the chained
			// UpdateInfoTask shows its own.
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String dataResult = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("imgString", params[0]);
			System.out.println(map);
			try {
				String webServiceStrResult = WebService
						.getWebServiceToString("http://ns.example/",
								"http://api.example/SafeCenterWebService.asmx", map,
								"UploadHeaderImg");
				System.out.println(webServiceStrResult);
				dataResult = ParseJsonCommon.parseJsonToString(
						webServiceStrResult);
			} catch (Exception e) {
			}
			return dataResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null||"1".equals(result)) {
				Toast.makeText(SetHeadPictureActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
			} else {
				System.out.println(result);
				new UpdateInfoTask().execute(result);
			}
		}

	}

	/**
	 * Saves the uploaded image's URL on the profile through the UpdateInfo web method, sending the
	 * other profile fields as empty strings.
	 */
	private class UpdateInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String dataResult = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("imgUrl", params[0]);
			map.put("name", "");
			map.put("address", "");
			map.put("address2", "");
			map.put("birthday", "");
			map.put("sex", "");
			map.put("qq", "");
			System.out.println(map);
			try {
				String webServiceStrResult = WebService
						.getWebServiceToString("http://ns.example/",
								"http://api.example/SafeCenterWebService.asmx", map,
								"UpdateInfo");
				System.out.println(webServiceStrResult);
				dataResult = ParseJsonCommon.parseJsonToString(
						webServiceStrResult);
			} catch (Exception e) {
			}
			return dataResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			String prompStr = null;
			// "0" and "1" each show a toast and close the screen; null shows a failure toast but
			// keeps the screen open for another try.
			if ("0".equals(result)) {
				prompStr = "成功！";
			} else if ("1".equals(result)) {
				prompStr = "失败！";
			} else if (result == null) {
				Toast.makeText(SetHeadPictureActivity.this, "失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(SetHeadPictureActivity.this, prompStr, Toast.LENGTH_SHORT).show();
			SetHeadPictureActivity.this.finish();
		}

	}

}
