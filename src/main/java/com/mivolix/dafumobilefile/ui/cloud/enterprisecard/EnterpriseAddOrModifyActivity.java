/*
 * Lets the user create a new enterprise card or edit an existing one, with an avatar, name,
 * contact, phone, email, introduction and website. An "id" extra switches the screen into edit
 * mode, where GetCircleCardByIdTask fills the form and keeps the stored image URL. A popup offers
 * the camera or the gallery, and either result passes through CropImageActivity; the cropped file
 * path is stored as the avatar view's tag. On save the form is validated. If a photo was cropped
 * it is uploaded first, and the add or update call is chained from that upload's result; otherwise
 * add or update runs directly with the current imgUrl. Every server call runs as an AsyncTask
 * against one web service and shows a progress dialog while it runs.
 */
package com.mivolix.dafumobilefile.ui.cloud.enterprisecard;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.CloudEnterprise;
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

/**
 * 企业名片添加或修改
 */
public class EnterpriseAddOrModifyActivity extends InitCloudHeadActivity implements OnClickListener {
	/**
	 * The avatar view's tag holds the cropped file path set in onActivityResult; a null tag means
	 * no new photo was chosen on this screen.
	 */
	private ImageView headPictrue;//头像
	private EditText name;//企业名称
	private EditText contact;//联系人
	private EditText phone;//联系电话
	private EditText email;//邮箱
	private EditText introduce;//介绍
	private EditText net;//企业网站
	
	/**
	 * Card id from the launching intent. In onClick and UploadCustomHeadTask a null id selects the
	 * add call, and any other value selects the update call.
	 */
	public String eId;
	/**
	 * Image path sent with add and update. It is filled from the loaded card or from the upload
	 * reply, and is still null in add mode when no photo was uploaded.
	 */
	public String imgUrl;
	public CloudEnterprise c;
	/**
	 * Read once from FragmentTabs.circleId in onCreate and sent with every request, so later
	 * changes to circleId do not reach this screen.
	 */
	public String spaceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_enterprise_add_or_modify);
		eId=getIntent().getStringExtra("id");
		spaceId=FragmentTabs.circleId;
		initTopBar();
	}

	/**
	 * 初始化头部
	 */
	private void initTopBar() {
		// The header is set up before initData, so the save button is wired before the views exist
		// or any load starts.
		initHeader("返回");
		rightTxt.setText("保存");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		initData();
	}

	/**
	 * 初始化资源
	 */
	private void initData() {
		initView();
		// Both null and empty ids skip loading, which leaves the form blank for a new card.
		if(!TextUtils.isEmpty(eId))
			new GetCircleCardByIdTask().execute();
		
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.modifyHead).setOnClickListener(this);
		headPictrue=(ImageView) findViewById(R.id.headPictrue);
		
		// The avatar is a square one sixth of the screen width; for example, a 1080 px screen
		// gives 180 x 180.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 6, DaFuApp.screenWidth / 6);
		headPictrue.setLayoutParams(param);
		
		name=(EditText) findViewById(R.id.name);
		contact=(EditText) findViewById(R.id.contact);
		phone=(EditText) findViewById(R.id.phone);
		email=(EditText) findViewById(R.id.email);
		introduce=(EditText) findViewById(R.id.introduce);
		net=(EditText) findViewById(R.id.net);
		// The popup is built once here and reused each time the avatar row is tapped.
		initpop();
	}
 

	private PopupWindow pop;
	private TextView firstRedio;
	private TextView secondRedio;
	private TextView cancel;

	private void initpop() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
		firstRedio = (TextView) popupWindow.findViewById(R.id.first_redio);
		secondRedio = (TextView) popupWindow.findViewById(R.id.second_redio);
		cancel = (TextView) popupWindow.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");
		// The popup is 60 px narrower than the screen, for example 1020 px on a 1080 px screen.
		pop = new PopupWindow(popupWindow, DaFuApp.screenWidth - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(false);
		pop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return false;
				}
				return true;
			}
		});
		// The three popup entries, the avatar row and the header's save text all dispatch into
		// onClick by view id.
		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			pop.dismiss();
			break;
		case R.id.first_redio:
			pop.dismiss();
			// The request-2 branch of onActivityResult reads the shot from EvaluateActivity's
			// temporary picture file.
			TakePhotoTool.takePhoto(this);
			Layout.Alignment align_Center = Layout.Alignment.ALIGN_CENTER;
			AlignmentSpan aSpan = new AlignmentSpan.Standard(align_Center);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(25, true);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("请选择图片");
			builder.setSpan(aSpan, 0, "请选择图片".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(sizeSpan, 0, "请选择图片".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case R.id.modifyHead:
			// Tapping the avatar row toggles the popup, which opens 20 px above the bottom edge.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
			}
			break;
		case R.id.second_redio:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*"); // 打开相册显示的图片格式
			// Request code 1 routes the picked image to the gallery branch of onActivityResult.
			startActivityForResult(intent, 1);
			pop.dismiss();
			break;
		case R.id.right_txt:
			// Checks run in order and stop at the first failing field, which gets an inline error.
			// The email is optional and is only matched when it is non-empty.
			if(TextUtils.equals("", name.getText())){
				name.setError("企业名称不能为空");
			}else if(TextUtils.equals("", phone.getText())){
				phone.setError("联系电话不能为空");
			}else if (!Pattern.compile("(^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$)").matcher(phone.getText()).matches()) {
				phone.setError("联系方式不正确，如是固话请加上区号如：0110-");
			}else if(TextUtils.equals("", contact.getText())){
				contact.setError("联系人不能为空");
			}else if (!TextUtils.isEmpty(email.getText()) && !Pattern.compile("^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$").matcher(email.getText()).matches()) {
				email.setError("邮箱格式不正确");
			}else{
				// The tag is set only after a crop returned successfully, so a non-null path means
				// a new avatar must be uploaded first.
				String path = (String) headPictrue.getTag();
				if(path != null){
					String upImage = fileToString(path);
					// fileToString returns an empty string when the file cannot be read, so break
					// abandons the save after the toast.
					if (TextUtils.isEmpty(upImage)) {
						SingleToast.makeText(this, "头像读取失败", Toast.LENGTH_SHORT).show();
						break;
					}
					// The card itself is saved later, from this task's onPostExecute, once imgUrl
					// holds the uploaded image's path.
					new UploadCustomHeadTask().execute(upImage);
				}else{
					// Without a new photo, imgUrl keeps the loaded value in edit mode, or null in
					// add mode. Only a null eId takes the add branch.
					if (TextUtils.equals(null, eId)) {
						new AddCircleCardTask().execute(fileToString(path));
					}else{
						new UpdateCircleCardTask().execute(fileToString(path));
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The last cropped file path; the same value is also stored as the avatar's tag.
	 */
	String path;
	/**
	 * Activity 页面跳转的处理机制
	 * 
	 * @param requestCode
	 *            请求获取页面的标识
	 * @param resultCode
	 *            Activity页面所关联的状态码
	 * @param intent
	 *            Activity页面传递的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the gallery pick, 2 is the camera shot and 3 is the crop result. Any
		// other code or a non-OK result is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				// 更新图片的代码
				Uri uri = intent.getData();
				// URIs with an authority are resolved to a file path through the MediaStore DATA
				// column; URIs without one use their own path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// 返回 没找到选择图片
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 查询图片路径
					String pat = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent crop = new Intent(this, CropImageActivity.class);
					crop.putExtra("path", pat);
					// The crop target is a square of one fifth of the screen width minus 10; for
					// example, 1080 / 5 - 10 = 206 px. The key "hight" is the one read by
					// CropImageActivity's caller contract as written.
					crop.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					crop.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(crop, 3);
				} else {
					Log.i("tag", "path=" + uri.getPath());
					Intent crop = new Intent(this, CropImageActivity.class);
					crop.putExtra("path", uri.getPath());
					crop.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					crop.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(crop, 3);
				}
			}
		}else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The camera shot is read from the fixed directory and file name that EvaluateActivity
			// exposes.
			File pf = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
			// 转到剪切区域
			Intent crop = new Intent(this, CropImageActivity.class);
			crop.putExtra("path", pf.getAbsolutePath());
			crop.putExtra("width", DaFuApp.screenWidth / 5 - 10);
			crop.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
			startActivityForResult(crop, 3);
		}else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if(intent != null){
				path = intent.getStringExtra("path");
				// 更新图片的代码 动态加载
				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory treats sample sizes below 1 as 1, so the cropped file is decoded
				// at full size.
				options.inSampleSize = 0;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				headPictrue.setImageBitmap(bitmap);
				// The tag set here is what the save branch of onClick reads to decide whether to
				// upload.
				headPictrue.setTag(path);
			}
		}
	}
	
	/**
	 * Uploads the Base64 avatar with the account and identity to UploadUserHeadPhoto, then chains
	 * the add or update task from the reply.
	 */
	private class UploadCustomHeadTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("上传中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("accout", DaFuApp.account);
			parameters.put("identity", DaFuApp.identifier);
			parameters.put("image", params[0]);
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters,
								"UploadUserHeadPhoto"));
			} catch (Exception e) {
				// Any network or parse failure becomes null, which onPostExecute reports as a
				// failed upload.
				return null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// The reply "1" or no reply counts as failure; any other reply becomes imgUrl, and the card
			// is saved only after this upload finishes.
			if(result != null && !TextUtils.equals("1", result)){
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				imgUrl=result;
				if (!TextUtils.equals(eId, null)) {
					new UpdateCircleCardTask().execute();
				}else{
					new AddCircleCardTask().execute();
				}
			}else{
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 文件内容转换为Base64字符串
	 * 
	 * @param filePath
	 */
	private String fileToString(String filePath) {
		// Starts as an empty string, so a missing file or any read error returns "" rather than
		// throwing.
		String result = "";
		try (FileInputStream in = new FileInputStream(filePath)) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int count;// 记录读取的字节数
			// The loop copies chunks of up to 1024 bytes until read returns -1 at end of file.
			while ((count = in.read(b)) >= 0) {
				stream.write(b, 0, count);
			}
			// Base64.DEFAULT inserts line breaks every 76 output characters; each 3 input bytes
			// become 4 characters.
			result = new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fetches the card for spaceId and eId from GetCircleCardById and parses the reply into
	 * CloudEnterprise objects. Any failure yields null, and an empty list also leaves the form
	 * unchanged.
	 */
	private class GetCircleCardByIdTask extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("加载中...", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("spaceid", spaceId);
			parameters.put("accout", DaFuApp.account);
			parameters.put("identity", DaFuApp.identifier);
			parameters.put("id", eId);
			try {
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters,
						"GetCircleCardById"), CloudEnterprise.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result != null && !result.isEmpty()){
				// Only the first entry is used.
				c = (CloudEnterprise) result.get(0);
				name.setText(c.getName());
				contact.setText(c.getContact());
				phone.setText(c.getPhone());
				email.setText(c.getEmail());
				introduce.setText(c.getIntroduce());
				// The stored path is kept so that saving without a new photo resends the existing
				// image.
				imgUrl=c.getImgUrl();
				net.setText(c.getCardwebsite());
				try {
					// The server returns a relative image path that is prefixed with the image
					// host; display failures are ignored and the avatar keeps its current content.
					imageLoader.displayImage("https://img.example" + c.getImgUrl(), headPictrue, options);
				} catch (Exception e) {
				}
			}
		}
		
	}
	
	/**
	 * 添加名片
	 */
	private class AddCircleCardTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("添加中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Field values are trimmed before sending. spaceid, accout and identity identify the
			// circle and the user, as in every call on this screen.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("spaceid", spaceId);
			parameters.put("accout", DaFuApp.account);
			parameters.put("identity", DaFuApp.identifier);
			parameters.put("name", name.getText().toString().trim());
			parameters.put("contact", contact.getText().toString().trim());
			parameters.put("imgUrl", imgUrl);
			parameters.put("phone", phone.getText().toString().trim());
			parameters.put("email", email.getText().toString().trim());
			parameters.put("introduce", introduce.getText().toString().trim());
			parameters.put("website", net.getText().toString().trim());
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters,
								"AddCircleCard"));
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the reply "0" counts as success. A null from a failed call or any other reply
			// keeps the screen open so the user can save again.
			if(TextUtils.equals("0", result)){
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the launching activity that a card was added before this screen
				// closes.
				setResult(RESULT_OK, new Intent());
				finish();
			}else{
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * 修改名片
	 */
	private class UpdateCircleCardTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("修改中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("spaceid", spaceId);
			parameters.put("accout", DaFuApp.account);
			parameters.put("identity", DaFuApp.identifier);
			// Same fields as the add call, plus the card id, so the server updates that card.
			parameters.put("id", eId);
			parameters.put("name", name.getText().toString().trim());
			parameters.put("contact", contact.getText().toString().trim());
			parameters.put("imgUrl", imgUrl);
			parameters.put("phone", phone.getText().toString().trim());
			parameters.put("email", email.getText().toString().trim());
			parameters.put("introduce", introduce.getText().toString().trim());
			parameters.put("website", net.getText().toString().trim());
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters,
								"UpdateCircleCard"));
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// As with adding, only "0" succeeds; on failure the edited form stays in place for
			// another attempt.
			if(TextUtils.equals("0", result)){
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}else{
				SingleToast.makeText(EnterpriseAddOrModifyActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}

}
