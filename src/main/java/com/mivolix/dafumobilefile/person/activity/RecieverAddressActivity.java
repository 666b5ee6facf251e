/*
 * Lists the user's receiving addresses from a mall web service and lets the user add, edit, delete
 * or set a default one; when started with the extra "select" equal to "select", tapping a row
 * instead returns that address to the caller. onResume clears the adapter and runs
 * GetRecieverAddressTask, which loads the list off the UI thread and then either builds the
 * adapter or appends to it. Row buttons in RecieverAddressAdapter start DeleteAddressTask or
 * SetDefautAddressTask: a successful delete removes one row, while a successful default change
 * reloads the whole list. The field selectedRinf is shared state that getView, the row buttons,
 * the select listener and the delete task all write or read.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.mall.entity.ReceivingInformation;
import com.mivolix.dafumobilefile.person.utils.ConfirmTipDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息中心收货地址管理
 */
public class RecieverAddressActivity extends CloudCommonHeadActivity {
	private ListView addresslistView;
	private RecieverAddressAdapter addressAdapter;
	private LinearLayout emptyPanel,back,net_errors;
	/**
	 * Row most recently touched: getView overwrites it for every row drawn, so each click handler
	 * resets it from the list just before using it.
	 */
	private ReceivingInformation selectedRinf;
	/**
	 * Typed list handed to the adapter; ArrayAdapter keeps this same list, so its add, remove and
	 * clear calls change it.
	 */
	private List<ReceivingInformation> addressList;
	/**
	 * Status from the last load, filled on the background thread: index 0 is the result flag as
	 * text, index 1 the error code, index 2 the error message.
	 */
	private List<String> results;
	private TextView tv_add,title,empty;
	/**
	 * Region text built for the edit screen: province, then city and area when they add anything.
	 */
	private String curLocation;
	private int position;
	/**
	 * True only when the caller asked for selection mode; the row click listener checks it again
	 * before returning a result.
	 */
	private boolean isSelectedAddress = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information_center_address);
		// Must run before the branch below, because that branch uses addresslistView and title,
		// which initView looks up.
		initView();
		String type = getIntent().getStringExtra("select");
		if (type != null && type.equals("select")) {
			isSelectedAddress = true;
			addresslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (isSelectedAddress) {
						selectedRinf = (ReceivingInformation) parent.getItemAtPosition(position);
						Intent data = new Intent();
						data.putExtra("id", selectedRinf.getId());
						data.putExtra("city", selectedRinf.getCity());
						data.putExtra("name", selectedRinf.getName().toString());
						// Province, city and street address are joined with no separator, followed
						// by a comma and the value of getEmail(), which the edit screen receives
						// as "postCode".
						data.putExtra("address", selectedRinf.getProvince() + selectedRinf.getCity() + selectedRinf.getAddress() + ","+selectedRinf.getEmail());
						// Falls back to the mobile number when the phone field is null or empty.
						data.putExtra("phone", TextUtils.isEmpty(selectedRinf.getPhone())?selectedRinf.getMobile():selectedRinf.getPhone());
						data.putExtra("idcard", selectedRinf.getIdcard());
						// The caller receives RESULT_OK with these extras, and this screen closes.
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			});
			title.setText("选择收货地址");
		}else{
			isSelectedAddress = false;
			title.setText("收货地址管理");
		}
	}

	/**
	 * Runs after onCreate and again on every return from the add or edit screen, so the list is
	 * refetched each time. A network state of 0 shows the error panel and hides the add button
	 * without loading.
	 */
	protected void onResume() {
		super.onResume();
		if (NetUtil.getNetworkState(this) == 0) {
			net_errors.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.GONE);
		}else{
			// Clearing is needed because onPostExecute appends to an existing adapter; without it
			// the reloaded rows would be added after the old ones.
			if (addressAdapter != null)
				addressAdapter.clear();
			GetRecieverAddressTask task = new GetRecieverAddressTask(true);
			task.execute();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		addresslistView = (ListView) findViewById(R.id.listView);
		emptyPanel = (LinearLayout) findViewById(R.id.emptyPanel);
		empty = (TextView) findViewById(R.id.empty);
		net_errors = (LinearLayout) findViewById(R.id.net_errors);
		// Tapping the error panel retries the load; while the network state is still 0 the tap
		// does nothing.
		net_errors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtil.getNetworkState(RecieverAddressActivity.this) == 0){

				}else {
					tv_add.setVisibility(View.VISIBLE);
					if (addressAdapter != null)
						addressAdapter.clear();
					GetRecieverAddressTask task = new GetRecieverAddressTask(true);
					task.execute();
				}

			}
		});
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add screen with no extras; the new address appears through the reload
				// in onResume when this screen returns.
				Intent intent = new Intent(RecieverAddressActivity.this,RecieverAddressAddActivity.class);
				startActivity(intent);
			}
		});
		title = (TextView) findViewById(R.id.title);

	}

	/**
	 * 初始化地址
	 * */
	private void initAdapter(List<Object> arrayList) {
		// Each element is cast to ReceivingInformation, so the parser must return only that type
		// or the cast throws.
		addressList = new ArrayList<ReceivingInformation>();
		for (int i = 0; i < arrayList.size(); i++) {
			addressList.add((ReceivingInformation)arrayList.get(i));
		}

		// Called only while addressAdapter is null; every later load reuses this adapter.
		addressAdapter = new RecieverAddressAdapter(this, addressList);
		addresslistView.setAdapter(addressAdapter);
	}

	/**
	 * Loads the address list. The isfirst flag controls the progress dialog and whether the list
	 * is made visible; every caller here passes true.
	 */
	public class GetRecieverAddressTask extends
			AsyncTask<Void, Void, List<Object>> {
		/**
		 * Starts true and becomes false only after the web service reply has been parsed; any
		 * exception sets it back to true and yields null.
		 */
		private boolean netError = true;
		private boolean isfirst;

		public GetRecieverAddressTask(boolean first) {
			super();
			isfirst = first;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (isfirst)
				showProgress(R.string.empty_string, true);
			// The toast only warns the user; the request still runs and fails inside
			// doInBackground.
			if (NetUtil.getNetworkState(RecieverAddressActivity.this) == 0)
				SingleToast.makeText(RecieverAddressActivity.this,
						"网络未连接～", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			try {
				String url = "http://Taifook.Mall/";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identifiers", DaFuApp.identifier);
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString(url, "https://api.mall-service.example:448/MallWebService.asmx", map,
						"GetDefaultAddr2018"));
				netError = false;
				List<Object> list = null;
				// A new status list is made for each load, so onPostExecute sees this reply's
				// codes.
				results = new ArrayList<>();
				try {
					results.add(jpc.isResult() + "");
					results.add(jpc.getErrorCode());
					results.add(jpc.getErrorMsg());
				} catch (Exception e) {
					// This wrapper is caught by the outer catch below, so a bad status ends as
					// netError true and a null result.
					throw new RuntimeException("json数据转换为响应类数据时出现异常，无法实现转换!" + e);
				}
				// The parsed rows become the result handed to onPostExecute on the UI thread.
				list = jpc.parseArray(ReceivingInformation.class);
				return list;
			} catch (final Exception e) {
				netError = true;
				return null;
			}
		}

		protected void onPostExecute(final List<Object> result) {
			super.onPostExecute(result);
			try {
				// Error code "-100" logs out the IM session if it was started, clears the stored
				// account, shows a toast, opens LoginActivity, and returns before any list panel
				// changes. Any exception in this block is swallowed and the normal path runs.
				if (results != null && results.size() > 1&&results.get(1).equals("-100")) {
					if (LoginHelperIM.isInit()) {
						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						DaFuApp.account = null;
					}
					SingleToast.makeText(RecieverAddressActivity.this, "登录已失效", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(RecieverAddressActivity.this, LoginActivity.class));
					if (isfirst)
						dismissProgress();
					return;
				}
			} catch (Exception e) {
			}
			// Both panels are hidden first so that only the branch below decides which one, if
			// any, is shown.
			net_errors.setVisibility(View.GONE);
			emptyPanel.setVisibility(View.GONE);
			if (isfirst) {
				dismissProgress();
				// 显示列表
				addresslistView.setVisibility(View.VISIBLE);
			}

			// A null or empty result has two outcomes. With no network or a failed load it shows
			// the error panel and hides the add button. Otherwise it shows the empty panel.
			if(result ==null|| result.size()==0){
				if (NetUtil.getNetworkState(RecieverAddressActivity.this) == 0 || netError) {
					net_errors.setVisibility(View.VISIBLE);
					tv_add.setVisibility(View.GONE);
				}else{
					emptyPanel.setVisibility(View.VISIBLE);
				}

			}else if (addressAdapter == null) {
				initAdapter(result);
			} else {
				// Appends to the existing adapter; callers clear it first, so the list ends up
				// holding only this reply.
				for (int i = 0; i < result.size(); i++) {
					addressAdapter.add((ReceivingInformation)result.get(i));
				}
				addressAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 删除地址
	 * */
	private class DeleteAddressTask extends AsyncTask<String, Void, String> {
		private final ReceivingInformation deleted = selectedRinf;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute dismisses it, whatever the outcome.
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = "http://Taifook.Mall/";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identifiers", DaFuApp.identifier);
				// params[0] is the id of the address to delete.
				map.put("id", params[0]);
				JsonParseControl control = new JsonParseControl(
						WebService.getWebServiceToString(url, "https://api.mall-service.example:448/MallWebService.asmx", map, "DeleteAddrById2018"));
				// The data field of the reply is passed on as text; onPostExecute treats "0" as
				// success.
				return control.getData();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null or empty reply shows the error panel when the network state is 0, or a
			// failure toast otherwise. "0" removes the row, and any other value shows a failure
			// toast.
			if (TextUtils.isEmpty(result)){
				if (NetUtil.getNetworkState(RecieverAddressActivity.this) == 0) {
					net_errors.setVisibility(View.VISIBLE);
					tv_add.setVisibility(View.GONE);
				}else {
					SingleToast.makeText(RecieverAddressActivity.this,"删除失败", Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.equals("0",result)){
				SingleToast.makeText(RecieverAddressActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
				addressAdapter.remove(deleted);
				addressAdapter.notifyDataSetChanged();
				// After the last row is deleted, the empty panel replaces the list.
				if (addressAdapter.isEmpty()) {
					emptyPanel.setVisibility(View.VISIBLE);
				}
			}else{
				SingleToast.makeText(RecieverAddressActivity.this,"删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reads the same list it gives to ArrayAdapter, so the overridden getCount and getItem see
	 * every add, remove and clear made through the adapter.
	 */
	public class RecieverAddressAdapter extends ArrayAdapter<ReceivingInformation> {
		private Context context;
		private List<ReceivingInformation> list = new ArrayList<ReceivingInformation>();


		public RecieverAddressAdapter(Context context, List<ReceivingInformation> objects) {
			super(context, 0, 0, objects);
			this.context = context;
			this.list = objects;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ReceivingInformation getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row index; nothing else uses it.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View row = convertView;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder, so every field below must be set again for each
			// position.
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				row = inflater.inflate(R.layout.personal_reciever_address_list, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) row.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) row.findViewById(R.id.tv_phone);
				holder.tv_location = (TextView) row.findViewById(R.id.tv_location);
				holder.rl_bottom = (RelativeLayout) row.findViewById(R.id.rl_bottom);
				holder.ll_default = (LinearLayout) row.findViewById(R.id.ll_default);
				holder.iv_default = (ImageView) row.findViewById(R.id.iv_default);
				holder.tv_default = (TextView) row.findViewById(R.id.tv_default);
				holder.ll_edit = (LinearLayout) row.findViewById(R.id.ll_edit);
				holder.ll_del = (LinearLayout) row.findViewById(R.id.ll_del);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// The row's data for binding; it also updates the shared field, so the click handlers
			// below read the list again at click time instead of relying on this value.
			selectedRinf = list.get(position);
			holder.rl_bottom.setVisibility(View.VISIBLE);
		//默认按钮
			holder.ll_default.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedRinf = list.get(position);
					// A request is sent only for a row that is not already the default, so tapping
					// the current default does nothing.
					if (!selectedRinf.getIsdefault().equals("true")) {
						new SetDefautAddressTask(position).execute(selectedRinf.getId());
					}
				}
			});
		//编辑按钮
			holder.ll_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedRinf = list.get(position);
					// Province first; city is added only when it differs from province, then area
					// when it is non-empty, separated by two spaces. For province "P", city "P"
					// and area "Q" the text is "P  Q".
					curLocation = selectedRinf.getProvince();
					if(!selectedRinf.getProvince().equals(selectedRinf.getCity())){
						curLocation = curLocation+"  "+selectedRinf.getCity();
					}
					if(!selectedRinf.getArea().equals("")){
						curLocation = curLocation+"  "+selectedRinf.getArea();
					}
					Intent in = new Intent(RecieverAddressActivity.this, RecieverAddressAddActivity.class);
					in.putExtra("name",selectedRinf.getName());
					in.putExtra("phone",selectedRinf.getMobile());
					in.putExtra("location",curLocation);
					in.putExtra("detail",selectedRinf.getAddress());
					in.putExtra("postCode",selectedRinf.getEmail());
					in.putExtra("idCard",selectedRinf.getIdcard());
					in.putExtra("isModify","true");
					in.putExtra("code",selectedRinf.getAreaCode());
					in.putExtra("addressId",selectedRinf.getId());
					in.putExtra("provinceCode",selectedRinf.getProvince());
					in.putExtra("cityCode",selectedRinf.getCity());
					in.putExtra("areaCode",selectedRinf.getArea());
					// SINGLE_TOP reuses the edit screen if it is already on top instead of
					// stacking another copy.
					in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(in);
				}
			});

		//删除按钮
			holder.ll_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is deleted until the right button is tapped; the left button only
					// closes the dialog.
					final ConfirmTipDialog dialog = new ConfirmTipDialog(RecieverAddressActivity.this, false);
					dialog.setTitle("删除");
					dialog.setMessage("您确定要删除本条收货地址码？");
					dialog.setLeftText("取消");
					dialog.setRightText("确定");
					dialog.setRightTextColor("#eb4f38");
					dialog.show();
					dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
						@Override
						public void OnLeftClick(View v) {       //取消按钮监听 
						}
					});
					dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
						@Override
						public void OnRightClick(View v) {
							// DeleteAddressTask removes selectedRinf from the adapter when it
							// succeeds. The task keeps the row this field points at when the task
							// is created.
							selectedRinf = list.get(position);
							DeleteAddressTask task = new DeleteAddressTask();
							task.execute(selectedRinf.getId());
						}
					});
				}
			});

			holder.tv_name.setText(selectedRinf.getName());

				// Prefers the mobile number and uses the phone number only when mobile is null or
				// empty.
				String msg = "";
				if (selectedRinf.getMobile()!=null&& !selectedRinf.getMobile().equals("")) {
					msg = selectedRinf.getMobile();
				}else {
					msg = selectedRinf.getPhone();
				}
				// The number is masked only when it has at least 7 characters. For "13812345678"
				// the result is "138****5678". For "1234567" it is "123****". A null or shorter
				// value leaves tv_phone as it was.
				if (msg != null && msg.length() >= 7) {
					String msg1 = msg.substring(0, 3);
					if (msg.length()>7) {
						String msg2 = msg.substring(7);
						holder.tv_phone.setText(msg1+ "****" + msg2);
					}else{
						holder.tv_phone.setText(msg1+"****");
					}
				}
			// Same region rules as the edit button, then the street address after two spaces and
			// the getEmail() value after six spaces, each added only when it is non-null and
			// non-empty.
			String location = selectedRinf.getProvince();
			if(!selectedRinf.getProvince().equals(selectedRinf.getCity())){
				location = location+"  "+selectedRinf.getCity();
			}
			if(!selectedRinf.getArea().equals("")){
				location = location+"  "+selectedRinf.getArea();
			}
			if (selectedRinf.getAddress()!=null) {
				if(!selectedRinf.getAddress().equals("")){
					location = location+"  ";
					location = location+selectedRinf.getAddress();
				}
			}
			if (selectedRinf.getEmail()!=null) {
				if(!selectedRinf.getEmail().equals("")){
					location = location+"      ";
					location = location+selectedRinf.getEmail();
				}
			}
			holder.tv_location.setText(location);

			// Only the exact text "true" marks the default row; null or any other value shows the
			// unselected icon and the "set as default" label.
			if (selectedRinf.getIsdefault() != null
					&& selectedRinf.getIsdefault().equals("true")) {
				holder.iv_default.setImageResource(R.drawable.choose_red);
				holder.tv_default.setText("默认地址");
				holder.tv_default.setTextColor(Color.parseColor("#CA0000"));
			} else {
				holder.iv_default
						.setImageResource(R.drawable.mall_shoppingcar_no_select);
				holder.tv_default.setText("设为默认");
				holder.tv_default.setTextColor(Color.parseColor("#333333"));
			}

			return row;
		}

		public class ViewHolder {
			TextView tv_name, tv_phone, tv_location, tv_default;
			RelativeLayout rl_bottom;
			LinearLayout ll_default, ll_edit, ll_del;
			ImageView iv_default;
		}
	}

	/**
	 * 设置默认地址代理
	 */
	private class SetDefautAddressTask extends AsyncTask<String, Void, String> {
		/**
		 * Row index recorded when the task is created; the request itself uses the id passed to
		 * execute.
		 */
		private int position;

		public SetDefautAddressTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = "http://Taifook.Mall/";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identifiers", DaFuApp.identifier);
				// params[0] is the id of the address to make the default.
				map.put("id", params[0]);
				JsonParseControl control = new JsonParseControl(WebService.getWebServiceToString(url
						,"https://api.mall-service.example:448/MallWebService.asmx", map, "SetDefaultAddrById2018"));
				return control.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Same reply rules as deleting: empty means either offline or failure, "0" means
			// success, and anything else means failure.
			if(TextUtils.isEmpty(result)){
				if (NetUtil.getNetworkState(RecieverAddressActivity.this) == 0) {
					net_errors.setVisibility(View.VISIBLE);
					tv_add.setVisibility(View.GONE);
				}else {
					SingleToast.makeText(RecieverAddressActivity.this,"操作失败", Toast.LENGTH_SHORT).show();
				}
			}else if(TextUtils.equals("0",result)){
				SingleToast.makeText(RecieverAddressActivity.this,"设置默认地址成功", Toast.LENGTH_SHORT).show();
				// A full reload follows success because the default flag changes on two rows, the
				// new default and the old one, and the list is fetched again to show both.
				if (addressAdapter != null)
					addressAdapter.clear();
				GetRecieverAddressTask task = new GetRecieverAddressTask(true);
				task.execute();
			}else{
				SingleToast.makeText(RecieverAddressActivity.this,"操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
