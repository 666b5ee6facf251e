/*
 * Shows a form for publishing a notice: recipients chosen on another screen, a title, body text
 * and an optional cropped image. Picking an image runs two chained activity results: a gallery
 * pick (request 2) whose file path is sent to a crop screen (request 3), whose output path is kept
 * in the ImageView's tag. AddNoticeTask reads the form fields and that tag, Base64-encodes the
 * image file and calls the AddNotice web method. A "0" reply sets RESULT_OK and finishes, which
 * tells the notice list to reload.
 */
package com.mivolix.dafumobilefile.ui.cloud.notice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudSelectPersonActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class CloudReleaseNoticeActivity extends InitCloudHeadActivity implements
		View.OnClickListener {

	private ImageView picture;
	private EditText title;
	private EditText content;
	private TextView person;
	/**
	 * Recipient ids from the selection screen, stored alongside the names shown in person and sent
	 * as UserIDs.
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue);
		initHeader("返回");
		initView();
	}

	private void initView() {
		// 选择联系人
		findViewById(R.id.person).setOnClickListener(this);
		findViewById(R.id.select_file).setOnClickListener(this);
		person = (TextView) findViewById(R.id.linkman);
		title = (EditText) findViewById(R.id.title1);
		content = (EditText) findViewById(R.id.content);
		picture = (ImageView) findViewById(R.id.picture);
		
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布");
		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 选择联系人
		if (v.getId() == R.id.person) {
			Intent intent = new Intent(this, CloudSelectPersonActivity.class);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.select_file) { // 选择图片
			// Request code 2 sends the picked image URI to onActivityResult, which forwards it to
			// cropping.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2); // 打开图库
		} else if (v == rightTxt) {
			String personStr = person.getText().toString();
			String titleStr = title.getText().toString();
			String contentStr = content.getText().toString();
			// Only recipients, title and body are required; the image is optional.
			if (TextUtils.isEmpty(personStr) || TextUtils.isEmpty(titleStr)
					|| TextUtils.isEmpty(contentStr)) {
				Toast.makeText(CloudReleaseNoticeActivity.this, "请填满所有选项再发布",
						Toast.LENGTH_SHORT).show();
			} else {
				new AddNoticeTask().execute();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String name = data.getStringExtra("name");
				ids = data.getStringExtra("id");
				person.setText(name);
			} else if (requestCode == 2) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver to a file path;
				// otherwise its path component is used directly as the file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// 返回 没找到选择图片
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					System.out.println("path=" + path);
					
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					// The crop target is a fifth of the screen width minus 10, e.g. a
					// 1080-pixel-wide screen gives 206 by 206.
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);
				} else {
					Log.i("tag", "path=" + uri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);
				}
			} else if (requestCode == 3) {
				if (data != null) {
					String path = data.getStringExtra("path");
					// 将路径转换为Bitmap
					Bitmap b = BitmapFactory.decodeFile(path);
					picture.setImageBitmap(b);
					// 记录图片路径，发布时作为附件上传
					picture.setTag(path);
				}
			}
		}
	}

	private class AddNoticeTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// With no image chosen the tag is null and the path becomes empty.
			String path = picture.getTag() == null ? "" : picture.getTag().toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("UserIDs", ids);
			map.put("UserNames", person.getText().toString());
			map.put("title", title.getText().toString().trim());
			map.put("content", content.getText().toString().trim());
			// For an empty path opening the file fails, and fileToString returns an empty string
			// instead of throwing.
			map.put("accessory", fileToString(path));
			// Keeps the text after the last slash, so a path ending in dir/pic.jpg gives pic.jpg
			// and an empty path gives an empty name.
			map.put("fileName", path.substring(path.lastIndexOf("/")+1));

			System.out.println(map);

			String json = null;
			try {
				String result = WebService.getWebServiceToString("http://member.example/",
						"https://apiv1.member.example/MemberWebService.asmx", map, "AddNotice");
				System.out.println(result);
				json = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// "0" means accepted; the result lets the list screen reset to page 1 and reload.
			if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudReleaseNoticeActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(CloudReleaseNoticeActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 将文件转成字符串(base64编码)
	 * 
	 */
	private String fileToString(String filePath) {
		System.out.println("--------->" + filePath);
		// Stays empty if the file cannot be opened or read, since the exception is caught below.
		String uploadBuffer = "";
		try (FileInputStream inputStream = new FileInputStream(filePath)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at end of file, ending the loop after all bytes are buffered.
			while ((count = inputStream.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			// Base64.DEFAULT wraps the output with line breaks, and the whole file is held in
			// memory before encoding.
			uploadBuffer = new String(Base64.encode(
					baos.toByteArray(), Base64.DEFAULT)); // 进行Base64编码
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadBuffer;
	}

}
