/*
 * Shows the signed-in user's profile screen and opens the activity that matches each tapped row.
 * When the view is created, it sizes the avatar to the screen density and routes every widget's
 * clicks to onClick. It then starts PersonalTask, which fetches the person record for the account
 * and identifier held in DaFuApp. On success it shows the name and balance and hides the login
 * label; otherwise it does the reverse. Logging out clears those two DaFuApp fields and hands
 * control back to the host activity's HEAD item.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.tourism.User;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseMainActivity;
import com.mivolix.dafumobilefile.ui.mall.MallMainActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonalDataActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.AboutUsActivity;
import com.mivolix.dafumobilefile.ui.tourism.BillActivity;
import com.mivolix.dafumobilefile.ui.tourism.CollectActivity;
import com.mivolix.dafumobilefile.ui.tourism.RefundActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 我的
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/** 用户头像 */
	public ImageView lcon;
	/** 用户名 */
	public TextView name;
	/** 存放余额 */
	public TextView balance;
	/** 登录label */
	private TextView login;
	/** 个人资料 */
	public RelativeLayout next;
	/** 所有货单item */
	public LinearLayout indent;
	/** 待付款item */
	public LinearLayout obligation;
	/** 已消费item */
	public LinearLayout consume;
	/** 待评价item */
	public LinearLayout evaluate;
	/** 我的收藏item */
	public RelativeLayout myFavorite;
	/** 申请退款item */
	public RelativeLayout reimburse;
	/** 应用设置item */
	public RelativeLayout set;
	/** 关于我们item */
	public RelativeLayout regards;
	/** 逛商场item */
	public TextView store;
	/** 我的企业item */
	public TextView firm;
	/** 我的云空间item */
	public TextView cloud;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_ attributes on the layout's root element are not applied,
		// and the container decides how the returned view is sized.
		View view = inflater.inflate(R.layout.mine, null, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// lcon
		lcon = (ImageView) view.findViewById(R.id.lcon);
		// The density ratio is multiplied before the cast, so a ratio of 1.5 gives a
		// 150 x 150 px avatar; 2.75 gives 275.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (DaFuApp.screenDensityDpiRadio * 100),
				(int) (DaFuApp.screenDensityDpiRadio * 100));
		// These params are built fresh, so they replace both the size and any RelativeLayout rules
		// the layout file gave the avatar.
		lcon.setLayoutParams(params);

		// name
		name = (TextView) view.findViewById(R.id.name);
		// 账户余额
		balance = (TextView) view.findViewById(R.id.balance);
		// 登录label
		login = (TextView) view.findViewById(R.id.login);
		// 个人资料
		next = (RelativeLayout) view.findViewById(R.id.next);
		// 所有货单item
		indent = (LinearLayout) view.findViewById(R.id.indent);
		// 待付款item
		obligation = (LinearLayout) view.findViewById(R.id.obligation);
		// 已消费item
		consume = (LinearLayout) view.findViewById(R.id.consume);
		// 待评价item
		evaluate = (LinearLayout) view.findViewById(R.id.evaluate);
		// 我的收藏item
		myFavorite = (RelativeLayout) view.findViewById(R.id.my_favorite);
		// 申请退款item
		reimburse = (RelativeLayout) view.findViewById(R.id.reimburse);
		// 应用设置item
		set = (RelativeLayout) view.findViewById(R.id.set);
		// 关于我们item
		regards = (RelativeLayout) view.findViewById(R.id.regards);
		// 退出当前账号Button
		view.findViewById(R.id.exits).setOnClickListener(this);
		// 逛商场Button
		store = (TextView) view.findViewById(R.id.store);
		// 我的企业Button
		firm = (TextView) view.findViewById(R.id.firm);
		// 我的云空间Button
		cloud = (TextView) view.findViewById(R.id.cloud);

		// ----------------加监听--------------------------------------------
		lcon.setOnClickListener(this);
		name.setOnClickListener(this);
		balance.setOnClickListener(this);
		login.setOnClickListener(this);
		next.setOnClickListener(this);
		indent.setOnClickListener(this);
		obligation.setOnClickListener(this);
		consume.setOnClickListener(this);
		evaluate.setOnClickListener(this);
		myFavorite.setOnClickListener(this);
		reimburse.setOnClickListener(this);
		set.setOnClickListener(this);
		regards.setOnClickListener(this);
		store.setOnClickListener(this);
		firm.setOnClickListener(this);
		cloud.setOnClickListener(this);

		// The task runs each time this view is created and reads DaFuApp.account when it starts,
		// so a recreated view shows whoever is signed in at that moment. It must start after the
		// fields above are bound, because onPostExecute writes to them.
		new PersonalTask().execute();
	}

	@Override
	public void onClick(View v) {
		// The switch handles only the avatar, the login label and the logout button, none of which
		// appears in the chain below. Every click still falls through to that chain.
		switch (v.getId()) {
		case R.id.lcon:
		case R.id.login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.exits:
			// Once these are null, the next PersonalTask sends null values and gets the logged-out
			// display.
			DaFuApp.account = null;
			DaFuApp.identifier = null;
			// The cast requires TourMainActivity as the host; any other activity throws
			// ClassCastException here.
			TourMainActivity ma = (TourMainActivity) getActivity();
			ma.showItemByFragment(TourMainActivity.TourItemFragment.HEAD);
			break;
		default:
			break;
		}
		// Matching is by object identity against the fields bound in initView, so a row has to be
		// stored in one of them to be reachable here.
		if (v == next) {
			Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
			startActivity(intent);
		} else if (v == store) {
			// 跳转到商城
			Intent intent = new Intent(getActivity(), MallMainActivity.class);
			// Each hub activity gets an integer under the key "item": 4 here, 4 for the enterprise
			// one and 3 for the cloud one.
			intent.putExtra("item", 4);
			startActivity(intent);
		} else if (v == firm) {
			// 跳转到企业社区
			Intent intent = new Intent(getActivity(), EnterpriseMainActivity.class);
			intent.putExtra("item", 4);
			startActivity(intent);
		} else if (v == cloud) {
			// 跳转到我的云空间
			Intent intent = new Intent(getActivity(), CloudMainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);
		} else if (v == indent) {
			// 所有订单
			Intent intent = new Intent(getActivity(), BillActivity.class);
			// All four order rows open the same BillActivity and differ only in itemType: -1 for
			// all orders, then 1, 2 and 3 for the filtered lists.
			intent.putExtra("itemType", -1);
			startActivity(intent);
		} else if (v == obligation) {
			// 待付款
			Intent intent = new Intent(getActivity(), BillActivity.class);
			intent.putExtra("itemType", 1);
			startActivity(intent);
		} else if (v == consume) {
			// 已消费
			Intent intent = new Intent(getActivity(), BillActivity.class);
			intent.putExtra("itemType", 2);
			startActivity(intent);
		} else if (v == evaluate) {
			// 待评价
			Intent intent = new Intent(getActivity(), BillActivity.class);
			intent.putExtra("itemType", 3);
			startActivity(intent);
		} else if (v == myFavorite) {
			// 我的收藏
			Intent it = new Intent(getActivity(), CollectActivity.class);
			startActivity(it);
		} else if (v == reimburse) {
			// 申请退款
			Intent it = new Intent(getActivity(), RefundActivity.class);
			startActivity(it);
		} else if (v == set) {
			// 应用设置
			startActivity(new Intent(getActivity(), PersonalDataActivity.class));
		} else if (v == regards) {
			// 关于我们
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
		}
	}

	/**
	 * 获取用户信息
	 * 
	 */
	private class PersonalTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			// The list stays null when the call or the parse throws, and the exception is dropped,
			// so any failure looks the same as a logged-out user.
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// After logout both values are null, and HashMap stores null values without complaint.
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				String jsonData = WebService.getWebServiceToString("http://Tour.example/",
						"http://api.tour.example/TourWebService.asmx", map, "GetPersonInfo");
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, User.class);
			} catch (Exception e) {

			}
			return list;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Only the first parsed User is used; a null or empty list switches the display to the
			// login label.
			if (result != null && !result.isEmpty()) {
				User user = (User) result.get(0);
				// The image load has its own try so that a failure there does not stop the name
				// and balance below from being set.
				try {
					StringBuffer sb = new StringBuffer("http://www.tour.example");
					// getImgUrl is treated as a path and appended directly after the fixed host
					// prefix.
					sb.append(user.getImgUrl());
					imageLoader.displayImage(sb.toString(), lcon, options);
				} catch (Exception e) {
				}
				name.setText(user.getName());
				// Builds the prefix, the raw balance, then the unit suffix; a balance of 12.5
				// appears as "12.5" between the two Chinese fragments.
				balance.setText(new StringBuffer("账户余额").append(user.getBalance()).append(
						"元"));
				name.setVisibility(View.VISIBLE);
				balance.setVisibility(View.VISIBLE);
				login.setVisibility(View.GONE);
			} else {
				name.setVisibility(View.GONE);
				balance.setVisibility(View.GONE);
				login.setVisibility(View.VISIBLE);

			}
		}
	}
}
