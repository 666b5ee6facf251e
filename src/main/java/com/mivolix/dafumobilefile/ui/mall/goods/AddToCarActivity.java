/*
 * Lets the user choose a sale-property value for each property of one goods item and a quantity.
 * The user then either sends the choice to the cart web service or opens BuyItNowActivity with it.
 * onCreate reads the intent extras, binds the fixed views and starts SkuTask. SkuTask fetches the
 * item's SKUs, keys them by their property-ID-list string and builds one row of selectable value
 * cells per property. The shared selectedSku array holds the current value of each property, in
 * propNames order. Every change rebuilds the lookup key in getSkuSelected and refreshes
 * inventoryNum, which onClick uses to bound the count and to allow the confirm button.
 */
package com.mivolix.dafumobilefile.ui.mall.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.Sku;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.PriceUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handler serves the back image, the minus and plus controls, and the confirm button.
 */
public class AddToCarActivity extends BaseActivity implements View.OnClickListener{
	
    private int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    private int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ImageView goodsImg;
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView gCount;
	private TextView inventory;
	private LinearLayout goodsProp;
	private Button sure;
	
	/**
	 * type "0" and "1" each select a title and button label; any other value keeps the layout's
	 * labels, and then neither confirm branch in onClick matches.
	 */
	private String goodsId, shopId, shopName,type;

	/**
	 * Keyed by each SKU's SalePropertyIDList, the comma-joined "name:value" pairs; a duplicate key
	 * keeps the SKU put last.
	 */
	private Map<String, Sku> skuMap;
	/**
	 * First SKU returned; getSkuSelected falls back to it when the item has no property list and
	 * selectedSku stays null.
	 */
	private Sku defualtSku;
	private List<String> propNames;
	/**
	 * Index i holds the chosen value for propNames.get(i); it is seeded from the first SKU, so
	 * that SKU starts out selected.
	 */
	private String[] selectedSku;
	/**
	 * Stock of the current selection, set to 0 when no SKU matches or its stock does not parse; it
	 * is the upper bound for the count.
	 */
	private int inventoryNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_goods_addtocar);
		// options and imageLoader are inherited from BaseActivity; the loading drawable covers the
		// stub, empty-URI and failure cases, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.laoding)
		.showImageForEmptyUri(R.drawable.laoding)
		.showImageOnFail(R.drawable.laoding).cacheInMemory(true)
		.cacheOnDisc(true).build();
		// type must be read before modifyTopBar and findControlAndRegist, since both choose labels
		// from it; the launching intent must carry extras or getExtras() yields null and this
		// throws.
		type=this.getIntent().getExtras().getString("type");
		shopId=getIntent().getExtras().getString("shopId");
		shopName=getIntent().getExtras().getString("shopName");
		modifyTopBar();
		findControlAndRegist();
		goodsId=this.getIntent().getExtras().getString("goodsId");
		// Started after the views are bound, because onPostExecute writes the price, image, rows
		// and stock into them.
		new SkuTask().execute(goodsId);
	}
	
	private void findControlAndRegist(){
		goodsImg=(ImageView) this.findViewById(R.id.mall_goods_car_goodsimg_iv);
        // Square image side is 80 times DaFuApp.screenDensityDpiRadio pixels, e.g. a ratio of 2
        // gives 160 by 160.
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*80),(int)(DaFuApp.screenDensityDpiRadio*80));
        goodsImg.setLayoutParams(p);
        goodsName=(TextView) this.findViewById(R.id.mall_goods_car_goodsname);
        goodsPrice=(TextView) this.findViewById(R.id.mall_goods_car_goodsprice);
        // The goodsName extra must be present, since trim() is called on it.
        goodsName.setText(this.getIntent().getExtras().getString("goodsName").trim());
        inventory=(TextView) this.findViewById(R.id.goods_show_inventory);
        TextView add=(TextView) this.findViewById(R.id.mall_goods_car_add);
        // onClick parses this text with Integer.parseInt, so it must always hold a whole number.
        gCount=(TextView) this.findViewById(R.id.mall_goods_car_count);
        TextView reduce=(TextView) this.findViewById(R.id.mall_goods_car_reduce);
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
        sure=(Button) this.findViewById(R.id.mall_goods_addtocar_btn);
        if("0".equals(type))
        	sure.setText("加入购物车");
        else if("1".equals(type))
        	sure.setText("立即购买");
        sure.setOnClickListener(this);
        goodsProp=(LinearLayout) this.findViewById(R.id.goods_prop_show);  
	}
	
	private void modifyTopBar(){
		ImageView backImg=(ImageView) this.findViewById(R.id.left_img);
		TextView topTitle=(TextView) this.findViewById(R.id.title);
		if("0".equals(type))
			topTitle.setText("确认添加");
		else if("1".equals(type))
			topTitle.setText("立即购买");
		backImg.setOnClickListener(this);
	}
	
	
	private class SkuTask extends AsyncTask<String, Void, List<Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		@Override
		protected List<Object> doInBackground(String... params) {
			// The lookup sends only the goods id under the key "id".
			Map<String, String> map =new HashMap<String, String>();
			map.put("id", params[0]);
			System.out.println(map);
			List<Object> list=null;
			// Any exception leaves list null, so onPostExecute only hides the progress and builds
			// no rows.
			try {
				String json=WebService.getWebServiceToString("http://mall.example/", 
						"http://api.mall.example/MallWebService.asmx",map, "GetGoodSku");
				System.out.println(json);
				list=ParseJsonCommon.parseJson(json, Sku.class);
			} catch (Exception e) {
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result!=null&&!result.isEmpty()){
				defualtSku=(Sku) result.get(0);
				// With no property list the first SKU is the only variant, so its stock is the
				// inventory; getInventoryNum sets the same value again through defualtSku.
				if(TextUtils.isEmpty(defualtSku.getSalePropertyIDList())){
					inventoryNum=Integer.parseInt(defualtSku.getStock());
				}
				createProperty(result);
				// Must run after createProperty, which fills skuMap, propNames and selectedSku for
				// the key lookup.
				getInventoryNum();
			}
		}
		
		private void createProperty(List<Object> skus){
			skuMap=new HashMap<String, Sku>();
			for (int i = 0; i < skus.size(); i++) {
				Sku s=(Sku) skus.get(i);
				skuMap.put(s.getSalePropertyIDList(), s);
			}
			// Price and picture always come from the first SKU, not from the current selection.
			goodsPrice.setText(PriceUtil.twoDecimal(((Sku)skus.get(0)).getPrice()));
			imageLoader.displayImage("http://www.mall.example"+((Sku)skus.get(0)).getPicturePath(), goodsImg,options);
			if(!TextUtils.isEmpty(((Sku)skus.get(0)).getSalePropertyIDList())){
				// E.g. "Color:Red,Size:L" gives propNames [Color, Size] and selectedSku [Red, L];
				// a pair without ":" throws an index error.
				String[] str= ((Sku)skus.get(0)).getSalePropertyIDList().split(",");
				propNames=new ArrayList<String>();	
				selectedSku=new String[str.length];
				for (int i = 0; i < str.length; i++) {
					propNames.add(str[i].split(":")[0]);
					selectedSku[i]=str[i].split(":")[1];
				}	
				Map<String,List<String>> propValMap=new HashMap<String, List<String>>();
				// For property index j, collects the distinct values at position j across all SKUs
				// in first-seen order. This relies on every SKU listing the same properties in the
				// same order. E.g. "Color:Red,Size:L" and "Color:Blue,Size:L" give Color [Red,
				// Blue] and Size [L].
				for (int j = 0; j < propNames.size(); j++) {
					List<String> propertyVal=new ArrayList<String>();
					for (int i = 0; i < skus.size(); i++) {
						Sku s=(Sku)skus.get(i);
						String tempVal=s.getSalePropertyIDList().split(",")[j].split(":")[1];
						if(!propertyVal.contains(tempVal)){
							propertyVal.add(tempVal);
						}
					}
					propValMap.put(propNames.get(j), propertyVal);
				}
				createDtView(propValMap);
			}
		}
		
		/**
		 * Each property gets a horizontal row holding its name label and a three-column GridView
		 * of its values.
		 */
		private void createDtView(Map<String,List<String>> propValMap){
			for (int i = 0; i < propNames.size(); i++) {
				LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(matchParent, wrapContent);
				p.setMargins(0, 10, 0, 10);					
				LinearLayout ly=new LinearLayout(AddToCarActivity.this);
				ly.setOrientation(LinearLayout.HORIZONTAL);
				ly.setGravity(Gravity.LEFT);
				ly.setLayoutParams(p);
				TextView pName=new TextView(AddToCarActivity.this);
				pName.setMinEms(4);
				pName.setTextSize(18);
				pName.setText(propNames.get(i)+":");
				ly.addView(pName,0);
				LinearLayout.LayoutParams pVal=new LinearLayout.LayoutParams(wrapContent, wrapContent);
				GridView gv=new GridView(AddToCarActivity.this);
				gv.setNumColumns(3);
				gv.setHorizontalSpacing(10);
				gv.setVerticalSpacing(10);
				gv.setLayoutParams(pVal);
				// Consuming move events keeps the grid from scrolling inside the page, while down
				// and up events still pass through so item clicks fire.
				gv.setOnTouchListener(new View.OnTouchListener()
		        {
		            @Override
		            public boolean onTouch(View v, MotionEvent event)
		            {		               
		                //当手指移动的时候，返回true，gridview不能滚动
		                if (MotionEvent.ACTION_MOVE == event.getAction())
		                {
		                    return true;
		                }
		                //当手指松开时，gridview重新回到可以滚动的状态
		                return false;
		            }

		        });
				ly.addView(gv);
				List<String> tempPropVal=propValMap.get(propNames.get(i));
				// Values are copied into a List<Object> because MyBaseAdapter takes that element
				// type.
				List<Object> tempL=new ArrayList<Object>();
				for (int j = 0; j < tempPropVal.size(); j++) {
					tempL.add(tempPropVal.get(j));
				}
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clears the first highlighted cell among the grid's current children,
						// then highlights the tapped cell. It stores the tapped value in the
						// property's slot of selectedSku and refreshes the stock.
						ViewHoder h=(ViewHoder) view.getTag();
						if(h!=null){
							ViewHoder vh=null;
							for (int i = 0; i < parent.getChildCount(); i++) {
								vh=(ViewHoder) parent.getChildAt(i).getTag();
								if(vh.isSelect){
									vh.isSelect=false;
									vh.tv.setBackgroundResource(R.drawable.mall_goods_size_commom_bg);
									vh.tv.setTextColor(Color.BLACK);
									break;
								}
							}
							// indexOf maps the cell's property name back to its slot, keeping
							// selectedSku aligned with propNames.
							selectedSku[propNames.indexOf(h.pName)]=h.pValu;
							h.isSelect=true;
							h.tv.setBackgroundResource(R.drawable.mall_goods_size_select_bg);
							h.tv.setTextColor(Color.WHITE);
							getInventoryNum();
						}
					}
		        });
				gv.setAdapter(getPropertyGvAdapter(propValMap, tempL));
				goodsProp.addView(ly);
			}
			}
		
		private MyBaseAdapter getPropertyGvAdapter(final Map<String,List<String>> propValMap,final List<Object> tempL){
			return new MyBaseAdapter(tempL, new MyBaseAdapter.CreateItemView() {
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent, List<Object> vList) {
					ViewHoder vh=null;
					if(convertView==null){
						vh=new ViewHoder();
						TextView tv=new TextView(AddToCarActivity.this);
						tv.setText(String.valueOf(tempL.get(position)));
						tv.setGravity(Gravity.CENTER);
						tv.setPadding(0, 20, 0, 20);
						vh.tv=tv;
						convertView=tv;
						// The cell's property is the first propValMap key whose value list holds
						// this text; if two properties share a value text, HashMap iteration order
						// decides which one wins.
						for (String tempName : propValMap.keySet()) {
							if(propValMap.get(tempName).contains(tempL.get(position))){
								vh.pName=tempName;
								break;
							}
						}
						convertView.setTag(vh);
					}else{
						vh=(ViewHoder) convertView.getTag();
					}
					vh.pValu=String.valueOf(tempL.get(position));
					// A cell is highlighted when its value equals the current choice for its
					// property, so the seeded first-SKU values appear selected on first draw.
					if(vh.pValu.equals(selectedSku[propNames.indexOf(vh.pName)])){
						vh.isSelect=true;
						selectedSku[propNames.indexOf(vh.pName)]=vh.pValu;
						vh.tv.setBackgroundResource(R.drawable.mall_goods_size_select_bg);
						vh.tv.setTextColor(Color.WHITE);
					}else{
						vh.isSelect=false;
						vh.tv.setBackgroundResource(R.drawable.mall_goods_size_commom_bg);
						vh.tv.setTextColor(Color.BLACK);
					}
					return convertView;
				}
			});
		}
		
		
	}
	
	/**
	 * Any failure, such as no matching SKU or non-numeric stock, gives 0, and onClick then refuses
	 * to confirm.
	 */
	private void getInventoryNum(){
		Sku sku=getSkuSelected();
		try {
			inventoryNum=Integer.parseInt(sku.getStock());
		} catch (Exception e) {
			inventoryNum=0;
		}
		inventory.setText("库存("+inventoryNum+")件");
	}
	
	/**
	 * Builds the key in the same comma-joined "name:value" form as SalePropertyIDList, e.g.
	 * [Color, Size] with [Blue, L] gives "Color:Blue,Size:L". The result is null when no SKU has
	 * that combination.
	 */
	private Sku getSkuSelected(){
		Sku sku;
		StringBuffer selectedBf=new StringBuffer();
		if(selectedSku!=null){
			for (int i = 0; i < selectedSku.length; i++) {
				selectedBf.append(propNames.get(i));
				selectedBf.append(":");
				selectedBf.append(selectedSku[i]);
				if(i!=selectedSku.length-1){
					selectedBf.append(",");
				}
				System.out.println("选择的属性:"+selectedBf);
			}
			sku=skuMap.get(selectedBf.toString());
		}else{
			sku=defualtSku;
		}
		return sku;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.mall_goods_car_reduce:
			// Minus never goes below 1.
			if(Integer.parseInt(gCount.getText().toString())<=1){
				gCount.setText("1");
			}else{
				gCount.setText((Integer.parseInt(gCount.getText().toString())-1)+"");
			}	    		 
			break;
		case R.id.mall_goods_car_add:
	    	 // Plus wraps back to 1 at the stock limit, e.g. with stock 3 the count goes 1, 2, 3,
	    	 // 1; with stock 0 it stays 1.
	    	 if(Integer.parseInt(gCount.getText().toString())>=inventoryNum){
	    		 gCount.setText(String.valueOf(1));
	    	 }else{
	    		 gCount.setText(String.valueOf(Integer.parseInt(gCount.getText().toString())+1));
	    	 }   	    	
   			break;
   		case R.id.mall_goods_addtocar_btn:
   			// Without a logged-in DaFuApp.userName, opens LoginActivity and does nothing else.
   			if(DaFuApp.userName==null){
   				startActivity(new Intent(AddToCarActivity.this, LoginActivity.class));
   				return;
   			}
   			System.out.println(gCount.getText().toString());
   			int tempCount=Integer.parseInt(gCount.getText().toString());
   			// The count must lie in 1..inventoryNum; otherwise a stock toast is shown.
   			if(tempCount<=inventoryNum&&tempCount>0){
   				// The action is chosen by comparing the button text with the labels set in
   				// findControlAndRegist, so those strings must stay identical.
   				if("加入购物车".equals(sure.getText().toString())){
   					Sku s=getSkuSelected();
   					new AddToCarTask().execute(s.getGoodsid(),shopId,
   							s.getSkuid(),gCount.getText().toString());				
   				}else if("立即购买".equals(sure.getText().toString().trim())){
   					Sku s=getSkuSelected();
   					// Passing the Sku as an extra requires Sku to be Serializable or Parcelable.
   					startActivity(new Intent(AddToCarActivity.this,BuyItNowActivity.class)
   							.putExtra("shopId", shopId)
   							.putExtra("shopName", shopName)
   							.putExtra("sku", s)
   							.putExtra("gName", getIntent().getExtras().getString("goodsName"))
   							.putExtra("number", gCount.getText().toString()));
   				}
   			}else{
   				Toast.makeText(getApplicationContext(), "库存不足，无法购买！", Toast.LENGTH_SHORT).show();
   			}    	   					
   			break;
		default:
			break;
		}
	}
	
	/**
	 * Parameters arrive in the order goods id, shop id, SKU id, count, matching the execute call
	 * in onClick.
	 */
	private class AddToCarTask extends AsyncTask<String, Void, Object>{
		@Override
		protected Object doInBackground(String... params) {
			Map<String, String> map=new HashMap<String, String>();
			// The request identifies the user by DaFuApp.account and DaFuApp.identifier.
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("goodId", params[0]);
			map.put("shopId", params[1]);
			map.put("skuid", params[2]);
			map.put("number", params[3]);
			String s = null;
			try {
				String json=WebService.getWebServiceToString("http://mall.example/", 
						"http://api.mall.example/MallWebService.asmx",map, "AddCart");
				System.out.println("加入购物车"+ json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return s;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only the string "0" counts as success and closes the screen; null from a swallowed
			// exception, or any other reply, shows the failure toast.
			if("0".equals(result)){
				Toast.makeText(AddToCarActivity.this, "加入成功！", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(AddToCarActivity.this, "加入失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Per-cell state stored as the view tag: pName ties the cell to its property, and isSelect
	 * lets onItemClick find the cell to clear.
	 */
	private class ViewHoder{
		public String pName;
		public String pValu;
		public boolean isSelect;
		public TextView tv;
	}
	
}
