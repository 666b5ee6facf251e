package com.mivolix.dafumobilefile.ui.cloud.userapply;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
 * 审核申请
 */
public class CheckPendingFragment extends BaseFragment implements XListView.IXListViewListener {

	private String spaceId;
	private List<Object> list = new ArrayList<Object>();
	private BaseAdapter adapter;
	private SwipeMenuListView smlv;
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean isAdd;
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_chekc_pending, null);
		options = new DisplayImageOptions.Builder().showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).cacheInMemory(true).cacheOnDisc(true).build();
		spaceId = UserApplyForActivity.circleId;
		smlv = (SwipeMenuListView) view.findViewById(R.id.swipCheckPending);
		smlv.setPullLoadEnable(true);
		smlv.setPullRefreshEnable(true);
		smlv.setXListViewListener(this);

		createSwipMenu();
		pageIndex = 1;
		isAdd = false;
		new GetCircleApplicationsListTask(true).execute();
		return view;
	}

	/**
	 * 侧滑
	 */
	private void createSwipMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem agreeItem = new SwipeMenuItem(getActivity());
				agreeItem.setBackground(new ColorDrawable(Color.parseColor("#1385E6")));// 设置背景色
				agreeItem.setWidth(dp2px(80));// 设置宽度
				agreeItem.setTitle("同意");
				agreeItem.setTitleColor(Color.WHITE);
				agreeItem.setTitleSize(16);
				menu.addMenuItem(agreeItem);

				SwipeMenuItem refuseItem = new SwipeMenuItem(getActivity());
				refuseItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));// 设置背景色
				refuseItem.setWidth(dp2px(80));// 设置宽度
				refuseItem.setTitle("拒绝");
				refuseItem.setTitleColor(Color.WHITE);
				refuseItem.setTitleSize(16);
				menu.addMenuItem(refuseItem);

				SwipeMenuItem blacklistItem = new SwipeMenuItem(getActivity());
				blacklistItem.setBackground(new ColorDrawable(Color.parseColor("#0D0D0D")));// 设置背景色
				blacklistItem.setWidth(dp2px(80));// 设置宽度
				blacklistItem.setTitle("黑名单");
				blacklistItem.setTitleColor(Color.WHITE);
				blacklistItem.setTitleSize(16);
				menu.addMenuItem(blacklistItem);
			}
		};
		smlv.setMenuCreator(creator);
		smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			private int _postion;

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {// position为所在行的位置，index为所在按钮索引
				_postion = position;
				switch (index) {
				case 0:// 同意
					new AgreeApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
					break;
				case 1:// 拒绝
					new DisAgreeApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
					break;
				case 2:// 黑名单
					new GoBlankApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 从列表中移除已处理的申请
	 * 
	 * @param _postion
	 */
	private void initList(int _postion) {
		list.remove(_postion);
		adapter.notifyDataSetChanged();
		// 列表为空时询问是否加载新的申请
		if (adapter.getCount() == 0) {
			final ChoiceDialog cd = new ChoiceDialog(getActivity(), "是否加载新的数据?", "加载", "不加载");
			cd.setBgTransparent(false);
			cd.open();
			cd.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

				@Override
				public void oKOnClick() {
					cd.dismiss();
					smlv.setPullLoadEnable(true);
					new GetCircleApplicationsListTask(false).execute();
				}

				@Override
				public void cancelOnClick() {
					cd.dismiss();
				}
			});
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class GetCircleApplicationsListTask extends AsyncTask<String, Void, List<Object>> {
		private boolean isFirst;

		public GetCircleApplicationsListTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				showProgress("玩命加载中...", false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("type", String.valueOf(type));
			try {
				String json = WebService.getWebServiceToString("http://ns.example/", "http://api.example/MemberWebService.asmx", map, "GetCircleApplicationsList");
				System.out.println(json);
				list = ParseJsonCommon.parseJson(json, UserApply.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (isFirst) {
				dismissProgress();
			}
			if (result != null) {
				if (isAdd) {
					smlv.stopLoadMore();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				} else {
					smlv.stopRefresh();
					if (adapter != null) {// 下拉刷新
						list.clear();
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					list.addAll(result);
					createAdapter();
					smlv.setAdapter(adapter);
				}
				if (result.size() < pageSize) {
					smlv.setPullLoadEnable(false);
				}
			} else if (isAdd) {
				smlv.stopLoadMore();
				pageIndex--;
			} else {
				smlv.stopRefresh();
			}
		}

	}

	/**
	 * 拒绝用户申请
	 * 
	 */
	private class DisAgreeApplicationTask extends AsyncTask<String, Void, String> {

		private int postion;

		public DisAgreeApplicationTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("玩命加载中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", params[0]);
			try {
				String json = WebService.getWebServiceToString("http://ns.example/", "http://api.example/MemberWebService.asmx", map, "DisAgreeApplication");
				System.out.println(json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "拒绝了用户", Toast.LENGTH_SHORT).show();
				// 移除列表
				initList(postion);
			}
		}

	}

	/**
	 * 同意用户申请
	 * 
	 */
	private class AgreeApplicationTask extends AsyncTask<String, Void, String> {

		private int postion;

		public AgreeApplicationTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("玩命加载中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", params[0]);
			try {
				String json = WebService.getWebServiceToString("http://ns.example/", "http://api.example/MemberWebService.asmx", map, "AgreeApplication");
				System.out.println(json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "同意了用户申请", Toast.LENGTH_SHORT).show();
				// 移除列表
				initList(postion);
				if (CloudBookFragment.contactHandler != null) {
					Message msg = Message.obtain();
					msg.what = 2185;
					CloudBookFragment.contactHandler.sendMessage(msg);
				}
			} else {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 加入了黑名单
	 * 
	 */
	private class GoBlankApplicationTask extends AsyncTask<String, Void, String> {

		private int postion;

		public GoBlankApplicationTask(int postion) {
			this.postion = postion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("设置中...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", params[0]);
			try {
				String json = WebService.getWebServiceToString("http://ns.example/", "http://api.example/MemberWebService.asmx", map, "GoBlankApplication");
				System.out.println(json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.equals("0", result)) {
				Toast.makeText(getActivity(), "加入了黑名单", Toast.LENGTH_SHORT).show();
				// 移除列表
				initList(postion);
			} else {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 创建列表适配器
	 */
	private void createAdapter() {
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				ViewHolder h;
				if (convertView == null) {
					h = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.cloud_checkpending_item, null);
					h.head = (ImageView) convertView.findViewById(R.id.head);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 4, DaFuApp.screenWidth / 4);
					h.head.setLayoutParams(params);
					h.name = (TextView) convertView.findViewById(R.id.name);
					h.name.setTextSize(18);
					h.intro = (TextView) convertView.findViewById(R.id.intro);
					h.intro.setTextColor(Color.LTGRAY);
					h.intro.setTextSize(18);
					convertView.setTag(h);
				} else {
					h = (ViewHolder) convertView.getTag();
				}
				UserApply ua = (UserApply) list.get(position);
				System.out.println(ua.getImgUrl());
				try {
					imageLoader.displayImage("http://web.example" + ua.getImgUrl(), h.head, options);
				} catch (Exception e) {
				}
				h.name.setText(ua.getName());
				h.intro.setText(ua.getIntroduce());
				return convertView;
			}
		});
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView intro;
	}

	@Override
	public void onRefresh() {
		if (adapter != null) {// 下拉刷新
			list.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		pageIndex = 1;
		isAdd = false;
		smlv.setPullLoadEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		smlv.setRefreshTime(sdf.format(new Date()));
		new GetCircleApplicationsListTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		// Without a first page shown, page 1 is loaded instead.
		if (adapter == null) {
			smlv.stopLoadMore();
			onRefresh();
			return;
		}
		pageIndex++;
		isAdd = true;
		new GetCircleApplicationsListTask(false).execute();
	}
}
