/*
 * Shows a form for creating or editing a customer business card and sends it to a web service.
 * onCreate reads the "msg" extra. When it is "update" and a serialized Customers is attached, that
 * customer's fields fill the form and its cId is kept in customerID, which later chooses the
 * update task over the add task. The save button copies the form into the shared customer object,
 * checks the name, company, phone and email, then runs an AsyncTask that posts every field plus
 * the avatar as Base64. The avatar comes from a popup (camera or album), passes through
 * onActivityResult into CropImageActivity, and the cropped file path is stored as the image view's
 * tag, which the tasks read back.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Customers;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * InflateParams covers the null-parent inflate in initPOP.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "ShowToast" })
public class FindCustomAddActivity extends BaseActivity implements
		View.OnClickListener {

	// 请求码：相册、拍照、裁剪
	private static final int REQUEST_PHOTO = 1;
	// This class never passes this code itself. Its result case reads the photo from the file
	// named by EvaluateActivity's static fields.
	private static final int REQUEST_CAMERA = 2;
	// Both the album and the camera paths end here, because the cropper is started with this code
	// in both cases.
	private static final int CLIP_PHOTO = 3;

	private LinearLayout img_back;
	private TextView tv_title, tv_takePhoto, tv_takeAlbum, tv_cancel;
	private EditText et_name, et_workPlace, et_position, et_number, et_email,
			et_note;
	private Button bt_save;
	private ImageView img_personIcon;
	private RelativeLayout rl_icon;
	// The inflated popup layout, also passed as the parent view to showAtLocation.
	private View view;
	private PopupWindow pop;
	// Set when the phone or email text has passed its pattern check during the current save
	// click.
	private Boolean isphone = false;
	private Boolean ismail = false;
	// Non-null only in edit mode. onClick uses it to choose between adding and updating, and the
	// update task sends it as cId.
	private String customerID;
	// Shared by onClick, saveData and both tasks. In edit mode it is replaced by the deserialized
	// customer.
	private Customers customer = new Customers();
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_find_custom_add);
		intiView();
		Intent intent = getIntent();
		msg = intent.getStringExtra("msg");// 获取传过来的标识
		// Only the value "update" switches to edit mode. Any other value keeps the empty
		// Customers, so saving adds a new card.
		if (msg.equals("update")) {
			if (intent.getSerializableExtra("customers") != null) {
				customer = new Customers();
				customer = (Customers) intent.getSerializableExtra("customers");
				customerID = customer.getcId();
				showData();
			}

		}
		// The caller receives RESULT_OK with its own intent whether the user saves or backs out.
		setResult(RESULT_OK, intent);
	}

	private void showData() {//展示数据
		// Appends the stored head path to a fixed base URL, and uses the default avatar both while
		// loading and on failure.
		ImageLoader.getInstance(FindCustomAddActivity.this).loadImg("https://img.example" +customer.getcHeadUrl(),img_personIcon,R.drawable.avatar_default,R.drawable.avatar_default);
		// Empty fields are skipped, so the EditText keeps whatever its layout shows.
		if(!customer.getcName().equals("")){
			et_name.setText(customer.getcName());
		}
		if(!customer.getcCompany().equals("")){
			et_workPlace.setText(customer.getcCompany());
		}
		if(!customer.getcPosition().equals("")){
			et_position.setText(customer.getcPosition());
		}
		if(!customer.getcPhone().equals("")){
			et_number.setText(customer.getcPhone());
		}
		if(!customer.getcMail().equals("")){
			et_email.setText(customer.getcMail());
		}
		if(!customer.getcIntroduse().equals("")){
			et_note.setText(customer.getcIntroduse());
		}
	}

	private void intiView() {
		// Runs first so that pop and view exist before any click can reach showPOP.
		initPOP();
		bt_save = (Button) findViewById(R.id.button);
		// The shared title-bar button is hidden by default in the layout's use here, and is turned
		// into the save button.
		bt_save.setVisibility(View.VISIBLE);
		bt_save.setText("保存");
		bt_save.setTextColor(Color.BLACK);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("个人名片");
		img_back = (LinearLayout) findViewById(R.id.back);
		img_personIcon = (ImageView) findViewById(R.id.img_person_card_icon);
		rl_icon = (RelativeLayout) findViewById(R.id.rl_customers_icon);
		et_email = (EditText) findViewById(R.id.et_person_card_email);
		et_number = (EditText) findViewById(R.id.et_person_card_number);
		et_name = (EditText) findViewById(R.id.et_person_card_name);
		et_note = (EditText) findViewById(R.id.et_person_card_note);
		et_workPlace = (EditText) findViewById(R.id.et_person_card_workplace);
		et_position = (EditText) findViewById(R.id.et_person_card_position);
		bt_save.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_personIcon.setOnClickListener(this);
		rl_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// Runs first so the checks below read the text currently on screen, not stale values.
			saveData();
			// Resetting here means the phone and email are checked again on every click, so the
			// !isphone and !ismail tests below are true when reached.
			isphone = false;
			ismail = false;
			if (customer!=null) {
				// A null customerID means add mode. This branch ends in AddCustomerTask.
				if (customerID==null) {
					// Name and company are required. Each failure shows a toast and breaks out of
					// the switch without sending anything.
					if (customer.getcName().equals("")) {
						SingleToast.makeText(getApplicationContext(),
								"请输入姓名", Toast.LENGTH_LONG).show();
						break;
					}
					if (customer.getcCompany().equals("")) {
						SingleToast.makeText(getApplicationContext(),
								"请输入所在企业", Toast.LENGTH_LONG).show();
						break;
					}
					// matches() must cover the whole text, so 12812345678 fails on the second
					// digit and a 10-digit number fails on length.
					if (et_number.getText().length() > 0&&!isphone) {
						String mobile = et_number
								.getText().toString();
						// Exactly 11 digits: 1, then 3 to 9, then nine more, for example
						// 13812345678. An empty field is not checked.
						Pattern p = Pattern
								.compile("^1[3-9][0-9]{9}");
						Matcher m = p
								.matcher(mobile);
						if (!m.matches()) {
							SingleToast.makeText(this, "请输入正确的手机号码！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						isphone=true;
					}
					if (et_email.getText().length() > 0&&!ismail) {
						String email = et_email.getText()
								.toString();
						Pattern p = Pattern
								.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
						Matcher m = p.matcher(email);
						if (!m.matches()) {
							SingleToast.makeText(this,
									"请输入正确的邮箱地址！", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						ismail=true;
					}
					// Reached only when every check above passed. The task reads customer and the
					// image tag off the UI thread.
					if(et_name.getText() != null) {// 姓名
						if(et_workPlace.getText() != null) {// 所在企业
							new AddCustomerTask().execute();
						}
					}
					break;
				}else {
					// Edit mode repeats the same checks, then runs the update task, which also
					// sends cId.
					if (customer.getcName().equals("")) {
						SingleToast.makeText(getApplicationContext(),"请输入姓名", Toast.LENGTH_LONG).show();
						break;
					}
					if (customer.getcCompany().equals("")) {
						SingleToast.makeText(getApplicationContext(),"请输入所在企业", Toast.LENGTH_LONG).show();
						break;
					}
					if (et_number.getText().length() > 0&&!isphone) {
						String mobile = et_number
								.getText().toString();
						Pattern p = Pattern
								.compile("^1[3-9][0-9]{9}");
						Matcher m = p
								.matcher(mobile);
						if (!m.matches()) {
							SingleToast.makeText(this, "请输入正确的手机号码！",
									Toast.LENGTH_SHORT).show();
							break;
						}
						isphone=true;
					}
					if (et_email.getText().length() > 0&&!ismail) {
						String email = et_email.getText()
								.toString();
						Pattern p = Pattern
								.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
						Matcher m = p.matcher(email);
						if (!m.matches()) {
							SingleToast.makeText(this,
									"请输入正确的邮箱地址！", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						ismail=true;
					}
					if(et_name.getText() != null) {// 姓名
						if(et_workPlace.getText() != null) {// 所在企业
							new UpdateMyCustomersDetail().execute();
						}
					}
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		// The avatar and the row around it both toggle the same popup.
		case R.id.img_person_card_icon:
			showPOP();
			break;
		case R.id.rl_customers_icon:
			showPOP();
			break;
		// These ids belong to the popup layout. initPOP sets this activity as their click
		// listener.
		case R.id.first_redio:// 拍照
			takePhoto();
			break;
		case R.id.second_redio:// 从相册中选择
			choosePhoto();
			break;
		case R.id.cancel:// 取消
			pop.dismiss();
			break;
		}

	}
	
	private void takePhoto(){
		// Dismissing first restores full window opacity through the dismiss listener.
		pop.dismiss();
		TakePhotoTool.takePhoto(FindCustomAddActivity.this);
	}
	
	private void choosePhoto(){
		Intent takeAlbum = new Intent();
		takeAlbum.setAction(Intent.ACTION_PICK);// Action属性
		takeAlbum.setType("image/*");
		// The picked image returns to onActivityResult under REQUEST_PHOTO.
		startActivityForResult(takeAlbum, REQUEST_PHOTO);// 开启相册
		pop.dismiss();
	}


	private void showPOP() {
		// A second tap while the popup is showing closes it instead of showing it again.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 20);// 在底部显示
			// 设置背景半透明
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity window to 70% opacity while the popup is up. onDismiss sets it
			// back to 1.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

	private void initPOP() {
		view = LayoutInflater.from(FindCustomAddActivity.this).inflate(
				R.layout.popupwindow_take_photo, null);
		tv_takePhoto = (TextView) view.findViewById(R.id.first_redio);
		// -1 as an ARGB int is 0xFFFFFFFF, opaque white.
		tv_takePhoto.setBackgroundColor(-1);
		tv_takePhoto.setTextColor(Color.BLACK);

		tv_takeAlbum = (TextView) view.findViewById(R.id.second_redio);
		tv_takeAlbum.setBackgroundColor(-1);
		tv_takeAlbum.setTextColor(Color.BLACK);

		tv_cancel = (TextView) view.findViewById(R.id.cancel);
		tv_cancel.setBackgroundColor(-1);
		tv_cancel.setTextColor(Color.BLACK);

		tv_takePhoto.setText("拍照");
		tv_takeAlbum.setText("从相册中选择");
		tv_cancel.setText("取消");
		// The width is the screen width minus 60 pixels, for example 1080 becomes 1020, and the
		// height wraps its content.
		pop = new PopupWindow(view, DaFuApp.screenWidth - 60,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside or the back key dismiss it, which
		// fires onDismiss.
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景颜色变亮
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		tv_takePhoto.setOnClickListener(this);
		tv_takeAlbum.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	// 保存数据
	private void saveData() {
		// Copies all six fields as entered, empty strings included. The validation in onClick
		// reads these copies.
		customer.setcName(et_name.getText().toString());
		customer.setcCompany(et_workPlace.getText().toString());
		customer.setcPosition(et_position.getText().toString());
		customer.setcPhone(et_number.getText().toString());
		customer.setcMail(et_email.getText().toString());
		customer.setcIntroduse(et_note.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers, cameras and croppers leave the current avatar unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_PHOTO:// 从相册中选择
			if (data != null) {
				Uri uri = data.getData();
				String path = null;

				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column. A URI without one, such as a plain file URI, uses its path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						SingleToast.makeText(getApplicationContext(), "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor (moveToFirst false) or an absent column (index -1) both
					// close the cursor and report that no image was found.
					if (!cursor.moveToFirst() || index < 0) {
						cursor.close();
						SingleToast.makeText(getApplicationContext(), "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					path = cursor.getString(index);
					cursor.close();
				} else {
					Log.i("tag", "path=" + uri.getPath());
					path = uri.getPath();
				}
				Intent intent = new Intent(FindCustomAddActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", path);
				// The crop target is a square of half the screen width, for example 540 by 540 on
				// a 1080-pixel-wide screen.
				intent.putExtra("width", DaFuApp.screenWidth / 2);
				intent.putExtra("hight", DaFuApp.screenWidth / 2);
				startActivityForResult(intent, CLIP_PHOTO);
			}

			break;

		case REQUEST_CAMERA:// 拍照
			// The photo must already have been written to this fixed location before the result
			// arrives.
			File pic = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
					EvaluateActivity.localTempImageFileName);
			Intent cutpic = new Intent(FindCustomAddActivity.this,
					CropImageActivity.class);
			cutpic.putExtra("path", pic.getAbsolutePath());
			cutpic.putExtra("width", DaFuApp.screenWidth / 2);
			cutpic.putExtra("hight", DaFuApp.screenWidth / 2);
			startActivityForResult(cutpic, CLIP_PHOTO);
			break;

		case CLIP_PHOTO:// 截取好了头像
			if (data != null) {
				String path = data.getStringExtra("path");// 得到截取到的图片的文件路径
				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory treats sample sizes below 1 as 1, so the file decodes at full
				// size.
				options.inSampleSize = 0;
				Bitmap bmp = BitmapFactory.decodeFile(path, options);
				// 设置图片和图片路径的保存
				img_personIcon.setImageBitmap(bmp);
				// The tag carries the cropped file path to the tasks. A null tag means no new
				// avatar was chosen.
				img_personIcon.setTag(path);
			}
			break;
		}
	}

	/**
	 * 添加名片
	 * 
	 */
	private class AddCustomerTask extends AsyncTask<Void, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		private List<String> results;
		private String imgBase64Str;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks the screen until onPostExecute dismisses the progress.
			showProgress("", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String json;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			
			// With no avatar, both fileType and cHeadUrl are sent empty. An empty-string tag
			// matches neither branch, which leaves fileType out and cHeadUrl null.
			if(img_personIcon.getTag() == null) {
				imgBase64Str = "";
				map.put("fileType", "");	
			} else if(img_personIcon.getTag()!= null && !img_personIcon.getTag().equals("")) {
				imgBase64Str = FileUtil
						.bitmapToBase64String(img_personIcon.getTag().toString());
				// fileType is the extension including its dot, so /x/crop.jpg gives ".jpg".
				map.put("fileType", img_personIcon.getTag().toString().substring(img_personIcon.getTag().toString().lastIndexOf(".")));
			}
			map.put("cHeadUrl", imgBase64Str);
			map.put("cName", customer.getcName());
			map.put("cCompany", customer.getcCompany());
			map.put("cPosition", customer.getcPosition());
			map.put("cPhone", customer.getcPhone());
			map.put("cMail", customer.getcMail());
			map.put("cIntroduse", customer.getcIntroduse());
			try {
				// Posts the map to the AddMyCustomersDetail method. Any exception from the call or
				// the parsing yields null.
				json = WebService.getWebServiceToString(
						"http://member.example/", "https://api.example:448/MemberWebService.asmx",
						map, "AddMyCustomersDetail");
				// Element 1 is the result code. "-100" returns null so that onPostExecute can send
				// the user to log in again.
				results = JsonParseTools.getResult_ECode_EMsg(json);
				if (results != null && results.size() > 1
						&& results.get(1).equals("-100")) {
					return null;
				}
				// Otherwise the parsed string is returned, and only "ok" counts as success.
				return JsonParseTools.getString(json);
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result comes either from the -100 code or from an exception. The results list
			// tells the two apart.
			if (result == null) {
				try {
					// For -100 the user is logged out of IM if it was initialized, the account is
					// cleared, element 2 is shown as the message and the login screen opens. The
					// empty catch also absorbs a list with no element 2.
					if (results != null && results.size() > 1
							&& results.get(1).equals("-100")) {
						if(LoginHelperIM.isInit()){
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(FindCustomAddActivity.this,
								results.get(2), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(FindCustomAddActivity.this,
								LoginActivity.class));
						return;
					}
				} catch (Exception e) {

				}
			}
			// Any other result, including null from an exception, shows the failure toast and
			// keeps the form open for another try.
			if (result != null && result.equals("ok")) {
				if (result.equals("ok")) {
					SingleToast.makeText(getApplicationContext(), "添加成功",
							Toast.LENGTH_SHORT).show();
					// Finishing returns to the caller with the RESULT_OK set in onCreate.
					finish();
				}
			} else {
				SingleToast.makeText(getApplicationContext(), "添加失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 修改名片
	 * 
	 */
	private class UpdateMyCustomersDetail extends AsyncTask<Void, Void, String> {
		/**
		 * Plays the same role as in AddCustomerTask: the server codes, carried from the background
		 * thread to onPostExecute.
		 */
		private List<String> results;
		private String imgBase64Str;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String json;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			// Identifies which card to change. It comes from the Customers passed in at onCreate.
			map.put("cId", customerID);
			
			if(img_personIcon.getTag() == null) {
				imgBase64Str = "";
				map.put("fileType", "");
			} else if(img_personIcon.getTag()!= null && !img_personIcon.getTag().equals("")) {
				imgBase64Str = FileUtil
						.bitmapToBase64String(img_personIcon.getTag().toString());
				map.put("fileType", img_personIcon.getTag().toString().substring(img_personIcon.getTag().toString().lastIndexOf(".")));
			}
			map.put("cHeadUrl", imgBase64Str);
			map.put("cName", customer.getcName());
			map.put("cCompany", customer.getcCompany());
			map.put("cPosition", customer.getcPosition());
			map.put("cPhone", customer.getcPhone());
			map.put("cMail", customer.getcMail());
			map.put("cIntroduse", customer.getcIntroduse());
			try {
				// The same endpoint and map as adding, plus cId, sent to the
				// UpdateMyCustomersDetail method.
				json = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", map, "UpdateMyCustomersDetail");
				results = JsonParseTools.getResult_ECode_EMsg(json);
				if (results != null && results.size() > 1
						&& results.get(1).equals("-100")) {
					return null;
				}
				return JsonParseTools.getString(json);
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// The same -100 re-login handling as the add task.
			if (result == null) {
				try {
					if (results != null && results.size() > 1
							&& results.get(1).equals("-100")) {
						if(LoginHelperIM.isInit()){
							LoginHelperIM.getYWIMKit().getLoginService().logout(null);
							DaFuApp.account = null;
						}
						SingleToast.makeText(FindCustomAddActivity.this,
										results.get(2), Toast.LENGTH_SHORT)
								.show();
						startActivity(new Intent(FindCustomAddActivity.this,
								LoginActivity.class));
						return;
					}
				} catch (Exception e) {
				}
			}
			// Only "ok" closes the screen. Anything else, including null, shows the update failure
			// and keeps the form open.
			if (result != null&&result.equals("ok")) {
				if (result.equals("ok")) {
					SingleToast.makeText(getApplicationContext(), "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				SingleToast.makeText(getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
