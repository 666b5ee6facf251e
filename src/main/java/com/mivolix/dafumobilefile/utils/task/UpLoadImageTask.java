/*
 * Uploads a local image to the UpdateImg web method as a Base64 string and reports the result with
 * toasts. execute takes three arguments: the image type, the file path and the enterprise id. The
 * path is both read for the image bytes and cut down to its file name. Account and identifier come
 * from DaFuApp's static fields. An unreadable or empty file ends the task before any network call.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 上传并修改图片
 */
public class UpLoadImageTask extends AsyncTask<String, Void, String> {

	private Context context;
	
	public UpLoadImageTask(Context _context){
		this.context = _context;
	}

	@Override
	protected String doInBackground(String... params) {
		String _jsonData = null;
		String image = fileToString(params[1]);
		// fileToString returns "" when the file cannot be read, so the task ends with null;
		// onPostExecute then reports this like a failed upload.
		if (TextUtils.isEmpty(image)) {
			return null;
		}
		String imageName = getFileName(params[1]);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", params[0]);
		map.put("image", image);
		map.put("imageFileName", imageName);
		map.put("userName", DaFuApp.account);
		map.put("identifiers", DaFuApp.identifier);
		map.put("enterpriseId", params[2]);
		System.out.println(map);
		try {
			_jsonData = WebService.getWebServiceToString(
					"http://Taifook.Enterprise/",
					"https://api.example:448/EnterpriseWebService.asmx", map,
					"UpdateImg");
			System.out.println(_jsonData);
			_jsonData = ParseJsonCommon.parseJsonToString(_jsonData);
		} catch (Exception e) {
			_jsonData = null;
		}
		return _jsonData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			// A null result can come from an unreadable file or from a failed call; only the
			// network state decides which message appears.
			int net = NetUtil.getNetworkState(context);
			// 0 表示无网络连接
			if (net == 0) {
				Toast.makeText(context, "网络未连接，请检查网络连接后重新登陆", Toast.LENGTH_SHORT)
						.show();
			}else{
				Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT)
				.show();
			}
		} else {
			// Only 0 (changed) and 1 (failed) show a toast; any other code is silent.
			if (TextUtils.equals(result, "0")) {
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(result, "1")) {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 文件转化成字符串
	 */
	private String fileToString(String filePath) {
		System.out.println("--------->"+filePath);
		String uploadBuffer = "";
		try (FileInputStream inputStream = new FileInputStream(filePath)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop; a zero-length read writes
			// nothing and reads again.
			while ((count = inputStream.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			// Base64.DEFAULT wraps the output into lines of 76 characters, so the uploaded string
			// contains newlines.
			uploadBuffer = new String(Base64.encode(baos.toByteArray(),
					android.util.Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadBuffer;
	}

	/**
	 * 不包含文件路径
	 * 
	 * @param imgPath
	 */
	private String getFileName(String imgPath) {
		// Keeps the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; with no
		// slash, lastIndexOf is -1, so the whole path comes back.
		return TextUtils.isEmpty(imgPath) ? "" : imgPath.substring(imgPath
				.lastIndexOf("/") + 1);
	}
}
