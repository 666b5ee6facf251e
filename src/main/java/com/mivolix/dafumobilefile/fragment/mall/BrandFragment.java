/*
 * Shows a paged, pull-to-refresh list of brands fetched from the GetBrandList web service call,
 * and opens a detail screen when a row is tapped. onCreateView sets up image options and the top
 * bar. checkNetWork then either shows the netCheck view or calls initView, which wires the
 * XListView listeners and starts the first BrandListTask. Each task reads the shared pageIndex,
 * pageSize and refreshOrAdd fields. Its onPostExecute either rebuilds the adapter over a new list,
 * appends to the list, or shows a prompt adapter when nothing came back.
 */
package com.mivolix.dafumobilefile.fragment.mall;

import android.annotation.SuppressLint;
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

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.Special;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.BrandIndexActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 品牌店 */
public class BrandFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView lv;
	private View view;
	private List<Object> list = new ArrayList<Object>();
	private BaseAdapter adapter;
	private final int ADD_MORE = 1;
	private final int ISREFRESH = 0;
	/**
	 * Holds ISREFRESH or ADD_MORE and is read only when a task finishes, so each listener sets it
	 * before executing its task.
	 */
	private int refreshOrAdd = 0;
	private int pageSize = 20; // 每一页数据
	/**
	 * Page numbers start at 1; a refresh resets to 1 and load-more increments before fetching.
	 */
	private int pageIndex = 1; // 页码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same drawable serves as placeholder, empty-URI image and failure image; options is
		// inherited and used by every row's image load.
		options = new DisplayImageOptions.Builder()
				.showStubImage(
						R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(
						R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(
						R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(true).cacheOnDisc(true).build();
		 
			// Any exception while inflating or setting up is caught and ignored, and the method
			// returns whatever view holds.
			try {
				view = inflater.inflate(com.mivolix.dafumobilelife.R.layout.layout_mall_brand, null, false);
				// -1 is the value of MATCH_PARENT in both directions.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						-1, -1);
				view.setLayoutParams(params);
				operateTopBar(view);
				checkNetWork(view);
			} catch (Exception e) {
			 
			}
		 
		return view;
	}

	/**判断网络情况**/
	private void checkNetWork(View view) {
		// The listener is attached on every check, so tapping netCheck reruns this method through
		// onClick.
		view.findViewById(com.mivolix.dafumobilelife.R.id.netCheck).setOnClickListener(this);
		// A state of 0 shows netCheck and skips loading; any other value hides it and builds the
		// list.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			view.findViewById(com.mivolix.dafumobilelife.R.id.netCheck).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(com.mivolix.dafumobilelife.R.id.netCheck).setVisibility(View.GONE);
			initView(view);
		}
	}
 
	
	
	/**
	 * 顶部操作
	 * 
	 * @param view
	 */
	private void operateTopBar(View view) {
		view.findViewById(com.mivolix.dafumobilelife.R.id.left_img).setVisibility(View.GONE);
		((TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.title)).setText("品牌店");
		view.findViewById(com.mivolix.dafumobilelife.R.id.right_img).setOnClickListener(this);
	}

 @SuppressLint("SimpleDateFormat")
	private void initView(View view) {
		lv = (XListView) view.findViewById(com.mivolix.dafumobilelife.R.id.brandLv);
		lv.setDividerHeight(20);
		lv.setBackgroundColor(0xfff2f2f2);
		lv.setVerticalScrollBarEnabled(false);
		lv.setOnItemClickListener(this);
		 
		lv.setPullLoadEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The refresh time is set once here, to the moment the list is first built.
		lv.setRefreshTime(sdf.format(new Date()));
		// 下拉滚动监听器
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				System.out.println("Refresh");
				// 刷新
				refreshOrAdd = ISREFRESH;
				// The mode and page are reset before the task runs so onPostExecute clears the old
				// rows; false means no progress dialog.
				pageIndex = 1;
				lv.setPullRefreshEnable(true);
				new BrandListTask(false).execute();
			}

			@Override
			public void onLoadMore() {
				System.out.println("AddMore");
				// After the first page, this asks for page 2 with PageSize 20, and the result is
				// appended.
				pageIndex++;
				refreshOrAdd = ADD_MORE;
				lv.setPullLoadEnable(true);
				new BrandListTask(false).execute();
			}
		});
		// Only this first load passes true, so only it shows and later dismisses the progress
		// dialog.
		new BrandListTask(true).execute();
 
	}
	
	/**
	 * 实例化品牌店列表的Adapter
	 */
	private void initBrandAdapter(){
		// getView reads the fragment's list field rather than vList, so rows show whatever list
		// currently refers to.
		adapter = new MyBaseAdapter(list,
				new MyBaseAdapter.CreateItemView() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent, List<Object> vList) {
						BrandHolder holder;
						if (convertView == null) {
							holder = new BrandHolder();
							convertView = View
									.inflate(
											getActivity(),
											com.mivolix.dafumobilelife.R.layout.layout_mall_brand_list,
											null);
							holder.name = (TextView) convertView
									.findViewById(com.mivolix.dafumobilelife.R.id.name);
							holder.brangImg = (ImageView) convertView
									.findViewById(com.mivolix.dafumobilelife.R.id.brandImage);
 
							// Row images are full screen width and half as tall, e.g. 1080 wide
							// gives 540 high; the size is set only when a row is first inflated.
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
									DaFuApp.screenWidth,
									DaFuApp.screenWidth / 2);
							
							holder.brangImg.setLayoutParams(p);

							convertView.setTag(holder);
						} else {
							holder = (BrandHolder) convertView
									.getTag();
						}
						 
						Special b = (Special) list
								.get(position);
						 

						// The logo path is appended to a fixed host; display errors are ignored
						// and leave the row's current image.
						try {
							// 读取图片
							imageLoader.displayImage(
									"http://www.mall.example"
											+ b.getLogoUrl(),
									holder.brangImg, options);
						} catch (Exception e) {

						}
						// The id is kept on the holder so onItemClick can read it back from the
						// tapped row's tag.
						holder.id = b.getId();
						holder.name.setText(b.getName());
						
						return convertView;
					}
				});
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BrandHolder h = (BrandHolder) view.getTag();
		// Rows with no tag are ignored; others pass their id as shopId with type "0".
		if (h != null) {
			startActivity(new Intent(getActivity(), BrandDetailActivity.class)
					.putExtra("shopId", ((BrandHolder) view.getTag()).id).putExtra("type", "0"));
		}
	}
 
	private class BrandHolder {
		public String id;
		public TextView name;
		public ImageView brangImg;

	}

	
 
	 
	/**
	 * Fetches one page off the main thread and applies it to the list on the main thread,
	 * according to refreshOrAdd.
	 */
	private class BrandListTask extends AsyncTask<Integer, Void, List<Object>> {
		 /**
		  * Decides whether a progress dialog is shown; a retry from the prompt passes the same
		  * value on.
		  */
		 private boolean isFirst = false;
		public BrandListTask(boolean isFirst){
			this.isFirst = isFirst;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst){
				showProgress("", false);
			}
		}

		/**
		 * Becomes false as soon as the web call returns, so a parse failure after that shows the
		 * "no data" prompt, not the network one.
		 */
		private boolean netError = true;

		@Override
		protected List<Object> doInBackground(Integer... params) {
			// This local list shadows the field; it stays null when the call or the parse throws.
			List<Object> list = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("PageIndex", String.valueOf(pageIndex));
				map.put("PageSize", String.valueOf(pageSize));

				System.out.println(map);
				String json = WebService
						.getWebServiceToString(
								"http://Taifook.Mall/",
								"http://apiv1.mall.example/MallWebService.asmx",
								map, "GetBrandList");
				netError = false;
				System.out.println("专场列表:" + json);

				list = ParseJsonCommon.parseJson(json, Special.class);
			} catch (Exception e) {

			}
			return list;

		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst){
				dismissProgress();
			}

			// On refresh the old rows are cleared and the adapter is dropped, so a fresh one is
			// built below; load-more only closes its footer.
			if (refreshOrAdd == ISREFRESH) {

				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					adapter = null;
				}
				lv.stopRefresh();
			} else {

				lv.stopLoadMore();
			}

			// A null result or one shorter than pageSize ends paging, e.g. 12 items with pageSize
			// 20 disables load-more.
			if (result != null) {
				if (result.size() < pageSize) {
					lv.setPullLoadEnable(false);
				}
				 
			} else {
				lv.setPullLoadEnable(false);
			}

			if (result != null) {
			 
				lv.setDividerHeight(20);
				// Append mode adds to the list behind the adapter built by an earlier refresh-mode
				// result.
				if (refreshOrAdd == ADD_MORE) {
					list.addAll(result);
					adapter.notifyDataSetChanged();
				} else {
					// The field now refers to the result, so the adapter is rebuilt around it;
					// load-more stays on only for a full page.
					list = result;
					lv.setPullLoadEnable(result.size() >= pageSize);
					initBrandAdapter();
					lv.setAdapter(adapter);
					 
				}
			} else {
				// Nothing came back: a refresh swaps in a prompt adapter with no divider, while
				// load-more only shows a toast.
				switch (refreshOrAdd) {
					case ISREFRESH : {
					 
						lv.setDividerHeight(0);
						String strPrompty = "";
						String strReload = "";
						
						// The reload label is set only for a network error; otherwise it stays an
						// empty string.
						if (netError) {
							strPrompty = "网络不给力呀亲";
							strReload = "点击加载";
						} else {
							strPrompty = "数据正在整理中.\n亲,去其它地方逛逛吧";
						}

						lv.setAdapter(new NoResultPromptyAdapter(getActivity(),
								strPrompty, strReload,
								new NoResultPromptyAdapter.OnClickRefreshListener() {

									@Override
									public void onClick(View v) {

										// A new task instance is needed because an AsyncTask
										// executes only once; refreshOrAdd still holds refresh
										// mode here.
										new BrandListTask(isFirst)
												.execute();

									}
								}));
					}
						break;
					case ADD_MORE : {
					 
						Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_SHORT)
								.show();
					}
						break;

					default :
						break;
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		// right_img opens the brand index screen; netCheck repeats the network check on the stored
		// root view.
		switch (v.getId()) {
		    case com.mivolix.dafumobilelife.R.id.right_img:
				startActivity(new Intent(getActivity(), BrandIndexActivity.class));
				break;
			case com.mivolix.dafumobilelife.R.id.netCheck:
				checkNetWork(view);
				break;
		default:
			break;
		}

		
	}

}
