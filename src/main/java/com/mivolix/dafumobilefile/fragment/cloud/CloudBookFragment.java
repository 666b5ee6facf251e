/*
 * Shows the contact list of the current circle in a pull-to-refresh list, with a header of
 * shortcuts to add, bought and search screens. GetContactsTask fetches the contacts from a web
 * service in three cases: in onCreate, on a pull-to-refresh, and when the static contactHandler
 * gets message 2185. The task then either hands the parsed contacts to the adapter or shows a
 * toast and detaches the adapter. contactHandler exists only from onCreate until onDestroy, so
 * anything posting to it must check it for null.
 */
package com.mivolix.dafumobilefile.fragment.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.ContactsNestedAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.cloud.entity.Contact;
import com.mivolix.dafumobilefile.tools.StringTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.BoughtActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMessageSearchActivity;
import com.mivolix.dafumobilefile.ui.cloud.MoreActivity;
import com.mivolix.dafumobilefile.ui.cloud.member.CloudContactSearchActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.CloudAddPop;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudBookFragment extends BaseFragment implements View.OnClickListener {
	
	private View bodyView;
	
	private View headView;
	private LinearLayout add_Cloud_Space;
	private LinearLayout my_Cloud_Space;
	private LinearLayout search_Layout;
	
	private ImageView addOC;
	
	private TextView title_name;
	private ImageView cloud_search;
	
	public List<Contact> contacts;
	private XListView contacts_list;
	
	
	/**
	 * It is static so other screens can post message 2185 to trigger a reload; it is null before
	 * onCreate and after onDestroy.
	 */
	public static ContactHandler contactHandler = null;
	private CloudAddPop addPop;
	
	private ContactsNestedAdapter adapter;
	
	public class ContactHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2185: // 登录状态改变
				System.out.println("登录状态改变");
				// isPull is false here, so the reload shows the progress dialog.
				new GetContactsTask(false).execute();
				break;
			}
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactHandler = new ContactHandler();
		adapter = new ContactsNestedAdapter(getActivity());
		// The fetch starts before onCreateView; onPostExecute uses contacts_list, so the view must
		// be created before the task finishes.
		new GetContactsTask(false).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.layout_cloud_contacts, null);
		initView(bodyView);
		return bodyView;
	}

	private void initView(View bodyView) {
		addOC = (ImageView) bodyView.findViewById(R.id.cloud_add);
		addOC.setOnClickListener(this);
		cloud_search = (ImageView) bodyView.findViewById(R.id.cloud_search);
		cloud_search.setOnClickListener(this);
		
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cloud_contacts_head, null);
		add_Cloud_Space = (LinearLayout) headView.findViewById(R.id.add_Cloud_Space);
		add_Cloud_Space.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MoreActivity.class));
			}
		});
		my_Cloud_Space = (LinearLayout) headView.findViewById(R.id.my_Cloud_Space);
		my_Cloud_Space.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BoughtActivity.class));
			}
		});
		search_Layout = (LinearLayout) headView.findViewById(R.id.search_Layout);
		search_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),CloudContactSearchActivity.class);       
                // This passes the contacts from the last successful load; before any such load
                // contacts is null, and so is the extra.
                i.putExtra("contacts", (Serializable) contacts);       
                startActivity(i);
			}
		});
		
		title_name = (TextView) bodyView.findViewById(R.id.title_name);
		title_name.setText("通讯录");
	
		contacts_list = (XListView) bodyView.findViewById(R.id.contacts_list);
		// The header is added here, before any setAdapter call, which happens only later in
		// onPostExecute.
		contacts_list.addHeaderView(headView);
		setPullLoad();
	}
	private void initPop() {
		addPop = new CloudAddPop(getActivity(),
				new CloudAddPop.OnPopClickListener() {
					@Override
					public void changeClick(View v) {
						startActivity(new Intent(getActivity(),
								BoughtActivity.class));
					}

					@Override
					public void addClick(View v) {
						startActivity(new Intent(getActivity(),
								MoreActivity.class));
					}

				});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cloud_search:
			startActivity(new Intent(getActivity(), CloudMessageSearchActivity.class));
			break;
		case R.id.cloud_add:
			// A new popup is built on every tap and shown 5 dp below the add icon.
			initPop();
			if (addPop != null) {
				addPop.showAsDropDown(addOC, 0, 
						DpToPx.dp2px(5, getActivity()));
			}
			break;
		}
	}
	private  void setPullLoad() {
		contacts_list.setPullLoadEnable(true);
		// Pull-up loading is enabled and then disabled, so it ends off, matching the empty
		// onLoadMore.
		contacts_list.setPullLoadEnable(false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh label shows when the list was set up, in the format yyyy-MM-dd HH:mm:ss.
		contacts_list.setRefreshTime(sdf.format(new Date()));
		contacts_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				System.out.println("Refresh");
				// A pull passes true, so no progress dialog appears, and onPostExecute's
				// stopRefresh ends the pull indicator.
				new GetContactsTask(true).execute();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that anyone posting to the handler sees null once the fragment is gone.
		contactHandler = null;
	}
	private class GetContactsTask extends AsyncTask<String, Void, List<?>> {

		/**
		 * When true, the progress dialog is skipped because the list's own pull indicator is
		 * already showing.
		 */
		private boolean isPull;

		public GetContactsTask(boolean isPull) {
			this.isPull = isPull;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isPull)
				CloudBookFragment.this.showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<?> doInBackground(String... params) {
			// The request sends the account, the identifier and the circle id, all read from
			// static fields when the task runs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("circleId", CloudMainActivity.circleId);
			
			System.out.println(map);
			// The result starts as a string list that can carry a single marker ("login_error",
			// "noData" or "net_error") in place of contacts; only a successful parse replaces it
			// with Contact objects.
			List<?> result = new ArrayList<String>();
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Member/",
						"http://api.mall.example/MemberWebService.asmx", map, "GetContacts");
				System.out.println("aaioaao" + _jsonData);
				// Code "200" with content "1" gives login_error, and code "200" with content "-1"
				// gives noData; anything else is parsed as contacts. For example, code 200 with
				// content -1 yields ["noData"].
				if (StringTool.getResultCode(_jsonData).equals("200") && StringTool.getResultContent(_jsonData).equals("1")) {
					((List<String>) result).clear();
					((List<String>) result).add("login_error");
				}else if (StringTool.getResultCode(_jsonData).equals("200") && StringTool.getResultContent(_jsonData).equals("-1")) { // 没有数据
					((List<String>) result).clear();
					((List<String>) result).add("noData");
				} else {
					result = ParseJsonCommon.parseJson(_jsonData,
							Contact.class);
				}

			} catch (Exception e) {
				// Any exception, a parse failure included, is reported as net_error.
				e.printStackTrace();
				System.out.println("网络发生异常");
				((List<String>) result).clear();
				((List<String>) result).add("net_error");
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			CloudBookFragment.this.dismissProgress();
			contacts_list.stopRefresh();
			// login_error and noData both show the same "no contacts yet" toast and detach the
			// adapter.
			if (result != null && !result.isEmpty() && (result.get(0).equals("noData") || result.get(0).equals("login_error"))) {
				Toast.makeText(CloudBookFragment.this.getActivity(),
						"还没有通讯录哦", Toast.LENGTH_LONG).show();
				contacts_list.setAdapter(null);
			}else if (result != null && !result.isEmpty() && result.get(0).equals("net_error")) {
				Toast.makeText(CloudBookFragment.this.getActivity(),
						"请检查网络是否正常",Toast.LENGTH_LONG).show();
				contacts_list.setAdapter(null);
			} else if (result != null && result.size() > 0) {
				contacts = (List<Contact>) result;
				adapter.setDataSource(contacts);
				adapter.notifyDataSetChanged();
				// The adapter is attached again on each successful load, after its data has been
				// replaced.
				contacts_list.setAdapter(adapter);
			} else {
				Toast.makeText(CloudBookFragment.this.getActivity(),
						"未知错误", Toast.LENGTH_LONG).show();
				contacts_list.setAdapter(null);
			}
			
		}
	}
}
