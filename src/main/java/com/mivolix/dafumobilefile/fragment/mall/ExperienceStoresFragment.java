/*
 * Lists offline experience stores page by page from the GetEntityStoreList web service call,
 * optionally filtered by a city chosen on an area-picker screen. Setup follows the same path as
 * the brand list: the netCheck view is shown when offline, and otherwise initView wires
 * pull-to-refresh and starts the first ExperienceTask. Tasks share pageIndex, pageSize, city,
 * refreshOrAdd and canAdd with the listeners. Each task's onPostExecute replaces or extends the
 * list, or shows a prompt adapter. A city picked in onActivityResult restarts the list in refresh
 * mode from page 1.
 */
package com.mivolix.dafumobilefile.fragment.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.Experience;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.ExperienceStoreDetailActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线下体验店列表
 * 
 * @filename:ExperienceStoresFragment
 * 
 */
public class ExperienceStoresFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {

	/**
	 * 线下体验店列表
	 */
	private XListView lv;

	/**
	 * Row data behind the adapter; a refresh replaces this reference with the task's result.
	 */
	private List<Object> list = new ArrayList<Object>();

	private BaseAdapter adapter;

	private int pageIndex = 1;

	private int pageSize = 20;

	private final int IS_FREFSH = 0;

	private final int IS_ADD = 1;

	/**
	 * Holds IS_FREFSH or IS_ADD and tells onPostExecute whether to replace or append.
	 */
	private int refreshOrAdd = 0;

	private View view;

	/**
	 * Sent as the "city" parameter; an empty string is sent after a pull-refresh and before any
	 * city is picked.
	 */
	private String city = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Exceptions during setup are printed and the current view is returned regardless.
		try {
			view = inflater.inflate(R.layout.layout_experiencestores, null,
					false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);

			options = new DisplayImageOptions.Builder()
					.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageForEmptyUri(
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
					.cacheInMemory(true).cacheOnDisc(true).build();

			setTopBarInfo(view);// 设置标题栏
			checkNetWork(view);// 加载网络错误页面
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/** 判断网络情况 **/
	private void checkNetWork(View view) {
		view.findViewById(R.id.netCheck).setOnClickListener(this);
		// A state of 0 keeps netCheck visible and skips loading; otherwise the list is built.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			view.findViewById(R.id.netCheck).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.netCheck).setVisibility(View.GONE);
			initView(view);// 实例化
		}
	}

	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.lv_experience);
		lv.setPullLoadEnable(true);
		lv.setOnItemClickListener(this);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 刷新
				refreshOrAdd = IS_FREFSH;
				pageIndex = 1;
				// A pull-refresh drops the city filter and reloads page 1; the refresh time is
				// updated on every refresh.
				city = "";
				new ExperienceTask().execute();
				lv.setPullLoadEnable(true);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss ");
				Date curDate = new Date(System.currentTimeMillis());
				String time = format.format(curDate);
				lv.setRefreshTime(time);
			}

			@Override
			public void onLoadMore() {
				lv.setPullLoadEnable(true);
				// Load-more fetches only while canAdd holds, which a short page clears and a
				// refresh-mode result restores.
				if (canAdd) {
					refreshOrAdd = IS_ADD;
					pageIndex++;
					new ExperienceTask().execute();
				}
			}
		});
		// The search text opens the area picker through onClick.
		view.findViewById(R.id.right_txt).setOnClickListener(this);
		new ExperienceTask().execute();
	}

	/**
	 * Whether another page may still be requested.
	 */
	private boolean canAdd = true;// 是否能加载更多
	List<ViewHolder> addList = new ArrayList<ViewHolder>();

	private void setTopBarInfo(View view) {
		view.findViewById(R.id.left_img).setVisibility(View.GONE);
		TextView rightTxt = (TextView) view.findViewById(R.id.right_txt);
		rightTxt.setText("搜索");
		rightTxt.setVisibility(View.VISIBLE);

		((TextView) view.findViewById(R.id.title)).setText("线下体验店");
	}

	/**
	 * 实例化体验店列表的Adapter
	 */
	private void initExperienceAdapter() {
		// Rows are bound from the fragment's list field; the holder keeps the store id for
		// onItemClick.
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, List<Object> vList) {
				ViewHolder vh;
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = View.inflate(getActivity(),
							R.layout.layout_experience_list, null);
					vh.storename = (TextView) convertView
							.findViewById(R.id.tv_storename);
					vh.storecity = (TextView) convertView
							.findViewById(R.id.tv_storecity);
					vh.storeaddress = (TextView) convertView
							.findViewById(R.id.tv_storeaddress);
					vh.storephone = (TextView) convertView
							.findViewById(R.id.tv_storephone);
					vh.storeimg = (ImageView) convertView
							.findViewById(R.id.iv_storeimg);

					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				Experience exp = (Experience) list.get(position);

				vh.id = String.valueOf(exp.getId());
				vh.storename.setText(exp.getName());
				vh.storecity.setText(exp.getCity());
				vh.storeaddress.setText("地点:" + exp.getAddress());
				vh.storephone.setText("电话:" + exp.getPhone());
				// 设置图片高度
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 3,
						DaFuApp.screenWidth / 3);
				vh.storeimg.setLayoutParams(params);
				// The image path is appended to a fixed host; load errors are ignored.
				try {
					// 读取图片
					imageLoader.displayImage(
							"http://www.mall.example" + exp.getImgUrl(),
							vh.storeimg, options);
				} catch (Exception e) {

				}

				return convertView;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with no tag are ignored; others pass the store id as the ExperienceId extra.
		ViewHolder vh = (ViewHolder) view.getTag();
		if (vh != null) {
			startActivity(new Intent(getActivity(),
					ExperienceStoreDetailActivity.class).putExtra(
					"ExperienceId", vh.id));
		}

	}

	/**
	 * Fetches one page with the current filter and applies it by mode; the progress dialog is
	 * shown on every run.
	 */
	private class ExperienceTask extends AsyncTask<String, Void, List<Object>> {
		private boolean netError = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.gl_wait, true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> list = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("PageIndex", String.valueOf(pageIndex));
				map.put("PageSize", String.valueOf(pageSize));
				map.put("city", city);
				System.out.println(map);
				String json = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"http://apiv1.mall.example/MallWebService.asmx", map,
						"GetEntityStoreList");
				// Set only once the call returns, so a failed parse afterwards shows the "no
				// stores" message instead of the network one.
				netError = false;
				System.out.println("线下体验店列表:" + json);

				list = ParseJsonCommon.parseJson(json, Experience.class);
			} catch (Exception e) {

			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();

			// Load-more is disabled for a null result or a page shorter than pageSize.
			if (result == null) {
				lv.setPullLoadEnable(false);
			} else {
				if (result.size() < pageSize) {
					lv.setPullLoadEnable(false);
				}
				lv.setDividerHeight(20);
			}

			if (refreshOrAdd == IS_FREFSH) {

				// In refresh mode the old rows are cleared and the adapter dropped before the
				// result is applied.
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					adapter = null;
				}
			}

			if (result != null) {
				if (refreshOrAdd == IS_FREFSH) {
					list = result;
					canAdd = true;
					initExperienceAdapter();
					lv.setAdapter(adapter);// 设置适配器
					lv.stopRefresh();

				} else if (refreshOrAdd == IS_ADD) {
					// Appends and closes the footer; a short page, e.g. 5 of 20 on page 3, clears
					// canAdd and resets pageIndex to 1.
					list.addAll(result);
					adapter.notifyDataSetChanged();

					lv.stopLoadMore();
					if (result.size() < pageSize) {
						canAdd = false;
						pageIndex = 1;
					}
				}
			} else {
				// With no result, paging restarts from 1 and load-more is disabled in either mode.
				pageIndex = 1;
				lv.setPullLoadEnable(false);
				switch (refreshOrAdd) {
				case IS_FREFSH: {

					lv.stopRefresh();
					lv.setDividerHeight(0);
					String strPrompty = "";
					String strReload = "";

					if (netError) {
						strPrompty = "网络不给力呀亲";
						strReload = "点击加载";
					} else {
						strPrompty = "没有注册的体验店";
					}
					lv.setAdapter(new NoResultPromptyAdapter(getActivity(),
							strPrompty, strReload,
							new NoResultPromptyAdapter.OnClickRefreshListener() {

								@Override
								public void onClick(View v) {
									// Tapping the prompt retries only after a network error; with
									// the "no stores" message it does nothing.
									if (netError) {
										new ExperienceTask().execute();
									}
								}
							}));

				}
					break;
				case IS_ADD: {
					Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT)
							.show();
				}
					break;

				default:
					break;
				}
			}

		}
	}

	/**
	 * Caches a row's views and store id, stored as the row's tag.
	 */
	public class ViewHolder {
		public String id;
		public TextView storename;
		public TextView storecity;
		public TextView storeaddress;
		public TextView storephone;
		public ImageView storeimg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// Request code 1 is matched in onActivityResult to read the chosen city.
			startActivityForResult(new Intent(getActivity(),
					TourSelectAreaActivity.class), 1);
			break;
		case R.id.netCheck:
			checkNetWork(view);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Only an OK result for request 1 applies the city extra and reloads from page 1 in
		// refresh mode.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				city = data.getStringExtra("city");
				pageIndex = 1;
				refreshOrAdd = IS_FREFSH;
				new ExperienceTask().execute();
				break;
			default:
				break;
			}
		}
	}
}
