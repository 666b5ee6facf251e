/*
 * Shows the profile of one team member, whose id comes from the launching intent. onCreate binds
 * the views, then starts GetMyTeamMemberDetail if the id is non-empty. That task calls the
 * "GetMyTeamMemberDetail" web-service method in the background and parses the JSON reply into a
 * list. Back on the UI thread, ShowMyTeamData fills the views from the first element and reveals
 * the scroll view. A missing id or an empty reply shows a short failure toast instead, and the
 * back button closes the screen.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamMemberDetail;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有关团队成员的信息
 */
public class MyTeamMemberMsgActivity extends Activity implements View.OnClickListener{

    private LinearLayout bt_back;
	private TextView tv_title;
	private ImageView img_icon;
	private TextView tv_name, tv_id, tv_city, tv_address, tv_birthday, tv_sex, tv_qq;
	private ScrollView sv_all;
	/**
	 * Member id from the intent extra, read later by the background task when it builds the
	 * request.
	 */
	private String id;
	/**
	 * The loader and options are fetched once in initView and reused by ShowMyTeamData.
	 */
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_acivity_myteam_message);

		initView();
		
		// The id field must be set before the task starts, because doInBackground reads it rather
		// than taking a parameter.
		id = getIntent().getStringExtra("id");
		// A null or empty id skips the network call, so the scroll view stays in its
		// layout-defined state and only the toast appears.
		if(id != null && !id.equals("")){
			GetMyTeamMemberDetail task = new GetMyTeamMemberDetail();
			task.execute();
		}else {
			SingleToast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 初始化子控件
	 */
	private void initView() {
		sv_all = (ScrollView)findViewById(R.id.sv_myteam_member_msg);
		bt_back = (LinearLayout)findViewById(R.id.left_img);
		tv_title = (TextView)findViewById(R.id.title);
		img_icon = (ImageView)findViewById(R.id.img_myteam_member_msg_icon);
		tv_name = (TextView)findViewById(R.id.tv_myteam_member_msg_name);
		tv_id = (TextView)findViewById(R.id.tv_myteam_member_msg_id);
		tv_city = (TextView)findViewById(R.id.tv_myteam_member_msg_city);
		tv_address = (TextView)findViewById(R.id.tv_myteam_member_msg_address);
		tv_birthday = (TextView)findViewById(R.id.tv_myteam_member_msg_birthday);
		tv_sex = (TextView)findViewById(R.id.tv_myteam_member_msg_sex);
		tv_qq = (TextView)findViewById(R.id.tv_myteam_member_msg_qq);
		
		// initView runs before any task is started, so these are ready by the time onPostExecute
		// calls ShowMyTeamData.
		mImaLoader = ImageLoaderUtil.getImageLoader(this);
		options = ImageLoaderUtil.getDisplayImageOptions();
		
		bt_back.setOnClickListener(this);
		
		tv_title.setText("成员详情");
	}

	private class GetMyTeamMemberDetail extends AsyncTask<Void, Void, List<MyTeamMemberDetail>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<MyTeamMemberDetail> doInBackground(Void... params) {
			// Stays null if the call or the parse throws; the exception is only printed, and
			// onPostExecute treats null as failure.
			List<MyTeamMemberDetail> msg = null;
			String url = "http://Taifook.FuBao/";//命名空间 
			String namespace = "https://api.example:448/FuBaoWebService.asmx";//访问路径 
			Map<String, String> ms = new HashMap<String, String>();
			// The account and identifier come from static fields on DaFuApp, and the member id is
			// added as the third parameter.
			ms.put("userName", DaFuApp.account);
			ms.put("identidiers", DaFuApp.identifier);
			ms.put("id", id);
			try {
				String kind = "GetMyTeamMemberDetail";
				String json = WebService.getWebServiceToString(url,namespace,ms,kind);
				msg = JsonParseTools.getDataLists(json, MyTeamMemberDetail.class);
			} catch (Exception e ) {
				e.printStackTrace();
			}
			
			return msg;
		}

		@Override
		protected void onPostExecute(List<MyTeamMemberDetail> msg) {
			super.onPostExecute(msg);
			
			// Null and an empty list both lead to the toast, so ShowMyTeamData can rely on element
			// 0 existing.
			if(msg != null && msg.size() > 0){
				ShowMyTeamData(msg);
			}else {
				SingleToast.makeText(MyTeamMemberMsgActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private void ShowMyTeamData(List<MyTeamMemberDetail> msg) {

		// A non-empty icon path is appended to a fixed image-host prefix; a null or empty path
		// falls back to the drawable-named string.
		if(msg.get(0).getIcon() != null && !msg.get(0).getIcon().equals("")){
			mImaLoader.displayImage("https://img.example"+msg.get(0).getIcon(), img_icon, options);
		}else {
			mImaLoader.displayImage("R.drawable.icon_team_levelo", img_icon, options);
		}
		tv_name.setText(msg.get(0).getName());
		// Only the account line gets a label prefix; the other fields are shown exactly as
		// returned.
		tv_id.setText("账号： "+msg.get(0).getId());
		tv_city.setText(msg.get(0).getCity());
		tv_address.setText(msg.get(0).getAddress());
		tv_birthday.setText(msg.get(0).getBirthday());
		tv_sex.setText(msg.get(0).getSex());
		tv_qq.setText(msg.get(0).getQq());
		// The content becomes visible only here, after data has arrived.
		sv_all.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so other ids fall through.
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
			
		default:
			break;
		}
	}

	
}
