/*
 * Read-only screen showing one member's details: name, origin, department, post, phone, email and
 * avatar. It reads the member id from the intent and sizes the avatar. It then loads the details
 * in an AsyncTask, or, when offline, inflates a retry layout whose click reloads once a network is
 * present. The request takes the circle id from the static field on FragmentTabs rather than from
 * an intent extra, and the first parsed MemberDetail fills the views.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.MemberDetail;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudMemberInfoActivity extends InitCloudHeadActivity {
	
	private ImageView avatar;
	private TextView name, placeOrigin, department, post, phone, email;
	/**
	 * Member id taken from the intent's "id" extra and sent as MemberID.
	 */
	private String id = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_member_info);
		initHeader("成员信息");
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		avatar = (ImageView) findViewById(R.id.avatar);
		// The margins below are raw pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*60), (int)(DaFuApp.screenDensityDpiRadio*60));
		lp.alignWithParent = false;
		lp.bottomMargin = 15;
		lp.topMargin = 15;
		lp.rightMargin = 15;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		avatar.setLayoutParams(lp);
		name = (TextView) findViewById(R.id.name);
		placeOrigin = (TextView) findViewById(R.id.place_origin);
		department = (TextView) findViewById(R.id.department);
		post = (TextView) findViewById(R.id.post);
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		// A network state of 0 means no connection, so the request waits until the user taps the
		// retry layout.
		if (NetUtil.getNetworkState(this) == 0)
			netError();
		else
			new MemberDetailTask().execute();
	}

	private void netError() {
		final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
		// A ViewStub is removed from the hierarchy once inflated, so a later lookup returns null
		// and this check keeps the error layout from being inflated twice.
		if (viewStub != null) {
			final View v = viewStub.inflate();
			v.findViewById(R.id.net_layout)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Taps while still offline do nothing, and the retry layout stays
							// visible.
							if (NetUtil
									.getNetworkState(CloudMemberInfoActivity.this) == 0) {
							} else {
								// On an already inflated stub this hides the inflated error layout
								// before reloading.
								viewStub.setVisibility(View.GONE);
								new MemberDetailTask().execute();
							}
						}
					});
		}
	}
	
	/** 获取数据成员详情 **/
	private class MemberDetailTask extends AsyncTask<Void, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identidiers", DaFuApp.identifier);
			params.put("CircleID", FragmentTabs.circleId);
			params.put("MemberID", id);
			try{
				return ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", params, "GetDepartMember"), MemberDetail.class);
			}catch(Exception e){
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Null covers both request exceptions and parse failures; on failure the content
			// scroll view stays hidden.
			if (result == null || result.isEmpty())
				SingleToast.makeText(CloudMemberInfoActivity.this, "获取数据成员详情失败", Toast.LENGTH_SHORT).show();
			else{
				findViewById(R.id.sv).setVisibility(View.VISIBLE);//显示layout
				MemberDetail md = (MemberDetail) result.get(0);
				// The stored image path is appended to a fixed host. Image load errors are
				// swallowed so the text fields below are still filled.
				try{
					imageLoader.displayImage(new StringBuffer("https://img.service.example").append(md.getImgUrl()).toString(), avatar, options);
				}catch(Exception e){}
				name.setText(md.getName());
				placeOrigin.setText(md.getPlaceOrigin());
				department.setText(md.getDepartment());
				post.setText(md.getPost());
				phone.setText(md.getPhone());
				email.setText(md.getEmail());
			}
		}
	}

}
