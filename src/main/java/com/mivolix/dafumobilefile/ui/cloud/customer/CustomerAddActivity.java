/*
 * Lets the user create a customer record in the current circle space, or edit one when the
 * starting intent carries an "id" extra; the space comes from FragmentTabs.circleId. For an edit,
 * GetCircleCustomerByIdTask fetches the record and fills the form. The head picture is taken by
 * camera or picked from the gallery, and both routes pass through CropImageActivity, whose output
 * path is stored as the image view's tag. On save the form is validated. If a tag exists, the
 * image is Base64-uploaded first and the returned string becomes imgUrl before ModifyCustomTask or
 * AddCircleCustomerTask runs; otherwise the save task runs at once.
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Customer;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CustomerAddActivity extends InitCloudHeadActivity implements View.OnClickListener {
	private ImageView	headPictrue;
	private TextView	firstRedio;
	private TextView	secondRedio;
	private TextView	cancel;
	private EditText	name;
	private EditText	phone;
	private EditText	email;
	private EditText	company;
	private EditText	job;
	private EditText	remark;

	private PopupWindow	pop;
	/**
	 * Null means a new customer is being added and non-null means an edit; saving uses this to
	 * choose between the update and add calls.
	 */
	private String		cId;
	public String		spaceId;
	/**
	 * Assigned only when the fetch task succeeds, so it stays null for a new customer.
	 */
	private Customer	customer;
	/**
	 * Null until a head upload in this activity returns a usable reply; both save tasks send it as
	 * "headPictrue".
	 */
	private String		imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_custom_add);
		initTopBar();
		initData();
	}

	private void initData() {
		cId = getIntent().getStringExtra("id");
		spaceId = FragmentTabs.circleId;
		// TextUtils.equals with a null argument is true only when cId is null, so the fetch starts
		// whenever the extra is present, even if it is empty.
		if (!TextUtils.equals(cId, null))
			new GetCircleCustomerByIdTask().execute();
	}

	private void initTopBar() {
		initHeader("返回");
		rightTxt.setText("保存");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setTextSize(16);
		rightTxt.setOnClickListener(this);
		// Runs inside onCreate before the fetch task is started, so customer is still null here
		// and the form is filled later by the fetch task's onPostExecute.
		initView();
	}

	private void initView() {
		findViewById(R.id.modifyHead).setOnClickListener(this);
		headPictrue = (ImageView) findViewById(R.id.headPictrue);
		// Default head image read from a fixed cache file; decodeFile returns null if the file is
		// missing, which leaves the view without a bitmap.
		Bitmap b = BitmapFactory.decodeFile(getCacheDir() + "/1432259960674.jpg");
		headPictrue.setImageBitmap(b);
		// Square head view whose side is one sixth of the screen width, e.g. 720 px wide gives 120
		// px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 6, DaFuApp.screenWidth / 6);
		headPictrue.setLayoutParams(params);

		initpop();

		name = (EditText) findViewById(R.id.name);
		company = (EditText) findViewById(R.id.company);
		job = (EditText) findViewById(R.id.job);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		remark = (EditText) findViewById(R.id.translate);

		if (customer != null) {
			name.setText(customer.getName());
			company.setText(customer.getCompany());
			job.setText(customer.getJob());
			phone.setText(customer.getPhone());
			email.setText(customer.getEmail());
			remark.setText(customer.getRemark());
		}

	}

	private void initpop() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
		firstRedio = (TextView) view.findViewById(R.id.first_redio);
		secondRedio = (TextView) view.findViewById(R.id.second_redio);
		cancel = (TextView) view.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");
		// The popup is 60 px narrower than the screen, e.g. 660 px on a 720 px screen, and as tall
		// as its content.
		pop = new PopupWindow(view, DaFuApp.screenWidth - 60, LinearLayout.LayoutParams.WRAP_CONTENT);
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
			case R.id.modifyHead:
				// The head area toggles the picture-source popup, which is shown anchored to the
				// bottom edge 20 px up.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
				}
				break;
			case R.id.first_redio:
				pop.dismiss();
				// The camera result comes back through onActivityResult, where the request 2
				// branch reads the captured image from the file named by EvaluateActivity's
				// fields.
				TakePhotoTool.takePhoto(this);
				AlignmentSpan.Standard span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("请选择图片");
				builder.setSpan(span, 0, "请选择图片".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(sizeSpan, 0, "请选择图片".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case R.id.second_redio:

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
				// Checks run in order (name, phone present, phone format, optional email) and stop
				// at the first failure, which shows an error on that field and leaves the activity
				// open. TextUtils.equals compares the text content, so only a truly empty field
				// fails and spaces pass.
				if (TextUtils.equals("", name.getText())) {
					name.setError("客户姓名不能为空");
					break;
				} else if (TextUtils.equals("", phone.getText())) {
					phone.setError("联系电话不能为空！");
					break;
				} else if (!Pattern.compile("^1[3-9][0-9]{9}").matcher(phone.getText()).matches()) {
					phone.setError("手机号码不正确");
					break;
				} else if (!TextUtils.isEmpty(email.getText())
						&& !Pattern.compile("^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$")
								.matcher(email.getText().toString()).matches()) {
					email.setError("邮箱格式不正确");
					break;
				}
				// The tag is set only after a crop result, so null means no new picture was chosen
				// and the save goes ahead without an upload.
				String imagePath = (String) headPictrue.getTag();
				if (imagePath != null) {
					String str = fileToString(imagePath);
					// fileToString returns an empty string on any read error, so the save stops
					// here with a toast.
					if (TextUtils.isEmpty(str)) {
						SingleToast.makeText(this, "头像读取失败", Toast.LENGTH_SHORT).show();
						break;
					}
					new UploadCustomHeadTask().execute(str);
				} else {
					if (!TextUtils.equals(cId, null))
						new ModifyCustomTask().execute();
					else
						new AddCircleCustomerTask().execute();
				}
				break;
			default:
		}
	}

	/**
	 * Sends the Base64 image together with the account and identity; onPostExecute then chains
	 * into the matching save task, so the upload always finishes before the record is written.
	 */
	private class UploadCustomHeadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomerAddActivity.this.showProgress("上传中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String webMethod = "UploadUserHeadPhoto";
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("accout", DaFuApp.account);
			dataMap.put("identity", DaFuApp.identifier);
			dataMap.put("image", params[0]);
			try {
				result = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", dataMap, webMethod);
				result = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				// Any network or parse exception becomes null, which onPostExecute treats as a
				// failed upload.
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomerAddActivity.this.dismissProgress();
			// Any non-null reply other than "1" is kept as imgUrl, which the save task then sends as
			// "headPictrue".
			if (result != null && !TextUtils.equals("1", result)) {
				SingleToast.makeText(CustomerAddActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				imgUrl = result;
				if (!TextUtils.equals(cId, null))
					new ModifyCustomTask().execute();
				else
					new AddCircleCustomerTask().execute();
			} else {
				SingleToast.makeText(CustomerAddActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();

				// When adding, customer is null, so the exception thrown here is caught and the
				// view keeps showing the newly picked image.
				try {
					imageLoader.displayImage("https://img.example" + customer.getImgUrl(), headPictrue, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the edited fields under the existing cId. The form values are read when the task
	 * runs, after validation has passed.
	 */
	private class ModifyCustomTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomerAddActivity.this.showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String webMethod = "UpdateCircleCustomer";
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("spaceid", spaceId);
			dataMap.put("accout", DaFuApp.account);
			dataMap.put("identity", DaFuApp.identifier);
			dataMap.put("id", cId);
			dataMap.put("name", name.getText().toString());
			dataMap.put("headPictrue", imgUrl);
			dataMap.put("company", company.getText().toString());
			dataMap.put("job", job.getText().toString());
			dataMap.put("phone", phone.getText().toString());
			dataMap.put("email", email.getText().toString());
			dataMap.put("remark", remark.getText().toString());
			try {
				result = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", dataMap, webMethod);
				result = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomerAddActivity.this.dismissProgress();
			// Only a parsed reply of exactly "0" counts as success; null or any other value shows
			// a failure toast and keeps the form open so the user can retry.
			if (TextUtils.equals("0", result)) {
				SingleToast.makeText(CustomerAddActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				// Reports RESULT_OK to the activity that started this screen before closing.
				setResult(RESULT_OK, new Intent());
				CustomerAddActivity.this.finish();
			} else {
				SingleToast.makeText(CustomerAddActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same request as ModifyCustomTask but without an "id", so the service creates a new record.
	 */
	private class AddCircleCustomerTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomerAddActivity.this.showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String webMethod = "AddCircleCustomer";
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("spaceid", spaceId);
			dataMap.put("accout", DaFuApp.account);
			dataMap.put("identity", DaFuApp.identifier);
			dataMap.put("name", name.getText().toString());
			dataMap.put("headPictrue", imgUrl);
			dataMap.put("company", company.getText().toString());
			dataMap.put("job", job.getText().toString());
			dataMap.put("phone", phone.getText().toString());
			dataMap.put("email", email.getText().toString());
			dataMap.put("remark", remark.getText().toString());
			try {
				result = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", dataMap, webMethod);
				result = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				result = null;
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomerAddActivity.this.dismissProgress();
			if (TextUtils.equals("0", result)) {
				SingleToast.makeText(CustomerAddActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				CustomerAddActivity.this.finish();
			} else {
				SingleToast.makeText(CustomerAddActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Looks up one customer by cId in the current space and returns the parsed Customer list, or
	 * null if the call or the parsing throws.
	 */
	private class GetCircleCustomerByIdTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomerAddActivity.this.showProgress("获取客户信息...", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			String result = "";
			String webMethod = "GetCircleCustomerById";
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("spaceid", spaceId);
			dataMap.put("accout", DaFuApp.account);
			dataMap.put("identity", DaFuApp.identifier);
			dataMap.put("id", cId);
			try {
				result = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", dataMap, webMethod);
				return ParseJsonCommon.parseJson(result, Customer.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomerAddActivity.this.dismissProgress();
			// Only the first parsed element is used; a null or empty list leaves the form blank.
			if (result != null && !result.isEmpty()) {
				customer = (Customer) result.get(0);
				try {
					// Image-loading errors are ignored so that the text fields are still filled.
					imageLoader.displayImage("https://img.example" + customer.getImgUrl(), headPictrue, options);
				} catch (Exception e) {

				}
				name.setText(customer.getName());
				job.setText(customer.getJob());
				company.setText(customer.getCompany());
				email.setText(customer.getEmail());
				remark.setText(customer.getRemark());
				phone.setText(customer.getPhone());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the gallery pick, 2 is the camera capture and 3 is the crop. Results
		// that are not RESULT_OK are ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri photoUri = data.getData();
				String path = "";
				// A URI with an authority is resolved to a file path through the media DATA
				// column; a URI without one is used as a file path directly.
				if (!TextUtils.isEmpty(photoUri.getAuthority())) {
					Cursor cursor = this.getContentResolver().query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// If there is no cursor, no row or no DATA column, the cursor is closed and
					// the pick is abandoned with a toast.
					if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					// The crop target is a square of one fifth of the screen width minus 10, e.g.
					// 720 px gives 134 px, passed under the keys "width" and "hight".
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);

				} else {
					Log.i("tag", "path=" + photoUri.getPath());
					path = photoUri.getPath();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);
				}
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The camera image is read from a fixed file location instead of from the result
			// intent, so this branch does not need data to be non-null.
			File mCurrentPhotoFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
			String path = mCurrentPhotoFile.getAbsolutePath();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
			intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
			startActivityForResult(intent, 3);
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
				headPictrue.setImageBitmap(mBitmap);
				// Storing the cropped path as the tag is what makes the next save upload this
				// picture.
				headPictrue.setTag(path);
			}
		}
	}

	/**
	 * Reads the whole file into memory and returns it Base64-encoded; with DEFAULT flags the
	 * output has line breaks. On any exception it returns an empty string, because result is
	 * assigned only after the full read.
	 */
	private String fileToString(String filePath) {
		String result = "";
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
			result = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so that it is released on both success and failure.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
