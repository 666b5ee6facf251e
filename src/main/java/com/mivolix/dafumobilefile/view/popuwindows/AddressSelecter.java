/*
 * Province, city and district picker shown as a popup with three linked wheels. The constructor
 * parses the bundled province_data.xml with SAX and keeps the parsed model list for code lookups.
 * It also builds provMap, which maps each province name to its cities and each city to its
 * district names. When one wheel finishes scrolling, the wheels below it are refilled and reset to
 * their first entry, and prov, city and area follow the selection. The confirm button passes those
 * three names to the registered listener and dismisses the popup.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.selectarea.model.CityModel;
import com.mivolix.dafumobilefile.selectarea.model.DistrictModel;
import com.mivolix.dafumobilefile.selectarea.model.ProvinceModel;
import com.mivolix.dafumobilefile.selectarea.service.XmlParserHandler;
import com.mivolix.dafumobilefile.selectarea.widget.OnWheelScrollListener;
import com.mivolix.dafumobilefile.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.selectarea.widget.adapters.AbstractWheelTextAdapter;
import com.mivolix.dafumobilelife.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressSelecter implements View.OnClickListener{
	private Context context;
	private String prov;
	private String city;
	private String area;
	private PopupWindow pop;
	private View popAdd;
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView areaView;
	private TextView sDone;
	private OnSelectAddressListener addressListener;
	private WheelAdapter provAdapter;
	private WheelAdapter cityAdapter;
	private WheelAdapter areaAdapter;
	
	/**
	 * Keyed by name, not code. Being a HashMap, it returns cities in hash order, so the city wheel
	 * does not follow the file's order.
	 */
	private Map<String, Map<String, String[]>> provMap = new HashMap<String, Map<String, String[]>>();
	private List<String> provList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	private List<String> areaList = new ArrayList<String>();
	/**
	 * Parsed model tree with zip codes, kept for getNameFromCode.
	 */
	List<ProvinceModel> provinceList;
	
	public AddressSelecter(Context context) {
		this.context = context;
		initProvinceDatas();
	}
	
	private void initProvinceDatas() {
		AssetManager asset = context.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			provinceList = handler.getDataList();			
			// 初始化默认选中的省、市、区
			
			if (provinceList != null && !provinceList.isEmpty()) {
				for (int m = 0; m < provinceList.size(); m++) {
					// 遍历所有省的数据
					String provTemp = provinceList.get(m).getName();
					// The first province, city and district become the default selection.
					if (m == 0) {
						prov = provTemp;
					}
					List<CityModel> cityList = provinceList.get(m).getCityList();
					Map<String, String[]> cityMap = new HashMap<String, String[]>();
					for (int i = 0; i < cityList.size(); i++) {
						// 遍历省下面的所有市的数据
						if (cityList != null && !cityList.isEmpty()) {
							String cityTemp = cityList.get(i).getName();
							if (m == 0 && i == 0) {
								city = cityTemp;
							}
							List<DistrictModel> districtList = cityList.get(i)
									.getDistrictList();
							String[] ars = new String[districtList.size()];
							for (int j = 0; j < ars.length; j++) {
								// 遍历市下面所有区/县的数据
								ars[j] = districtList.get(j).getName();
								if (m == 0 && i == 0 && j == 0) {
									area = ars[0];
								}
							}
							// Each city's districts are stored as a plain array; the wheels later
							// wrap it with Arrays.asList.
							cityMap.put(cityTemp, ars);
						}
					}
					provMap.put(provTemp, cityMap);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		for (int i = 0; i < provList.size(); i++) {
			System.out.println(provList.get(i));
		}
		createDialog();
	}
	
	
	/**
	 * Builds the popup if it has not been built yet; the constructor normally builds it already.
	 */
	public PopupWindow getPop(){
		if(pop==null){
			createDialog();
		}
		return pop;
	}
	/**
	 * 根据代号返回省市区全名字符串
	 * @param address 代号地址
	 * @return 返回完整地址名字
	 */
	public String getNameFromCode(String address){
		// The input is three zip codes joined by "-"; any other number of parts returns null.
		String[] addr=address.split("-");
		if(addr.length==3){
			StringBuffer sb=new StringBuffer();
			// Matching stops at the first hit on each level, and a name is appended only after its
			// parent has matched. So a partial match gives a shorter result: codes p-c-x where x
			// matches no district give "Province-City", and an unknown p gives "".
			for (int i = 0; i < provinceList.size(); i++) {
				ProvinceModel pm=provinceList.get(i);
				if(addr[0].equals(pm.getZipcode())){
					sb.append(pm.getName());
					for (int j = 0; j < pm.getCityList().size(); j++) {
						CityModel cm=pm.getCityList().get(j);
						if(addr[1].equals(cm.getZipcode())){
							sb.append("-").append(cm.getName());
							for (int k = 0; k < cm.getDistrictList().size(); k++) {
								DistrictModel dm=cm.getDistrictList().get(k);
								if(addr[2].equals(dm.getZipcode())){
									sb.append("-").append(dm.getName());
									break;
								}
							}
							break;
						}
					}
					break;
				}
			}return sb.toString();
		}
		return null;
	}
	
	private void createDialog() {
		popAdd = LayoutInflater.from(context).inflate(
				R.layout.layout_area_pop, null);
		// 设置滚轮适配器
		provinceView = (WheelView) popAdd.findViewById(R.id.id_province);
		cityView = (WheelView) popAdd.findViewById(R.id.id_city);
		areaView = (WheelView) popAdd.findViewById(R.id.id_district);
		// Each wheel shows seven rows at a time.
		provinceView.setVisibleItems(7);
		cityView.setVisibleItems(7);
		areaView.setVisibleItems(7);
			sDone = (TextView) popAdd
					.findViewById(R.id.btn_confirm);
			sDone.setOnClickListener(this);
		
		
		// The province wheel lists names in the parsed file's order.
		for (ProvinceModel pro : provinceList) {
			provList.add(pro.getName());
		}
		prov = provList.get(0);
		for (String sCity : provMap.get(provList.get(0)).keySet()) {
			cityList.add(sCity);
		}
		city = cityList.get(0);
		
		// areaList is replaced rather than refilled because Arrays.asList returns a fixed-size
		// view of the district array, which cannot be cleared or grown.
		areaList = Arrays.asList((provMap.get(provList.get(0)))
				.get(cityList.get(0)));
		// A city with no districts gives an empty area.
		area = areaList.isEmpty() ? "" : areaList.get(0);
		provAdapter = new WheelAdapter(context, provList);
		cityAdapter = new WheelAdapter(context, cityList);
		areaAdapter = new WheelAdapter(context, areaList);
		provinceView.setViewAdapter(provAdapter);
		cityView.setViewAdapter(cityAdapter);
		areaView.setViewAdapter(areaAdapter);
		
		initDialog(popAdd);
	}

	/**
	 * Text wheel adapter over a list of names. getItem puts the entry at the index into the
	 * layout's textView as 14 sp single-line text.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		public List<String> list;
		protected WheelAdapter(Context context,List<String> list) {
			super(context, R.layout.wheel_view_layout, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textProv = (TextView) view
					.findViewById(R.id.textView);
			textProv.setText(list.get(index));
			textProv.setTextSize(14);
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
	private void initDialog(View view) {
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable and outside-touchable with a background drawable set, so a tap
		// outside it dismisses it.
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
				prov=provAdapter.getItemText(wheel.getCurrentItem()).toString();
				// cityList is refilled in place and wrapped in a new adapter, so the city wheel
				// restarts at index 0 and city takes that first name.
				cityList.clear();
				for (String city : provMap
						.get(provAdapter.getItemText(wheel
								.getCurrentItem())).keySet()) {
					cityList.add(city);
				}
				cityAdapter = new WheelAdapter(context,cityList);
				city=cityAdapter.getItemText(0).toString();
				cityView.setViewAdapter(cityAdapter);
				cityView.setCurrentItem(0);
				// Districts come from the newly chosen province and its first city, matching the
				// reset city wheel.
				areaList = Arrays.asList(provMap
						.get(provAdapter.getItemText(wheel
								.getCurrentItem())).get(
								cityAdapter.getItemText(0)));
				
				area=areaList.isEmpty()?"":areaList.get(0);
				areaAdapter = new WheelAdapter(context,areaList);
				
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
				// Districts are looked up under prov, the name set when the province wheel last
				// settled, so the city wheel stays tied to that province.
				city=cityAdapter.getItemText(wheel.getCurrentItem()).toString();
				if (areaList != null) {
					System.out.println("\u5730\u533a\u4e0d\u4e3a\u7a7a");
					areaList = Arrays.asList(provMap
							.get(prov)
							.get(cityAdapter.getItemText(wheel
									.getCurrentItem())));
					
					if(areaList.size()==0){
						area="";
					} else {
						area=areaList.get(0);
					}
					areaAdapter = new WheelAdapter(context,areaList);
					areaView.setViewAdapter(areaAdapter);
					areaView.setCurrentItem(0);
				} else {
					System.out.println("\u5730\u533a\u4e3a\u7a7a");
					area="";
				}
			}
		});
		areaView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Settling the district wheel changes only area.
				area=areaAdapter.getItemText(wheel.getCurrentItem()).toString();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// prov, city and area hold the last settled wheel values, or the first entries if no wheel
		// was moved.
		case R.id.btn_confirm:
			if (addressListener != null) {
				System.out.println(area);
				addressListener.getAddress(prov, city,area);
			}
			// The popup closes whether or not a listener is registered.
			pop.dismiss();
			break;
		default:
			break;
		}
	}
	
	public void addOnSelectAddressListener(
			OnSelectAddressListener l) {
		// Holds only one listener; a later call replaces it.
		this.addressListener = l;
	}

	public interface OnSelectAddressListener {
		public void getAddress(String prov, String city,String area);
	}
}
