/*
 * Shows one circle message, either a notice or a work report, fetched by the id passed in the
 * intent. A background task calls the member web service, and its result fills the title, date and
 * sender, and body views. When the message has an attachment path, the fileName, fileType and
 * filePath fields are set from it, a size lookup starts, and either an office icon row or a
 * downloaded image preview is shown. Long-pressing the attachment row or the image opens a menu
 * whose save item downloads the file on a worker thread and reports the outcome through
 * FileSaveHandler toasts on the main thread.
 */
package com.mivolix.dafumobilefile.ui.cloud.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.MsgContent;
import com.mivolix.dafumobilefile.cloud.utils.DownLoadImgByImgUrlTask;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudMsgDetailActivity extends BaseActivity {

	private TextView content_title;
	private TextView message_date;
	private TextView content_detail;
	private LinearLayout accessory_layout;
	private ImageView accessory;
	private TextView fileNameTxt;
	private TextView fileSizeTxt;
	private ImageView showImg;
	private Bitmap showImgBitmap;
	/**
	 * Starts as an empty MsgContent and is replaced by whichever task first delivers a real
	 * message.
	 */
	private MsgContent msgContnt;
	/**
	 * These three fields stay null until a loaded message has a non-empty file path, and the
	 * context menu, size task and save thread all read them.
	 */
	private String fileName;
	private String fileType;
	private String filePath;
	
	//文件保存
	private FileSaveHandler fsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_content_detail);
		initView();
		msgContnt = new MsgContent();
		// The isJournal extra picks the source: 1 loads a work report, 0 loads a notice, and a
		// missing extra (-1) or any other value starts no task, so the views stay empty.
		String msgId = getIntent().getStringExtra("msgId");
		int isReport = getIntent().getIntExtra("isJournal", -1);
		if (isReport == 1) {
			new GetReportTask().execute(msgId);
		} else if ((isReport == 0)) {
			new GetNoticeTask().execute(msgId);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("内容详情");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content_title = (TextView) findViewById(R.id.content_title);
		message_date = (TextView) findViewById(R.id.message_date);
		content_detail = (TextView) findViewById(R.id.content_detail);
		accessory_layout = (LinearLayout) findViewById(R.id.accessory_layout);
		// Both the attachment row and the image preview are registered, so a long-press on either
		// builds the same menu in onCreateContextMenu.
		this.registerForContextMenu(accessory_layout);
		accessory = (ImageView) findViewById(R.id.accessory);
		fileNameTxt = (TextView) findViewById(R.id.fileNameTxt);
		fileSizeTxt = (TextView) findViewById(R.id.fileSize);
		showImg = (ImageView) findViewById(R.id.showImg);
		this.registerForContextMenu(showImg);
		showImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// filePath is the server-relative path from the message, not a local file.
				startActivity(new Intent(CloudMsgDetailActivity.this,
						MsgImageShowActicity.class).putExtra("imgPath", filePath));
			}
		});
	}

	/**
	 * 重写父类中的创建上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The header shows the attachment name, which is null if no attachment has loaded.
		menu.setHeaderTitle(fileName);
		if ("doc".equals(fileType) || "docx".equals(fileType)) {
		} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
		}
		// Item id 1 is the one onContextItemSelected routes to saveFile.
		menu.add(0, 1, 0, "保存文件");
	}

	/**
	 * 上下文菜单事件监听
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if ("doc".equals(fileType) || "docx".equals(fileType)) {
			} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {

			} else {
				startActivity(new Intent(CloudMsgDetailActivity.this,
						MsgImageShowActicity.class).putExtra("imgPath", filePath));
			}
			break;
		case 1:
			// Created on the first save request from this UI-thread callback, so the no-argument
			// Handler binds to the main looper and its toasts run on the UI thread.
			if(fsHandler == null){
				fsHandler = new FileSaveHandler();
			}

			saveFile();
			break;
		default:

			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 异步获取文件存储大小的内部类
	 * 
	 */
	private class GetFileSizeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 if opening the connection throws, as getContentLength gives when the
			// server sends no length; a negative length is returned as null.
			int length = -1;
			// The stored path is appended directly to the fixed host, so it is expected to begin
			// with a slash.
			final String url = "https://img.example" + params[0];
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// Only the Content-Length header is read; no body is consumed before
				// disconnecting.
				length = conn.getContentLength();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return length < 0 ? null : length;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);

			if (integer != null) {
				// Example: 512 bytes gives h = 0.5, below 1, so the text is the two-decimal value
				// of 0.5 with "K".
				float h = integer / 1024F;
				if (h < 1F) {
					fileSizeTxt.setText(StringTool.getDecimalTwo(h) + "K");
				} else {
					// Integer division to kilobytes drops the fraction: 3,000,000 bytes becomes
					// "2929", which getFileSize renders as "2.86M".
					fileSizeTxt.setText(getFileSize(integer / 1024 + ""));
				}
			} else {
				fileSizeTxt.setText("未知大小");
			}

		}

	}

	/**
	 * 获取文件大小
	 * 
	 * @param sizeStr
	 * @return
	 */
	public String getFileSize(String sizeStr) {
		// sizeStr is a whole number of kilobytes; a non-numeric string makes parseLong throw
		// NumberFormatException.
		long size = Long.parseLong(sizeStr);
		if (size > 0) {
			if (Long.parseLong(sizeStr) < 1024) {
				// Example: "700" is below 1024 and comes back unchanged as "700K".
				return sizeStr + "K";
			} else {
				float h = Long.parseLong(sizeStr) / (float) 1024;
				if (h < 1024F) {
					// Rounds to two decimals: 2929 / 1024 = 2.8603, times 100 rounds to 286, and
					// 286 / 100 gives 2.86.
					return String.valueOf(Math.round(h * 100) / 100f
							+ "M");
				}
			}
		}
		// Reached for zero or negative sizes and for 1,048,576 K and above, since only h below
		// 1024 returns a megabyte string.
		return "0.0k";
	}

	/**
	 * 异步获取内容任务
	 * 
	 */
	private class GetNoticeTask extends AsyncTask<String, Void, List<MsgContent>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<MsgContent> doInBackground(String... params) {
			String methodName = "GetCircleNoticesById2018";
			// The account and identifier come from static DaFuApp fields and are sent with the
			// message id.
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("idfilters", DaFuApp.identifier);
			properties.put("msgId", params[0]);

			String result;
			try {
				result = WebService.getWebServiceToString("http://Member.example/", "https://api.example:448/MemberWebService.asmx",
						properties, methodName);
				JsonParseControl parseControl = new JsonParseControl(result);
				List<String> codeList = parseControl.getErrorCodeList();
				// Index 0 of the error code list is the success flag. A non-empty entry at index 1
				// or 2 turns the reply into a single placeholder whose error text is taken from
				// index 2.
				if (codeList.get(0).equals("true")) {
					if (!codeList.get(1).equals("") || !codeList.get(2).equals("")){
						List<MsgContent> msgCon = new ArrayList<>();
						MsgContent msgContent = new MsgContent();
						msgContent.setErrorInfo(codeList.get(2));
						msgCon.add(msgContent);
						return msgCon;
					}
					// With no error codes, the response array is parsed into MsgContent items, and
					// the first item is shown.
					return parseControl.oldParseArray(MsgContent.class);
				} else {
					List<MsgContent> msgCon = new ArrayList<>();
					MsgContent msgContent = new MsgContent();
					msgContent.setErrorInfo("访问服务器失败");
					msgCon.add(msgContent);
					return msgCon;
				}
			} catch (Exception e) {
				// Any failure, including network errors, parse errors or a short code list,
				// becomes null, which onPostExecute shows as a retry toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<MsgContent> result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any branch, so every outcome closes it.
			dismissProgress();
			if (result == null) {
				SingleToast.makeText(CloudMsgDetailActivity.this,
						"访问失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}

			if (result.size() > 0) {
				// Placeholders built in doInBackground carry errorInfo, so a null errorInfo marks
				// real content.
				if (result.get(0).getErrorInfo() == null) {
					msgContnt = result.get(0);
					content_title.setText(msgContnt.getMsgTitle());
					// The spanned spacing is turned into a string by the concatenation and placed
					// between the date and the sender.
					message_date.setText(msgContnt.getMsgDate()+ Html
							.fromHtml("<html>&nbsp;&nbsp;<html/>")+msgContnt.getSender());
					content_detail.setText((msgContnt.getMsgContent()));

					// 加载附件
					filePath = msgContnt.getFilePath();
					if (filePath != null && !filePath.equals("")) {
						// Example: "/upload/a/plan.docx" gives fileName "plan.docx" and fileType
						// "docx". A name with no dot makes fileType the whole name.
						fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
						fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
						fileNameTxt.setText(fileName);

						// The size lookup runs alongside the icon or image handling and fills
						// fileSizeTxt when it finishes.
						new GetFileSizeTask().execute(msgContnt.getFilePath().toString());

						// The comparisons are case-sensitive, so "DOCX" falls through to the image
						// branch.
						if (fileType.equals("doc") || fileType.equals("docx")) {
							accessory.setImageResource(R.drawable.doc);
							accessory_layout.setVisibility(View.VISIBLE);
						} else if (fileType.equals("xls") ||fileType.equals("xlsx")) {
							accessory.setImageResource(R.drawable.xls);
							accessory_layout.setVisibility(View.VISIBLE);
						} else {// 下载显示图片 fileType
							// Any type other than doc, docx, xls or xlsx is treated as an image:
							// the icon row is hidden and the picture is loaded into showImg.
							accessory_layout.setVisibility(View.GONE);
							showImg.setVisibility(View.VISIBLE);
							new DownLoadImgByImgUrlTask(
									CloudMsgDetailActivity.this, showImg,
									showImgBitmap).execute(filePath);
						}
					}
				} else {
					SingleToast.makeText(CloudMsgDetailActivity.this,
							result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
				}
			} else {
				SingleToast.makeText(CloudMsgDetailActivity.this,
						"加载数据失败，请重试", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 异步获取工作汇报任务
	 * 
	 */
	private class GetReportTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected Object doInBackground(String... params) {
			String methodName = "GetCircleJournalsById";
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("idfilters", DaFuApp.identifier);
			properties.put("msgId", params[0]);
			String result;
			try {
				result = WebService.getWebServiceToString("http://Member.example/", "https://api.example:448/MemberWebService.asmx", properties,
						methodName);

				// The result code and content are checked in this order, and each recognised pair
				// maps to a marker string that onPostExecute turns into its own toast.
				if (StringTool.getResultCode(result).equals("200")
						&& StringTool.getResultContent(result).equals("1")) {
					return "login_state_exception";
				} else if (StringTool.getResultCode(result).equals("200")
						&& StringTool.getResultContent(result).equals("-1")) {
					return "not_data";
				} else if (StringTool.getResultCode(result).equals("300")
						&& StringTool.getResultContent(result).equals("-1")) {
					return "get_data_error";
				}
				// Only the first parsed element is returned; an empty list throws and is reported
				// as "net_error".
				return ParseJsonCommon.parseJson(result, MsgContent.class).get(0);

			} catch (Exception e) {
				e.printStackTrace();
				return "net_error";
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgress();
			// The result is either one of the marker strings or a MsgContent, and the markers are
			// tested first.
			if (result != null && result.equals("login_state_exception")) {
				SingleToast
						.makeText(CloudMsgDetailActivity.this, "未登录，无法查看工作汇报",
								Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null && result.equals("not_data")) {
				SingleToast.makeText(CloudMsgDetailActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null && result.equals("get_data_error")) {
				SingleToast.makeText(CloudMsgDetailActivity.this,
						"获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null && result.equals("net_error")) {
				SingleToast
						.makeText(CloudMsgDetailActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null) {
				// Any other non-null object is ignored and leaves the views untouched.
				if (result instanceof MsgContent) {
					msgContnt = (MsgContent) result;
					content_title.setText(msgContnt.getMsgTitle());
					message_date.setText(msgContnt.getMsgDate()+ Html
							.fromHtml("<html>&nbsp;&nbsp;<html/>")+msgContnt.getSender());
					content_detail.setText((msgContnt.getMsgContent()));

					// 加载附件
					filePath = msgContnt.getFilePath();
					if (filePath != null && !filePath.equals("")) {
						fileName = filePath.substring(filePath
								.lastIndexOf("/") + 1);
						fileType = fileName.substring(fileName
								.lastIndexOf(".") + 1);
						fileNameTxt.setText(fileName);

						new GetFileSizeTask().execute(
								msgContnt.getFilePath().toString());

						if (fileType.equals("doc") || fileType.equals("docx")) {
							accessory_layout.setVisibility(View.VISIBLE);
							accessory.setImageResource(R.drawable.doc);
						} else if (fileType.equals("xls")
								|| fileType.equals("xlsx")) {
							accessory_layout.setVisibility(View.VISIBLE);
							accessory.setImageResource(R.drawable.xls);
						} else {// 下载显示图片
							accessory_layout.setVisibility(View.GONE);
							showImg.setVisibility(View.VISIBLE);
							new DownLoadImgByImgUrlTask(
									CloudMsgDetailActivity.this,
									showImg, showImgBitmap).execute(filePath);
						}
					}

				}

			} else {
				return;
			}
		}
	}
	/*****************************
	 * 从服务器下载文件到本地
	 *****************************/
	public synchronized void saveFile(){
		// The handler is copied before the thread starts, so when onDestroy clears fsHandler, a
		// running download still has a handler to report to.
		final FileSaveHandler handler = fsHandler;
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				OutputStream os = null;
				try {
					// Files go to an AppDownload folder under the external storage root.
					String dirPath = Environment.getExternalStorageDirectory()+"/AppDownload";
					File dir = new File(dirPath);
					if(!dir.exists()){
						// mkdir creates only this last directory level, and its boolean result is
						// not checked.
						dir.mkdir();
					}
					File file = new File(dir.getAbsolutePath()+"/"+fileName);
					int i=0;
					int dot = fileName.lastIndexOf(".");
					// 同名文件已存在时依次尝试 name(1).ext、name(2).ext ...
					while(file.exists()){
						i++;
						// Example: "plan.docx" becomes "plan(1).docx", then "plan(2).docx". A name
						// without a dot becomes "readme(1)", and so on.
						file = new File(dir.getAbsolutePath()+"/"+(dot >= 0 ? fileName.substring(0,dot)+"("+i+")."+fileType : fileName+"("+i+")"));
					}
	                // The outer filePath is read when the thread runs, so it reflects the latest
	                // loaded message.
	                URL url = new URL("https://img.example"+CloudMsgDetailActivity.this.filePath);
	                URLConnection connection = url.openConnection();
	                connection.connect();
	                is = connection.getInputStream();
	                byte buffer[] = new byte[1024];
	                os = new FileOutputStream(file);
	                int len = -1;
	                // read returns -1 only at end of stream, so a zero-length read simply loops
	                // again.
	                while ((len = is.read(buffer))>=0) {
	                    os.write(buffer, 0, len);
	                }
	                os.flush();
					// The scan runs after flush, so the saved file is complete when it is
					// registered.
					FileUtil.fileScan(CloudMsgDetailActivity.this, file.getAbsolutePath());
	                Message msg = new Message();
	                // The absolute path travels in obj and appears in the success toast.
	                msg.what = FileSaveHandler.FILE_SAVE_SUCCEED;
	                msg.obj = file.getAbsolutePath();
	                // Success is posted here. Errors are passed to the catch blocks, which post a
	                // failure message.
	                handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// what 0 differs from FILE_SAVE_SUCCEED, so the handler shows the failure
					// toast.
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}finally{
					// Each stream is closed separately, so an error closing one does not skip
					// closing the other.
					if(os != null){
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(is != null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/****************
	 * 文件保存结果处理
	 ****************/
	@SuppressLint("HandlerLeak")
	private class FileSaveHandler extends Handler{
		/**
		 * Any other what value, such as the 0 sent on errors, counts as a failed save.
		 */
		private static final int FILE_SAVE_SUCCEED = 0x110;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FILE_SAVE_SUCCEED) {
				SingleToast.makeText(getApplicationContext(), "文件已保存至:"+msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}else{
				SingleToast.makeText(getApplicationContext(), "文件保存失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fsHandler != null){
			// Only the activity's field is cleared; a save thread already started keeps its own
			// reference.
			fsHandler = null;
		}
		// The bitmap is recycled once if present, and the field is cleared afterwards.
		if(showImgBitmap != null && !showImgBitmap.isRecycled()){
			showImgBitmap.recycle();
			showImgBitmap = null;
		}
	}
}
