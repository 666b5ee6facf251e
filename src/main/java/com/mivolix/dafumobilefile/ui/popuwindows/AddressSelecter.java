/*
 * Builds a popup with three linked wheels for choosing province, city and district, using data
 * parsed from an asset XML file. The constructor parses the file into provinceList and provMap,
 * then builds the popup. Scrolling a wheel refills every wheel below it and selects its first
 * entry, keeping prov, city and area in step with what is shown. Confirming passes those three
 * names to the registered listener and closes the popup. getNameFromCode turns a dash-joined code
 * triple back into names.
 */
package com.mivolix.dafumobilefile.ui.popuwindows;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.ui.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.ui.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilefile.ui.selectarea.widget.OnWheelScrollListener;
import com.mivolix.dafumobilefile.ui.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.ui.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilelife.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressSelecter implements View.OnClickListener {

	/**
	 * Maps each province name to a map of city name to that city's district names. The wheels are
	 * filled from here, while provinceList keeps the codes for getNameFromCode.
	 */
	private Map<String, Map<String, String[]>> provMap = new HashMap<String, Map<String, String[]>>();
	private List<String> provList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	private List<String> areaList = new ArrayList<String>();

	private WheelAdapter provAdapter;
	private WheelAdapter cityAdapter;
	private WheelAdapter areaAdapter;

	private WheelView provinceView;
	private WheelView cityView;
	private WheelView areaView;

	private String prov;
	private String city;
	private String area;

	private PopupWindow pop;
	private TextView sDone;

	private View addressView;

	private OnSelectAddressListener addressListener;

	private Context context;

	List<ProvinceModel> provinceList;

	/**
	 * Parsing and popup creation happen right here, so the context must be able to open assets and
	 * inflate layouts.
	 */
	public AddressSelecter(Context context) {
		this.context = context;

		initProvinceDatas();
	}

	private void initProvinceDatas() {
		AssetManager asset = context.getAssets();
		// Any Throwable while reading or parsing is only printed; createDialog still runs
		// afterwards.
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
			provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList != null && !provinceList.isEmpty()) {
				for (int i = 0; i < provinceList.size(); i++) {
					String province = provinceList.get(i).getName();
					// The first province, its first city and its first district become the
					// defaults until a wheel moves.
					if (i == 0) {
						prov = province;
					}

					List<CityModel> cityList = provinceList.get(i).getCityList();
					Map<String, String[]> cityMap = new HashMap<String, String[]>();
					for (int j = 0; j < cityList.size(); j++) {
						if (cityList != null && !cityList.isEmpty()) {
							String cityName = cityList.get(j).getName();
							if (i == 0 && j == 0) {
								city = cityName;
							}

							List<DistrictModel> districtList = cityList.get(j).getDistrictList();
							String[] districts = new String[districtList.size()];
							for (int k = 0; k < districts.length; k++) {
								districts[k] = districtList.get(k).getName();
								if (i == 0 && j == 0 && k == 0) {
									area = districts[0];
								}
							}
							// A repeated city name in one province overwrites the earlier entry; a
							// repeated province name below does the same.
							cityMap.put(cityName, districts);
						}
					}
					provMap.put(province, cityMap);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		createDialog();
	}

	/**
	 * The constructor already builds the popup, so this normally returns that instance; it only
	 * builds one when pop is null.
	 */
	public PopupWindow getPop() {
		if (pop == null) {
			createDialog();
		}
		return pop;
	}

	private void createDialog() {
		addressView = LayoutInflater.from(context).inflate(R.layout.layout_area_pop, null);

		provinceView = (WheelView) addressView.findViewById(R.id.id_province);
		cityView = (WheelView) addressView.findViewById(R.id.id_city);
		areaView = (WheelView) addressView.findViewById(R.id.id_district);

		provinceView.setVisibleItems(7);
		cityView.setVisibleItems(7);
		areaView.setVisibleItems(7);

		sDone = (TextView) addressView.findViewById(R.id.btn_confirm);
		sDone.setOnClickListener(this);

		for (ProvinceModel model : provinceList) {
			provList.add(model.getName());
		}
		prov = provList.get(0);
		// City names come from a HashMap key set. Their order, and so the default city, follows
		// the map's iteration order rather than the order in the file.
		for (String city : (provMap.get(provList.get(0))).keySet()) {
			cityList.add(city);
		}
		city = cityList.get(0);
		// Arrays.asList gives a fixed-size view over the district array, which is why areaList is
		// later replaced rather than cleared and refilled.
		areaList = Arrays.asList((provMap.get(provList.get(0)).get(cityList.get(0))));
		area = areaList.size() == 0 ? "" : areaList.get(0);

		provAdapter = new WheelAdapter(context, provList);
		cityAdapter = new WheelAdapter(context, cityList);
		areaAdapter = new WheelAdapter(context, areaList);
		provinceView.setViewAdapter(provAdapter);
		cityView.setViewAdapter(cityAdapter);
		areaView.setViewAdapter(areaAdapter);

		initDialog(addressView);
	}

	// 通过地址code，获取地址名字
	public String getNameFromCode(String addressCode) {
		// Splits on "-" and needs exactly three parts, else returns null. Each level takes the
		// first entry with an equal zipcode and stops there, so a failed match cuts the name
		// short. For example, a matching province with an unknown city gives only the province
		// name, and no matching province gives "".
		StringBuffer sb = new StringBuffer();
		String[] codeArr = addressCode.split("-");
		if (codeArr.length != 3) {
			return null;
		}

		for (int i = 0; i < provinceList.size(); i++) {
			ProvinceModel provinceModel = provinceList.get(i);
			if (codeArr[0].equals(provinceModel.getZipcode())) {
				sb.append(provinceModel.getName());
				List<CityModel> cityList = provinceModel.getCityList();
				for (int j = 0; j < cityList.size(); j++) {
					CityModel cityModel = cityList.get(j);
					if (codeArr[1].equals(cityModel.getZipcode())) {
						sb.append("-");
						sb.append(cityModel.getName());

						List<DistrictModel> districtList = cityModel.getDistrictList();
						for (int k = 0; k < districtList.size(); k++) {
							DistrictModel districtModel = districtList.get(k);
							if (codeArr[2].equals(districtModel.getZipcode())) {
								sb.append("-");
								sb.append(districtModel.getName());
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}

		return sb.toString();
	}

	private void initDialog(View contentView) {
		// The popup is full width and content height. It is focusable so it takes key input, and
		// outside-touchable with an empty BitmapDrawable background, which older PopupWindow
		// versions need before taps outside dismiss it.
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		provinceView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				prov = provAdapter.getItemText(wheel.getCurrentItem()).toString();
				// cityList is an ArrayList, so it is cleared and refilled in place. A new adapter
				// is set afterwards because the old one holds the same list object.
				cityList.clear();
				for (String city : provMap.get(provAdapter.getItemText(wheel.getCurrentItem())).keySet()) {
					cityList.add(city);
				}

				cityAdapter = new WheelAdapter(context, cityList);
				city = (String) cityAdapter.getItemText(0);
				cityView.setViewAdapter(cityAdapter);
				// The city and district wheels jump back to their first entry, matching the city
				// and area just chosen.
				cityView.setCurrentItem(0);
				areaList = Arrays.asList(provMap.get(provAdapter.getItemText(wheel.getCurrentItem())).get(cityAdapter.getItemText(0)));
				area = areaList.size() == 0 ? "" : areaList.get(0);
				areaAdapter = new WheelAdapter(context, areaList);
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
				city = cityAdapter.getItemText(wheel.getCurrentItem()).toString();
				if (areaList != null) {
					// Reads the district array through prov, which the province wheel keeps equal
					// to the shown province.
					areaList = Arrays.asList(provMap.get(prov).get(cityAdapter.getItemText(wheel.getCurrentItem())));
					if (areaList.size() == 0) {
						area = "";
					} else {
						// 切换城市后默认选中第一个区
						area = areaList.get(0);
					}
					areaAdapter = new WheelAdapter(context, areaList);
					areaView.setViewAdapter(areaAdapter);
					// An empty district list leaves area blank and skips setCurrentItem.
					if (areaList.size() != 0) {
						areaView.setCurrentItem(0);
					}
				} else {
					area = "";
				}
			}
		});

		areaView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				area = areaAdapter.getItemText(wheel.getCurrentItem()).toString();
			}
		});
	}

	/**
	 * Text adapter over a list it keeps by reference rather than copying, so it sees later changes
	 * to that list.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {

		public List<String> list;

		protected WheelAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// super is given wheel_view_layout and item text id 0; here the text is set directly
			// on R.id.textView at 14sp on a single line.
			View view = super.getItem(index, convertView, parent);

			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(list.get(index));
			textView.setTextSize(14);
			textView.setSingleLine();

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_confirm:
			// The listener is optional and the popup is dismissed either way. The names sent are
			// whatever the last finished scroll left, or the defaults if no wheel moved.
			if(addressListener != null){
				addressListener.getAddress(prov, city, area);
			}
			pop.dismiss();
			break;
		}
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void addOnSelectAddressListener(OnSelectAddressListener addressListener) {
		this.addressListener = addressListener;
	}

	public interface OnSelectAddressListener {
		void getAddress(String prov, String city, String area);
	}
}
