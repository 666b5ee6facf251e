/*
 * Shows the signed-in user's favourite shops in a swipe-to-delete list, loaded from the mall web
 * service. onCreate sets up the top bar and list, then runs FavorateStoreTask, whose result
 * becomes a MyFavorateStoreAdapter. An empty or failed load shows the no-result panel instead,
 * with a reload button only after a network error. Swiping a row and tapping its menu item stores
 * that row's CartShop in the shop field and opens a ChoiceDialog; confirming runs DeleteShopTask,
 * which reads the same field. Tapping a row opens BrandDetailActivity for that shop.
 */
package com.mivolix.dafumobilefile.ui.mall.experiencestore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.CartShop;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandDetailActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog.BtnClickListener;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavorateStoreActivity extends BaseActivity implements
	OnClickListener,OnItemClickListener,BtnClickListener {
	private SwipeMenuListView mlv;
	private List<String> mAppList = new ArrayList<String>();
	private MyFavorateStoreAdapter adapter;
	/**
	 * Sent unchanged as PageIndex and PageSize; nothing in this class changes them, so only the
	 * first page of up to 20 shops is requested.
	 */
	public int pageIndex = 1;
	public int pageSize = 20;
	String obj;
	private LinearLayout noResultLayout;
	private TextView noResult;
	private TextView reload;
	private ChoiceDialog choiceDialog;
	/**
	 * Row picked from the swipe menu; written before the dialog opens and read by DeleteShopTask
	 * both for the request and to remove the row afterwards.
	 */
	private CartShop shop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_favorate_store);
		modifyTopBar();
		initListView();
		// The load is asynchronous, so adapter stays null until FavorateStoreTask finishes with a
		// non-null result.
		new FavorateStoreTask().execute();
	}

	private void initListView(){
        noResultLayout=(LinearLayout)findViewById(R.id.noResultLayout);
		noResultLayout.setVisibility(View.GONE);
		noResult=(TextView)findViewById(R.id.noResult);
		// Pushes the empty-state text down by a quarter of the screen height, e.g. 480 px on a
		// 1920 px tall screen.
		noResult.setPadding(0, DaFuApp.screenHeight/4, 0, 0);
		reload=(TextView)findViewById(R.id.reload);
		
		mlv = (SwipeMenuListView)findViewById(R.id.mall_favorate_slide_lv);
		mlv.setOnItemClickListener(this);
		// Paging and pull-to-refresh are both off, so the list only ever holds the one page
		// fetched at start or on reload.
		mlv.setPullLoadEnable(false);
		mlv.setPullRefreshEnable(false);
		mlv.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 菜单项点击事件
				switch (index) {
				case 0:
					// Index 0 is the only menu item the creator below adds, the delete action.
					shop = (CartShop)adapter.getItem(position);
					choiceDialog=new ChoiceDialog(FavorateStoreActivity.this, 
							"你将删除此店铺，删除后不可恢复请谨慎操作", "确定", "取消");
					choiceDialog.setBgTransparent(false);
					choiceDialog.open();
					// Routes the dialog's confirm button to oKOnClick and its cancel button to
					// cancelOnClick.
					choiceDialog.setBtnOnClickListener(FavorateStoreActivity.this);
					break;
				}
				return false;
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(FavorateStoreActivity.this);
				//设置背景和图标
				item.setBackground(new ColorDrawable(Color.parseColor("#ff0000")));
				item.setIcon(R.drawable.mall_shopcar_addr_delete_icon);
				//设置宽度
				item.setWidth(dp2px(80));
				menu.addMenuItem(item);
			}
		};
		mlv.setMenuCreator(creator);
	}
	
	private void modifyTopBar() {
		ImageView leftIv = (ImageView) findViewById(R.id.left_img);
		leftIv.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收藏店铺");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions here count a header row at 0 and a footer after the last item, so both are
		// ignored and the rest shifted down by one; with 5 shops, positions 1 to 5 map to items 0
		// to 4 and 6 is skipped.
		if(position == 0 || position == adapter.getCount()+1)
			return;
		position = position - 1;
		CartShop shop = (CartShop)adapter.getItem(position);
		startActivity(new Intent(this,BrandDetailActivity.class).putExtra("type", "1").putExtra("shopId", shop.getId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}

	private int dp2px(int dp) {
		// applyDimension multiplies dp by the display density and the cast truncates, so 80 dp at
		// density 1.5 gives 120 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * 删除收藏店铺
	 */
	private class DeleteShopTask extends AsyncTask<Void, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress(R.string.empty_string, true);
			}

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identifiers", DaFuApp.identifier);
				// The id comes from the shop field set when the swipe menu item was tapped.
				map.put("shopId",shop.getId());
				String result = null;
				try {
					String jsonData = WebService.getWebServiceToString("http://mall.example/", "http://api.mall.example/MallWebService.asmx", map, "DelCollectShops");
					System.out.println(jsonData);
					// Any exception from the call or the parse leaves result null, which
					// onPostExecute reports as a connection failure.
					result = ParseJsonCommon.parseJsonToString(jsonData);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dismissProgress();
				if(TextUtils.isEmpty(result)){
					Toast.makeText(FavorateStoreActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals("0", result)){
					Toast.makeText(FavorateStoreActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					adapter.getList().remove(shop);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(FavorateStoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

	@Override
	public void oKOnClick() {
		// Deletion starts only on confirm; cancel does nothing, leaving the shop field set but
		// unused.
		new DeleteShopTask().execute();
	}

	@Override
	public void cancelOnClick() {
		
	}
	
	/**
	 * 获取收藏的店铺
	 */
	private class FavorateStoreTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Starts true and is cleared only once the web service call returns without throwing; a
		 * later parse failure therefore leaves it false and shows the no-favourites text instead
		 * of the reload button.
		 */
		private boolean netError = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			List<Object> result = null;
			try {
				String jsonData = WebService.getWebServiceToString("http://mall.example/", "http://api.mall.example/MallWebService.asmx", map, "GetCollectShops");
				netError = false;
				System.out.println(jsonData);
				result = ParseJsonCommon.parseJson(jsonData, CartShop.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result != null){
				// Each successful load wraps the parsed list in a new adapter, and that list is
				// the one deletions later change.
				adapter = new MyFavorateStoreAdapter(result);
				mlv.setAdapter(adapter);
				noResultLayout.setVisibility(View.GONE);
			} else{
				if(netError){
					noResult.setText("亲,你的网络不给力哦!");
					reload.setVisibility(View.VISIBLE);
					reload.setText("重新加载");
					// A fresh task is created on each tap, since an AsyncTask instance can be
					// executed only once.
					reload.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new FavorateStoreTask().execute();
						}
					});
				} else {
					noResult.setText("没有收藏的店铺");
					reload.setVisibility(View.GONE);
				}
				noResultLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	private class FavStoreHolder {
		public ImageView icon;
		public TextView text;
	}

	private class MyFavorateStoreAdapter extends BaseAdapter {
		private List<Object> list;
		
		/**
		 * Keeps the caller's list itself, so getList hands back that same list for in-place
		 * removal.
		 */
		public MyFavorateStoreAdapter(List<Object> shopList){
			this.list = shopList;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, and getItem then returns null.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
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
			FavStoreHolder holder;

			// Rows are built in code; the holder is stored as the view's tag so recycled rows
			// reuse the same ImageView and TextView.
			if (convertView == null) {
				holder = new FavStoreHolder();
				LinearLayout ll = new LinearLayout(FavorateStoreActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				// 加显示图片
				LayoutParams layoutParamsImg = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParamsImg.setMargins(10, 5, 10, 5);
				ImageView img_pic = new ImageView(FavorateStoreActivity.this);
				img_pic.setLayoutParams(layoutParamsImg);
				// 默认图片
				img_pic.setImageResource(R.drawable.mall_goods_car_goodsimg);
				// Square image side is 110 scaled by DaFuApp.screenDensityDpiRadio and truncated,
				// e.g. a ratio of 1.5 gives 165 px; these params replace those set just above.
				LayoutParams stSize = new LayoutParams((int) (110
						* DaFuApp.screenDensityDpiRadio), (int) (110
						* DaFuApp.screenDensityDpiRadio));
				img_pic.setLayoutParams(stSize);
				holder.icon = img_pic;
				ll.addView(img_pic);
				

				// 加显示店铺名称的文本
				LayoutParams layoutParamstxt = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParamstxt.setMargins(10, 5, 10, 5);
				TextView text = new TextView(FavorateStoreActivity.this);
				text.setLayoutParams(layoutParamstxt);
				text.setTextSize(19);
				text.setGravity(Gravity.CENTER_VERTICAL);
				holder.text = text;
				ll.addView(text);
				convertView = ll;
				convertView.setTag(holder);
			} else {
				holder = (FavStoreHolder) convertView.getTag();

			}
			CartShop shop = (CartShop)getItem(position);
			
			holder.text.setText(shop.getName());			
			
			try {
				// The URL is a fixed host prefix plus the shop's image path; any exception is
				// swallowed so the row is still returned with its name shown.
				imageLoader.displayImage("http://www.mall.example"
						+ shop.getImgUrl(), holder.icon,
						options);
			} catch (Exception e) {
			}
			return convertView;
		}
	}
}
