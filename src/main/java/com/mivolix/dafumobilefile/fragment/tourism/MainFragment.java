/*
 * Android fragment for the tourism home screen: header tiles and a bottom bar open other screens,
 * and a paged, pull-to-refresh list shows merchants fetched from the remote GetSellerList method.
 * initView wires every listener, and any change to the city TextView resets paging and starts a
 * MerchantTask. MerchantTask sends moduleCode, the city text, areaCode, page, page size and sort,
 * parses the reply into Merchant objects, and then either builds the adapter or appends to it.
 * mList, adapter and PageIndex are shared by the task, refresh and the city watcher; a null
 * adapter means no page is shown yet.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseMainActivity;
import com.mivolix.dafumobilefile.ui.mall.MallMainActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.MerchantInfoActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMerchantSearchActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourTypeActivity;
import com.mivolix.dafumobilefile.ui.tourism.food.TravelFoodActivity;
import com.mivolix.dafumobilefile.utils.ListViewUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneAnimationUtil;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private TextView cityName;//当前所在地的城市
	private LinearLayout leftLayout;
	private XListView list;
	/**
	 * hasNext compares each page's row count with this size, so a short page ends pull-to-load.
	 */
	private int PageSize=20;
	private int PageIndex=1;
	/**
	 * The first non-empty page replaces this list with the task's result object itself, and later
	 * pages are added to that same list.
	 */
	public List<Object> mList = new ArrayList<Object>();
	/**
	 * Written by the text watcher and by onActivityResult; the latter compares against it so
	 * reselecting the same city triggers no reload.
	 */
	public static String city="";
	/**
	 * Created on the first non-empty page and set back to null by refresh or a city change, so a
	 * null value means the next page is treated as the first.
	 */
	private MyBaseAdapter adapter;
	public String moduleCode="-1";
	public String areaCode="-1";
	public int sort=0;
	private LocationClient mLocationClient;
	private ImageView backTopImg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_tour_main_fragment, null,false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		// The header becomes list row 0, which is why onItemClick reads the row's tag rather than
		// indexing mList by position.
		View headView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_tour_main_fragment_headview, null, false);
		headView.findViewById(R.id.food).setOnClickListener(this);
		headView.findViewById(R.id.shangjia).setOnClickListener(this);
		headView.findViewById(R.id.jingdian).setOnClickListener(this);
		headView.findViewById(R.id.xianlu).setOnClickListener(this);
		headView.findViewById(R.id.jiudian).setOnClickListener(this);
		headView.findViewById(R.id.yule).setOnClickListener(this);
		headView.findViewById(R.id.lvxingshe).setOnClickListener(this);
		
		//---------------------底部
		view.findViewById(R.id.focus_on).setOnClickListener(this);
		view.findViewById(R.id.travel).setOnClickListener(this);
		view.findViewById(R.id.enterprise).setOnClickListener(this);
		view.findViewById(R.id.cloud_service).setOnClickListener(this);
		
		cityName = (TextView)view.findViewById(R.id.city);
		leftLayout = (LinearLayout)view.findViewById(R.id.left_layout);
		view.findViewById(R.id.right_txt).setOnClickListener(this);
		list = (XListView) view.findViewById(R.id.list);
		list.addHeaderView(headView);
		((DaFuApp) getActivity().getApplication()).mLocationResult = cityName;
		// Both setText calls here run before the watcher is attached, so they start no reload;
		// only the online branch fetches, with a spinner.
		if(NetUtil.getNetworkState(getActivity())==0)
		{
			cityName.setText("桂林市");
		}else
		{
			cityName.setText("选择城市");
			new MerchantTask(true).execute();
		}
		cityName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Closes any spinner still open from the first task before the list is reloaded
				// for the new city.
				if(mLocationClient!=null)mLocationClient.stop();
				dismissProgress();
				if(NetUtil.getNetworkState(getActivity())!=0)
				{
						// The steps below mirror onRefresh: empty the rows, drop the adapter,
						// restart at page 1 and allow paging again.
						city = s.toString();
						if(adapter!=null)
						{
							mList.clear();
							adapter.notifyDataSetChanged();
							adapter=null;
						}
						PageIndex=1;
						list.setPullLoadEnable(true);
						new MerchantTask(false).execute();
				}
				else
				{
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		list.setOnItemClickListener(this);
		leftLayout.setOnClickListener(this);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		backTopImg=(ImageView)view.findViewById(R.id.backTopImg);
		backTopImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setSelection(0);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The button appears once the list is scrolled one screen height; animations start
				// only when visibility actually flips, not on every scroll event.
				int scrollHeight= ListViewUtil.getScrollY(list);
				int isVisible=backTopImg.getVisibility();
				if(scrollHeight>=PhoneScreenUtil.getScreenHeight(getActivity())){
					if(isVisible== View.GONE){
						PhoneAnimationUtil.startInAnimation(backTopImg);
					}

					backTopImg.setVisibility(View.VISIBLE);
				}else{
					if(isVisible==View.VISIBLE){
						PhoneAnimationUtil.startOutAnimation(backTopImg);
					}

					backTopImg.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Example: a full page of 20 leaves loading on, while 7 rows turn it off; a total that is an
	 * exact multiple of 20 needs one more empty request, which onPostExecute then handles.
	 */
	private void hasNext(int size)
	{
		if(size<PageSize)
		{
			list.setPullLoadEnable(false);
		}
	}
	//查询商家列表
	private class MerchantTask extends AsyncTask<Void, Void, List<Object>>
	{
		/**
		 * isfirst shows the spinner and reveals the list; neterror stays true unless the web call
		 * returns without throwing, which later separates a failed request from an empty answer.
		 */
		private boolean isfirst=false;
		private boolean neterror=true;
		private MerchantTask(boolean _isFirst)
		{
			isfirst = _isFirst;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfirst)
			showProgress(R.string.empty_string, true);
		}
		@Override
		protected List<Object> doInBackground(Void... params)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("moduleCode", moduleCode);
			String cityStr=cityName.getText().toString();
			// The placeholder label is sent as an empty city.
			if(TextUtils.equals("选择城市",cityStr)){
				cityStr="";
			}
			map.put("city", cityStr);
			map.put("areaCode", areaCode);
			map.put("PageSize", String.valueOf(PageSize));
			map.put("PageIndex", String.valueOf(PageIndex));
			map.put("sort", String.valueOf(sort));
			map.put("keyWord", "");
			System.out.println(map);
			// This local shadows the XListView field, and it stays null when the call or the
			// parsing throws.
			List<Object> list=null;
			String _jsonData;
			try {
				_jsonData = WebService.getWebServiceToString(
						"http://tour-namespace.example/", "http://apiv1.tour-service.example/TourWebService.asmx", map,"GetSellerList");
				neterror=false;
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,Merchant.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			if(isfirst)
			{
				dismissProgress();
				list.setVisibility(View.VISIBLE);
			}
			if (result!=null && result.size()>0) {
				if(adapter==null)
				{
					// No adapter yet, so this page starts the list and the adapter is built over
					// it.
					mList=result;
					hasNext(result.size());
					initMerchantAdapter();
					list.setAdapter(adapter);
					list.onLoad();
				}else{
					hasNext(result.size());
					mList.addAll(result);
					adapter.notifyDataSetChanged();
					list.onLoad();
				}
			}else{
				// An empty or failed page stops pull-to-load, and onLoad ends the pull animation
				// in every branch.
				list.setPullLoadEnable(false);
				list.onLoad();
				// A detached fragment has no activity, so no toast or prompt is shown.
				if(getActivity()==null) return;
				if(NetUtil.getNetworkState(getActivity())==0)
				{
					Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}else if(adapter!=null)
				{
					Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_SHORT).show();
					return;
				}
				else{
					// No page shown yet: a prompt adapter takes the list's place, with a retry
					// label only after a failed request; retrying shows the spinner again.
					String prom,reload;
					if(neterror){
						prom="亲,你的网络不给力哦!";
						reload="重新加载";
					}else{
						prom="没有注册商家";
						reload="";
					}
					list.setAdapter(new NoResultPromptyAdapter(getActivity(), prom,reload,new NoResultPromptyAdapter.OnClickRefreshListener(){
						@Override
						public void onClick(View v) {
							 new MerchantTask(true).execute();
						}
					}));
				}
			}
			// This advances only after a non-empty page; only onRefresh and a
			// city change reset it to 1.
			if (result!=null && result.size()>0) PageIndex++;
		}
	}
	/**
	 * Each row's tag holds one of these; id carries the merchant id so a click can open its detail
	 * screen.
	 */
	public class ViewHolder 
	{
		public TextView name;
		public TextView introduce;
		public ImageView mIcon;
		public TextView buyNum;
		public String id;
		private RatingBar goodStar;
	}
	private void initMerchantAdapter()
	{
		adapter = new MyBaseAdapter(mList,new MyBaseAdapter.CreateItemView() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					List<Object> vList)
			{
				ViewHolder h;
				if(convertView==null)
				{
					h = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.travel_merchant_lv_item, null);
					// The cast applies to the product, so a ratio of 1.5 gives (int)(1.5 * 100)
					// = 150 px per side.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*100),(int)(DaFuApp.screenDensityDpiRadio*100));
					h.mIcon = (ImageView) convertView.findViewById(R.id.merchantImage);
					h.mIcon.setLayoutParams(params);
					h.name = (TextView) convertView.findViewById(R.id.merchantName);
					h.introduce = (TextView) convertView.findViewById(R.id.merchantIntroduce);
					h.buyNum = (TextView) convertView.findViewById(R.id.merchantBuyNum);
					h.goodStar = (RatingBar) convertView.findViewById(R.id.good_star);
					convertView.setTag(h);
				}else
				{
					h = (ViewHolder) convertView.getTag();
				}
				// position counts adapter rows only, not the header, so it indexes mList directly.
				Merchant m = (Merchant) mList.get(position);
				h.name.setText(m.getName());
				h.introduce.setText(m.getIntroduction());
				h.introduce.setTextColor(Color.LTGRAY);
				h.buyNum.setText(m.getNumber()+"人购买");
				h.goodStar.setRating(m.getStar());
				h.id=m.getId();
				try
				{
					// The merchant's image path is appended to the site host, and any exception
					// from the loader is ignored.
					imageLoader.displayImage("http://www.tour-service.example"+m.getImgUrl(), h.mIcon, options);
				} catch (Exception e) {
				}
				return convertView;
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==leftLayout)
		{
			// Request code 1 is the only one onActivityResult handles; the current city text goes
			// along as an extra.
			startActivityForResult(new Intent(getActivity(), TourSelectAreaActivity.class).putExtra("city", cityName.getText().toString()), 1);
		}
		else if(v.getId()==R.id.right_txt)
		{
			startActivity(new Intent(getActivity(), TourTypeActivity.class));
		}
		else if(v.getId()==R.id.food)
		{
			// Header tiles for food, sights, routes, hotels and entertainment open the same
			// activity and differ only in the type code sent.
			startActivity(new Intent(getActivity(),TravelFoodActivity.class).putExtra("type", "2"));
		}
		else if(v.getId()==R.id.shangjia)
		{
			// Clicks the merchants tab layout that TourMainActivity holds in a static field.
			TourMainActivity.radioMerchantsLayout.performClick();
		}
		else if(v.getId()==R.id.jingdian)
		{
			startActivity(new Intent(getActivity(),TravelFoodActivity.class).putExtra("type", "0"));
		}
		else if(v.getId()==R.id.xianlu)
		{
			startActivity(new Intent(getActivity(),TravelFoodActivity.class).putExtra("type", "1"));
		}
		else if(v.getId()==R.id.jiudian)
		{
			startActivity(new Intent(getActivity(),TravelFoodActivity.class).putExtra("type", "3"));
		}
		else if(v.getId()==R.id.yule)
		{
			startActivity(new Intent(getActivity(),TravelFoodActivity.class).putExtra("type", "4"));
		}
		else if(v.getId()==R.id.lvxingshe)
		{
			startActivity(new Intent(getActivity(), TourMerchantSearchActivity.class).putExtra("keyword", "旅"));
		}
		
		else if (v.getId() == R.id.focus_on) {
			startActivity(new Intent(getActivity(), MallMainActivity.class));
		} else if (v.getId() == R.id.travel) {
		} else if (v.getId() == R.id.enterprise) {
			startActivity(new Intent(getActivity(), EnterpriseMainActivity.class));
		} else if (v.getId() == R.id.cloud_service) {
			// The cloud section opens only when a user name is set; otherwise the login screen
			// opens.
			if(DaFuApp.userName!=null){
				startActivity(new Intent(getActivity(), CloudMainActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Rows without a ViewHolder tag, such as the header, give null here and are ignored.
		ViewHolder h = (ViewHolder) view.getTag();
		if(h!=null)
		{
			String merId=h.id;
			System.out.println("商家ID:"+merId);
			startActivity(new Intent(getActivity(), MerchantInfoActivity.class).putExtra("id", merId));
		}
	}

	@Override
	public void onRefresh()
	{
		// Clearing and dropping the adapter makes the next task treat its result as page 1.
		if(adapter!=null)
		{
			mList.clear();
			adapter.notifyDataSetChanged();
			adapter=null;
		}
		PageIndex=1;
		list.setPullLoadEnable(true);
		new MerchantTask(false).execute();
	}

	@Override
	public void onLoadMore()
	{
		// PageIndex is advanced after each successful load in MerchantTask
		new MerchantTask(false).execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1 is used; any other result or code changes nothing.
		if(getActivity().RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				String cityStr = data.getStringExtra("city");
				// Setting the new text runs the watcher, which reloads the merchants for that
				// city; DaFuApp.city is updated with it.
				if(!TextUtils.equals(cityStr, city))
				{
					city = cityStr;
					cityName.setText(cityStr);
					System.out.println(city);
					DaFuApp.city=cityStr;
				}
				break;
			default:
				break;
			}
		}
	}
}
