/*
 * Shows one circle's details and reveals the actions the user may take on it. onCreate reads
 * circleId and jurisdiction from the intent, falls back to the level stored in FragmentTabs when
 * this circle is already the current one, writes both back into FragmentTabs, and then loads
 * details with GetCircleByIdTask. initView hides every action view, and that task's onPostExecute
 * shows them by the joined flag and by jurisdiction "1" or "2". Clicks open the matching screens
 * or send a join request through ApplyMyCircleTask, and returning from space settings reloads the
 * details without a progress dialog.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.cloud.CircleDetail;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartmentofmanagementActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberAdminActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudMemberListActivity;
import com.mivolix.dafumobilefile.ui.cloud.userapply.UserApplyForActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudReleaseWordReportActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class IntroduceActivity4 extends InitCloudHeadActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and replaced on each onCreate; GetCircleByIdTask
	 * reads it when the request is built.
	 */
	public static String circlId;
	private String jurisdiction;
	public ImageView lcon;
	public TextView name;
	public TextView type;
	public TextView jieshou;

	public TextView jinru;
	public TextView fabu;
	public TextView shenqing;

	public TextView spaceSet;
	public TextView partSet;
	public TextView memberSet;
	public TextView check;

	private EditText apply_txt;
	private LinearLayout apply_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_introduce);
		circlId = getIntent().getStringExtra("circleId");
		jurisdiction = getIntent().getStringExtra("jurisdiction");
		// Example: an intent with no "jurisdiction" whose circleId equals FragmentTabs.circleId,
		// where FragmentTabs.jurisdiction is 2, ends up with jurisdiction "2".
		if (jurisdiction == null && TextUtils.equals(circlId, FragmentTabs.circleId)) {
			jurisdiction = String.valueOf(FragmentTabs.jurisdiction);
		}
		try {
			// A null or non-numeric level makes parseInt throw NumberFormatException before
			// circleId is assigned, so neither FragmentTabs field changes in that case.
			FragmentTabs.jurisdiction = Integer.parseInt(jurisdiction);
			FragmentTabs.circleId = circlId;
		} catch (NumberFormatException e) {}
		System.out.println(circlId);
		// Started before initView, but onPostExecute runs on the UI thread only after onCreate
		// returns, so the views are assigned by then.
		new GetCircleByIdTask(false).execute();

		initHeader("空间介绍");
		initView();
	}

	private void initView() {

		lcon = (ImageView) findViewById(R.id.lcon);

		// The icon is a square one fifth of the screen width, e.g. 1080 px wide gives 216 by 216,
		// with a 10 dp margin converted to pixels on every side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
		int px = DpToPx.dp2px(10, this);
		params.setMargins(px, px, px, px);
		lcon.setLayoutParams(params);
		apply_layout = (LinearLayout) findViewById(R.id.apply_layout);
		apply_txt = (EditText) findViewById(R.id.apply_txt);

		name = (TextView) findViewById(R.id.name);
		type = (TextView) findViewById(R.id.type);
		jieshou = (TextView) findViewById(R.id.jieshou);
		jinru = (TextView) findViewById(R.id.jinru);
		// Every action view starts hidden; only the details task's onPostExecute decides which
		// ones become visible.
		jinru.setVisibility(View.GONE);
		fabu = (TextView) findViewById(R.id.fabu);
		fabu.setVisibility(View.GONE);
		shenqing = (TextView) findViewById(R.id.shenqing);
		shenqing.setVisibility(View.GONE);
		spaceSet = (TextView) findViewById(R.id.spaceSet);
		spaceSet.setVisibility(View.GONE);
		partSet = (TextView) findViewById(R.id.partSet);
		partSet.setVisibility(View.GONE);
		memberSet = (TextView) findViewById(R.id.memberSet);
		memberSet.setVisibility(View.GONE);
		check = (TextView) findViewById(R.id.check);
		check.setVisibility(View.GONE);

		jinru.setOnClickListener(this);
		fabu.setOnClickListener(this);
		shenqing.setOnClickListener(this);
		spaceSet.setOnClickListener(this);
		partSet.setOnClickListener(this);
		memberSet.setOnClickListener(this);
		check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == jinru) {
			// Passes the jurisdiction string along, which may still be null if neither the intent
			// nor the FragmentTabs fallback supplied it.
			startActivity(new Intent(this, CloudMemberListActivity.class)
					.putExtra("circleId", circlId).putExtra("jurisdiction", jurisdiction));
		} else if (v == fabu) {
			intent = new Intent(this, CloudReleaseWordReportActivity.class)
					.putExtra("circleId", circlId);
			startActivity(intent);
		} else if (v == shenqing) {
			// The reason is trimmed and sent even when empty; no check is made here.
			String apply_reason = apply_txt.getText().toString().trim();
			// Arguments arrive in doInBackground in this order: params[0] is the circle id and
			// params[1] is the reason.
			new ApplyMyCircleTask().execute(circlId, apply_reason);
		} else if (v == spaceSet) {
			intent = new Intent(this, SpatialSettingActivity.class).putExtra(
					"circleId", circlId);
			// The request code 2456 is what onActivityResult matches to trigger the reload.
			startActivityForResult(intent, 2456);
		} else if (v == partSet) {
			intent = new Intent(this, CloudDepartmentofmanagementActivity.class)
					.putExtra("circleId", circlId);
			startActivity(intent);
		} else if (v == memberSet) {
			intent = new Intent(this, CloudMemberAdminActivity.class).putExtra(
					"circleId", circlId);
			startActivity(intent);
		} else if (v == check) {
			intent = new Intent(this, UserApplyForActivity.class).putExtra(
					"circleId", circlId);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload the space details after returning from the space settings
		if (requestCode == 2456) {
			System.out.println("空间设置请求");
			// Reloads whatever resultCode is; passing true skips showing the progress dialog, so
			// the refresh runs quietly.
			new GetCircleByIdTask(true).execute();
		}
	}

	private class ApplyMyCircleTask extends AsyncTask<String, Void, String> {
		private int pos;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("circleId", params[0]);
			map.put("reson", params[1]);
			System.out.println("申请信息=" + map);
			try {
				String json = WebService.getWebServiceToString("http://member.example/",
						"http://api.example/MemberWebService.asmx", map,
						"ApplyMyCircle");

				System.out.println("申请返回结果 = " + json);
				result = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only "0", null, "-1", "-2", "-3" and "1" produce a toast; any other reply, including
			// an empty string, shows nothing.
			if ("0".equals(result)) {
				Toast.makeText(IntroduceActivity4.this, "申请成功",
						Toast.LENGTH_SHORT).show();
			} else if (result == null || "-1".equals(result)) {
				Toast.makeText(IntroduceActivity4.this, "申请失败，请重新申请",
						Toast.LENGTH_SHORT).show();
			} else if ("-2".equals(result)) {
				Toast.makeText(IntroduceActivity4.this, "主人已将您拉黑，无法再次申请",
						Toast.LENGTH_SHORT).show();
			} else if ("-3".equals(result)) {
				Toast.makeText(IntroduceActivity4.this, "您已申请过了，请12个小时后再来申请吧",
						Toast.LENGTH_SHORT).show();
			} else if ("1".equals(result)) {
				Toast.makeText(IntroduceActivity4.this, "未登录，无法申请",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class GetCircleByIdTask extends AsyncTask<String, Void, Object> {
		/**
		 * True for reloads after settings, where no progress dialog is shown; dismissProgress is
		 * still called afterwards.
		 */
		private boolean isRestart;

		public GetCircleByIdTask(boolean isRestart) {
			this.isRestart = isRestart;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isRestart) {
				showProgress("", false);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			Object detail = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifier", DaFuApp.identifier);
			// Reads the static circlId at run time rather than a value passed to execute.
			map.put("id", circlId);
			System.out.println(map);
			try {
				String json = WebService.getWebServiceToString("http://member.example/",
						"http://api.example/MemberWebService.asmx", map,
						"GetCircleById");
				System.out.println("空间信息" + json);
				// Only the first parsed record is used; if parsing or get(0) throws, the catch
				// leaves detail null.
				detail = ParseJsonCommon.parseJson(json, CircleDetail.class).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissProgress();
			// On a null result the views keep their current state, which on the first load means
			// every action stays hidden.
			if (result != null) {
				CircleDetail cd = (CircleDetail) result;
				System.out.println(cd.getJoined());
				/*
				 * 申請狀態，0：未加入，這時只能申請加入, 1：已加入，可以發布文檔
				 */
				if (TextUtils.equals("0", cd.getJoined())) {
					shenqing.setVisibility(View.VISIBLE);
					jinru.setVisibility(View.GONE);
					fabu.setVisibility(View.GONE);
					apply_layout.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals("1", cd.getJoined())) {
					shenqing.setVisibility(View.GONE);
					fabu.setVisibility(View.VISIBLE);
				}
				// Jurisdiction is compared as a string, so "1" or "2" shows the four admin actions
				// and anything else, including null, hides them; this runs on every load, so a
				// changed level takes effect on reload.
				if (TextUtils.equals("1", jurisdiction)
						|| TextUtils.equals("2", jurisdiction)) {
					spaceSet.setVisibility(View.VISIBLE);
					partSet.setVisibility(View.VISIBLE);
					memberSet.setVisibility(View.VISIBLE);
					check.setVisibility(View.VISIBLE);
				} else {
					spaceSet.setVisibility(View.GONE);
					partSet.setVisibility(View.GONE);
					memberSet.setVisibility(View.GONE);
					check.setVisibility(View.GONE);
				}
				name.setText(cd.getName());
				jieshou.setText(cd.getIntroduce());
				type.setText(cd.getTypeName());
				// The logo URL from the record is treated as a path and appended to a fixed host.
				imageLoader.displayImage("http://www.site.example" + cd.getLogoUrl(),
						lcon, options);
			}
		}
	}
}
