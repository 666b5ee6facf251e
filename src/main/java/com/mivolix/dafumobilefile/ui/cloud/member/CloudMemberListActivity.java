/*
 * Screen for one cloud space, taking its circle id, name and the user's jurisdiction from intent
 * extras. It shows the name in the shared header and makes the right header image open
 * IntroduceActivity4. It also lists rows through an inner BaseAdapter whose ViewHolder rows all
 * carry the same fixed text. At creation it starts GetCloudMsgTask for the first message page.
 * Tapping a row opens CloudMsgDetailActivity and hides that row's red dot, and publishReport opens
 * the report editor with the same circle id and jurisdiction.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.IntroduceActivity4;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudReleaseWordReportActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudMemberListActivity extends CloudInitHeadActivity {

	private ListView space_msg_list;

	private LinearLayout publish_Report_layout;// 发布汇报的按钮

	private MemberListAdapter adapter;

	/**
	 * Shadows the parent's private field of the same name. This copy is filled in initView.
	 */
	private ImageView right_head_img;

	private String circleId;// 传递过来的用户circleId
	private String cloudName;// 传递过来的名称
	private String jurisdiction;// 传递过来的用户的权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the header layout set by the parent. This layout must hold the header ids that
		// initHeaderTitle looks up next.
		setContentView(R.layout.layout_cloud_space_member);

		circleId = getIntent().getStringExtra("circleId");
		cloudName = getIntent().getStringExtra("name");
		jurisdiction = getIntent().getStringExtra("jurisdiction");
		
		initHeaderTitle(cloudName);
		// Must follow initHeaderTitle, which is where the parent finds the image this call makes
		// visible.
		setRightImgVisibility();

		initView();
		setListViewItemListener();

		new GetCloudMsgTask().execute(circleId, "1");// 查询云空间消息

		Toast.makeText(this, "暂无任何工作汇报", Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		space_msg_list = (ListView) findViewById(R.id.space_msg_list);
		publish_Report_layout = (LinearLayout) findViewById(R.id.publish_Report_layout);
		right_head_img = (ImageView) findViewById(R.id.right_head_img);
		
		// Setting a new listener replaces the parent's click handler registered in
		// initHeaderTitle. As a result, this image opens the introduction screen instead of
		// reaching the parent's onClick.
		right_head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CloudMemberListActivity.this, IntroduceActivity4.class)
					.putExtra("circleId", circleId)
					.putExtra("jurisdiction", jurisdiction)
					);
			}
		});

		adapter = new MemberListAdapter();
		// The list handed to the adapter is empty, so getCount returns 0 and no rows are shown.
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();

		// 设置ListView数据
		adapter.setListData(lists);
		// 设置listVIew的值
		space_msg_list.setAdapter(adapter);
	}

	private void setListViewItemListener() {
		space_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到消息的界面
				Intent intent = new Intent(CloudMemberListActivity.this,
						CloudMsgDetailActivity.class);

				startActivity(intent);

				// 隐藏点击条目的红点
				ImageView redPoint = (ImageView) view
						.findViewById(R.id.red_Msg_Point);
				// Only the tapped row's view is changed. The dot state is not kept anywhere else.
				redPoint.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 发布汇报
	 * 
	 * @param v
	 */
	public void publishReport(View v) {
		// 跳转到发布汇报的界面
		Intent intent = new Intent(this, CloudReleaseWordReportActivity.class);
		// Forwards the same circle id and jurisdiction this screen received, so the report editor
		// works on the same space.
		intent.putExtra("circleId", circleId);
		intent.putExtra("jurisdiction", jurisdiction);

		startActivity(intent);
	}

	/**
	 * 根据云空间id查询云空间消息 id,pageIndex,pageSize,userName
	 *
	 */
	private class GetCloudMsgTask extends
			AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * @param params 请求参数:params[0] 用户的circleId, params[1] 界面的index
		 */
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> parSmsg = new HashMap<String, String>();
			parSmsg.put("userName", DaFuApp.account);
			parSmsg.put("idfilters", DaFuApp.identifier);
			// params[0] is the circle id and params[1] the page index as text, with the page size
			// fixed at 10. For example, execute(circleId, "1") asks for the first ten messages.
			parSmsg.put("circleId", params[0]);
			parSmsg.put("pageIndex", params[1]);
			parSmsg.put("pageSize", "10");

			System.out.println(parSmsg);
			String result = null;
			try {
				result = WebService.getWebServiceToString(
						"http://member.example/", "http://api.example/MemberWebService.asmx",
						parSmsg, "GetCiecleMessageById");

				// The response is only written to standard output. doInBackground returns null
				// after either the call or a caught exception.
				System.out.println("aaioaao" + result);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("发生异常");
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
		}
	}

	private class MemberListAdapter extends BaseAdapter {

		private List<Map<String, Object>> data;

		/**
		 * 给adapter设置数据的方法
		 * 
		 * @param _data
		 */
		public void setListData(List<Map<String, Object>> _data) {
			data = _data;
		}

		@Override
		public int getCount() {
			// data must be set before the ListView queries the adapter, which initView ensures by
			// calling setListData before setAdapter.
			return data.size();
		}

		@Override
		public Object getItem(int postion) {
			return data.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			// The row id is simply the position.
			return postion;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the tag, so later rows skip the lookups.
			if (converView == null) {
				holder = new ViewHolder();

				converView = getLayoutInflater().inflate(
						R.layout.layout_cloud_space_member_item, null);

				holder.head_img = (ImageView) converView
						.findViewById(R.id.head_Img);
				holder.member_name = (TextView) converView
						.findViewById(R.id.member_Name);
				holder.member_msg = (TextView) converView
						.findViewById(R.id.member_Messge);
				holder.msg_date = (TextView) converView
						.findViewById(R.id.message_Date);

				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			// bindData ignores the position, so every row gets the same fixed icon and texts.
			bindData(holder);

			return converView;
		}

		private void bindData(ViewHolder holder) {
			holder.head_img.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_yellow);
			holder.member_name.setText("张三");
			holder.member_msg.setText("本周设计");
			holder.msg_date.setText("7月10日");
		}

		private final class ViewHolder {

			public ImageView head_img;

			public TextView member_name;
			public TextView member_msg;
			public TextView msg_date;
		}
	}
}
