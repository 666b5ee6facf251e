/*
 * Screen that lists the members of one circle, whose id comes from the "circleId" intent extra.
 * MemberListTask sends that id, the account fields and three filter strings to the GetMemberList
 * web service. It parses the reply into Member objects and shows them through a new
 * CloudMemberAdminAdapter. The header text opens CloudMemberSearchActivity, and its result
 * replaces the filters and reloads the list. Tapping a member opens CloudMemberSetActivity with
 * extras that depend on the viewer's CloudMainActivity.jurisdiction. The list also reloads on
 * every restart, and when the offline panel is tapped once the network is back.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.cloud.CloudMemberAdminAdapter;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.cloud.Member;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员管理界面
 *
 */
public class CloudMemberAdminActivity extends InitCloudHeadActivity implements
AdapterView.OnItemClickListener,View.OnClickListener{
	private String circleId;
	private ListView memberList;
	private CloudMemberAdminAdapter cmaAdapter;
	/**
	 * The three filters start empty, so the first request is unfiltered. onActivityResult keeps
	 * them non-null.
	 */
	private String startTime="";
	private String endTime="";
	private String name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_member_administration);
		circleId=getIntent().getStringExtra("circleId");
		initHeader("成员管理");
		initView();
	}
	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("筛选");
		memberList=(ListView)findViewById(R.id.member_list);
		memberList.setOnItemClickListener(this);
		rightTxt.setOnClickListener(this);
		// A network state of 0 is handled as offline, so the retry panel is shown instead of
		// starting the request.
		if (NetUtil.getNetworkState(this) == 0) {
			netError();
		}else{
			new MemberListTask().execute();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		new MemberListTask().execute();
	}
	private void netError(){
		
		final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
		// After the first inflate the stub is removed from the hierarchy, so a later call finds
		// null and the panel is not inflated twice.
		if (viewStub != null) {
			View view = viewStub.inflate();
			View netLayout = view.findViewById(R.id.net_layout);
			netLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtil.getNetworkState(CloudMemberAdminActivity.this) != 0) {
						// Once inflated, the stub passes this visibility to the inflated panel,
						// which hides it before the retry.
						viewStub.setVisibility(View.GONE);
						new MemberListTask().execute();
					}
				}
			});
		}
	}
	private class MemberListTask extends AsyncTask<Void, Void, List<Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> parSmsg = new HashMap<String, String>();
			parSmsg.put("userName", DaFuApp.account);
			parSmsg.put("idfilters", DaFuApp.identifier);
			parSmsg.put("CircleID", circleId);
			parSmsg.put("startTime", startTime);
			parSmsg.put("endTime", endTime);
			parSmsg.put("name", name);
			System.out.println(parSmsg);
			// Any exception from the call or the parse is swallowed and leaves this null, and
			// onPostExecute then shows the failure toast.
			List<Object> lsit = null;
			try {
				String result = WebService.getWebServiceToString(
						"http://member.example/",
						"http://api.example/MemberWebService.asmx", parSmsg, "GetMemberList");
				System.out.println(result);
				lsit = ParseJsonCommon.parseJson(result, Member.class);
			} catch (Exception e) {
			}
			return lsit;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(CloudMemberAdminActivity.this, "获取成员失败",
						Toast.LENGTH_SHORT).show();
			}else{
				// Each successful load builds a fresh adapter, so the displayed list always
				// reflects the latest filters.
				cmaAdapter=new CloudMemberAdminAdapter(result, CloudMemberAdminActivity.this);
				memberList.setAdapter(cmaAdapter);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Member member=(Member)cmaAdapter.getItem(position);
		Intent intent=new Intent(this, CloudMemberSetActivity.class);
		intent.putExtra("myJurisdiction", CloudMainActivity.jurisdiction);
		intent.putExtra("memberJurisdiction", member.getJurisdiction());
		intent.putExtra("memberId", member.getId());
		intent.putExtra("name", member.getName());
		// The viewer's level decides the navigation. Level 1 opens every member with post and
		// department. Level 2 skips members at level 1, adds post and department only for level-3
		// members, and opens all others. Any other level does nothing. Example: a viewer at 2
		// tapping a member at 3 gets both extras and the screen opens.
		switch (CloudMainActivity.jurisdiction) {
		case 1:
			intent.putExtra("post", member.getPost());
			intent.putExtra("dm", member.getDepartment());
			startActivity(intent);
			break;
		case 2:
			if(member.getJurisdiction()==1){
			}else{
				if(member.getJurisdiction()==3){
				intent.putExtra("post", member.getPost());
				intent.putExtra("dm", member.getDepartment());
				}
				startActivity(intent);
			}
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Compared by identity with the header's right text view, the only view registered to this
		// listener here.
		if(rightTxt==v){
			Intent intent =new Intent(this, CloudMemberSearchActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed search applies. A cancel keeps the current filters and list.
		if(resultCode==RESULT_OK){
			startTime=data.getStringExtra("startTime");
			// Missing or empty extras are normalized to "", so the request map never carries null
			// values.
			if(TextUtils.isEmpty(startTime))
				startTime="";
			endTime=data.getStringExtra("endTime");
			if(TextUtils.isEmpty(endTime))
				endTime="";
			name=data.getStringExtra("name");
			if(TextUtils.isEmpty(name))
				name="";
			// The old adapter's data is cleared before the reload starts, so stale rows are not
			// kept while the request runs.
			if(cmaAdapter!=null){
				cmaAdapter.clearAdapter();
				cmaAdapter=null;
			}
			new MemberListTask().execute();
		}
	}
}
