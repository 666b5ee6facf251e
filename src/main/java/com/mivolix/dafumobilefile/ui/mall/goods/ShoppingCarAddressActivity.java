/*
 * Shows the user's receiving addresses in a swipe list and lets them pick, delete, edit, add or
 * mark one as default. Each onResume drops the current adapter and runs ReceivingInformationTask,
 * which fetches the list through the web service. On success it builds the adapter and wires the
 * swipe menu; on failure it shows a retry prompt instead. Swipe actions start DeleteRiTask (after
 * a confirm dialog, through the shared reIn field) or SetDefautAddTask, and each changes the
 * in-memory list only when the server answers "0". Tapping a row returns that address to the
 * calling screen through setResult and closes this one.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.ReceivingInformation;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.AddressActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址界面
 */
public class ShoppingCarAddressActivity extends BaseActivity implements
		View.OnClickListener, ChoiceDialog.BtnClickListener,
		AdapterView.OnItemClickListener {

	private SwipeMenuListView addrLv;
	/**
	 * Null until the first successful load; onResume sets it back to null, so every return to the
	 * screen reloads from the server.
	 */
	private MyShoppingCarAddressAdapter adapter;
	private ChoiceDialog choiceDialog;
	private List<String> addr = new ArrayList<String>();
	Integer selectedId;
	/**
	 * Address picked for deletion by the swipe menu, read later by oKOnClick and by
	 * DeleteRiTask.onPostExecute, which removes this same object from the adapter list.
	 */
	ReceivingInformation  reIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_shoppingcar_address_select);
		// The title bar views are looked up in the layout just set, so this must follow
		// setContentView.
		modifyTopBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dropping the old adapter here makes every resume refetch the whole list, including the
		// return from AddressActivity after adding or editing; ReceivingInformationTask then
		// builds a new adapter.
		if (adapter != null) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		addrLv = (SwipeMenuListView) findViewById(R.id.mall_shopcar_address_select_slv);
		addrLv.setPullLoadEnable(false);// 设置不可加载更多
		addrLv.setPullRefreshEnable(false);// 设置不可下拉刷新
		new ReceivingInformationTask().execute();
	}

	/**
	 * 侧滑删除效果初始化
	 */
	private void initSwipMenuListView() {
		// Needs the adapter already built by ReceivingInformationTask. The creator below adds
		// items in the order delete, modify, default, which gives them the menu indexes 0, 1 and 2
		// used in the click switch.
		addrLv.setOnItemClickListener(this);
		addrLv.setAdapter(adapter);
		addrLv.setPullLoadEnable(false);// 设置不可加载更多
		addrLv.setPullRefreshEnable(false);// 设置不可下拉刷新
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建删除按钮
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setIcon(getResources().getDrawable(
						R.drawable.mall_shopcar_addr_delete_icon));
				delItem.setBackground(new ColorDrawable(Color
						.parseColor("#FF3334")));
				delItem.setIcon(getResources().getDrawable(
						R.drawable.mall_shopcar_addr_delete_icon));
				// Widths go through dp2px, so a 100dp button is 200px on a screen with density 2.
				delItem.setWidth(dp2px(100));
				menu.addMenuItem(delItem);
				// 创建修改按钮
				SwipeMenuItem modifyItem = new SwipeMenuItem(
						getApplicationContext());
				modifyItem.setIcon(getResources().getDrawable(
						R.drawable.mall_shopcar_addr_modify_icon));
				modifyItem.setBackground(new ColorDrawable(Color
						.parseColor("#000000")));
				modifyItem.setWidth(dp2px(100));
				menu.addMenuItem(modifyItem);
				// 创建默认按钮
				SwipeMenuItem defualtItem = new SwipeMenuItem(
						getApplicationContext());
				defualtItem.setBackground(new ColorDrawable(Color
						.parseColor("#969495")));
				defualtItem.setWidth(dp2px(50));
				defualtItem.setTitle("设为默认");
				defualtItem.setTitleSize(19);
				defualtItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(defualtItem);
			}
		};
		addrLv.setMenuCreator(creator);
		addrLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// index follows the order in which the creator added the items; position is passed
				// straight to adapter.getItem.
				switch (index) {
				case 0:// 删除地址
					// Kept in a field rather than a local because the delete request is sent
					// later, from oKOnClick, once the dialog's confirm button is pressed.
					reIn = (ReceivingInformation) adapter.getItem(position);
					choiceDialog = new ChoiceDialog(ShoppingCarAddressActivity.this,
							"你将删除此地址，删除后不可恢复请谨慎操作", "确定", "取消");
					choiceDialog.setBgTransparent(false);
					choiceDialog.open();
					choiceDialog.setBtnOnClickListener(ShoppingCarAddressActivity.this);
					break;
				case 1:// 修改地址
					ReceivingInformation info = (ReceivingInformation) adapter
							.getItem(position);
					// AddressActivity gets every field of the entry as extras; because onResume
					// reloads the list, the edit shows when this screen comes back.
					Intent intent = new Intent(ShoppingCarAddressActivity.this,
							AddressActivity.class);
					intent.putExtra("id", info.getId());
					intent.putExtra("name", info.getName());
					intent.putExtra("province", info.getProvince());
					intent.putExtra("city", info.getCity());
					intent.putExtra("area", info.getArea());
					intent.putExtra("areaCode", info.getAreaCode());
					System.out.println("code"+info.getAreaCode());
					intent.putExtra("address", info.getAddress());
					intent.putExtra("email", info.getEmail());
					intent.putExtra("phone", info.getPhone());
					intent.putExtra("moblie", info.getMoblie());
					startActivity(intent);
					break;
				case 2:// 设置为默认
					info = (ReceivingInformation) adapter.getItem(position);
					// position is kept in the task so that, on success, exactly that row is
					// flagged default and every other row is cleared.
					new SetDefautAddTask(position).execute(info.getId());
					break;
				}
				return false;
			}
		});

	}

	/**
	 * 修改标题
	 */
	private void modifyTopBar() {
		ImageView backImg = (ImageView) findViewById(R.id.left_img);
		TextView topTitle = (TextView) findViewById(R.id.title);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.mall_white_cross_128x);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 4;
		topTitle.setText("收货地址");
		backImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_img) {
			finish();
		}
		// 添加地址
		if (v.getId() == R.id.right_img) {
			// Started with no extras, so AddressActivity opens for a new address.
			startActivity(new Intent(ShoppingCarAddressActivity.this,
					AddressActivity.class));
		}

	}

	private class ReceivingInformationTask extends
			AsyncTask<Void, Void, List<Object>> {
		/**
		 * Stays true unless the web call returns without throwing; used only to choose the prompt
		 * text when nothing could be loaded.
		 */
		private boolean netError = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Credentials come from DaFuApp static fields; the delete and default tasks send the
			// same pair.
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"https://api.shop-backend.example:448/MallWebService.asmx",
						map, "GetDefaultAddr");
				// Set after the call returns but before parsing, so a parse exception still leaves
				// netError false.
				netError = false;// 服务器正常返回
				System.out.println("数据:"+json);
				list = ParseJsonCommon.parseJson(json,
						ReceivingInformation.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when any exception was thrown, which sends onPostExecute to the prompt branch.
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// A non-null list, even an empty one, replaces the adapter and rebuilds the swipe
			// list.
			if (result != null && result.size() >= 0) {
				adapter = new MyShoppingCarAddressAdapter(result);
				initSwipMenuListView();
			} else if (adapter == null) {
				String strPrompty = null;
				String strReload = "点击加载";
				if (netError) {
					strPrompty = "网络不给力呀亲";
				} else {
					strPrompty = "正在玩命加载中.";
				}
				addrLv.setAdapter(new NoResultPromptyAdapter(
						ShoppingCarAddressActivity.this, strPrompty, strReload,
						new NoResultPromptyAdapter.OnClickRefreshListener() {
							@Override
							public void onClick(View v) {
								new ReceivingInformationTask().execute();
							}
						}));
			}
		}
	}

	// item适配器
	private class MyShoppingCarAddressAdapter extends BaseAdapter {
		/**
		 * The list handed in by the fetch task, used as is; the delete and default tasks change it
		 * in place and then call notifyDataSetChanged.
		 */
		private List<Object> list;

		private MyShoppingCarAddressAdapter(List<Object> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<Object> getList() {
			return list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShoppingCarAddrHolder holder = null;
			// Row views are inflated once and their child views cached in a holder tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ShoppingCarAddrHolder();
				convertView = View.inflate(ShoppingCarAddressActivity.this,
						R.layout.mall_shopcar_address_lv_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.mall_shopcar_address_select_iv);
				holder.name = (TextView) convertView
						.findViewById(R.id.mall_shopcar_address_name);
				holder.phone = (TextView) convertView
						.findViewById(R.id.mall_shopcar_address_phone);
				holder.addr = (TextView) convertView
						.findViewById(R.id.mall_shopcar_address_address);
				convertView.setTag(holder);
			} else {
				holder = (ShoppingCarAddrHolder) convertView.getTag();
			}
			ReceivingInformation reIn = (ReceivingInformation) getItem(position);
			holder.name.setText(reIn.getName() + "");

			// The phone number is used before the mobile number; when both are empty the row shows
			// just the label.
			StringBuffer phone = new StringBuffer("联系电话:");
			String phonetxt = reIn.getPhone();
			String moblie = reIn.getMoblie();
			if (!TextUtils.isEmpty(phonetxt)) {
				phone.append(phonetxt);
			} else if (!TextUtils.isEmpty(moblie)) {
				phone.append(moblie);
			}
			holder.phone.setText(phone);
			// Province, city, area and street are joined with no separators, followed by a comma
			// and the email field.
			holder.addr.setText(reIn.getProvince() + reIn.getCity()
					+ reIn.getArea() + reIn.getAddress() + "," + reIn.getEmail());
			// 如果字符串是true说明是默认收货地址
			if (TextUtils.equals("true", reIn.getIsdefault())) {
				holder.icon.setImageResource(R.drawable.mall_shoppingcar_select);
			} else {
				holder.icon.setImageResource(R.drawable.mall_shoppingcar_no_select);
			}
			return convertView;
		}

	}

	private class ShoppingCarAddrHolder {
		public TextView name;
		public TextView phone;
		public TextView addr;
		public ImageView icon;
	}

	/**
	 * 将dp转为px
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 删除地址请求
	 */
	private class DeleteRiTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers",
					DaFuApp.identifier);
			// params[0] is the address id taken from reIn in oKOnClick.
			map.put("id", params[0]);
			try {
				String json = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"https://api.shop-backend.example:448/MallWebService.asmx",
						map, "DeleteAddrById");
				System.out.println(json);
				result = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply means the request or parsing failed. Only "0" counts as
			// success, and then the stored reIn object is removed from the in-memory list without
			// a refetch.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(ShoppingCarAddressActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.equals("0", result)) {
					adapter.getList().remove(reIn);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ShoppingCarAddressActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 设置默认地址任务
	 */
	private class SetDefautAddTask extends AsyncTask<String, Void, String> {
		/**
		 * Row index in the adapter list that should become the default once the server confirms.
		 */
		private int position;

		public SetDefautAddTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers",
					DaFuApp.identifier);
			map.put("id", params[0]);
			try {
				String json = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"https://api.shop-backend.example:448/MallWebService.asmx",
						map, "SetDefaultAddrById");
				System.out.println(json);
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
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(ShoppingCarAddressActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
			} else {
				// On "0" the local flags are rewritten instead of reloading: with three rows and
				// position 1, rows 0 and 2 become "false" and row 1 becomes "true".
				if (TextUtils.equals("0", result)) {
					List<Object> list = adapter.getList();
					for (int i = 0; i < list.size(); i++) {
						ReceivingInformation ri = (ReceivingInformation) list
								.get(i);
						if (i == position) {
							ri.setIsdefault("true");
						} else {
							ri.setIsdefault("false");
						}
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(ShoppingCarAddressActivity.this, "操作成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShoppingCarAddressActivity.this, "操作失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 删除地址
	@Override
	public void oKOnClick() {
		// reIn was set by the delete menu item just before the dialog opened.
		new DeleteRiTask().execute(reIn.getId());
		
	}

	// 不删除地址
	@Override
	public void cancelOnClick() {
		
	}

	/**
	 * Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one from the list: positions 0 and count+1 are skipped and the entry
		// is read at position-1, so with three addresses only positions 1 to 3 act.
		if (adapter == null || position == 0 || position == (adapter.getCount() + 1)) {
			return;
		}
		ReceivingInformation info = (ReceivingInformation) adapter.getList()
				.get(position - 1);
		StringBuffer phone = new StringBuffer("联系电话:");
		String phonetxt = info.getPhone();
		String moblie = info.getMoblie();
		if (!TextUtils.isEmpty(phonetxt)) {
			phone.append(phonetxt);
		} else if (!TextUtils.isEmpty(moblie)) {
			phone.append(moblie);
		}
		String province = info.getProvince();
		String city = info.getCity();
		String area = info.getArea();
		String address = info.getAddress();
		String email = info.getEmail();
		StringBuffer name = new StringBuffer("收货人:").append(info.getName());
		// The result carries display-ready strings: name and phone with their labels and the
		// joined address, plus id and city unchanged.
		Intent intent = new Intent();
		intent.putExtra("id", info.getId());
		intent.putExtra("city", info.getCity());
		intent.putExtra("name", name.toString());
		intent.putExtra("address", province + city + area + address + ","
				+ email);
		intent.putExtra("phone", phone.toString());
		// Returns the choice to the screen that started this one for a result, then closes.
		setResult(RESULT_OK, intent);
		finish();
	}
}
