/*
 * Lets the user write a verification message and send a friend request to the member whose id
 * comes from the intent. Tapping the top-right "发送" text copies the message into a field and runs
 * AddFriendTask. That task calls the "AddFriend" web-service method with the account, identifier,
 * target id, message and an Android flag, then reduces the JSON to a string. A reply of "ok" shows
 * a success dialog, and after three seconds the dialog is dismissed and the screen closes. Any
 * other result shows a failure dialog that dismisses itself while the screen stays open for a
 * retry.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.person.securitycenter.custom.SecurityDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加信息
 */
public class MyTeamSendVerifyActivity extends Activity implements View.OnClickListener{

    private LinearLayout img_back;
	private TextView tv_title;
	private TextView tv_send;
	private EditText et_verifyMsg;
	
	/**
	 * The "-1" starting value is replaced in initView by the intent extra, which is null when the
	 * extra is absent.
	 */
	private String id = "-1";
	/**
	 * Set on the UI thread at click time and read by doInBackground, so the background thread
	 * never touches the EditText.
	 */
	private String msg;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_acivity_myteam_send_verify_msg);
        
		initView();
	}

	/**
	 * 初始化子控件
	 */
	private void initView() {
		id = getIntent().getStringExtra("id");
		
		img_back = (LinearLayout)findViewById(R.id.left_img);
		tv_title = (TextView)findViewById(R.id.title);
		tv_send = (TextView)findViewById(R.id.rightTxt);
		et_verifyMsg = (EditText)findViewById(R.id.et_myteam_verify_msg);
		
		img_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText("发送");
		tv_title.setText("验证信息");
		// Prefilled text the user is expected to edit before sending.
		et_verifyMsg.setText("我是...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
			
		case R.id.rightTxt:
			// The text is captured before execute so the task sends exactly what was typed at the
			// moment of the tap.
			msg = et_verifyMsg.getText().toString();
			AddFriendTask task = new AddFriendTask();
			task.execute();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 添加好友
	 */
	private class AddFriendTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			String url = "http://Taifook.Member/";//命名空间 
			String namespace = "https://api.example:448/MemberWebService.asmx";//访问路径 
			Map<String, String> ms = new HashMap<String, String>();
			ms.put("userName", DaFuApp.account);
			ms.put("idfilters", DaFuApp.identifier);
			ms.put("userId", id);
			ms.put("Confirmation", msg);
			ms.put("IsAndroid", "true");
			try {
				String kind = "AddFriend";
				String json = WebService.getWebServiceToString(url,namespace, ms,kind);
				// Any exception leaves result null, which then goes down the failure branch.
				result = JsonParseTools.getString(json);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// TextUtils.equals is null-safe, so a null result simply compares unequal to "ok".
			if(TextUtils.equals(result, "ok")){
				final SecurityDialog dialog = new SecurityDialog(MyTeamSendVerifyActivity.this);
				dialog.setDialogTitle("验证发送成功");
				dialog.setDialogContent("请耐心等待对方验证");
				dialog.show();
				
				// The Handler is created on the main thread, so the delayed runnable also runs
				// there and can dismiss the dialog and finish the activity after 3000 ms.
				Handler dismiss = new Handler();
				dismiss.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						MyTeamSendVerifyActivity.this.finish();
					}
				}, 3000);
			}else{
				final SecurityDialog dialog = new SecurityDialog(MyTeamSendVerifyActivity.this);
				dialog.setDialogTitle("验证发送失败，请重试");
				// Hides the dialog's text at index 1, since the failure dialog sets only a title.
				dialog.setDialogTextVisibility(1, false);
				dialog.show();
				
				Handler dismiss = new Handler();
				dismiss.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Failure only closes the dialog; the activity and the typed message stay
						// so the user can send again.
						dialog.dismiss();
					}
				}, 3000);
			}
		}
	}
}
