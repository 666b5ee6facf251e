/*
 * Shows one tour goods item or activity, picked by the "id" and "type" intent extras, by loading
 * its details, comments and collection state from the tour web service on background AsyncTasks
 * and filling views on the UI thread. initView wires views and listeners, starts the
 * collection-state query, then starts the detail query. When the detail result reports a positive
 * comment count it starts the comment query, which replaces evals and installs a fresh adapter.
 * The tourGood field stays null until the detail query succeeds, and several click handlers read
 * it. The header's right image is the collect button, and its tag ("0" or "1") decides whether a
 * tap sends a collect request.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.ImageAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.Evaluate;
import com.mivolix.dafumobilefile.entity.tourism.TourGood;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.ImageLayout;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.MivoTroListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends InitTourHeadActivity implements View.OnClickListener,ChoiceDialog.BtnClickListener{

	private MivoTroListView taocan,evalute;
	private LinearLayout taocanContainer,merchantTo;
	/**
	 * evals is replaced by the comment task's result, and the comment adapter's getView reads this
	 * field directly.
	 */
	private List<Object>taos=new ArrayList<Object>(),evals=new ArrayList<Object>();
	/**
	 * The "-1" defaults are overwritten in initView by getStringExtra, which yields null when the
	 * extra is absent; every request sends these two values.
	 */
	private String id="-1",typeId="-1";
	/**
	 * Null until GoodDetailTask succeeds; handlers that fall back on a null check depend on this.
	 */
	private TourGood tourGood=null;
	private ChoiceDialog choiceDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourism_goods_detail);
		// options is handed to imageLoader in setGoodImage, so the stub, empty-URI and failure
		// states all show the same loading drawable, cached in memory and on disc.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.laoding)
		.showImageForEmptyUri(R.drawable.laoding)
		.showImageOnFail(R.drawable.laoding)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();			
		initHeader("商品详情");
		// Starts in the not-collected look; GetCollectionStateTask later sets the real icon and
		// tag.
		rightImg.setImageResource(R.drawable.tour_collect_before);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(this);
		initView();
	}
		
	private void initView(){
		// Both extras are read before any task starts, because every web request is keyed by them.
		id=getIntent().getStringExtra("id");//id用于获取该商品或活动的具体内容，包括各种评价等
		typeId=getIntent().getStringExtra("type");
		// The collection-state query runs on its own and does not depend on the detail result.
		new GetCollectionStateTask().execute();		
		merchantTo=(LinearLayout) findViewById(R.id.merchantTo);
		merchantTo.setOnClickListener(this);
		// taocan() and evalute() must run before GoodDetailTask, because its onPostExecute uses
		// the taocanContainer, taocan and evalute fields they assign.
		taocan();
		evalute();
		merchantInfo();			 
		new GoodDetailTask().execute();
	}
	
	/**
	 * Shows the grade as stars and as text, for example 4.5 gives four and a half stars and "4.5",
	 * and then sets the see-all label, so tourGood must already be set.
	 */
	private void mainEvaluteStar(float rat){
		RatingBar rb=(RatingBar) findViewById(R.id.goodsEvaluteStar);
		rb.setRating(rat);
		TextView score=(TextView) findViewById(R.id.score);
		score.setText(String.valueOf(rat));
		seeAllEvalute();
	}
	
	private void setMerchatInfo(String name,String address){
		TextView storeName=(TextView) findViewById(R.id.storeName);
		TextView add=(TextView) findViewById(R.id.add);
		// The city is put in front of the address, and a red "(导航)" marker is appended through
		// Html.fromHtml; tourGood must be non-null here.
		add.setText(Html.fromHtml(tourGood.getCity()+address+"<Font color='red'>(导航)</Font>"));
		storeName.setText(name);
	}
	
	private void merchantInfo(){		
		findViewById(R.id.enterprise_add).setOnClickListener(this);
		findViewById(R.id.buyItNow).setOnClickListener(this);
		findViewById(R.id.enterprise_contact).setOnClickListener(this);
		findViewById(R.id.image_detail).setOnClickListener(this);	
	}
	
	private void introduceUpImage(String _goodName,String _goodsIntroduce){
		TextView goodsName=(TextView) findViewById(R.id.goodsName);
		goodsName.setTextColor(Color.parseColor("#ffffff"));
		goodsName.setText(_goodName);
		TextView goodsIntroduce=(TextView) findViewById(R.id.goodsIntroduce);
		goodsIntroduce.setTextColor(Color.parseColor("#ffffff"));
		// Expects a non-null introduction, since it is trimmed before display.
		goodsIntroduce.setText(_goodsIntroduce.trim());
	}
	
	private void seeAllEvalute(){
		TextView seeAll=(TextView) findViewById(R.id.seeAllEvalute);
		// For example, an evaluation count of 12 gives "查看全部12条评论".
		seeAll.setText("查看全部"+tourGood.getEvaluteCount()+"条评论");
		findViewById(R.id.allEvalContain).setOnClickListener(this);
	}	
	
	private void setGoodImage(String imgUrl){
		// The image box is full screen width and one third of the screen height, so a 1080x1920
		// screen gives 1080x640.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DaFuApp.screenWidth,DaFuApp.screenHeight/3);
		ImageView goodsImage=(ImageView) findViewById(R.id.goodsImage);
		goodsImage.setLayoutParams(params);
		goodsImage.setFocusable(true);
		goodsImage.setFocusableInTouchMode(true);
		goodsImage.requestFocus();
		try{
			// imgUrl is a path relative to the site host, which is put in front of it; any
			// exception from the loader is swallowed and the stub image stays.
			imageLoader.displayImage(new StringBuffer("http://www.shop.example").append(imgUrl).toString(),goodsImage,options);
		}catch(Exception e){}		
	}
	
	private void setPrice(String _oldPrice,String _newPrice){
		TextView oldPrice=(TextView) findViewById(R.id.oldPrice);
		// Paint.setFlags replaces the whole flag set with the strike-through flag rather than
		// adding it to the existing flags.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间加横线
		oldPrice.setText(new StringBuilder("￥").append(_oldPrice));
		TextView newPrice=(TextView) findViewById(R.id.newPrice);
		newPrice.setText(new StringBuilder("￥").append(_newPrice));
	}
	
	private void taocan(){
		taocanContainer=(LinearLayout) findViewById(R.id.taocanContainer);
		taocan=(MivoTroListView) findViewById(R.id.taocan);
	}
	
	/**
	 * Builds the package list adapter: a row view is inflated only when none is recycled, and its
	 * text views are cached in the view's tag for reuse.
	 */
	private BaseAdapter initTaoAdapter(List<Object>list){
		BaseAdapter taoAdapter=new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				TypeViewHolder holder=null;
				if (convertView==null) {
					holder=new TypeViewHolder();
					convertView=View.inflate(GoodsDetailActivity.this, R.layout.goods_type_lv_item, null);
					holder.typeIntroduce=(TextView) convertView.findViewById(R.id.typeIntroduce);
					holder.typePrice=(TextView) convertView.findViewById(R.id.typePrice);
					holder.typePrice.setTextColor(Color.parseColor("#42CB9B"));
					convertView.setTag(holder);
				}else {
					holder=(TypeViewHolder) convertView.getTag();
				}
				holder.typeIntroduce.setText("【甲天下广场】4-5人套餐 ,提供免费wifi");
				holder.typePrice.setText("价格:"+"99.9");
				return convertView;
			}
		});
		return taoAdapter;
	}	
	 
	private void evalute(){
		evalute=(MivoTroListView) findViewById(R.id.evalute);
		// The first adapter wraps the still-empty evals; GetGoodCommentsTask installs a new one
		// once comments arrive.
		evalute.setAdapter(initEvaluteAdapter(evals));
	}
	
	private BaseAdapter initEvaluteAdapter(List<Object>list){
		BaseAdapter evaluteAdapter=new MyBaseAdapter(list,new MyBaseAdapter.CreateItemView() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				ViewHolder holder=null;
				if (convertView==null) {
					holder=new ViewHolder();
					convertView=View.inflate(GoodsDetailActivity.this, R.layout.layout_tour_comment_list_item, null);
					holder.name=(TextView) convertView.findViewById(R.id.name);
					holder.time=(TextView) convertView.findViewById(R.id.time);									
					holder.good_star=(RatingBar) convertView.findViewById(R.id.good_star);
					holder.info=(TextView) convertView.findViewById(R.id.info);
					holder.info.setTextColor(Color.parseColor("#cfcfcf"));
					holder.image_layout=(ImageLayout) convertView.findViewById(R.id.image_layout);
					// The holder is stored under the key R.id.tag_first, so it must be read back
					// with the same key, as the else branch does.
					convertView.setTag(R.id.tag_first, holder);
				} else {
					holder=(ViewHolder) convertView.getTag(R.id.tag_first);
				}
								
				// Reads the evals field, which the comment task assigns before building this
				// adapter, so it is the same list the adapter holds.
				Evaluate eval=(Evaluate) evals.get(position);
				holder.name.setText(eval.getUserName());
				holder.time.setText(eval.getTime());
				holder.info.setText(eval.getContent());
				// The grade arrives as a string and must parse as a float, for example "4" gives
				// 4.0 stars; a non-numeric value throws NumberFormatException.
				holder.good_star.setRating(Float.parseFloat(eval.getEvaluteGrade()));
				if (holder.image_layout.getChildCount()==0) {//防止重复添加图片
					ImageAdapter imgadapter = new ImageAdapter(GoodsDetailActivity.this);
					// Image paths are comma-separated and empty pieces are skipped, so
					// ",a.jpg,,b.jpg" yields two image entries, each prefixed with the site host.
					String[] paths = eval.getImgUrls().split(",");
					for (int i = 0; i < paths.length; i++) {
						System.out.println("第" + position + "条：" + paths[i]);
						if (!TextUtils.isEmpty(paths[i])) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("image", "http://www.shop.example" + paths[i]);
							imgadapter.addObject(map);
						}
					}
					holder.image_layout.setAdapter(imgadapter);
					return convertView;
				}else {
					return convertView;
				}
				
			}
		});
		return evaluteAdapter;
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterprise_add:
			if (tourGood!=null) {
				startActivity(new Intent(GoodsDetailActivity.this, GeoCoderActivity.class)
				.putExtra("cityName",tourGood.getCity())
				.putExtra("address", tourGood.getMerchantAddress())
				.putExtra("name",tourGood.getMerchantName()));
			}else {
				// If the detail has not loaded yet, the map screen gets a fixed city, address and
				// name instead.
				startActivity(new Intent(GoodsDetailActivity.this, GeoCoderActivity.class)
				.putExtra("cityName","桂林市")				
				.putExtra("address", "中山中路8号")
				.putExtra("name","商家名称"));
			}				
			break;
		case R.id.enterprise_contact:
			if (tourGood!=null) {//商家信息
				startActivity(new Intent(GoodsDetailActivity.this, MerchantInfoActivity.class)
				.putExtra("id", tourGood.getMerchantId())
				.putExtra("item", 3));
			}
			break;
		case R.id.right_img:	
			// Collecting requires a logged-in user name; a null tag or "0" means the item is not
			// yet collected, and any other tag only shows a toast.
			if (!TextUtils.isEmpty(DaFuApp.userName)) {
				try {
					if (v.getTag()==null || TextUtils.equals(v.getTag().toString(),"0")) {
						new CollectionGoodsByIdTask().execute();//收藏该商品
					}else {
						Toast.makeText(GoodsDetailActivity.this, "已收藏的商品!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {}
			}else {
				startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
			}						
			break;	
		case R.id.buyItNow:
			// Buying checks DaFuApp.account rather than userName, and it passes the item's current
			// price and name from tourGood to the order screen.
			if (TextUtils.isEmpty(DaFuApp.account)) {
				startActivity(new Intent(GoodsDetailActivity.this,LoginActivity.class));
			} else {				
				startActivity(new Intent(GoodsDetailActivity.this,TourSubmitOrderActivity.class)
				.putExtra("id", id)
				.putExtra("typeId",typeId)
				.putExtra("price", tourGood.getNewPrice())
				.putExtra("name", tourGood.getName()));
			}
			break;
		case R.id.merchantTo:
			if (tourGood!=null) {//商家信息
				startActivity(new Intent(GoodsDetailActivity.this, MerchantInfoActivity.class).putExtra("id", tourGood.getMerchantId()));
				}
			break;
		case R.id.image_detail:
			startActivity(new Intent(GoodsDetailActivity.this,TourImageTextActivity.class)
			.putExtra("id", id)
			.putExtra("type", typeId));
			break;
		case R.id.allEvalContain:
			startActivity(new Intent(GoodsDetailActivity.this,TourCommentListActivity.class)
			.putExtra("id", id)
			.putExtra("type", typeId)
			.putExtra("classes", TourCommentListActivity.GOOD_EVALUTE)
			.putExtra("count", tourGood.getEvaluteGrade()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void oKOnClick() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+tourGood.getMerchantPhone())); 
		startActivity(intent);
	}

	@Override
	public void  cancelOnClick()  { }	
	
	/**
	 * Fetches the item details; on success it fills every section, and the comment query starts
	 * from here only when the item has comments.
	 */
	private class GoodDetailTask extends AsyncTask<Void, Void, List<Object>>{//获取商品详情

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
		
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("id", id);
			map.put("typeId",typeId);
			System.out.println(map);
			List<Object>list=null;
			try {
				// Any network or parse exception is swallowed, leaving list null, which
				// onPostExecute treats as failure.
				String _jsonData=WebService.getWebServiceToString("http://Taifook.Tour/", "http://apiv1.shop.example/TourWebService.asmx", map,"GetGoodsDetail");
				System.out.println(_jsonData);
				list=ParseJsonCommon.parseJson(_jsonData, TourGood.class);
			} catch (Exception e) {}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result!=null) {
				findViewById(R.id.goodsSv).setVisibility(View.VISIBLE);
				// Only the first parsed element is used, so the result must hold at least one
				// item.
				TourGood tGood=(TourGood) result.get(0);
				tourGood=tGood;
				// The package section becomes visible only when the item carries a non-null
				// package value.
				if (tGood.getTaocan()!=null) {//有套餐
					taocanContainer.setVisibility(View.VISIBLE);
					taocan.setAdapter(initTaoAdapter(taos));
				}
				introduceUpImage(tGood.getName(), tGood.getIntroduce());
				setPrice(tGood.getOldPrice(),tGood.getNewPrice());
				setGoodImage(tGood.getImgUrl());
				mainEvaluteStar(tGood.getEvaluteGrade());
				setMerchatInfo(tGood.getMerchantName(),tGood.getMerchantAddress());
				// With zero or negative count, a one-row adapter shows a placeholder text, the
				// see-all entry is hidden and no comment request is sent.
				if (tGood.getEvaluteCount()<=0) {//没有评论
					evalute.setBackgroundColor(0x00FFFFFF);
					evalute.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							TextView tv=new TextView(GoodsDetailActivity.this);
							tv.setBackgroundColor(0x00FFFFFF);
							tv.setGravity(Gravity.CENTER);
							tv.setTextColor(Color.LTGRAY);
							tv.setPadding(0, 40, 0, 40);
							tv.setText("暂无评论");
							return tv;
						}
						
						@Override
						public long getItemId(int position) {
							// The single placeholder row needs no real item or id, so both are
							// constants.
							return 1;
						}
						
						@Override
						public Object getItem(int position) {
							return null;
						}
						
						@Override
						public int getCount() {
							return 1;
						}
					});
					findViewById(R.id.allEvalContain).setVisibility(View.GONE);	
				}else {
					new GetGoodCommentsTask().execute();
				}
			}else {//没网或者获取失败
				// A network state of 0 is shown as "not connected"; any other state reports a data
				// failure.
				if (NetUtil.getNetworkState(GoodsDetailActivity.this)==0) {
					Toast.makeText(GoodsDetailActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private class GetGoodCommentsTask extends AsyncTask<Void, Void, List<Object>>{

		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String>map=new HashMap<String, String>();
			map.put("id", id);
			map.put("type",typeId);
			// Requests only the first page with two comments, so the detail screen shows at most
			// two; the full list is opened through allEvalContain.
			map.put("PageSize","2");
			map.put("PageIndex","1");
			System.out.println(map);
			List<Object>list=null;
			try {
				String _jsonData=WebService.getWebServiceToString("http://Taifook.Tour/", "http://apiv1.shop.example/TourWebService.asmx", map,"GetGoodComments");
				System.out.println(_jsonData);
				list=ParseJsonCommon.parseJson(_jsonData, Evaluate.class);
			} catch (Exception e) {}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result!=null) {
				findViewById(R.id.evaluteList).setVisibility(View.VISIBLE);
				evals=result;
				// A new adapter is required because evals now refers to a new list, while the old
				// adapter still holds the earlier empty one.
				evalute.setAdapter(initEvaluteAdapter(evals));//必须要重新设置
			}else {//有网就获取失败
				if (NetUtil.getNetworkState(GoodsDetailActivity.this)==0) {
					Toast.makeText(GoodsDetailActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
				}else {
					// When connected, the failure toast is shown only if the detail said comments
					// exist.
					if (tourGood.getEvaluteCount()>0) {//有评论
						Toast.makeText(GoodsDetailActivity.this, "获取评价数据失败", Toast.LENGTH_SHORT).show();
					}					
				}
			}
		}
	}
	
	private class GetCollectionStateTask extends AsyncTask<String, Void, String>{//获取该商品是否收藏

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, String>map=new HashMap<String, String>();
			map.put("id", id);
			// The user is identified by account and identifier; when not logged in these may be
			// empty, and the server's answer decides the icon.
			map.put("userName",DaFuApp.account);
			map.put("identity",DaFuApp.identifier);
			map.put("type",typeId);
			System.out.println(map);
			String s=null;
			try {
				String json=WebService.getWebServiceToString("http://Taifook.Tour/", "http://apiv1.shop.example/TourWebService.asmx",map,"GetCollectionState");
				System.out.println(json);
				s=ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result!=null) {
				// "0" means not collected and any other value means collected; the tag mirrors
				// this for the right_img click handler.
				if ("0".equals(result)) {
					rightImg.setImageResource(R.drawable.tour_collect_before);
					rightImg.setTag("0");
				}else {
					rightImg.setImageResource(R.drawable.tour_collect_after);
					rightImg.setTag("1");
				}
			} else {
				Toast.makeText(GoodsDetailActivity.this, "网络延迟！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class CollectionGoodsByIdTask extends AsyncTask<String, Void, String> {//收藏该商品

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userName", DaFuApp.account);
			// This request names its fields idfilters and bigtype, unlike the state query's
			// identity and type.
			map.put("idfilters", DaFuApp.identifier);		
			map.put("bigtype", typeId);
			System.out.println(map);
			String s = null;
			try {
				String json = WebService.getWebServiceToString("http://Taifook.Tour/",
						"http://apiv1.shop.example/TourWebService.asmx", map,"CollectionGoodsById");
				System.out.println(json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			String promp = null;
			if (result != null) {
				// Result codes: "0" collected now (the icon switches to collected), "1" already
				// collected, "2" failed; a null result shows a network-delay message.
				if ("0".equals(result)) {// 收藏ok
					promp = "收藏成功！";
					rightImg.setImageResource(R.drawable.tour_collect_after);
				} else if ("1".equals(result)) {// 已收藏
					promp = "已收藏的商品！";
				} else if ("2".equals(result)) {// 收藏错误
					promp = "收藏失败！";
				}
			} else {
				promp = "网络延迟！";
			}
			Toast.makeText(GoodsDetailActivity.this, promp, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Caches the two text views of a package row.
	 */
	private class TypeViewHolder{
		TextView typeIntroduce,typePrice;
	}
	
	/**
	 * Caches the views of a comment row, stored under R.id.tag_first.
	 */
	private class ViewHolder{
		TextView name,time,info;
		ImageLayout image_layout;		
		RatingBar good_star;
	}
}
