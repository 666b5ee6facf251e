/*
 * Builds the mall's personal-center screen: it inflates the layout, wires the tappable views to
 * one onClick that opens the matching activity, and fills the header and order badges from
 * web-service calls. Three AsyncTasks post the stored account and identifier to the same mall
 * service. ShareTask runs once when the view is created and caches share content in fields, while
 * UserTask and OrderCountTask rerun on each onResume. The share entry opens a popup only once that
 * cached text is non-empty, and the popup's platform callbacks come back through handleMessage,
 * which reports failure and closes the popup. ShareSDK is initialized when the view is created and
 * stopped in onDestroy.
 */
package com.mivolix.dafumobilefile.fragment.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.GetBuyerOrderList;
import com.mivolix.dafumobilefile.entity.mall.Share;
import com.mivolix.dafumobilefile.entity.mall.User;
import com.mivolix.dafumobilefile.fragment.mall.share.ShareModel;
import com.mivolix.dafumobilefile.fragment.mall.share.SharePopupWindow;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseMainActivity;
import com.mivolix.dafumobilefile.ui.mall.AddToWishlist;
import com.mivolix.dafumobilefile.ui.mall.MallOrderActivity;
import com.mivolix.dafumobilefile.ui.mall.MyRebateActivity;
import com.mivolix.dafumobilefile.ui.mall.experiencestore.FavorateStoreActivity;
import com.mivolix.dafumobilefile.ui.pay.WalletActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonalDataActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.avatart.RoundImageView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

	/**
	 * Header label that shows the user's name once UserTask succeeds and opens the login screen
	 * when tapped.
	 */
	public TextView login;

	/**
	 * Share entry, which does nothing when tapped until ShareTask has filled text.
	 */
	private LinearLayout share;

	public TextView travel;
	public TextView firm;
	public TextView cloud;
	public LinearLayout all;
	public LinearLayout payment;
	public LinearLayout sendOut;
	public LinearLayout receiving;
	public LinearLayout evaluate1;
	public LinearLayout iconfontDingdan;
	public LinearLayout packet;
	public LinearLayout iconfontDianpu;
	public LinearLayout iconfontShoucang;
	public LinearLayout fanli;

	/**
	 * Badge views for order counts, set by OrderCountTask; a count of "0" hides its badge.
	 */
	public TextView obligation;
	public TextView shipments;
	public TextView receipt;
	public TextView evaluate;
	private SharePopupWindow sharepop;
	/**
	 * Share content cached by ShareTask. All of it starts empty, and the empty text keeps the
	 * share entry inert until the request succeeds. Inside the share listener and handleMessage,
	 * the name msg refers to the Message, not to this field.
	 */
	private String text = "";
	private String imageurl = "";
	private String title = "";
	private String url = "";
	private String msg = "";

	public TextView bag;
	public TextView favoriteshops;

	/**
	 * Round avatar in the header: initView sizes it, UserTask fills it, and tapping it opens the
	 * personal data screen.
	 */
	public RoundImageView lcon;

	public static final String SHARE_APP_KEY = "YOUR_SHARESDK_APP_KEY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_center, null, false);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// ShareSDK is initialized before the share popup can be used, and onDestroy stops it
		// again. ShareTask starts here, so the share content is fetched once per view creation,
		// and its result arrives later on the main thread.
		ShareSDK.initSDK(getActivity());
		new ShareTask().execute();
		view.setLayoutParams(params1);

		// initView must run before the view is returned, because onClick and the later task
		// callbacks compare against or write to the fields it sets.
		initView(view);
		return view;
	}

	/**
	 * Looks up each view by id into its field and registers this fragment as its click listener,
	 * so onClick can tell views apart by identity.
	 */
	private void initView(View v) {
		this.travel = ((TextView) v.findViewById(R.id.travel));
		travel.setOnClickListener(this);
		this.firm = ((TextView) v.findViewById(R.id.firm));
		this.firm.setOnClickListener(this);
		this.cloud = ((TextView) v.findViewById(R.id.cloud));
		this.cloud.setOnClickListener(this);

		// 登录图标
		this.lcon = ((RoundImageView) v.findViewById(R.id.lcon));

		// 点击登录
		this.login = ((TextView) v.findViewById(R.id.login));
		this.all = ((LinearLayout) v.findViewById(R.id.all));
		this.payment = ((LinearLayout) v.findViewById(R.id.payment));
		this.sendOut = ((LinearLayout) v.findViewById(R.id.send_out));
		this.receiving = ((LinearLayout) v.findViewById(R.id.receiving));
		this.evaluate1 = ((LinearLayout) v.findViewById(R.id.evaluate1));
		this.iconfontDingdan = ((LinearLayout) v
				.findViewById(R.id.iconfontdingdan));
		this.packet = ((LinearLayout) v.findViewById(R.id.packet));
		this.iconfontDianpu = ((LinearLayout) v
				.findViewById(R.id.iconfontdianpu));
		this.iconfontShoucang = ((LinearLayout) v
				.findViewById(R.id.iconfontShoucang));
		this.fanli = ((LinearLayout) v.findViewById(R.id.fanli));
		this.share = ((LinearLayout) v.findViewById(R.id.share));

		this.obligation = ((TextView) v.findViewById(R.id.obligation));
		this.shipments = ((TextView) v.findViewById(R.id.shipments));
		this.receipt = ((TextView) v.findViewById(R.id.receipt));
		this.evaluate = ((TextView) v.findViewById(R.id.evaluate));
		this.bag = ((TextView) v.findViewById(R.id.bag));
		this.favoriteshops = ((TextView) v.findViewById(R.id.favoriteshops));

		// Sizes the avatar as a square of 96 scaled by DaFuApp.screenDensityDpiRadio and truncated
		// to int; with a ratio of 1.5 it becomes 144 by 144 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (DaFuApp.screenDensityDpiRadio * 96),
				(int) (DaFuApp.screenDensityDpiRadio * 96));
		lcon.setLayoutParams(params);

		lcon.setOnClickListener(this);
		login.setOnClickListener(this);
		all.setOnClickListener(this);
		payment.setOnClickListener(this);
		sendOut.setOnClickListener(this);
		receiving.setOnClickListener(this);
		evaluate1.setOnClickListener(this);
		iconfontDingdan.setOnClickListener(this);
		packet.setOnClickListener(this);

		obligation.setOnClickListener(this);
		shipments.setOnClickListener(this);
		receipt.setOnClickListener(this);

		bag.setOnClickListener(this);
		favoriteshops.setOnClickListener(this);
		fanli.setOnClickListener(this);
		iconfontDianpu.setOnClickListener(this);
		iconfontShoucang.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/**
	 * Refreshes the header and order badges each time the fragment resumes, so changes made in the
	 * login or order screens show up on return.
	 */
	public void onResume() {
		super.onResume();
		new UserTask().execute();
		new OrderCountTask().execute();
	}

	/**
	 * Dispatches by reference comparison on which view was tapped. Each branch starts an activity,
	 * except share, which may show a popup; a view matching no branch does nothing.
	 */
	public void onClick(View v) {
		// 进入个人资料
		if (v == lcon) {
			Intent intent = new Intent(getActivity(),
					PersonalDataActivity.class);
			startActivity(intent);
		} else if (v == travel) {
			Intent intent = new Intent(getActivity(), TourMainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);
		} else if (v == firm) {
			Intent intent = new Intent(getActivity(),
					EnterpriseMainActivity.class);
			intent.putExtra("item", 4);
			startActivity(intent);
		} else if (v == cloud) {
			Intent intent = new Intent(getActivity(), CloudMainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);
		} else if (v == login) {
			Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginActivity);
		} else if (v == all) {
			// The order entries open the same MallOrderActivity and differ only in the "type"
			// extra: all and iconfontDingdan pass "0", payment "1", sendOut "2", receiving "3" and
			// evaluate1 "4".
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "0"));
		} else if (v == payment) {
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "1"));
		} else if (v == sendOut) {
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "2"));
		} else if (v == receiving) {
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "3"));
		} else if (v == evaluate1) {
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "4"));
		} else if (v == iconfontDingdan) {
			startActivity(new Intent(getActivity(),
					MallOrderActivity.class).putExtra("type", "0"));
		} else if (v == packet) {
			startActivity(new Intent(getActivity(),
					WalletActivity.class));
		} else if (v == iconfontDianpu) {
			startActivity(new Intent(getActivity(),
					FavorateStoreActivity.class));
		} else if (v == iconfontShoucang) {
			startActivity(new Intent(getActivity(),
					AddToWishlist.class));
		} else if (v == fanli) {
			startActivity(new Intent(getActivity(),
					MyRebateActivity.class));
		} else if (v == share) {
			// Skips the popup while text is still empty, which holds until ShareTask returns a
			// result with text.
			if (!TextUtils.isEmpty(text)) {
				sharepop = new SharePopupWindow(getActivity());
				// Maps each ShareSDK outcome to a Message handled by handleMessage. An error sets
				// what to 1, a cancel sets it to 0, and completion leaves what at its default 0
				// while carrying the action and platform in arg2 and obj.
				sharepop.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg = new Message();
						msg.what = 1;
						UIHandler.sendMessage(msg, MineFragment.this);
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Message msg = new Message();
						msg.what = 0;
						UIHandler.sendMessage(msg, MineFragment.this);
					}

					@Override
					public void onComplete(Platform plat, int action,
							HashMap<String, Object> res) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = action;
						msg.obj = plat;
						UIHandler.sendMessage(msg, MineFragment.this);
					}
				});
				// Copies the cached share fields into a fresh model on each tap, so the popup uses
				// whatever ShareTask last stored.
				ShareModel model = new ShareModel();
				model.setImageUrl(imageurl);
				model.setText(text);
				model.setTitle(title);
				model.setUrl(url);
				model.setSms(msg);
				sharepop.initShareParams(model);

				sharepop.showShareWindow();
				// Anchors the popup at the bottom center, using the share view looked up through
				// the activity's view hierarchy.
				sharepop.showAtLocation((View) getActivity().findViewById(R.id.share),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreateView.
		ShareSDK.stopSDK(getActivity());
	}

	/**
	 * Receives the share outcomes posted by the listener. Only what == 1 shows the failure toast,
	 * so a cancel or completion just closes the popup. Returning false reports the message as not
	 * consumed.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT)
					.show();
		}
		if (share != null) {
			sharepop.dismiss();
		}
		return false;
	}

	/** 分享异步 */
	private class ShareTask extends AsyncTask<String, Void, Object> {
		/**
		 * Sends the stored account and identifier to the service's Share method and parses the
		 * JSON into a single Share object; any exception is printed and yields null.
		 */
		protected Object doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			try {
				String str = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"http://apiv1.mall.example/MallWebService.asmx", map, "Share");
				System.out.println("share" + str);
				return ParseJsonCommon.parseJsonDataToObject(str, Share.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves the fields at their previous values, so after a failed first
			// load the share entry stays inert.
			if (null != result) {
				imageurl = ((Share) result).getImgUrl();
				text = ((Share) result).getText();
				title = ((Share) result).getTitle();
				url = ((Share) result).getLoadUrl();
				msg = ((Share) result).getSms();
			}
		}
	}

	/** 头部个人资料请求url异步 */
	private class UserTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Calls GetUser with the same account parameters and parses the reply into a list of User;
		 * on any exception the list stays null.
		 */
		protected List<Object> doInBackground(Void... arg0) {
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"http://apiv1.mall.example/MallWebService.asmx", map, "GetUser");

				System.out.println("数据-->:" + jsonData);
				list = ParseJsonCommon.parseJson(jsonData, User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the first parsed User is used.
				User r = (User) result.get(0);
				// Builds image options that use one drawable as the stub, empty-URI and failure
				// image, with caching in memory and on disk.
				options = new DisplayImageOptions.Builder()
						.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.showImageForEmptyUri(
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.showImageOnFail(
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left)
						.cacheInMemory(true).cacheOnDisc(true).build();

				try {
					// Prefixes the mall host to the relative image path from the server. The empty
					// catch lets the name below still be set if loading throws.
					imageLoader.displayImage("http://www.mall.example"
							+ r.getImgUrl(), lcon, options);
				} catch (Exception e) {
				}
				login.setText(r.getName());
			}

		}
	}

	/** 订单数量请求url异步 */
	private class OrderCountTask extends
			AsyncTask<Void, Void, List<Object>> {
		/**
		 * Calls GetBuyerOrderListCount and parses the counts. Like UserTask, it returns null on
		 * failure, which leaves the badges as they were.
		 */
		protected List<Object> doInBackground(Void... arg0) {
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://Taifook.Mall/",
						"http://apiv1.mall.example/MallWebService.asmx", map,
						"GetBuyerOrderListCount");

				System.out.println("数据-->:" + jsonData);
				list = ParseJsonCommon.parseJson(jsonData,
						GetBuyerOrderList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				GetBuyerOrderList r = (GetBuyerOrderList) result.get(0);

				// Each count arrives as a string. Anything other than exactly "0" becomes the
				// badge text and is made visible, so "3" shows 3, while "0" hides the badge with
				// GONE.
				String p = r.getObligation();
				if (!TextUtils.equals("0", p)) {
					obligation.setText(p);
					obligation.setVisibility(View.VISIBLE);
				} else {
					obligation.setVisibility(View.GONE);
				}

				String s = r.getShipments();
				if (!TextUtils.equals("0", s)) {
					shipments.setText(s);
					shipments.setVisibility(View.VISIBLE);
				} else {
					shipments.setVisibility(View.GONE);
				}

				String re = r.getReceipt();
				if (!TextUtils.equals("0", re)) {
					receipt.setText(re);
					receipt.setVisibility(View.VISIBLE);
				} else {
					receipt.setVisibility(View.GONE);
				}

				String e = r.getEvaluate();
				if (!TextUtils.equals("0", e)) {
					evaluate.setText(e);
					evaluate.setVisibility(View.VISIBLE);
				} else {
					evaluate.setVisibility(View.GONE);
				}

			}

		}
	}

}
