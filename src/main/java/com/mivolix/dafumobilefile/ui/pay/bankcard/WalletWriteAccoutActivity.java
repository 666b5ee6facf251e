/*
 * Collects a bank card's holder name, card number, phone and region, and submits them with the
 * bank name from the launching intent to a remote AddBank call. onCreate runs modifyTopBar, which
 * binds and pre-fills the views, parses the bundled province XML into provMap and builds a popup
 * with three linked wheels. Scrolling the province or city wheel refills the wheels below it from
 * provMap, and confirming writes "province-city" into the address field. The add button checks the
 * required fields and starts AddCardTask, which returns to the bank card list on success.
 */
package com.mivolix.dafumobilefile.ui.pay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilefile.selectarea.widget.OnWheelScrollListener;
import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WalletWriteAccoutActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	/** 银行 */
	public TextView bank;
	/** 姓名 */
	public TextView nameEdt;
	/** 账号 */
	public EditText accoutEdt;
	/** 手机号 */
	public EditText phoneEdt;
	/** 添加银行卡 */
	public TextView addCard;
	/** 地区选择器 */
	private WheelView provinceView, cityView, areaView;
	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	private ProvAdapter provAdapter;
	private View addressView;
	private PopupWindow pop;
	private TextView sDone;
	private String prov;
	private String city;
	private List<String> areaList;
	private List<String> cityList;
	private List<String> provList;
	private TextView address;
	private String bname; // 传值银行名称
	private String addrStr;
	private String name = "";
	private String accout = "";
	private String phone = "";
	/**
	 * Maps province name to a map of city name to district names, filled once by
	 * initProvinceDatas. Being a HashMap, its key order is not the XML order, and that order
	 * decides which province and city the wheels show first.
	 */
	Map<String, Map<String, String[]>> provMap = new HashMap<String, Map<String, String[]>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_write_accout);
		// The bank name arrives under the "name" extra; it is shown in the bank view and sent as
		// bankName.
		bname = getIntent().getStringExtra("name");
		System.out.println(bname);
		modifyTopBar();
	}

	/**
	 * Parses the asset with SAX through XmlParserHandler and fills provMap. Any Throwable is only
	 * printed, which leaves provMap partly or fully empty.
	 */
	private void initProvinceDatas() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			if (provinceList != null && !provinceList.isEmpty()) {
				for (int m = 0; m < provinceList.size(); m++) {
					String provTemp = provinceList.get(m).getName();
					// prov and city take the first province and city in parse order here, but
					// createDialog overwrites both from provMap's key order.
					if (m == 0)
						prov = provTemp;
					List<CityModel> cityList = provinceList.get(m).getCityList();
					Map<String, String[]> cityMap = new HashMap<String, String[]>();
					for (int i = 0; i < cityList.size(); i++) {
						if (cityList == null || cityList.isEmpty()) {
							continue;
						}
						String cityTemp = cityList.get(i).getName();
						if (m == 0 && i == 0)
							city = cityTemp;
						List<DistrictModel> districtList = cityList.get(i)
								.getDistrictList();

						// A city with no districts maps to an empty array, so its district wheel
						// shows no rows.
						String[] ars = new String[districtList.size()];
						for (int j = 0; j < ars.length; j++) {
							ars[j] = districtList.get(j).getName();
						}
						// A repeated city name in one province replaces the earlier entry, and a
						// repeated province name does the same at the put below.
						cityMap.put(cityTemp, ars);
					}
					provMap.put(provTemp, cityMap);
				}
			} else {
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: the three lists must exist before initProvinceDatas and createDialog,
	 * because createDialog appends to provList and cityList and reads provMap.
	 */
	private void modifyTopBar() {
		initHeader("填写帐号");
		provList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		areaList = new ArrayList<String>();
		address = (TextView) findViewById(R.id.address);
		address.setOnClickListener(this);
		addCard = (TextView) findViewById(R.id.addCard);
		addCard.setOnClickListener(this);
		nameEdt = (TextView) findViewById(R.id.name);
		if (!TextUtils.isEmpty(name))
			nameEdt.setText(name);
		bank = (TextView) findViewById(R.id.bank);
		bank.setText(bname);// 银行名称
		accoutEdt = (EditText) findViewById(R.id.accout);
		// TextUtils.isEmpty treats a missing (null) extra as empty, so the field stays blank.
		accout = getIntent().getStringExtra("accout");
		if (!TextUtils.isEmpty(accout))
			accoutEdt.setText(accout);
		phoneEdt = (EditText) findViewById(R.id.phone);
		phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone))
			phoneEdt.setText(phone);
		initProvinceDatas();
		createDialog();
	}

	/**
	 * Sends the session account and identifier from DaFuApp plus the trimmed form fields to the
	 * AddBank web method and turns the reply into a status string.
	 */
	private class AddCardTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("name", nameEdt.getText().toString().trim());
			map.put("bankName", bname);
			map.put("cardNo", accoutEdt.getText().toString().trim());
			map.put("address", address.getText().toString().trim());
			map.put("phone", phoneEdt.getText().toString().trim());
			String result = null;
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://wallet.example/",
						"http://api.wallet.example/FuBaoWebService.asmx", map,
						"AddBank");
				System.out.println("数据-->:" + jsonData);
				// If the call or parsing throws, result stays null, which onPostExecute handles as
				// a failure.
				result = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "0" means success; "1", null or an empty string show the failure toast, and any
			// other value does nothing.
			if (!TextUtils.isEmpty(result)) {
				if (TextUtils.equals(result, "0")) {
					Intent intent = new Intent(WalletWriteAccoutActivity.this,
							WalletBankCardActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing WalletBankCardActivity on the
					// stack and removes activities above it, then passes flag "isTrue".
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("flag", "isTrue");
					startActivity(intent);
					finish();
				} else if (TextUtils.equals(result, "1")) {
					Toast.makeText(WalletWriteAccoutActivity.this, "添加失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(WalletWriteAccoutActivity.this, "添加失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Needs a non-empty provMap: with no parsed provinces, provList.get(0) throws
	 * IndexOutOfBoundsException. Each wheel shows five rows.
	 */
	private void createDialog() {
		addressView = LayoutInflater.from(this).inflate(
				R.layout.layout_area_pop, null);
		provinceView = (WheelView) addressView.findViewById(R.id.id_province);
		cityView = (WheelView) addressView.findViewById(R.id.id_city);
		areaView = (WheelView) addressView.findViewById(R.id.id_district);
		provinceView.setVisibleItems(5);
		cityView.setVisibleItems(5);
		areaView.setVisibleItems(5);
		sDone = (TextView) addressView.findViewById(R.id.btn_confirm);
		sDone.setOnClickListener(this);
		// provList follows HashMap key order, so provinces A, B, C may appear as C, A, B; prov and
		// city are reset to the first entries of that order.
		for (String pro : provMap.keySet()) {
			provList.add(pro);
		}
		prov = provList.get(0);
		for (String sCity : provMap.get(provList.get(0)).keySet()) {
			cityList.add(sCity);
		}
		city = cityList.get(0);
		// Arrays.asList gives a fixed-size list over the district array held in provMap.
		areaList = Arrays.asList(provMap.get(provList.get(0)).get(
				cityList.get(0)));
		provAdapter = new ProvAdapter(this, provList);
		cityAdapter = new CityAdapter(this, cityList);
		areaAdapter = new AreaAdapter(this, areaList);
		provinceView.setViewAdapter(provAdapter);
		cityView.setViewAdapter(cityAdapter);
		areaView.setViewAdapter(areaAdapter);
		initDialog(addressView);
	}

	private void initDialog(View view) {
		// The popup spans DaFuApp.screenWidth and wraps its content height; it is not focusable
		// and accepts outside touches.
		pop = new PopupWindow(view, DaFuApp.screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(false);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		provinceView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the province wheel stops, this reloads that province's cities, resets the
				// city wheel to row 0 and shows the districts of that first city, also at row 0.
				prov = provAdapter.getItemText(wheel.getCurrentItem())
						.toString();
				cityList.clear();
				for (String city : provMap.get(
						provAdapter.getItemText(wheel.getCurrentItem()))
						.keySet()) {
					cityList.add(city);
				}
				// cityList is refilled in place, and a new adapter is still set so the wheel
				// re-reads the row count.
				cityAdapter = new CityAdapter(WalletWriteAccoutActivity.this,
						cityList);
				city = (String) cityAdapter.getItemText(0);
				cityView.setViewAdapter(cityAdapter);
				cityView.setCurrentItem(0);
				areaList = Arrays.asList(provMap.get(
						provAdapter.getItemText(wheel.getCurrentItem())).get(
						cityAdapter.getItemText(0)));
				areaAdapter = new AreaAdapter(WalletWriteAccoutActivity.this,
						areaList);
				areaView.setViewAdapter(areaAdapter);
				areaView.setCurrentItem(0);
			}
		});
		cityView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the city wheel stops, this updates city and loads its districts using the
				// prov saved by the last province scroll; the district wheel is not reset to row 0
				// here.
				city = cityAdapter.getItemText(wheel.getCurrentItem())
						.toString();
				// createDialog has already assigned areaList, so this branch runs whenever the
				// city wheel stops.
				if (areaList != null) {
					areaList = Arrays.asList(provMap.get(prov).get(
							cityAdapter.getItemText(wheel.getCurrentItem())));
					areaAdapter = new AreaAdapter(WalletWriteAccoutActivity.this,
							areaList);
					areaView.setViewAdapter(areaAdapter);
				}
			}
		});
		// The district wheel's selection is never stored, and the address text holds only province
		// and city.
		areaView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Submits only when name, bank, address and card number are non-blank after trimming;
		// phone is not checked. With a blank field nothing happens, and the switch below matches
		// neither case for this view.
		if (v == addCard) {
			if (!TextUtils.equals(nameEdt.getText().toString().trim(), "")
					&& !TextUtils.equals(bank.getText().toString().trim(), "")
					&& !TextUtils.equals(address.getText().toString().trim(),
							"")
					&& !TextUtils.equals(accoutEdt.getText().toString().trim(),
							"")) {
				name = nameEdt.getText().toString();
				new AddCardTask().execute();
			}
		}
		switch (v.getId()) {
		case R.id.address:
			// Shows the popup at the bottom of the window, raised 20 pixels.
			pop.showAtLocation(address, Gravity.BOTTOM, 0, 20);
			break;
		case R.id.btn_confirm:
			pop.dismiss();
			address.setText(prov + city);
			// The second setText replaces the first, leaving e.g. province P and city C as "P-C".
			address.setText((new StringBuilder()).append(prov).append("-")
					.append(city));
			break;
		}
	}

	/**
	 * This adapter and the two below wrap the given list without copying it. getItemText returns
	 * the raw names, which the scroll listeners use as provMap keys.
	 */
	private class AreaAdapter extends AbstractWheelTextAdapter {

		public List<String> list;

		protected AreaAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView textArea = (TextView) view.findViewById(R.id.textView);
			// setTextSize(15) sets the row text in sp units.
			textArea.setText(list.get(index));
			textArea.setTextSize(15);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}

	}

	private class CityAdapter extends AbstractWheelTextAdapter {

		public List<String> list;

		protected CityAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView textCity = (TextView) view.findViewById(R.id.textView);
			textCity.setText(list.get(index));
			textCity.setTextSize(15);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}

	}

	private class ProvAdapter extends AbstractWheelTextAdapter {

		public List<String> list;

		protected ProvAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView textProv = (TextView) view.findViewById(R.id.textView);
			textProv.setText(list.get(index));
			textProv.setTextSize(15);
			// Unlike the city and district wheels, province rows are forced onto a single line.
			textProv.setSingleLine();
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}

	}
}
