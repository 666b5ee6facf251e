/*
 * Shows the settings screen for one member of a cloud space, reading the viewer's level and the
 * member's level from the launching Intent to decide which action rows appear. Tapping a row
 * either opens another screen (the member archives or the post picker) or, after a ChoiceDialog
 * confirmation, starts an AsyncTask that sends the current account, identifier, circle id and
 * member id to the member web service. Each task shows progress before the call, dismisses it
 * afterwards, and turns the parsed result code into a toast. The role change and the post change
 * also update the on-screen labels on success, and the role change updates memberJurisdiction so
 * the next tap offers the opposite switch.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudSelectPostActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * The class is registered as the click listener for all five action rows, and onClick tells them
 * apart by comparing view references.
 */
public class CloudMemberSetActivity extends InitCloudHeadActivity implements
		View.OnClickListener {

	private LinearLayout lookArchives;
	private LinearLayout setJurisdiction;
	private LinearLayout setPost;
	private LinearLayout blackList;
	private LinearLayout space;
	private TextView toJurisdiction;
	private TextView nowJurisdiction;
	private TextView dmPost;
	/**
	 * Viewer's level, taken from the "myJurisdiction" extra with a default of 1. It is read only
	 * in initView, to choose which rows are visible.
	 */
	private int myJurisdiction;
	/**
	 * Member's level, with a default of 1. Values 2 and 3 are the two states the role toggle
	 * switches between. SetJurisdictionTask rewrites this field on success, so the dialog and
	 * labels always follow the last confirmed level.
	 */
	private int memberJurisdiction;
	private String name;
	/**
	 * Sent by the role, blacklist and removal tasks. SetPostTask instead uses the member id
	 * returned by the post picker.
	 */
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_member_set);
		initHeader("成员设置");
		initView();
	}

	private void initView() {
		// A missing extra counts as level 1, so a bare launch falls into the viewer-level-1 branch
		// below.
		myJurisdiction = getIntent().getIntExtra("myJurisdiction", 1);
		memberJurisdiction = getIntent().getIntExtra("memberJurisdiction", 1);
		name = getIntent().getStringExtra("name");
		memberId = getIntent().getStringExtra("memberId");
		lookArchives = (LinearLayout) findViewById(R.id.look_archives);
		setJurisdiction = (LinearLayout) findViewById(R.id.set_jurisdiction);
		setPost = (LinearLayout) findViewById(R.id.set_post);
		blackList = (LinearLayout) findViewById(R.id.black_list);
		space = (LinearLayout) findViewById(R.id.space);
		toJurisdiction = (TextView) findViewById(R.id.to_jurisdiction);
		nowJurisdiction = (TextView) findViewById(R.id.now_jurisdiction);
		dmPost = (TextView) findViewById(R.id.dm_post);
		lookArchives.setOnClickListener(this);
		setJurisdiction.setOnClickListener(this);
		setPost.setOnClickListener(this);
		blackList.setOnClickListener(this);
		space.setOnClickListener(this);

		// Rows that are not made visible here keep the visibility set in the layout. A viewer at
		// level 1 gets only the post row for a level-1 member, and all four action rows for any
		// other member level. A viewer at level 2 gets the rows only for a level-3 member. Any
		// other viewer level changes nothing.
		switch (myJurisdiction) {
		case 1:
			switch (memberJurisdiction) {
			case 1:
				setPost.setVisibility(View.VISIBLE);
				String post = getIntent().getStringExtra("post");
				String dm = getIntent().getStringExtra("dm");
				// Empty or missing parts become "", so dm "A" with no post shows "A" followed by
				// two spaces, and with neither value the text is just the two spaces.
				dmPost.setText(new StringBuilder(TextUtils.isEmpty(dm) ? "" : dm).append("  "+(TextUtils.isEmpty(post) ? "" : post)));
				break;
			default:
				String post1 = getIntent().getStringExtra("post");
				String dm1 = getIntent().getStringExtra("dm");
				dmPost.setText(new StringBuilder(TextUtils.isEmpty(dm1) ? "" : dm1).append(
						"  "+(TextUtils.isEmpty(post1) ? "" : post1)));
				// A member at level 2 is labelled for a switch to level 3. Every other level is
				// labelled for a switch to level 2, matching the value oKOnClick sends.
				if (memberJurisdiction == 2) {
					toJurisdiction.setText("设为普通成员");
					nowJurisdiction.setText("管理员");
				} else {
					nowJurisdiction.setText("普通成员");
					toJurisdiction.setText("设为管理员");
				}
				setJurisdiction.setVisibility(View.VISIBLE);
				setPost.setVisibility(View.VISIBLE);
				blackList.setVisibility(View.VISIBLE);
				space.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:// 管理员
			switch (memberJurisdiction) {
			case 3:
				String post1 = getIntent().getStringExtra("post");
				String dm1 = getIntent().getStringExtra("dm");
				dmPost.setText((TextUtils.isEmpty(dm1) ? "" : dm1) + "  "
						+ (TextUtils.isEmpty(post1) ? "" : post1));
				if (memberJurisdiction == 2) {
					toJurisdiction.setText("设为普通成员");
					nowJurisdiction.setText("管理员");
				} else {
					nowJurisdiction.setText("普通成员");
					toJurisdiction.setText("设为管理员");
				}
				setJurisdiction.setVisibility(View.VISIBLE);
				setPost.setVisibility(View.VISIBLE);
				blackList.setVisibility(View.VISIBLE);
				space.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String dId = data.getStringExtra("groupId");
			String dName = data.getStringExtra("group");
			String pId = data.getStringExtra("childId");
			String pName = data.getStringExtra("child");
			// This local shadows the field. SetPostTask receives the id from the picker result,
			// not the one this screen was opened with.
			String memberId = data.getStringExtra("memberId");
			// The display names go to the constructor for the label update. The ids go in as
			// params in the order department, post, member, which doInBackground reads as
			// params[0..2].
			new SetPostTask(dName, pName).execute(dId, pId, memberId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == lookArchives) {
			startActivity(new Intent(CloudMemberSetActivity.this,
					CloudMemberArchivesActivity.class).putExtra("memberId",
					memberId));
		} else if (v == setJurisdiction) {
			// The question uses the same level-2 test as oKOnClick, so the text always matches the
			// request that will be sent.
			StringBuilder sb = new StringBuilder("你确定要把").append(name);
			if (memberJurisdiction == 2) {
				sb.append("设为普通成员吗 ");
			} else {
				sb.append("设为管理员吗 ");
			}
			ChoiceDialog choiceDialog = new ChoiceDialog(this, sb.toString(),
					"确定", "取消");
			choiceDialog.setBgTransparent(false);
			choiceDialog.open();
			choiceDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

				@Override
				public void oKOnClick() {
					// A member at level 2 is sent to "3", any other to "2". onPostExecute repeats
					// this test to set the new level.
					if (memberJurisdiction == 2) {
						new SetJurisdictionTask().execute("3");
					} else {
						new SetJurisdictionTask().execute("2");
					}
				}

				@Override
				public void cancelOnClick() {
				}
			});
		} else if (v == setPost) {
			/* 设置岗位 */
			Intent intent = new Intent(this, CloudSelectPostActivity.class);
			intent.putExtra("id", memberId);
			// The result comes back through onActivityResult.
			startActivityForResult(intent, 1);
		} else if (v == blackList) {
			/* 黑名单 */
			ChoiceDialog choiceDialog = new ChoiceDialog(this, "  你确定要把" + name
					+ "拉入黑名单   ", "确定", "取消");
			choiceDialog.setBgTransparent(false);
			choiceDialog.open();
			choiceDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

				@Override
				public void oKOnClick() {
					new BlackNameTsak().execute();
				}

				@Override
				public void cancelOnClick() {
				}
			});
		} else if (v == space) {
			/* 请出空间 */
			ChoiceDialog choiceDialog = new ChoiceDialog(this, "  你确定要把" + name
					+ "请出空间   ", "确定", "取消");
			choiceDialog.setBgTransparent(false);
			choiceDialog.open();
			choiceDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

				@Override
				public void oKOnClick() {
					new DelUserFormSpaceTask().execute();
				}

				@Override
				public void cancelOnClick() {
				}
			});
		}
	}

	private class SetJurisdictionTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with dismissProgress in onPostExecute, which runs whether or not the call
			// succeeded.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> putData = new HashMap<String, String>();
			putData.put("userName", DaFuApp.account);
			putData.put("idfilters", DaFuApp.identifier);
			putData.put("circleId", CloudMainActivity.circleId);
			// Target level as a string, "2" or "3", passed from oKOnClick.
			putData.put("jurisdiction", params[0]);
			putData.put("memberId", memberId);
			String jsonString = null;
			// Any exception from the call or the parsing leaves jsonString null, and onPostExecute
			// then shows the generic failure toast.
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"http://api.example/MemberWebService.asmx", putData,
						"SetJurisdiction");
				System.out.println(jsonData);
				// Reduces the service reply to a single result-code string that onPostExecute
				// compares against "0", "1" and "-1".
				jsonString = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A result that is not empty and not "0", "1" or "-1" shows no toast and changes
			// nothing.
			if (TextUtils.isEmpty(result))
				Toast.makeText(CloudMemberSetActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudMemberSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				// The labels and field flip together. For example, a level-2 member becomes 3, so
				// the next confirmation sends "2" again.
				if (memberJurisdiction == 2) {
					nowJurisdiction.setText("普通成员");
					toJurisdiction.setText("设为管理员");
					memberJurisdiction = 3;
				} else {
					toJurisdiction.setText("设为普通成员");
					nowJurisdiction.setText("管理员");
					memberJurisdiction = 2;
				}
			} else if (TextUtils.equals("1", result))
				Toast.makeText(CloudMemberSetActivity.this, "您的权限不足", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("-1", result))
				Toast.makeText(CloudMemberSetActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Calls "DelUserFormSpace" for memberId. On success it only shows a toast, and the screen
	 * stays open with its rows unchanged.
	 */
	private class DelUserFormSpaceTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> putData = new HashMap<String, String>();
			putData.put("userName", DaFuApp.account);
			putData.put("idfilters", DaFuApp.identifier);
			putData.put("circleId", CloudMainActivity.circleId);
			putData.put("memberId", memberId);
			String jsonString = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"http://api.example/MemberWebService.asmx", putData,
						"DelUserFormSpace");
				System.out.println(jsonData);
				// A null result, including one caused by an exception, falls into the empty-result
				// toast.
				jsonString = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.isEmpty(result))
				Toast.makeText(CloudMemberSetActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("0", result)) {
				// Any other code outside the four handled cases is ignored silently.
				Toast.makeText(CloudMemberSetActivity.this, "已将他踢飞!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("1", result))
				Toast.makeText(CloudMemberSetActivity.this, "你的权限不够", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("-1", result))
				Toast.makeText(CloudMemberSetActivity.this, "失败了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls "Setdefriend" for memberId, using the same request fields and result codes as the
	 * removal task.
	 */
	private class BlackNameTsak extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> putData = new HashMap<String, String>();
			putData.put("userName", DaFuApp.account);
			putData.put("idfilters", DaFuApp.identifier);
			putData.put("circleId", CloudMainActivity.circleId);
			putData.put("memberId", memberId);
			String jsonString = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"http://api.example/MemberWebService.asmx", putData,
						"Setdefriend");
				System.out.println(jsonData);
				// On an exception jsonString stays null, and onPostExecute treats that as the
				// empty-result case.
				jsonString = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.isEmpty(result))
				Toast.makeText(CloudMemberSetActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudMemberSetActivity.this, "已拉入黑名单", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("1", result))
				Toast.makeText(CloudMemberSetActivity.this, "你的权限不够", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("-1", result))
				Toast.makeText(CloudMemberSetActivity.this, "失败了", Toast.LENGTH_SHORT).show();
		}
	}

	private class SetPostTask extends AsyncTask<String, Void, String> {
		/**
		 * Department and post display names from the picker, kept only to rebuild the label after
		 * a successful call.
		 */
		private String depart;
		private String post;

		public SetPostTask(String depart, String post) {
			this.depart = depart;
			this.post = post;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> putData = new HashMap<String, String>();
			putData.put("userName", DaFuApp.account);
			putData.put("idfilters", DaFuApp.identifier);
			putData.put("circleId", CloudMainActivity.circleId);
			putData.put("departId", params[0]);
			putData.put("postId", params[1]);
			putData.put("memberId", params[2]);
			String jsonString = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"http://api.example/MemberWebService.asmx", putData,
						"SetPosition");
				System.out.println(jsonData);
				jsonString = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Unlike the other tasks, every result except "0" shows the same failure toast.
			if (TextUtils.isEmpty(result))
				Toast.makeText(CloudMemberSetActivity.this, "设置岗位失败", Toast.LENGTH_SHORT).show();
			else if (TextUtils.equals("0", result)) {
				Toast.makeText(CloudMemberSetActivity.this, "设置岗位成功", Toast.LENGTH_SHORT).show();
				// The label becomes department, two spaces, then post, for example "Dept  Post",
				// the same layout initView uses.
				dmPost.setText(new StringBuilder(depart).append("  ").append(
						post));
			} else {
				Toast.makeText(CloudMemberSetActivity.this, "设置岗位失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
