/*
 * Shows one experience store's details, loaded by the id in the "ExperienceId" extra. onCreate
 * sets the image options and the top bar, finds the views and starts ExperienceTask. That task's
 * onPostExecute stores the first parsed Experience in exp, then fills in the name, address, hours,
 * introduction and main photo. Until exp is set, onClick ignores every tap except the back image.
 * After that, rows open the introduction, contact or map page, passing values taken from exp.
 */
package com.mivolix.dafumobilefile.ui.mall.experiencestore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.mall.Experience;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperienceStoreDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView store_name;
	private TextView store_address;
	private TextView store_phone;
	private TextView store_time;
	private TextView introduce;
	private ImageView imgs;
	private String ExpId;
	private WebView webViewExpIntro;
	/**
	 * Null until ExperienceTask returns a non-empty result, and onClick guards on this before
	 * dereferencing it.
	 */
	private Experience exp;
	public RelativeLayout tiaozhuan2;
	public LinearLayout contact;
	private RelativeLayout mapShow;
	/**
	 * Receives the photo paths split from storeImagePhoto; the adapter built in showImgAdapter
	 * reads them by position.
	 */
	private List<Object> list=new ArrayList<Object>();
	private MyBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_experiencestore_detail);
		// The stub, empty-URI and failure images all use one drawable, and loaded images are
		// cached in memory and on disc. This runs before any displayImage call that passes
		// options.
		options = new DisplayImageOptions.Builder()
        .showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
        .showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
        .showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		// ExpId must be read before findControlObject, which passes it to ExperienceTask.
		ExpId=getIntent().getExtras().getString("ExperienceId");
		modifyTopBar();
		findControlObject();
		regListenerForObject();
	}
	private void modifyTopBar() {
		ImageView leftIv = (ImageView) findViewById(R.id.left_img);
		leftIv.setOnClickListener(this);
		ImageView rightIv = (ImageView) findViewById(R.id.right_img);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 3 decodes the resource at one third of its width and height, so a 90x90
		// image becomes a 30x30 bitmap.
		op.inSampleSize = 3;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mall_brand_search, op);
		// 右上角的搜索
		rightIv.setImageBitmap(bm);
		((TextView)findViewById(R.id.title)).setText("体验店详情");
	}
	private void findControlObject(){
		store_name=(TextView)findViewById(R.id.mall_experiencestore_name);
		store_address=(TextView)findViewById(R.id.mall_experiencestore_address);
		contact = (LinearLayout)findViewById(R.id.contact);
		contact.setOnClickListener(this);
		store_phone=(TextView)findViewById(R.id.mall_experiencestore_phone);
		store_time=(TextView)findViewById(R.id.mall_experiencestore_time);
		introduce=(TextView)findViewById(R.id.mall_experiencestore_introduce_tv);
		mapShow=(RelativeLayout)findViewById(R.id.tiaozhuan);
		imgs=(ImageView)findViewById(R.id.mall_experiencestore_image_listview);
		// Sets the image height to half the screen width, so a 1080-pixel-wide screen gives a
		// 1080x540 image.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DaFuApp.screenWidth,DaFuApp.screenWidth/2);
		imgs.setLayoutParams(params);
		tiaozhuan2=(RelativeLayout)findViewById(R.id.tiaozhuan2);
		tiaozhuan2.setOnClickListener(this);
		webViewExpIntro=(WebView)findViewById(R.id.webViewExpIntro);
		WebSettings settings = webViewExpIntro.getSettings();
		settings.setDefaultFontSize(18);//设置字体大小
		settings.setUseWideViewPort(true);  //自适应设置内容宽度
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置排版优先级
		settings.setDomStorageEnabled(true);  //设置支持JS的Storage
		settings.setLoadWithOverviewMode(true);  //以概览模式加载页面
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Started last, after every view is found, because onPostExecute writes to those views.
		new ExperienceTask().execute(ExpId);
	}
	private void showImgAdapter(){
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent,List<Object> List) {
				if(convertView==null){
					ImageView iv=new ImageView(ExperienceStoreDetailActivity.this);
					iv.setScaleType(ImageView.ScaleType.CENTER);
					convertView=iv;
				}
				// Each list entry is a path appended to the site host to form the image URL.
				imageLoader.displayImage("http://www.mall-site.example"+list.get(position), (ImageView)convertView, options);
				return convertView;
			}
		});
	}
	private void regListenerForObject(){
		introduce.setOnClickListener(this);
		mapShow.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// With exp still null, only the back image works, so the branches below can safely
		// dereference exp.
		if(exp==null && v.getId() != R.id.left_img) return;
		if(v==introduce){
			startActivity(new Intent(ExperienceStoreDetailActivity.this,ExperienceStoreIntroduceActivity.class).putExtra("introduce", exp.getIntroduceUrl()));
		}
		if(v == contact){
			// ContactActivity copies "id" and "address" into its Enterprise and forwards
			// "cityName", "address" and "name" to navigation.
			startActivity(new Intent(ExperienceStoreDetailActivity.this, ContactActivity.class).putExtra("id", ExpId).putExtra("cityName", exp.getCity()).putExtra("address", exp.getAddress()).putExtra("phone",exp.getPhone()).putExtra("time", exp.getTime()).putExtra("name", exp.getName()));
		}
		if(v.getId() == R.id.left_img){
			finish();
		}
		if(v==mapShow){
			startActivity(new Intent(ExperienceStoreDetailActivity.this, GeoCoderActivity.class).putExtra("cityName", exp.getCity()).putExtra("address", exp.getAddress()).putExtra("name", exp.getName()));
		}
		if(v==tiaozhuan2){
			// Like the contact row, this launch sends the "id" extra.
			startActivity(new Intent(ExperienceStoreDetailActivity.this, ContactActivity.class).putExtra("id", ExpId).putExtra("cityName", exp.getCity()).putExtra("address", exp.getAddress()).putExtra("phone",exp.getPhone()).putExtra("time", exp.getTime()).putExtra("name", exp.getName()));
		}
	}
	private class ExperienceTask	extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// params[0] is the ExpId passed in findControlObject.
			map.put("id", params[0]);
			System.out.println(map);
			// Stays null if the service call or parsing throws; onPostExecute checks for both null
			// and an empty result.
			List<Object> list = null;
			try {
				String jsonStr = WebService.getWebServiceToString(	 "http://Taifook.Mall/", "http://api.mall-site.example/MallWebService.asmx", map, "GetEntityStore");
				System.out.println("体验店详情 ："+jsonStr);
				list = ParseJsonCommon.parseJson(jsonStr, Experience.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null && !result.isEmpty()){
				// Only the first parsed element is used.
				exp=(Experience)result.get(0);
				store_name.setText(exp.getName());
				store_address.setText(Html.fromHtml(exp.getAddress()+"<font color='red'>(导航)</font>"));
				introduce.setText(exp.getIntroduceUrl());
				// DecodeTask fills the WebView only when an introduction URL is present.
				if (!TextUtils.isEmpty(exp.getIntroduceUrl()))
					new DecodeTask(ExperienceStoreDetailActivity.this, webViewExpIntro).execute(
							exp.getIntroduceUrl(),
							"http://api.mall-site.example/EnterpriseWebService.asmx");
				store_time.setText(exp.getTime());
				try {
					// Passes the first path of the photo field. Any
					// exception from the loader is ignored.
					imageLoader.displayImage("http://www.mall-site.example"+exp.getStoreImagePhoto().split(",")[0], imgs, options);
				} catch (Exception e) {
					
				}
				// A comma-separated field such as "/a.jpg,/b.jpg" yields two paths. They are
				// appended to the activity's list field, not to the local list in doInBackground.
				String[] path=exp.getStoreImagePhoto().split(",");
				for(int i=0;i<path.length;i++){
					list.add(path[i]);
				}
			}
		}
	}
	
}
