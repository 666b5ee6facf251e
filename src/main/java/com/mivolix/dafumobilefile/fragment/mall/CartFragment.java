/*
 * Shows the signed-in user's shopping cart as a list of shops, each row holding a nested list of
 * that shop's goods, with per-good, per-shop and select-all checkboxes, an edit mode for changing
 * quantities, and a running total. When the fragment resumes or is shown again while
 * DaFuApp.isLaod is set, every adapter is cleared and GetCartShopTask fetches the shops. Binding a
 * shop row starts a CartGoodTask, which builds that shop's goods adapter and stores it in
 * adapterList at the shop's position. Selection flags live on the CartShop and CartGood objects
 * themselves, and setPriceText and finishGoods read them back through adapterList and shopAdapter.
 * On settlement, finishGoods fills the static shopsList and goodMap, then MallSureOrderActivity is
 * started with the displayed total.
 */
package com.mivolix.dafumobilefile.fragment.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter.OnClickRefreshListener;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.MallSureOrderActivity;
import com.mivolix.dafumobilefile.ui.mall.goods.GoodsDetailActivity;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartFragment extends BaseFragment implements OnClickListener{

	/**店铺总集合*/
	public static List<Object> shopsList = new ArrayList<Object>();
	/**店铺下的所有商品集合*/
	public static HashMap<String, List<Object>> goodMap = new HashMap<String, List<Object>>();
	private ListView listView;
	/**全选按钮*/
	private ImageView selectAll;
	private TextView totlePriceTxt;
	private Button settlement;
	private LinearLayout bottomLayout;
	private LinearLayout netLayout;
	/**全选状态 true 状态选中*/
	private boolean flag = false;
	/**是否为编辑状态*/
	private boolean edtiState = false;
	/**店铺adapter*/
	private DataAdapter shopAdapter;
	/**
	 * One goods adapter per shop row, inserted at the shop's list position by CartGoodTask; a shop
	 * whose goods have not arrived yet has no entry, and the selection, total and settlement code
	 * all walk this list.
	 */
	private ArrayList<DataAdapter> adapterList = new ArrayList<DataAdapter>();
	private TextView rightTxt;

	/**
	 * Inflates with a null root and then sets MATCH_PARENT params by hand; any exception is only
	 * printed, so the returned view can be null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try
		{
			view = inflater.inflate(R.layout.layout_cart_fragment, null, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
																			 LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			initView(view);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//重新加载购物项
		if(!hidden && DaFuApp.isLaod){
			flag = false;//重置全选标记
			selectAll.setImageResource(R.drawable.type_not_select_img);
			for (int i = 0; i < adapterList.size(); i++) {
				DataAdapter adapter = adapterList.get(i);
				adapter.clearList();
				adapter.notifyDataSetChanged();
			}
			// adapterList is emptied after each adapter is cleared, so the next shop binding finds
			// no stored adapter and starts a fresh goods fetch.
			if(adapterList != null){
				adapterList.clear();
			}

			if(shopAdapter != null){
				shopAdapter.clearList();
				shopAdapter.notifyDataSetChanged();
				// Nulling the field means a new shop adapter is only created once GetCartShopTask
				// delivers shops.
				shopAdapter = null;
			}
			new GetCartShopTask().execute();
		}
	}

	private void initView(View view){
		rightTxt = (TextView)view.findViewById(R.id.right_txt);
		netLayout = (LinearLayout)view.findViewById(R.id.net_layout);
		listView = (ListView)view.findViewById(R.id.list);
		selectAll = (ImageView)view.findViewById(R.id.select_all);
		totlePriceTxt = (TextView)view.findViewById(R.id.totle_price);
		settlement = (Button)view.findViewById(R.id.settlement);
		bottomLayout = (LinearLayout)view.findViewById(R.id.bottom_layout);
		settlement.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same reset as onHiddenChanged, with the total text also cleared, so the total stays
		// blank until a selection recomputes it.
		if(DaFuApp.isLaod){
		flag = false;//重置全选标记
		selectAll.setImageResource(R.drawable.type_not_select_img);
		//重置adaper
		for (int i = 0; i < adapterList.size(); i++) {
			DataAdapter adapter = adapterList.get(i);
			adapter.clearList();
			adapter.notifyDataSetChanged();
		}
		adapterList.clear();
		if(shopAdapter != null){
			shopAdapter.clearList();
			shopAdapter.notifyDataSetChanged();
			shopAdapter = null;
		}
		totlePriceTxt.setText("");
		new GetCartShopTask().execute();
		}
	}
	
	
	/**
	 * Builds the outer adapter; its row callback wires the shop checkbox, links the shop to its
	 * goods adapter, and pushes the shop's selection flag down to every loaded good.
	 */
	private void initShopAdapter(List<Object> _list) {
		shopAdapter = new DataAdapter(getActivity(), _list, R.layout.layout_cart_fragment_list_itemxml, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList, final int _position) {
				final ImageView shopSelect = (ImageView)_convertView.findViewById(R.id.shop_select);
				TextView shopName = (TextView)_convertView.findViewById(R.id.shop_name);
				final ListView goodList = (ListView)_convertView.findViewById(R.id.good_list);
				final CartShop shop = (CartShop) _objList.get(_position);
				/**每个店铺中的商品list中的item点击事件*/
				goodList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						CartGood cg = (CartGood)arg0.getAdapter().getItem(arg2);
						startActivity(new Intent(getActivity(), GoodsDetailActivity.class)
						.putExtra("goodsId", cg.getId()));
					}
				});
				shopName.setText(shop.getName());
				
				// Rows are rebound on scroll and notify; reusing the stored adapter avoids a
				// second network fetch, while a position with no adapter yet starts CartGoodTask
				// for that shop id.
				DataAdapter gadapter = null;
				if(adapterList.size() > _position){
					gadapter = adapterList.get(_position);
				} else {
					new CartGoodTask(shopSelect, shop, goodList, _position).execute(shop.getId());
				}
				final DataAdapter goodAdapter = gadapter;
				//显示商品是否被选中
				if(shop.getIsSelect()){
					shopSelect.setImageResource(R.drawable.type_select_img);
					if(goodAdapter != null){
						List<Object> goodsList = goodAdapter.getList();
						for (int i = 0; i < goodsList.size(); i++) {
							CartGood good = (CartGood) goodsList.get(i);
							good.setSelect(true);
						}
					
						shop.setGoodNumber(String.valueOf(goodsList.size()));
						goodAdapter.notifyDataSetChanged();
					}
					
				} else {
					shopSelect.setImageResource(R.drawable.type_not_select_img);
					if(goodAdapter != null){
						List<Object> goodsList = goodAdapter.getList();
						for (int i = 0; i < goodsList.size(); i++) {
							CartGood good = (CartGood) goodsList.get(i);
							good.setSelect(false);
						}
						shop.setGoodNumber(String.valueOf(0));
						goodAdapter.notifyDataSetChanged();
					}
				} //if-else
				
				System.out.println("shopedit-->" + shop.isEditState());
				//编辑效果
				if(shop.isEditState()){
					shopSelect.setClickable(false);
					shopSelect.setFocusable(false);
				} else {
					shopSelect.setClickable(true);
					shopSelect.setFocusable(true);
					shopSelect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ignores the tap when this shop's goods have not been loaded yet.
							if(adapterList.size() <= _position){
								return;
							}
							DataAdapter goodsAdapter = adapterList.get(_position);
							List<Object> list	= goodsAdapter.getList();
							//显示商品是否被选中
							if(shop.getIsSelect()){
								shop.setSelect(false);
								((ImageView)v).setImageResource(R.drawable.type_not_select_img);
								for (int i = 0; i < list.size(); i++) {
									CartGood good = (CartGood) list.get(i);
									good.setSelect(false);
								}
								shop.setGoodNumber("0");
								CartFragment.this.setPriceText();
								selectAll.setImageResource(R.drawable.type_not_select_img);//全选未选中标志
							} else {
								shop.setSelect(true);
								((ImageView)v).setImageResource(R.drawable.type_select_img);
								for (int i = 0; i < list.size(); i++) {
									CartGood good = (CartGood) list.get(i);
									good.setSelect(true);
								}
								shop.setGoodNumber(String.valueOf(list.size()));
								CartFragment.this.setPriceText();
							} //if-else
							goodsAdapter.notifyDataSetChanged();
							//判断所有商品都被选中，全选按钮图片改变
							if(shopAdapter != null){
								List<Object> sl = shopAdapter.getList();
								for (int i = 0; i < sl.size(); i++) {
									CartShop cs = (CartShop) sl.get(i);
									if(!cs.getIsSelect()){
										return;
									}
								}
								selectAll.setImageResource(R.drawable.type_select_img);
							}
						}
					});
				} //if-else
				
			}
		});
	}

	/**
	 * imgView is the owning shop's checkbox and shop its model, so a good row can update the shop
	 * mark and the shop's selected-goods counter.
	 */
	private DataAdapter initGoodAdapter(List<Object> list, final ImageView imgView, final CartShop shop) {
		
		return new DataAdapter(getActivity(), list, R.layout.layout_cart_fragment__good_list_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, final List<Object> _objList, final int _position) {
				final ImageView goodSelect = (ImageView)_convertView.findViewById(R.id.good_select);
				ImageView goodImg = (ImageView)_convertView.findViewById(R.id.good_img);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio * 80), 
																				(int)(DaFuApp.screenDensityDpiRadio * 80));
				goodImg.setLayoutParams(params);
				TextView name = (TextView)_convertView.findViewById(R.id.name);
				final TextView sku = (TextView)_convertView.findViewById(R.id.sku);
				TextView goodrice = (TextView)_convertView.findViewById(R.id.good_price);
				final TextView number = (TextView)_convertView.findViewById(R.id.number);
				final LinearLayout change_number = (LinearLayout)_convertView.findViewById(R.id.change_number);
				final ImageView plusBtn = (ImageView)_convertView.findViewById(R.id.plus_btn);
				final ImageView reductbtn = (ImageView)_convertView.findViewById(R.id.reduct_btn);
				final TextView numberTxt = (TextView)_convertView.findViewById(R.id.number_txt);
				final CartGood good = (CartGood) _objList.get(_position);
				String st=good.getStock();
				// The stock string is parsed while binding, and it caps the plus button; a
				// non-numeric value throws here.
				final int stc= Integer.parseInt(st);
				if(good.isSelect()){
					goodSelect.setImageResource(R.drawable.type_select_img);
				} else {
					goodSelect.setImageResource(R.drawable.type_not_select_img);
				}
				//编辑状态下不需要监听事件
				if(edtiState){
					goodSelect.setClickable(false);
					change_number.setVisibility(View.VISIBLE);
					number.setVisibility(View.GONE);
				} else {
					goodSelect.setClickable(true);
					change_number.setVisibility(View.GONE);
					number.setVisibility(View.VISIBLE);
					goodSelect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(!good.isSelect()){
								good.setSelect(true);
								((ImageView)arg0).setImageResource(R.drawable.type_select_img);
								//店铺数量增加
								String num = shop.getGoodNumber();
								if(TextUtils.isEmpty(num)){
									num = "0";
								}
								int nb = Integer.parseInt(num);
								nb++;
								shop.setGoodNumber(String.valueOf(nb));
								//价格每次都要改变
								CartFragment.this.setPriceText();
								//店铺中的所有商品也被选中
								if(nb == _objList.size()){
									imgView.setImageResource(R.drawable.type_select_img);
									shop.setSelect(true);
								} 
								//判断所有商品都被选中，全选按钮图片改变
								List<Object> sl = shopAdapter.getList();
								for (int i = 0; i < sl.size(); i++) {
									CartShop cs = (CartShop) sl.get(i);
									if(!cs.getIsSelect()){
										return;
									}
								}
								selectAll.setImageResource(R.drawable.type_select_img);
							} else {
								good.setSelect(false);
								((ImageView)arg0).setImageResource(R.drawable.type_not_select_img);
								selectAll.setImageResource(R.drawable.type_not_select_img);
								//店铺数量减少
								String num = shop.getGoodNumber();
								if(TextUtils.isEmpty(num)){
									num = "0";
								}
								int nb = Integer.parseInt(num);
								nb--;
								shop.setGoodNumber(String.valueOf(nb));
								CartFragment.this.setPriceText();
								
								//店铺中的所有商品也未被选中
								imgView.setImageResource(R.drawable.type_not_select_img);
								shop.setSelect(false);
								selectAll.setImageResource(R.drawable.type_not_select_img);
							}
						}
					});
				}
				
				//item显示
				try
				{
					// The relative image path from the good is appended to a fixed host; load
					// errors are swallowed so a bad image does not stop the row from binding.
					imageLoader.displayImage("http://www.shop.example" + good.getImgUrl(), goodImg, options);
				
				}catch(Exception e)
				{
				}
				name.setText(good.getName());
				sku.setText(good.getSku());
				goodrice.setText("￥" + PriceUtil.twoDecimal(good.getPrice()));
				number.setText("x " + good.getNumber());
				numberTxt.setText(good.getNumber());
				//减少商品数量 at pos
				reductbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Decrement stops at 1: with the number at 1 the tap returns and no
						// request is sent.
						int num = Integer.parseInt(good.getNumber());
						if(num > 1){
							num--;
						}else{
							return;
						}
						good.setNumber(String.valueOf(num));
						number.setText(String.valueOf(num));
						numberTxt.setText(String.valueOf(num));
						// The label and model change before the server call; when
						// ChangeGoodNumberTask fails it only shows a toast, and the local number
						// is not reverted.
						new ChangeGoodNumberTask().execute(good.getCartId(), String.valueOf(num));
					}
				});
				
				
				//增加商品数量 at pos
				plusBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Increment is capped by stock, e.g. stock 5 and number 5 returns without
						// a request; the new number is then sent the same way as a decrement.
						int num = Integer.parseInt(good.getNumber());
						if(stc > num){
							num++;
						}else{
						 return;
						 }
						good.setNumber(String.valueOf(num));
						number.setText(String.valueOf(num));
						numberTxt.setText(String.valueOf(num));
						new ChangeGoodNumberTask().execute(good.getCartId(), String.valueOf(num));
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener handles three views, dispatched by identity: the settlement button, the
		// select-all image and the edit/done text.
		if(v == settlement){
			//点击叫商品加入到数据源中
			finishGoods();
			//商品数据源不为空
			if(!goodMap.isEmpty() && !shopsList.isEmpty()){
				startActivity(new Intent(getActivity(), MallSureOrderActivity.class)
				.putExtra("totalprice", Double.parseDouble(totlePriceTxt.getText().toString().substring(1))));
			} else {
				Toast.makeText(getActivity(), "未选中任何商品", Toast.LENGTH_SHORT).show();
			}
			
		} else if(selectAll == v){
			// Select-all sets every shop flag and every loaded good, then recomputes the total;
			// shops whose goods have not loaded yet receive only the shop flag, which their row
			// pushes down when it is next bound.
			flag = !flag;
			List<Object> list = shopAdapter.getList();
			//设置店铺选中状态
			if(flag){
				selectAll.setImageResource(R.drawable.type_select_img);
				for (int i = 0; i < list.size(); i++) {
					CartShop shop = (CartShop) list.get(i);
					shop.setSelect(true);
				}
				shopAdapter.notifyDataSetChanged();
				
				//商品状态全部设为选中
				for (int i = 0; i < adapterList.size(); i++) {
					DataAdapter adapter = adapterList.get(i);
					List<Object> gl = adapter.getList();
					System.out.println("多少商品1-->" + gl.size());
					for (int j = 0; j < gl.size(); j++) {
						CartGood good = (CartGood) gl.get(j);
						good.setSelect(true);
					}
					System.out.println("多少商品2-->" + gl.size());
					adapter.notifyDataSetChanged();
				}
			} else {
				selectAll.setImageResource(R.drawable.type_not_select_img);
				//店铺状态全部设为未选中
				for (int i = 0; i < list.size(); i++) {
					CartShop shop = (CartShop) list.get(i);
					shop.setSelect(false);
				}
				shopAdapter.notifyDataSetChanged();
				
				//商品全部设置未选中
				for (int i = 0; i < adapterList.size(); i++) {
					DataAdapter adapter = adapterList.get(i);
					List<Object> gl = adapter.getList();
					for (int j = 0; j < gl.size(); j++) {
						CartGood good = (CartGood) gl.get(j);
						good.setSelect(false);
					}
					adapter.notifyDataSetChanged();
				}
			} //if-else
			setPriceText();
		}  else if(v == rightTxt){
			// Both entering and leaving edit mode zero the total, because entering clears every
			// selection and leaving does not restore it.
			totlePriceTxt.setText("￥0.00");
			//切换编辑和完成状态
			if(TextUtils.equals("编辑", rightTxt.getText())){
				edtiState = true;
				rightTxt.setText("完成");
				settlement.setClickable(false);
				settlement.setBackgroundResource(R.drawable.settlement_bg_gray);
				selectAll.setImageResource(R.drawable.type_not_select_img);
				selectAll.setClickable(false);
				//店铺状态全部设为未选中 店铺数量归零
				List<Object> sl = shopAdapter.getList();
				for (int i = 0; i < sl.size(); i++) {
					CartShop shop = (CartShop) sl.get(i);
					shop.setEditState(true);
					shop.setGoodNumber("0");
					shop.setSelect(false);
				}
				shopAdapter.notifyDataSetChanged();
				
				//商品全部设置未选中
				for (int i = 0; i < adapterList.size(); i++) {
					DataAdapter adapter = adapterList.get(i);
					List<Object> gl = adapter.getList();
					for (int j = 0; j < gl.size(); j++) {
						CartGood good = (CartGood) gl.get(j);
						good.setEditState(true);
						good.setSelect(false);
					}
					adapter.notifyDataSetChanged();
				}
				setPriceText();
			} else {
				edtiState = false;
				rightTxt.setText("编辑");
				selectAll.setClickable(true);
				settlement.setClickable(true);
				settlement.setBackgroundResource(R.drawable.settlement_bg);
				//店铺退出编辑状态
				List<Object> sl = shopAdapter.getList();
				for (int i = 0; i < sl.size(); i++) {
					CartShop shop = (CartShop) sl.get(i);
					shop.setEditState(false);
				}
				shopAdapter.notifyDataSetChanged();
				
				//商品退出编辑状态
				for (int i = 0; i < adapterList.size(); i++) {
					DataAdapter adapter = adapterList.get(i);
					List<Object> gl = adapter.getList();
					for (int j = 0; j < gl.size(); j++) {
						CartGood good = (CartGood) gl.get(j);
						good.setEditState(false);
					}
					adapter.notifyDataSetChanged();
				}
				setPriceText();
			}
		}
	}

	/**设置底部总价格*/
	public void setPriceText(){
		
		// Sums price times quantity over the selected goods in every loaded adapter, e.g. 12.5 x 2
		// plus 3 x 1 gives 28.0, then shows it after the currency sign, formatted by
		// PriceUtil.twoDecimal.
		double totleprice = 0;
		//计算每一个选中商品的总价
		for (int i = 0; i < adapterList.size(); i++) {
			DataAdapter adapter = adapterList.get(i);
			List<Object> gl = adapter.getList();
			for (int j = 0; j < gl.size(); j++) {
				CartGood good = (CartGood) gl.get(j);
				if(good.isSelect()){
					// Both values are strings parsed as doubles, so a non-numeric price or number
					// throws here.
					totleprice += Double.parseDouble(good.getPrice()) * Double.parseDouble(good.getNumber());
				}
			}
		}
		totlePriceTxt.setText("￥" + PriceUtil.twoDecimal(String.valueOf(totleprice)));
	}
	
	
	/**将选中的商品信息添加到信息控制器中去*/
	private void finishGoods() {
		// Both static collections are rebuilt from scratch on each call, so an earlier selection
		// never carries over.
		shopsList.clear();
		goodMap.clear();
		//判断每一个店铺的商品集合的状态，获取到选中的商品
		for (int i = 0; i < adapterList.size(); i++) {
			DataAdapter adapter = adapterList.get(i);
			List<Object> goodList = adapter.getList();
			List<Object> goodsList = new ArrayList<Object>();
			//每一个商品的判断
			for (int j = 0; j < goodList.size(); j++) {
				CartGood good = (CartGood) goodList.get(j);
				if(good.isSelect()){
					//汇集所有商品
					goodsList.add(good);
					//汇集店铺
					List<Object> shopList = shopAdapter.getList();
					for (int k = 0; k < shopList.size(); k++) {
						CartShop shop = (CartShop) shopList.get(k);
						// Each selected good finds its shop by matching the good's shop id against
						// the shop ids, and a shop is added only once.
						if(TextUtils.equals(good.getShopId(), shop.getId())){
							if(!shopsList.contains(shop)){
								shopsList.add(shop);
								System.out.println("长度-->" + shopsList.size());
							}
							break;
						}
					}
				}
			}
			if(goodsList.size() > 0){
				System.out.println("长度222-->" + shopsList.size());
				//货源控制键是长度-1，与当前商店位置一致
				goodMap.put(shopsList.size()-1 +"", goodsList);
			} 
		}
		
	}
	
	/**获取购物车店铺list*/
	private class GetCartShopTask extends AsyncTask<Void, Void, List<Object>>{
		
		//没网的标记
		private boolean netError = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with dismissProgress in onPostExecute.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... voids) {
			// 获取网络参数
			HashMap<String, String> map = new HashMap<String, String>();
			// The account and identifier from DaFuApp are the request parameters; the shop list
			// then comes from the GetShopFromShoppingCart web method.
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			
			List<Object> list = null;
			//请求接口参数准备
			System.out.println(map);
			try {
				String _jsonData = WebService.getWebServiceToString("http://shop.example/", "http://api.shop.example/MallWebService.asmx"
						,map, "GetShopFromShoppingCart");
				netError = false;
				System.out.println(_jsonData);
				//解析json 得到店铺list
				list = ParseJsonCommon.parseJson(_jsonData, CartShop.class);
			} catch (Exception _ex) {
				_ex.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> _result) {
			super.onPostExecute(_result);
			dismissProgress();
			// A null or empty list hides the edit text and bottom bar and shows a prompt row in
			// the list view instead of shops.
			if (_result != null && _result.size() > 0) {
				rightTxt.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				initShopAdapter(_result);
				listView.setAdapter(shopAdapter);
			} else {
				String strPrompty = "";
				String strReload = "";
				if(netError){
					strPrompty = "网络不给力呀亲";
					strReload = "点击加载";
				} else {
					strPrompty = "购物车是空的.\n去挑几件中意的商品吧";
					strReload = "";
				}
				listView.setAdapter(new NoResultPromptyAdapter(getActivity(), strPrompty, strReload, new OnClickRefreshListener(){
					@Override
					public void onClick(View _v) {
						// The prompt's refresh tap reloads only after a network error; on an empty
						// cart it does nothing.
						if(netError){
							new GetCartShopTask().execute();
						}
					}
				}));
				rightTxt.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/***
	 * 
	 * @description:获取购物车某个具体ID的店铺下的商品
	 */
	private class CartGoodTask extends AsyncTask<String, Void, List<Object>>{
		/**
		 * Holds the checkbox, model and nested list view of the shop row that started the fetch,
		 * so the result is attached to that row.
		 */
		private ImageView imgView;
		private CartShop shop;
		private ListView goodList;
		private int position;
		
		public CartGoodTask(ImageView _imgView ,CartShop _shop , ListView _goodList, int _position) {
			imgView = _imgView;
			shop = _shop;
			goodList = _goodList;
			position = _position;
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// 获取网络参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The shop id passed to execute selects which shop's goods the
			// GetShopGoodsFromShoppingCart method returns.
			map.put("shopid", params[0]);
			
			List<Object> list = null;
			//请求接口参数准备
			System.out.println(map);
			try {
				String _jsonData = WebService.getWebServiceToString("http://shop.example/", "http://api.shop.example/MallWebService.asmx"
						,map, "GetShopGoodsFromShoppingCart");
				System.out.println(_jsonData);
				//解析json 得到商品list
				list = ParseJsonCommon.parseJson(_jsonData, CartGood.class);
			} catch (Exception _ex) {
				_ex.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> _result) {
			super.onPostExecute(_result);
			// A null result is dropped, so the next bind of that row starts another fetch; an
			// adapter is stored only while no entry exists at this position, so a second task
			// finishing for the same shop is ignored.
			if (_result != null && adapterList.size() <= position) {
				System.out.println("------------>" + position);
				DataAdapter gadapter = initGoodAdapter(_result, imgView, shop);
				System.out.println(gadapter.getList().size());
				goodList.setAdapter(gadapter);
				adapterList.add(position, gadapter);
				// Runs after the adapter is set, so the nested goods list is measured with its new
				// rows.
				ListViewUtil.setListViewHeightBasedOnChildren(goodList);
			}
		}
	}
	
	
	
	/**修改加入购物车中的商品数量*/
	private class ChangeGoodNumberTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		//cartid   number
		@Override
		protected String doInBackground(String... params) {
			// 获取网络参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The argument order is cart id, then number, matching the execute calls in the plus
			// and minus handlers.
			map.put("cartid", params[0]);
			map.put("number", params[1]);
			String number = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://shop.example/", "http://api.shop.example/MallWebService.asmx"
						,map, "EditGoodsCountForShoppingCart");
				System.out.println(_jsonData);
				number = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception _ex) {
				_ex.printStackTrace();
			}
			return number;
		}

		@Override
		protected void onPostExecute(String _result) {
			super.onPostExecute(_result);
			dismissProgress();
			// A null result, from an exception, or an empty one counts as failure and only shows a
			// toast.
			if(TextUtils.isEmpty(_result)){
				Toast.makeText(getActivity(), "操作失败" , Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
