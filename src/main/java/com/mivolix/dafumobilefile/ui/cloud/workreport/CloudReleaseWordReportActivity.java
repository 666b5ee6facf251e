/*
 * Lets the user compose a work report and send it to members of a circle. The user picks
 * recipients, enters a title and content, and may attach either a cropped gallery image or a
 * document file. The recipient ids are kept in ids, and the attachment path is stored as the
 * picture view's tag. When the user taps publish, the inputs are validated and an AsyncTask sends
 * them to the SendWorkReport web service. The screen closes with RESULT_OK only when the parsed
 * reply is "0". If the launching intent carries a userName, the recipient is fixed to that member
 * and selection is disabled.
 */
package com.mivolix.dafumobilefile.ui.cloud.workreport;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CloudReleaseWordReportActivity extends InitCloudHeadActivity implements OnClickListener {
	private EditText title;
	private EditText content;
	/**
	 * Holds recipient ids joined by semicolons, taken either from the person picker or from
	 * memberId plus ";".
	 */
	private String ids;
	private ImageView picture;
	private TextView fileName,fileSize;
	private TextView firstRedio, secondRedio, cancel;
	private PopupWindow pop;
	private TextView person;
	private String cloudId,memberId,userName;
	private LinearLayout select_person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue);
		// The extras are read before initView runs, because initView checks userName to decide
		// whether recipients are preset.
		cloudId = getIntent().getStringExtra("circleId");
		memberId=getIntent().getStringExtra("memberId");
		userName=getIntent().getStringExtra("userName");
		initHeader("返回");
		initView();
		initpop();
	}

	private void initpop() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow, null);
		firstRedio = (TextView) popView.findViewById(R.id.first_redio);
		secondRedio = (TextView) popView.findViewById(R.id.second_redio);
		cancel = (TextView) popView.findViewById(R.id.cancel);
		firstRedio.setText("选择图片");
		secondRedio.setText("选择其他文件");
		cancel.setText("取消");

		// The popup is 60 pixels narrower than the screen, so a 1080-pixel screen gives a
		// 1020-pixel popup.
		pop = new PopupWindow(popView, DaFuApp.screenWidth - 60,
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Puts the window alpha back to fully opaque each time the popup closes.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);

			}
		});
		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void initView() {
		findViewById(R.id.person).setOnClickListener(this);
		findViewById(R.id.select_file).setOnClickListener(this);
		person=(TextView) findViewById(R.id.linkman);
		select_person=(LinearLayout) findViewById(R.id.select_person);
		title = (EditText) findViewById(R.id.title1);
		content = (EditText) findViewById(R.id.content);
		picture = (ImageView) findViewById(R.id.picture);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布");
		rightTxt.setOnClickListener(this);
		select_person.setOnClickListener(this);
		picture.setOnClickListener(this);
		fileName=(TextView) findViewById(R.id.fileName);
		fileSize=(TextView) findViewById(R.id.fileSize);

		// Preset-recipient mode hides the selection hints and disables both pickers. For example,
		// memberId "42" gives ids "42;", which is later sent as ";42;".
		if(userName!=null){
			findViewById(R.id.select_txt).setVisibility(View.INVISIBLE);
			findViewById(R.id.next).setVisibility(View.INVISIBLE);
			select_person.setEnabled(false);
			findViewById(R.id.person).setEnabled(false);
			person.setText(userName+";");
			ids=memberId+";";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 1 is the person picker; the select_person row opens the same picker
			// with the same code.
			case R.id.person:
				startActivityForResult(new Intent(this,
						CloudSelectPersonActivity.class).putExtra("circleId",
						cloudId), 1);
				break;
			case R.id.select_file:
			// The file button and the picture view both open the same attachment popup.
			case R.id.picture:
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

				break;
			case R.id.select_person:
				startActivityForResult(new Intent(this,
						CloudSelectPersonActivity.class).putExtra("circleId",
						cloudId), 1);
				break;
			// Request code 2 is the gallery pick; its result is passed to the cropper under
			// request code 3.
			case R.id.first_redio:
				Intent intent = new Intent();
				intent.setAction(intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
				pop.dismiss();
				break;
			case R.id.second_redio:
				// Request code 2321 is the file chooser; its result supplies the path, name, size
				// and type directly.
				startActivityForResult(new Intent(this, SelectSDCardFileActivity.class), 2321);
				pop.dismiss();
				break;
			case R.id.cancel:
				pop.dismiss();
				break;
			default:
				// the header's publish button
				if (v == rightTxt) {
					// This local variable hides the userName field and reads the recipient text,
					// which is empty until a recipient is chosen. The checks run in the order
					// recipient, title, content, and only the first missing one is reported.
					String userName=person.getText().toString();
					String t=title.getText().toString();
					String con=content.getText().toString();
					if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(t)||TextUtils.isEmpty(con)){
						if(TextUtils.isEmpty(userName)){
							SingleToast.makeText(this, "请选择要发送的成员", Toast.LENGTH_SHORT).show();
						}else if(TextUtils.isEmpty(t)){
							SingleToast.makeText(this, "请填写工作汇报标题", Toast.LENGTH_SHORT).show();
						}else{
							SingleToast.makeText(this, "请填写工作汇报内容", Toast.LENGTH_SHORT).show();
						}
						return;
					}

					new SendWorkReportTask().execute();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling a picker keeps the earlier
		// selection.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String name=data.getStringExtra("name");
				// The picker's ids replace the previous selection entirely rather than adding to
				// it.
				ids=data.getStringExtra("id");
				person.setText(name);

			} else if (requestCode == 2) {

				Uri uri = data.getData();
				// A URI with an authority is resolved through the MediaStore DATA column to a file
				// path; otherwise the URI's own path is handed to the cropper.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver()
							.query(uri,
									new String[] { MediaStore.Images.Media.DATA },
									null,
									null,
									null);
					// The query is treated as failed if the cursor is null, has no row, or lacks
					// the DATA column; in each case the cursor is closed when present.
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					String path = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent1 = new Intent(this, CropImageActivity.class);
					intent1.putExtra("path", path);
					// The crop size is screenWidth / 5 - 10, so a 1080-pixel screen gives 216 - 10
					// = 206.
					intent1.putExtra("width", DaFuApp.screenWidth / 5-10);
					intent1.putExtra("hight", DaFuApp.screenWidth / 5-10);
					startActivityForResult(intent1, 3);
				} else {
					Log.i("tag", "path=" + uri.getPath());
					Intent intent1 = new Intent(this, CropImageActivity.class);
					intent1.putExtra("path", uri.getPath());
					intent1.putExtra("width", DaFuApp.screenWidth / 5-10);
					intent1.putExtra("hight", DaFuApp.screenWidth / 5-10);
					startActivityForResult(intent1, 3);
				}

			} else if (requestCode == 3) {
				if (data != null) {
					String imgPath = data.getStringExtra("path");
					Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
					File f=new File(imgPath);
					fileSize.setText(FileUtil.getFileSize(f));
					fileName.setText(f.getName());
					// The tag is what SendWorkReportTask reads as the attachment path, so a later
					// pick replaces it and only one attachment is ever sent.
					picture.setTag(imgPath);
					picture.setImageBitmap(bitmap);
				}

			}else if(requestCode==2321){
				if(data!=null){
					String path=data.getStringExtra("filePath");
					String name=data.getStringExtra("fileName");
					String size=data.getStringExtra("fileSize");
					String fileType=data.getStringExtra("fileType");
					File f=new File(path);
					fileSize.setText(size);
					fileName.setText(name);
					picture.setTag(path);
					// Only doc, docx, xls and xlsx change the icon; other types leave the previous
					// image showing while the tag and text change.
					if(fileType.equals("doc")||fileType.equals("docx")){
						picture.setImageResource(R.drawable.doc);
					}else if(fileType.equals("xls")||fileType.equals("xlsx")){
						picture.setImageResource(R.drawable.xls);
					}

				}

			}
		}
	}


	/**
	 * The request is built and sent off the UI thread; the progress dialog and the result handling
	 * run on the UI thread.
	 */
	private class SendWorkReportTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("发送中", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String picPath="";
			// A null tag means nothing was attached, so the attachment fields are left out of the
			// request.
			if(picture.getTag()==null){
				picPath="";
			}else{
				picPath=picture.getTag().toString();
			}


			Map<String,String> map=new HashMap<>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", cloudId);
			// A leading ";" is added, so ids "3;5;" is sent as ";3;5;".
			map.put("UserIDs", ";"+ids);
			map.put("title", title.getText().toString().trim());
			map.put("content", content.getText().toString().trim());
			if(!picPath.equals("")){
				// The file is sent as base64. fileName holds only the extension with its dot, so
				// "/sdcard/a/b.jpg" gives ".jpg", and allname holds the last path segment,
				// "b.jpg".
				map.put("accessory", FileUtil.fileToBase64String(picPath));
				map.put("fileName", picPath.substring(picPath.lastIndexOf(".")));
				map.put("allname", picPath.substring(picPath.lastIndexOf("/")+1));
			}
			String ss;
			try {
				ss = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"https://api.member-service.example:448/MemberWebService.asmx",
						map, "SendWorkReport");
				String s = ParseJsonCommon.parseJsonToString(ss);
				return s;
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the string "0" counts as success, which sets RESULT_OK and closes the screen.
			// Any other value, including null, shows a failure toast and keeps the form filled in
			// for another try.
			if(TextUtils.equals("0", result)){
				SingleToast.makeText(CloudReleaseWordReportActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}else{
				SingleToast.makeText(CloudReleaseWordReportActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
