/*
 * Shows the circle's refused user applications (request type 2) as a paged, pull-to-refresh swipe
 * list, and lets the user agree to, delete or blacklist each entry. onCreateView reads the circle
 * id from UserApplyForActivity.circleId, sets up the list and starts loading page 1. onRefresh and
 * onLoadMore set pageIndex and isAdd before starting GetCircleApplicationsListTask, whose
 * onPostExecute either appends to the shared list or rebuilds the adapter. Each swipe action runs
 * its own task, and on a "0" reply initList drops that row, reloading page 1 once the list is
 * empty.
 */
package com.mivolix.dafumobilefile.ui.cloud.userapply;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.cloud.entity.UserApply;
import com.mivolix.dafumobilefile.fragment.cloud.CloudBookFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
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
 * 用户申请Fragement
 * 
 */
public class RefuseFragment extends BaseFragment implements XListView.IXListViewListener {

	private SwipeMenuListView smlv;
	/**
	 * Backing data for the adapter, holding UserApply objects; a row's list position is the index
	 * the swipe actions read the application id from.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Stays null until a page has loaded successfully, and onRefresh sets it back to null, so
	 * onLoadMore treats null as "no first page shown".
	 */
	private BaseAdapter adapter;
	/** 加载数据的时候是否是加载更多 **/
	private boolean isAdd = false;
	/**
	 * 1-based page number sent as PageIndex; onLoadMore increments it and a failed load-more steps
	 * it back.
	 */
	private int pageIndex = 1;
	/**
	 * Page length sent as PageSize; a reply shorter than this disables further load-more, e.g. 7
	 * results against 10.
	 */
	private int pageSize = 10;
	/**
	 * Sent as spaceid with every request; it is copied from the activity's static field when the
	 * view is built, so the activity must have set it before this fragment is shown.
	 */
	public String spaceId;
	// 拒绝参数为2
	public int type = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_refuse, null, false);
		// The inherited image options use one drawable for the placeholder, the empty-URI case and
		// the failure case, cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).cacheInMemory(true)
				.cacheOnDisc(true).build();
		spaceId = UserApplyForActivity.circleId;
		smlv = (SwipeMenuListView) view.findViewById(R.id.swipRefuse);
		smlv.setPullLoadEnable(true);// 可添加加载更多
		smlv.setPullRefreshEnable(true);// 可进行下拉刷新操作
		smlv.setXListViewListener(this);// 监听滚动事件,实现下拉加载更多和刷新
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		smlv.setRefreshTime(sdf.format(new Date()));
		createSwipMenu();
		// Resetting the page and the append flag makes the first load replace the list; true shows
		// the progress dialog.
		pageIndex = 1;
		isAdd = false;
		new GetCircleApplicationsListTask(true).execute();

		return view;
	}

	/**
	 * Every row gets the same three items in this order, and the index passed to the click
	 * listener follows that order: 0 agree, 1 delete, 2 blacklist.
	 */
	private void createSwipMenu() {

		// 建立左滚动项的菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 同意
				SwipeMenuItem element = new SwipeMenuItem(getActivity());
				// 设置背景色
				element.setBackground(new ColorDrawable(Color
						.parseColor("#1385E6")));
				// 设置宽度
				element.setWidth(dp2px(80));
				element.setTitle("同意");
				// 标题颜色
				element.setTitleColor(Color.WHITE);
				// 设置字体大小
				element.setTitleSize(16);
				// 添加项目菜单
				menu.addMenuItem(element);

				// 删除
				SwipeMenuItem news = new SwipeMenuItem(getActivity());
				news.setBackground(new ColorDrawable(Color
						.parseColor("#E53F3F")));
				news.setWidth(dp2px(80));
				news.setTitle("删除");
				news.setTitleColor(Color.WHITE);
				news.setTitleSize(16);
				menu.addMenuItem(news);

				// 加入黑名单
				SwipeMenuItem blacklist = new SwipeMenuItem(getActivity());
				blacklist
						.setBackground(new ColorDrawable(Color.parseColor("#0D0D0D")));
				blacklist.setWidth(dp2px(80));
				blacklist.setTitle("黑名单");
				blacklist.setTitleColor(Color.WHITE);
				blacklist.setTitleSize(16);
				menu.addMenuItem(blacklist);
			}
		};
		// 设置左右滚动创Creator
		smlv.setMenuCreator(creator);

		smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			private int _postion;
			private ChoiceDialog cd;

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is kept in a field because the delete dialog's callback runs later
				// and reads it from there.
				_postion = position;
				switch (index) {
				case 0:
					// 同意申请
					new AgreeApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
					break;
				case 1:
					// Only delete asks for confirmation; agree and blacklist start their task at
					// once.
					cd = new ChoiceDialog(getActivity(), "确定要删除吗？", "确定","取消");
					cd.setBgTransparent(false);
					cd.open();
					cd.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

						@Override
						public void oKOnClick() {
							cd.dismiss();
							// The application id is looked up in the list when the user confirms,
							// not when the menu was clicked.
							new DelApplicationTask(_postion).execute(((UserApply) list.get(_postion)).getId());
						}

						@Override
						public void cancelOnClick() {
							cd.dismiss();
						}
					});
					break;
				case 2:
					new GoBlankApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
					break;
				}
				// In this swipe-menu library, returning false closes the open menu after the
				// click.
				return false;
			}

		});
	}

	/**
	 * 操作成功后从列表中移除该项
	 * 
	 * @param _postion
	 */
	private void initList(int _postion) {
		// Removes the row at the index captured by the finished task; when that empties the list,
		// page 1 is requested again without a progress dialog.
		list.remove(_postion);
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			// 重新加载数据
			pageIndex = 1;
			new GetCircleApplicationsListTask(false).execute();
		}
	}

	/**
	 * 将dp转换为px
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Scales by the screen density and truncates, e.g. 80 dp at density 2.0 gives 160 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void createAdapter() {
		// Rows are built in code: a white horizontal layout holding a square image a quarter of
		// the screen width wide and an 18sp name; recycled rows reuse the ViewHolder stored in the
		// tag.
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					List<Object> vList) {
				ViewHolder h;
				if (convertView == null) {
					h = new ViewHolder();
					LinearLayout outSide = new LinearLayout(getActivity());
					outSide.setOrientation(LinearLayout.HORIZONTAL);
					outSide.setGravity(Gravity.CENTER_VERTICAL);
					outSide.setBackgroundColor(Color.WHITE);
					h.head = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 4, DaFuApp.screenWidth / 4);
					h.head.setLayoutParams(params);
					outSide.addView(h.head);
					h.name = new TextView(getActivity());
					h.name.setTextSize(18);
					outSide.addView(h.name);
					convertView = outSide;
					convertView.setTag(h);

				} else {
					h = (ViewHolder) convertView.getTag();
				}
				// The item is read from the fragment's own list rather than the vList argument.
				UserApply ua = (UserApply) list.get(position);
				
				// The image URL is a fixed host prefix plus getImgUrl(); any exception from the
				// loader is swallowed so the row still shows the name.
				try{
					imageLoader.displayImage("http://www.member-portal.example" + ua.getImgUrl(), h.head,
							options);
				} catch (Exception e) {
					
				}
				h.name.setText(ua.getName());
				return convertView;
			}
		});
	}

	@Override
	public void onRefresh() {// 下拉刷新调用
		// Clearing the list and dropping the adapter makes onPostExecute build a fresh adapter;
		// load-more is re-enabled because a short page may have turned it off.
		pageIndex = 1;
		if (adapter != null) {
			list.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		isAdd = false;
		smlv.setPullLoadEnable(true);
		new GetCircleApplicationsListTask(true).execute();
	}

	@Override
	public void onLoadMore() {// 加载更多调用
		// Without a first page shown, page 1 is loaded instead.
		if (adapter == null) {
			// The load-more indicator is stopped before falling back to a refresh so it does not
			// stay visible.
			smlv.stopLoadMore();
			onRefresh();
			return;
		}
		// E.g. page 1 becomes 2, and isAdd makes the reply get appended instead of replacing the
		// list.
		pageIndex++;
		isAdd = true;
		new GetCircleApplicationsListTask(false).execute();
	}
	
	/**
	 * 列表项的视图缓存
	 * 
	 */
	private class ViewHolder {
		ImageView head;
		TextView name;
	}
	
	/**
	 * 获取群组申请的列表
	 * 
	 */
	private class GetCircleApplicationsListTask extends
			AsyncTask<String, Void, List<Object>> {
		/**
		 * Only decides whether the progress dialog is shown and dismissed.
		 */
		private boolean isFirst;
		
		public GetCircleApplicationsListTask(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isFirst)
				showProgress("玩命加载中...", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// Stays null when the call or the parsing throws; onPostExecute treats null as a
			// failed load.
			List<Object> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			// Type 2 asks the service for refused applications.
			map.put("type", String.valueOf(type));
			try {
				String outStr = WebService
						.getWebServiceToString(
								"http://Taifook.Member/",
								"http://apiv1.member-portal.example/MemberWebService.asmx",
								map,
								"GetCircleApplicationsList");
				System.out.println(outStr);
				list = ParseJsonCommon.parseJson(outStr, UserApply.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(isFirst)
				dismissProgress();
			if (result != null) {
				// Load-more appends to the existing adapter; a refresh or first load clears any
				// old adapter and builds a new one over the refilled list.
				if (isAdd) {// 判断是否是加载更多
					smlv.stopLoadMore();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				} else {
					smlv.stopRefresh();
					if (adapter != null) {
						list.clear();
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					list.addAll(result);
					createAdapter();
					smlv.setAdapter(adapter);
				}
				// A page shorter than pageSize is taken as the last one, so pulling for more is
				// turned off until the next refresh.
				if (result.size() < pageSize) {
					smlv.setPullLoadEnable(false);
				}
			} else if (isAdd) {
				smlv.stopLoadMore();
				// Undoes the increment from onLoadMore so the next attempt asks for the same page.
				pageIndex--;
			} else {
				// A failed refresh only stops the indicator; the list keeps whatever it held,
				// which is empty after onRefresh.
				smlv.stopRefresh();
			}
		}
	}
	/**
	 * 刪除用戶申請
	 * 
	 */
	private class DelApplicationTask extends AsyncTask<String, Void, String> {
		/**
		 * Row index captured when the swipe item was clicked; it is removed from the list once the
		 * server reports success.
		 */
		private int postion;
		
		public DelApplicationTask(int postion) {
			super();
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("玩命加载中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			// params[0] is the application id taken from UserApply.getId().
			map.put("id", params[0]);
			String result = null;
			try {
				String outStr = WebService.getWebServiceToString("http://Taifook.Member/",
					"http://apiv1.member-portal.example/MemberWebService.asmx", map, "DelApplication");
				System.out.println(outStr);
				result = ParseJsonCommon.parseJsonToString(outStr);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Success is only a parsed reply equal to "0"; a null result from a thrown exception
			// compares unequal and shows the failure toast.
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "删除了用户申请", Toast.LENGTH_SHORT).show();
				initList(postion);
			} else {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 加入黑名单
	 * 
	 */
	private class GoBlankApplicationTask extends AsyncTask<String, Void, String> {
		private int postion;
		
		public GoBlankApplicationTask(int postion) {
			super();
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("设置中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", params[0]);
			String result = null;
			try {
				String outStr = WebService.getWebServiceToString("http://Taifook.Member/",
					"http://apiv1.member-portal.example/MemberWebService.asmx", map, "GoBlankApplication");
				System.out.println(outStr);
				result = ParseJsonCommon.parseJsonToString(outStr);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Same rule as delete: only "0" removes the row, anything else, including null, shows
			// the failure toast.
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "加入了黑名单", Toast.LENGTH_SHORT).show();
				initList(postion);
			} else {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 同意用戶申請
	 * 
	 */
	private class AgreeApplicationTask extends AsyncTask<String, Void, String> {
		private int postion;
		
		public AgreeApplicationTask(int postion) {
			super();
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("玩命加载中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", params[0]);
			String result = null;
			try {
				String outStr = WebService.getWebServiceToString("http://Taifook.Member/",
					"http://apiv1.member-portal.example/MemberWebService.asmx", map, "AgreeApplication");
				System.out.println(outStr);
				result = ParseJsonCommon.parseJsonToString(outStr);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only "0" counts as agreed; the row is then removed and, if CloudBookFragment has a
			// handler set, a message with code 2185 is posted to it.
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "同意了用户申请", Toast.LENGTH_SHORT).show();
				initList(postion);
				if(CloudBookFragment.contactHandler != null) {
					Message msg = Message.obtain();
					msg.what = 2185;
					CloudBookFragment.contactHandler.sendMessage(msg);
				}
			} else {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
