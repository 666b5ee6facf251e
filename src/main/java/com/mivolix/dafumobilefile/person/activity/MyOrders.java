/*
 * Shows the signed-in user's mall orders in five tabs: four tabs page through orders filtered by a
 * server-side type code, and the fifth lists after-sale refund requests. A tab click calls
 * changeColor, which sets the shared type field, swaps which list is visible and slides the red
 * underline. LookOrderTask or GetRefundListTask then fetches from the mall web service on a
 * background thread and fills orderAdapter or refundAdapter on the UI thread. Each order row
 * starts its own request for that order's goods, and each refund row its own request for the apply
 * time. Row buttons open dialogs that start tasks to cancel, delete, pay for or confirm an order,
 * or to cancel a refund or ask for platform intervention; onResume reloads both lists from page 1.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.activity.NewMallOrderPayActivity;
import com.mivolix.dafumobilefile.mall.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.mall.adapter.NoResultPromptyAdapter.OnClickRefreshListener;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.MallOrder;
import com.mivolix.dafumobilefile.person.entity.Refund;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.utils.RefundDetails;
import com.mivolix.dafumobilefile.person.view.CustomPasswordEditTextDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyOrders extends InitMallHeadActivity implements OnClickListener {
	private ListView orderList;
	/**
	 * Order filter sent as "type" to GetShopByOrder2018. changeColor sets it per tab: tab 0 gives
	 * "0", tab 1 "1", tab 2 "3", tab 3 "2", and the refund tab "". onClick compares it with these
	 * codes so that tapping the tab already shown does not reload.
	 */
	private String type = "0";
	private TextView tv_allOrder, tv_inpaymentOrder, tv_receivingOrder, tv_unevaluatedOrder, tv_OrderService;
	private TextView redUnderLine;
	/**
	 * Starting tab index, parsed from type in initView, so the first changeColor call selects tab
	 * 0 before any "tab" extra is applied.
	 */
	private int temp = 1;
	/**
	 * Page size sent with every order request; a reply with exactly this many rows is taken to
	 * mean another page may follow.
	 */
	private int pageSize = 20;
	/**
	 * 1-based page number for the next LookOrderTask. The scroll listener raises it; a tab switch,
	 * onResume and each successful order action set it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Result of hasNext(...) for the last page received; the scroll listener requests another page
	 * only while it is true.
	 */
	private boolean hasNext = true;
	private String curTab;
	/**
	 * Id of the order whose "confirm receipt" button was tapped last; initPop's positive button
	 * reads it when it starts ConfirmGoodsTask.
	 */
	private String orderId = "-1";
	private ListView refundList;
	private RelativeLayout no_item_panel;
	private ImageView empty;
	private TextView no_item_tip;
	private TextView no_item_sub_tip;
	private TextView to_mall;
	private OrderAdapter orderAdapter;
	private CustomPasswordEditTextDialog sureDialog;
	public static MyRefundAdapter refundAdapter;
	protected DisplayImageOptions options;
	/**
	 * Price of the order being paid, stored by the pay button before GeneratePayNumber runs and
	 * passed on to the pay screen as "needPay".
	 */
	private String needPay;
	private boolean needRefreshList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	boolean isLauncher = false;
	private LinearLayout img_back;
	private TextView title;
	/**
	 * Left offset in pixels where the underline now rests, with 0 meaning the first tab. The
	 * animation does not move the view's layout, so changeColor uses this value as the start point
	 * of the next slide.
	 */
	private int lastX = 0;
	private int newX;
	/**
	 * After-sale number of the refund row whose cancel or intervention button was tapped last; the
	 * dialog's confirm button reads it when it starts the task.
	 */
	private String AfterSaleNo;
	private final static String TAG = "MyOrders";

	/**
	 * Builds the views with tab 0 selected, then selects the tab named by the "tab" extra instead.
	 * Neither list is loaded here; onResume, which runs after this, starts both tasks. The network
	 * check only shows a toast, so onResume still runs when offline.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myorders_activity);
		initView();
		curTab = getIntent().getStringExtra("tab");
		if (curTab != null) {
			// Only the strings "0" through "4" are parsed, so any other extra keeps tab 0 and
			// cannot cause a NumberFormatException.
			if (curTab.equals("0") || curTab.equals("1") || curTab.equals("2") || curTab.equals("3")
					|| curTab.equals("4")) {
				changeColor(Integer.parseInt(curTab));
			}
		}
		int netStatus = NetUtil.getNetworkState(MyOrders.this);
		if (netStatus == 0) {
			SingleToast.makeText(MyOrders.this, "网络未连接～", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	/**
	 * Runs on first show and again on each return from another screen, such as the pay screen or a
	 * refund editor. Clearing the adapter without nulling it makes the page-1 reply append to the
	 * emptied list. Both tasks start whatever tab is visible, and each shows the progress dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (orderAdapter != null)
			orderAdapter.clear();

		pageIndex = 1;
		new GetRefundListTask().execute();
		new LookOrderTask().execute();
	}

	/**
	 * Sets up the image loader and the placeholder options that both row adapters use, binds the
	 * tabs and lists, and wires their listeners. changeColor(temp) has to come after orderList and
	 * refundList are bound, because it sets their visibility.
	 */
	private void initView() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisc(true).build();
		img_back = (LinearLayout) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no "back" extra (default -1) the screen simply closes. Any other value
				// opens the mall web view with FLAG_ACTIVITY_SINGLE_TOP, which reuses that screen
				// if it is already on top, and keeps this one in the back stack.
				if (getIntent().getIntExtra("back", -1) == -1) {
					finish();
				} else {
					Intent intent = new Intent(MyOrders.this, MallMainWebViewActivityWebView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}

			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("我的订单");
		temp = Integer.parseInt(type);
		tv_allOrder = (TextView) findViewById(R.id.tv_allOrder);
		tv_inpaymentOrder = (TextView) findViewById(R.id.tv_inpaymentOrder);
		tv_receivingOrder = (TextView) findViewById(R.id.tv_receivingOrder);
		tv_unevaluatedOrder = (TextView) findViewById(R.id.tv_unevaluatedOrder);
		tv_OrderService = (TextView) findViewById(R.id.tv_OrderService);
		redUnderLine = (TextView) findViewById(R.id.redUnderLine);
		// Gives each tab, and the underline, a fifth of the screen width. On a 1080 px screen each
		// is 216 px wide, and changeColor places the underline at multiples of that width.
		tv_allOrder.getLayoutParams().width = DaFuApp.screenWidth / 5;
		tv_inpaymentOrder.getLayoutParams().width = DaFuApp.screenWidth / 5;
		tv_receivingOrder.getLayoutParams().width = DaFuApp.screenWidth / 5;
		tv_unevaluatedOrder.getLayoutParams().width = DaFuApp.screenWidth / 5;
		tv_OrderService.getLayoutParams().width = DaFuApp.screenWidth / 5;
		redUnderLine.getLayoutParams().width = DaFuApp.screenWidth / 5;
		tv_allOrder.setOnClickListener(this);
		tv_inpaymentOrder.setOnClickListener(this);
		tv_receivingOrder.setOnClickListener(this);
		tv_unevaluatedOrder.setOnClickListener(this);
		tv_OrderService.setOnClickListener(this);
		orderList = (ListView) findViewById(R.id.order_list);
		// Loads the next page once scrolling stops with the last row in view. Lists of five rows
		// or fewer never page, and hasNext stops paging after a short page.
		orderList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (orderList.getCount() > 5) {
						// 判断是否滚动到底部
						if (orderList.getLastVisiblePosition() == orderList.getCount() - 1) {
							// 加载更多功能的代码
							if (hasNext) {
								pageIndex++;
								new LookOrderTask().execute();
							}

						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		refundList = (ListView) findViewById(R.id.refundList);

		// Opens the refund detail screen with the fields of the tapped Refund. A row with no item,
		// or whose Refund has no order-detail id, does nothing.
		refundList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOrders.this, RefundActivity.class);
				if (parent.getItemAtPosition(position) != null
						&& ((Refund) parent.getItemAtPosition(position)).getOrderDetailID() != null) {
					intent.putExtra("refundId", ((Refund) parent.getItemAtPosition(position)).getRefundId());
					intent.putExtra("OrderID", ((Refund) parent.getItemAtPosition(position)).getOrderID());
					intent.putExtra("orderdetailid", ((Refund) parent.getItemAtPosition(position)).getOrderDetailID());
					intent.putExtra("OrderCode", ((Refund) parent.getItemAtPosition(position)).getOrderCorde());
					intent.putExtra("AfterSaleNo", ((Refund) parent.getItemAtPosition(position)).getAfterSaleNo());
					intent.putExtra("refundState", ((Refund) parent.getItemAtPosition(position)).getRefundState());
					intent.putExtra("goodsName", ((Refund) parent.getItemAtPosition(position)).getGoodsName());
					intent.putExtra("afterSaleType", ((Refund) parent.getItemAtPosition(position)).getAfterSaleType());
					intent.putExtra("refundPrice", ((Refund) parent.getItemAtPosition(position)).getRefundPrice());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			}
		});
		changeColor(temp);
		no_item_panel = (RelativeLayout) findViewById(R.id.no_item_panel);
		empty = (ImageView) findViewById(R.id.empty);
		empty.setImageDrawable(getResources().getDrawable(R.drawable.order));
		no_item_tip = (TextView) findViewById(R.id.no_item_tip);
		no_item_tip.setText("你还没有相关订单");
		no_item_sub_tip = (TextView) findViewById(R.id.no_item_sub_tip);
		no_item_sub_tip.setText("可以去看看那些想买的");
		to_mall = (TextView) findViewById(R.id.to_mall);
		// Link on the empty-state panel: it opens the mall web view and closes this screen.
		to_mall.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyOrders.this, MallMainWebViewActivityWebView.class);
				startActivity(intent, null);
				finish();
			}
		});
	}

	/**
	 * Sets all five labels to grey, then highlights the chosen tab, sets type for the next
	 * LookOrderTask and shows the order list (tabs 0 to 3) or the refund list (tab 4). Slot k
	 * starts at k * screenWidth / 5; the underline slides there from lastX only when lastX lies
	 * outside that slot. An unknown tab value leaves all five labels grey and changes nothing
	 * else.
	 */
	@SuppressLint("ResourceAsColor")
	private void changeColor(int tab) {
		tv_allOrder.setTextColor(Color.parseColor("#333333"));
		tv_inpaymentOrder.setTextColor(Color.parseColor("#333333"));
		tv_receivingOrder.setTextColor(Color.parseColor("#333333"));
		tv_unevaluatedOrder.setTextColor(Color.parseColor("#333333"));
		tv_OrderService.setTextColor(Color.parseColor("#333333"));
		switch (tab) {
			case 0:
				tv_allOrder.setTextColor(Color.parseColor("#eb4f38"));
				type = "0";
				orderList.setVisibility(View.VISIBLE);
				refundList.setVisibility(View.GONE);
				if (lastX != 0) {
					newX = 0;
					startAnim(tv_allOrder, lastX, newX);
					lastX = newX;
				}

				break;
			case 1:
				tv_inpaymentOrder.setTextColor(Color.parseColor("#eb4f38"));
				type = "1";
				orderList.setVisibility(View.VISIBLE);
				refundList.setVisibility(View.GONE);
				// On a 1080 px screen, slot 1 covers 216 up to 432. From lastX 0 the underline
				// slides from 0 to 216 and lastX becomes 216, so a second tap on tab 1 does not
				// move it again.
				if (lastX < DaFuApp.screenWidth / 5 || lastX >= DaFuApp.screenWidth / 5 * 2) {
					newX = DaFuApp.screenWidth / 5;
					startAnim(tv_inpaymentOrder, lastX, newX);
					lastX = newX;
				}
				break;
			case 2:
				tv_receivingOrder.setTextColor(Color.parseColor("#eb4f38"));
				// Tabs 2 and 3 send type "3" and "2", swapped against their index. onClick checks
				// the same swapped codes, so any change here must also be made there.
				type = "3";
				orderList.setVisibility(View.VISIBLE);
				refundList.setVisibility(View.GONE);
				if (lastX < DaFuApp.screenWidth / 5 * 2 || lastX >= DaFuApp.screenWidth / 5 * 3) {
					newX = DaFuApp.screenWidth / 5 * 2;
					startAnim(tv_receivingOrder, lastX, newX);
					lastX = newX;
				}

				break;
			case 3:
				tv_unevaluatedOrder.setTextColor(Color.parseColor("#eb4f38"));
				type = "2";
				orderList.setVisibility(View.VISIBLE);
				refundList.setVisibility(View.GONE);
				if (lastX < DaFuApp.screenWidth / 5 * 3 || lastX >= DaFuApp.screenWidth / 5 * 4) {
					newX = DaFuApp.screenWidth / 5 * 3;
					startAnim(tv_unevaluatedOrder, lastX, newX);
					lastX = newX;
				}

				break;
			case 4:
				tv_OrderService.setTextColor(Color.parseColor("#eb4f38"));
				type = "";
				refundList.setVisibility(View.VISIBLE);
				orderList.setVisibility(View.GONE);
				// The last slot has no upper bound, so any lastX at or past four fifths of the
				// width counts as already in place.
				if (lastX < DaFuApp.screenWidth / 5 * 4) {
					newX = DaFuApp.screenWidth / 5 * 4;
					startAnim(tv_OrderService, lastX, newX);
					lastX = newX;
				}

				break;
			default:
				break;
		}
	}

	/**
	 * A full page means more may follow. With pageSize 20, a page of 20 rows returns true and the
	 * next scroll fetches pageIndex + 1, while 19 rows returns false. When the total is an exact
	 * multiple of 20, one more request is made for a page that may come back empty.
	 */
	private boolean hasNext(int totalCount) {
		if (totalCount == pageSize) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Slides the underline from mLeft to mRight over 300 ms. setFillAfter keeps it drawn at the
	 * end point because its layout position stays the same. Start and end Y are equal, so the
	 * slide is only horizontal.
	 */
	@SuppressLint("NewApi")
	private void startAnim(View v, float mLeft, float mRight) {
		TranslateAnimation anim = new TranslateAnimation(mLeft, mRight, v.getY(), v.getY());
		anim.setDuration(300);
		anim.setFillAfter(true);
		redUnderLine.setAnimation(anim);
		redUnderLine.startAnimation(anim);
	}

	/**
	 * Asks the user to confirm receipt of the order in orderId. Confirming starts ConfirmGoodsTask
	 * with an empty string as the password argument; the negative button only closes the dialog.
	 */
	private void initPop() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("为保障您的合法权益，请您收到货后再确认！您要确认收货吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ConfirmGoodsTask().execute(orderId, "");
					}
				});
		builder.create().show();
	}

	/**
	 * For the four order tabs, the adapter is emptied and set to null so that LookOrderTask builds
	 * a new one from page 1 instead of adding to the old tab's rows. The refund tab only reloads
	 * the refund list and leaves the order state alone. Any exception in these steps is printed
	 * and swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == tv_allOrder) {
				if (!TextUtils.equals("0", type)) {
					changeColor(0);
					if (orderAdapter != null) {
						orderAdapter.clear();
						orderAdapter.notifyDataSetChanged();
						orderAdapter = null;
					}
					pageIndex = 1;
					new LookOrderTask().execute();
				}
			} else if (v == tv_inpaymentOrder) {
				if (!TextUtils.equals("1", type)) {
					changeColor(1);
					if (orderAdapter != null) {
						orderAdapter.clear();
						orderAdapter.notifyDataSetChanged();
						orderAdapter = null;
					}
					pageIndex = 1;
					new LookOrderTask().execute();
				}
			} else if (v == tv_receivingOrder) {
				if (!TextUtils.equals("3", type)) {
					changeColor(2);
					if (orderAdapter != null) {
						orderAdapter.clear();
						orderAdapter.notifyDataSetChanged();
						orderAdapter = null;
					}
					pageIndex = 1;
					new LookOrderTask().execute();
				}
			} else if (v == tv_unevaluatedOrder) {
				if (!TextUtils.equals("2", type)) {
					changeColor(3);
					if (orderAdapter != null) {
						orderAdapter.clear();
						orderAdapter.notifyDataSetChanged();
						orderAdapter = null;
					}
					pageIndex = 1;
					new LookOrderTask().execute();
				}
			} else if (v == tv_OrderService) {
				if (!TextUtils.equals("", type)) {
					changeColor(4);
					new GetRefundListTask().execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user's after-sale list under the progress dialog. netError turns false once the
	 * web-service reply has been read and wrapped, so it tells a failed request apart from a reply
	 * whose array is null or fails to parse.
	 */
	private class GetRefundListTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean netError = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> prop = new HashMap<String, String>();
			prop.put("userName", DaFuApp.account);
			prop.put("idfilters", DaFuApp.identifier);
			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", prop, "GetRefundList2018"));
				netError = false;
				return jpc.parseArray(Refund.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			OldErrorMsgOperate.reLogin(MyOrders.this);
			if (result != null) {
				no_item_panel.setVisibility(View.GONE);
				refundAdapter = new MyRefundAdapter(MyOrders.this, result);
				refundList.setAdapter(refundAdapter);
			} else {
				String noResultPromptyText;
				String errorInfo;
				if (netError) {
					errorInfo = "网络不给力呀亲";
					noResultPromptyText = "重新加载";
				} else {
					errorInfo = "订单列表是空的";
					noResultPromptyText = "";
					no_item_panel.setVisibility(View.VISIBLE);
				}
				refundList.setAdapter(new NoResultPromptyAdapter(MyOrders.this, errorInfo, noResultPromptyText,
						new OnClickRefreshListener() {
							@Override
							public void onClick(View view) {
								if (netError) {
									new GetRefundListTask().execute();
								}
							}
						}));
			}
		}

	}

	/**
	 * Renders Refund rows. list is the same list passed to ArrayAdapter, so getCount and getItem
	 * read it directly. The two-argument constructor passes resource 0, which is never used
	 * because getView inflates its own layout.
	 */
	public class MyRefundAdapter extends ArrayAdapter<Object> {
		private Context context;

		private List<Object> list;

		public MyRefundAdapter(Context context, int resource, List<Object> datas) {
			super(context, resource, datas);
			this.context = context;
			this.list = datas;
		}

		public MyRefundAdapter(Context context, List<Object> datas) {
			this(context, 0, datas);
			this.context = context;
			this.list = datas;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The four action buttons and their bar are hidden first and shown again only for the
		 * Refund's "true" flags, so a recycled row never keeps buttons from an earlier refund. Any
		 * one visible button also shows buttonLayout2.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(MyOrders.this).inflate(R.layout.layout_order_refund_list_item, null);
			}
			// 店铺
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
			TextView tvStoreName = (TextView) itemView.findViewById(R.id.store_name);
			TextView tvOrderTime = (TextView) itemView.findViewById(R.id.order_time);

			// 商品信息
			ImageView iv_goods_pic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
			TextView tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
			TextView tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
			TextView tv_goods_sku = (TextView) itemView.findViewById(R.id.tv_goods_sku);
			TextView tv_goods_count = (TextView) itemView.findViewById(R.id.tv_goods_count);
			// 按钮
			TextView orderState = (TextView) itemView.findViewById(R.id.orderState);
			TextView dafuin = (TextView) itemView.findViewById(R.id.dafuin);
			TextView cancel = (TextView) itemView.findViewById(R.id.cancel);
			TextView update = (TextView) itemView.findViewById(R.id.update);
			TextView ivCode = (TextView) itemView.findViewById(R.id.ivCode);
			LinearLayout buttonLayout2 = (LinearLayout) itemView.findViewById(R.id.button_layout2);

			final Refund refund = (Refund) list.get(position);

			if (refund.getGoodsLogo() != null && !refund.getGoodsLogo().equals("")) {
				imageLoader.displayImage("https://images.mall.example" + refund.getGoodsLogo(), iv_goods_pic, options);
			} else {
				iv_goods_pic.setImageResource(R.drawable.default_pic);
			}
			tv_goods_name.setText(refund.getGoodsName());
			tv_goods_price.setText("￥" + refund.getGoodsPrice());
			tv_goods_sku.setText(refund.getSku());
			tv_goods_count.setText("×" + refund.getNumber());
			dafuin.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			ivCode.setVisibility(View.GONE);
			buttonLayout2.setVisibility(View.GONE);

			// An empty or null shop name falls back to a default store label and store icon; any
			// other name gets the experience-store icon.
			if (TextUtils.isEmpty(refund.getShopName())) {
				tvStoreName.setText("互联力量商城");
				icon.setImageResource(R.drawable.store);
			} else {
				tvStoreName.setText(refund.getShopName());
				icon.setImageResource(R.drawable.experiencestores_select);
			}

			// 获取退款申请时间
			final TextView orderTime = tvOrderTime;
			// Each bind starts a GetRefundDetails request for this row's order-detail id. The
			// first detail's apply time is then written into the captured time view. An empty or
			// failed reply leaves that view's text as it was.
			new AsyncTask<Void, Void, List<RefundDetails>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected List<RefundDetails> doInBackground(Void... params) {

					Map<String, String> prop = new HashMap<String, String>();
					prop.put("userName", DaFuApp.account);
					prop.put("idfilters", DaFuApp.identifier);
					prop.put("OrderDetailID", refund.getOrderDetailID());
					try {
						return JsonParseTools.getDataLists(WebService.getWebServiceToString("http://Taifook.Mall/",
								"https://api.mall.example:448/MallWebService.asmx", prop, "GetRefundDetails"),
								RefundDetails.class);

					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(List<RefundDetails> result) {
					super.onPostExecute(result);
					if (result != null && !result.isEmpty()) {
						String str = result.get(0).getApplyTime();
						orderTime.setText(str);
					}
				}

			}.execute();

			// Parses the refund state code as an int and maps it through RefundState; codes 1 to 6
			// give a label and any other code gives null.
			orderState.setText(RefundState.getName(Integer.parseInt(refund.getRefundState())));
			if (refund.getIsShowOfficialIntervention() != null
					&& refund.getIsShowOfficialIntervention().equals("true")) {
				dafuin.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.VISIBLE);
			}

			if (refund.getIsShowCancelApplication() != null && refund.getIsShowCancelApplication().equals("true")) {
				cancel.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.VISIBLE);
			}

			if (refund.getIsShowModifyRefund() != null && refund.getIsShowModifyRefund().equals("true")) {
				update.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.VISIBLE);
			}

			if (refund.getIsShowAddLogistics() != null && refund.getIsShowAddLogistics().equals("true")) {
				ivCode.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.VISIBLE);
			}

			// Opens UpLogisticsInfo so the user can enter return shipping details for this refund
			// id.
			ivCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrders.this, UpLogisticsInfo.class);
					intent.putExtra("refundId", refund.getRefundId());
					startActivity(intent);
				}
			});

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The after-sale number goes into the activity field when the button is tapped
					// and is read back when the dialog confirms. So the request acts on the refund
					// whose button was tapped last.
					AfterSaleNo = refund.getAfterSaleNo();
					final RecieverAddressDialog dialog = new RecieverAddressDialog(MyOrders.this, true);

					dialog.setTitle("撤销退款申请");
					dialog.setMessage("您确定要撤销退款申请?");

					dialog.setLeftText("取消");
					dialog.setLeftTextColor("#323030");

					dialog.setRightText("确定");
					dialog.show();
					dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
						@Override
						public void OnLeftClick(View v) {
						}
					});
					dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
						@Override
						public void OnRightClick(View v) {
							new CancelRefundTask().execute(AfterSaleNo);
						}
					});
				}
			});

			dafuin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same pattern as the cancel button, but confirming starts ApplyDafuServerTask
					// to ask for platform staff to step in.
					AfterSaleNo = refund.getAfterSaleNo();
					final RecieverAddressDialog dialog = new RecieverAddressDialog(MyOrders.this, true);

					dialog.setTitle("平台介入");
					dialog.setMessage("您确定要申请平台客服介入?");

					dialog.setLeftText("取消");
					dialog.setLeftTextColor("#323030");

					dialog.setRightText("确定");
					dialog.show();
					dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
						@Override
						public void OnLeftClick(View v) {
						}
					});
					dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
						@Override
						public void OnRightClick(View v) {
							new ApplyDafuServerTask().execute(AfterSaleNo);
						}
					});
				}
			});

			// Opens AfterSalesUpdateActivity to edit the request. The refund state is passed under
			// the key "refundType".
			update.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrders.this, AfterSalesUpdateActivity.class);
					intent.putExtra("orderdetailid", refund.getOrderDetailID());
					intent.putExtra("refundId", refund.getRefundId());
					intent.putExtra("refundType", refund.getRefundState());
					intent.putExtra("AfterSaleType", refund.getAfterSaleType());
					intent.putExtra("OrderID", refund.getOrderID());
					intent.putExtra("OrderCode", refund.getOrderCorde());
					startActivity(intent);
				}
			});
			return itemView;
		}

	}

	/**
	 * Maps the server's refund state codes 1 to 6 to display labels. The setters change the shared
	 * enum constant, so setName affects every later lookup.
	 */
	public enum RefundState {
		WAIT("待处理", 1), CANCEL("撤销退款", 2), AGREE_REFUND("同意退款", 3), REFUSE_REFUND("拒绝退款", 4), RETURN_GOODS("同意退货", 5), DENY(
				"拒绝退货", 6);

		private String name;
		private int index;

		private RefundState(String name, int index) {
			this.name = name;
			this.index = index;
		}

		/**
		 * Linear search over values(). For example, 3 returns AGREE_REFUND's label; a code with no
		 * match returns null.
		 */
		public static String getName(int index) {
			for (RefundState c : RefundState.values()) {
				if (c.index == index) {
					return c.name;
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Fetches one page of orders for the current type, pageSize and pageIndex. doInBackground
	 * reads these fields, so they must hold the wanted values before execute. netError has the
	 * same meaning as in GetRefundListTask.
	 */
	private class LookOrderTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean netError = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("userName", DaFuApp.account);
			props.put("identifiers", DaFuApp.identifier);
			props.put("type", type);
			props.put("PageSize", pageSize + "");
			props.put("PageIndex", pageIndex + "");
			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", props, "GetShopByOrder2018"));
				netError = false;
				return jpc.parseArray(MallOrder.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				no_item_panel.setVisibility(View.GONE);
				if (orderAdapter == null) {
					orderAdapter = new OrderAdapter(MyOrders.this, result);
					orderAdapter.notifyDataSetChanged();
					orderList.setAdapter(orderAdapter);
					hasNext = hasNext(result.size());
				} else {
					for (int i = 0; i < result.size(); i++) {
						orderAdapter.add(result.get(i));
					}
					orderAdapter.notifyDataSetChanged();
					hasNext = hasNext(result.size());
				}
			} else if (orderAdapter == null) {
				String noResultPromptyText;
				String errorInfo;
				if (netError) {
					errorInfo = "网络不给力呀亲";
					noResultPromptyText = "重新加载";
				} else {
					errorInfo = "订单列表是空的";
					no_item_panel.setVisibility(View.VISIBLE);
					noResultPromptyText = "";
				}
				orderList.setAdapter(new NoResultPromptyAdapter(MyOrders.this, errorInfo, noResultPromptyText,
						new OnClickRefreshListener() {
							@Override
							public void onClick(View view) {
								// Retry drops any adapter so the reload counts as a fresh load; it
								// keeps the current pageIndex.
								if (netError) {
									if (orderAdapter != null) {
										orderAdapter.clear();
										orderAdapter.notifyDataSetChanged();
										orderAdapter = null;
									}
									new LookOrderTask().execute();
								}
							}
						}));
			} else {
				SingleToast.makeText(MyOrders.this, "没有更多", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Renders one row per MallOrder, with the order's goods in a nested ListView. goodsList,
	 * goodsAdapter, cg and hasGoods belong to the adapter rather than to a row, so every row's
	 * goods callback writes the same fields. Each callback sets its own row's listView, and these
	 * run one at a time on the UI thread.
	 */
	public class OrderAdapter extends ArrayAdapter<Object> {
		private Context context;
		private List<Object> list;

		public OrderAdapter(Context context, int resource, List<Object> datas) {
			super(context, resource, datas);
			this.context = context;
			this.list = datas;
		}

		public OrderAdapter(Context context, List<Object> datas) {
			this(context, 0, datas);
			this.context = context;
			this.list = datas;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int posi, View convertView, ViewGroup parent) {
			goodsList = null;
			goodsAdapter = null;
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(context).inflate(R.layout.layout_order_list_item, null);
			}

			LinearLayout ll_order_panel = (LinearLayout) itemView.findViewById(R.id.ll_order_panel);
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
			TextView tvStoreName = (TextView) itemView.findViewById(R.id.store_name);
			TextView tvOrderTime = (TextView) itemView.findViewById(R.id.order_time);
			TextView orderState = (TextView) itemView.findViewById(R.id.orderState);
			final ListView listView = (ListView) itemView.findViewById(R.id.listView);

			TextView comment = (TextView) itemView.findViewById(R.id.comment);
			TextView payfor = (TextView) itemView.findViewById(R.id.payfor);
			TextView cancel = (TextView) itemView.findViewById(R.id.cancel);
			TextView deleteOrder = (TextView) itemView.findViewById(R.id.deleteOrder);
			final LinearLayout button_layout = (LinearLayout) itemView.findViewById(R.id.button_layout);
			TextView delivery = (TextView) itemView.findViewById(R.id.delivery);
			TextView tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			TextView tv_cash = (TextView) itemView.findViewById(R.id.tv_cash);
			TextView is_fanli_tv = (TextView) itemView.findViewById(R.id.is_fanli_tv);
			final MallOrder order = (MallOrder) list.get(posi);
			// Tapping the order header opens OrderDetailsActivity with the order's fields and
			// show-flags. Goods rows send the same extras, read through getCurrentOrder().
			ll_order_panel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrders.this, OrderDetailsActivity.class);
					intent.putExtra("state", order.getState());
					intent.putExtra("price", order.getPrice());
					intent.putExtra("orderCode", order.getOrderCode());
					intent.putExtra("orderId", order.getOrderId());
					intent.putExtra("iscomment", order.getCommentState());
					intent.putExtra("date", order.getOrderdate());
					intent.putExtra("storeName", order.getName());
					intent.putExtra("isShowCancelOrder", order.getIsShowCancelOrder());
					intent.putExtra("isShowPayOrder", order.getIsShowPayOrder());
					intent.putExtra("isShowSureOrder", order.getIsShowSureOrder());
					intent.putExtra("isShowDelOrder", order.getIsShowDelOrder());
					intent.putExtra("isShowComment", order.getIsShowComment());
					intent.putExtra("shopId", order.getShopid());
					startActivity(intent);
				}
			});

			is_fanli_tv.setText(order.getSellerremarks());

			tvStoreName.setText(order.getName());
			tvOrderTime.setText(order.getOrderdate());
			tv_count.setText("共" + order.getNumber() + "件商品、总共");
			tv_cash.setText("￥" + order.getPrice());
			new AsyncTask<String, Void, List<Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected List<Object> doInBackground(String... params) {
					HashMap<String, String> props = new HashMap<String, String>();
					props.put("userName", DaFuApp.account);
					props.put("identifiers", DaFuApp.identifier);
					props.put("orderid", order.getOrderId());
					try {
						JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString(
								"http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx", props,
								"GetOrderGoodsByOrderId2018"));
						return jpc.parseArray(CartGood.class);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(List<Object> result) {
					super.onPostExecute(result);
					if (result != null && !result.isEmpty()) {
						// Each CartGood gets its parent order through setCurrentOrder, so a tap on
						// a goods row can open the same order detail screen.
						goodsList = new ArrayList<CartGood>();
						for (int i = 0; i < result.size(); i++) {
							cg = (CartGood) result.get(i);
							cg.setCurrentOrder(order);

							goodsList.add(cg);
						}
						goodsAdapter = new OrderGoodsListAdapter(context, goodsList);

						listView.setAdapter(goodsAdapter);
					} else {
						// On an empty or failed lookup the adapter gets no list. A
						// null list is shown as zero rows by OrderGoodsListAdapter.getCount.
						goodsAdapter = new OrderGoodsListAdapter(context, null);
						goodsAdapter.notifyDataSetChanged();
						listView.setAdapter(goodsAdapter);
					}
				}
			}.execute();

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag, set further down as "orderId&position", is read when the button is
					// tapped. The part before '&' goes to execute and the part after it to the
					// constructor. For example, tag "1001&3" cancels order 1001 from row 3.
					final String str = (String) v.getTag();

					final RecieverAddressDialog dialog = new RecieverAddressDialog(MyOrders.this, true);
					dialog.setTitle("取消订单");
					dialog.setMessage("确认取消您选择的订单?");

					dialog.setLeftText("取消");
					dialog.setLeftTextColor("#323030");

					dialog.setRightText("确定");
					dialog.show();
					dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
						@Override
						public void OnLeftClick(View v) {
						}
					});
					dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
						@Override
						public void OnRightClick(View v) {
							new CancelOrderTask(str.split("&")[1]).execute(str.split("&")[0]);
						}
					});
				}
			});

			deleteOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final RecieverAddressDialog dialog = new RecieverAddressDialog(MyOrders.this, true);
					dialog.setTitle("删除订单");
					dialog.setMessage("确认删除选择的订单?");

					dialog.setLeftText("取消");
					dialog.setLeftTextColor("#323030");

					dialog.setRightText("确定");
					dialog.show();
					dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
						@Override
						public void OnLeftClick(View v) {
						}
					});
					dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
						@Override
						public void OnRightClick(View v) {
							// The row position goes to the task's constructor and the order id to
							// execute.
							new MallDeleteOrderByIdTask(posi).execute(order.getOrderId());
						}
					});
				}
			});

			// Shop id "0" gets the default store icon; any other id gets the experience-store
			// icon.
			if (TextUtils.equals("0", order.getShopid())) {
				icon.setImageResource(R.drawable.store);
			} else {
				icon.setImageResource(R.drawable.experiencestores_select);
			}

			// Set on every bind, so a recycled row's cancel button always carries the current
			// order's id and position.
			cancel.setTag(order.getOrderId() + "&" + posi);
			orderState.setText(order.getState());
			String state = order.getState();
			String isCommented = order.getCommentState();

			cancel.setVisibility(View.GONE);
			payfor.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			delivery.setVisibility(View.GONE);
			button_layout.setVisibility(View.GONE);
			if (order.getIsShowCancelOrder() != null && order.getIsShowCancelOrder().equals("true")) {
				cancel.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			} else {
				cancel.setVisibility(View.GONE);
			}

			if (order.getIsShowPayOrder() != null && order.getIsShowPayOrder().equals("true")) {
				payfor.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			} else {
				payfor.setVisibility(View.GONE);
			}

			if (order.getIsShowSureOrder() != null && order.getIsShowSureOrder().equals("true")) {
				delivery.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			} else {
				delivery.setVisibility(View.GONE);
			}

			if (order.getIsShowDelOrder() != null && order.getIsShowDelOrder().equals("true")) {
				deleteOrder.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			} else {
				deleteOrder.setVisibility(View.GONE);
			}

			// A pending refund overrides the state label. Otherwise codes "2" to "6" become
			// labels, and any other code keeps the raw state text set just above.
			if (order.isHasRefund()) {
				orderState.setText("退货/退款中");
			} else {
				if (state.equals("2")) {
					orderState.setText("待付款");
				} else if (state.equals("3")) {
					orderState.setText("待发货");
				} else if (state.equals("4")) {
					orderState.setText("已发货");
				} else if (state.equals("5")) {
					orderState.setText("交易关闭");
				} else if (state.equals("6")) {
					orderState.setText("交易成功");
				}
			}

			// Stores the order price in needPay for the pay screen, then asks the server for a
			// payment number for this order code. hasGoods is the adapter-wide field; when it is
			// false, a stock warning toast is shown instead.
			payfor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasGoods) {
						needPay = order.getPrice();
						new GeneratePayNumber().execute(order.getOrderCode());
					} else {
						SingleToast.makeText(MyOrders.this, "商品库存不足无法支付！", Toast.LENGTH_SHORT).show();
					}
				}
			});

			delivery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks in the background whether a trade password is set. "ok" sets
					// DaFuApp.hasPayPwd to true, and "no" sets it to false and shows a toast. Any
					// other reply, including null, leaves the flag unchanged.
					new AsyncTask<String, Void, String>() {
						@Override
						protected String doInBackground(String... params) {
							HashMap<String, String> props = new HashMap<String, String>();
							props.put("userName", DaFuApp.account);
							props.put("identidiers", DaFuApp.identifier);
							try {
								return JsonParseTools.getString(WebService.getWebServiceToString(
										"http://Taifook.SafeCenter/",
										"https://api.mall.example:448/SafeCenterWebService.asmx", props,
										"HasSetChangePwd"));
							} catch (Exception e) {
								return null;
							}

						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							if (TextUtils.equals(result, "ok")) {
								DaFuApp.hasPayPwd = true;
							} else if (TextUtils.equals(result, "no")) {// 未设置交易密码
								DaFuApp.hasPayPwd = false;
								SingleToast.showToast(MyOrders.this, "你还没有设置交易密码！");
							}
						}
					}.execute("");

					// Runs without waiting for the password check above: it stores the order for
					// initPop and opens the confirm dialog at once.
					orderId = order.getOrderId();
					initPop();
				}
			});

			// Opens PersonalCommentActivity with the order id and shop id so the user can review
			// the order.
			comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MyOrders.this, PersonalCommentActivity.class)
							.putExtra("orderId", order.getOrderId()).putExtra("shopId", order.getShopid()));
				}
			});
			return itemView;
		}

		List<CartGood> goodsList;
		OrderGoodsListAdapter goodsAdapter;
		private CartGood cg = null;
		boolean hasGoods = true;
	}

	/**
	 * Deletes one order by id under the progress dialog. "ok" reloads page 1 and "false" shows a
	 * failure toast. Any other reply, including null, only closes the dialog after reLogin.
	 */
	private class MallDeleteOrderByIdTask extends AsyncTask<String, Void, String> {
		private int pos;

		public MallDeleteOrderByIdTask(int position) {
			pos = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("userName", DaFuApp.account);
			props.put("identifier", DaFuApp.identifier);
			props.put("orderId", params[0]);
			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", props, "MallDeleteOrderById2018"));
				return jpc.getData();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			OldErrorMsgOperate.reLogin(MyOrders.this);
			if (TextUtils.equals(result, "ok")) {
				SingleToast.makeText(MyOrders.this, "删除成功!", Toast.LENGTH_SHORT).show();
				// The adapter is dropped and paging restarts, so the reload builds a new one for
				// page 1.
				if (orderAdapter != null) {
					orderAdapter.clear();
					orderAdapter.notifyDataSetChanged();
					orderAdapter = null;
				}
				pageIndex = 1;
				new LookOrderTask().execute();
			} else if (TextUtils.equals(result, "false")) {
				SingleToast.makeText(MyOrders.this, "删除失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the goods of one order for the nested list. getItem also returns null when there is no
	 * list, which matches getCount returning 0.
	 */
	public class OrderGoodsListAdapter extends BaseAdapter {
		private Context context;
		private List<CartGood> list;

		public OrderGoodsListAdapter(Context context, List<CartGood> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list == null)
				return null;
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = View.inflate(context, R.layout.layout_orders_goods_item, null);
			}
			LinearLayout ll_goods_panel = (LinearLayout) itemView.findViewById(R.id.ll_goods_panel);
			ImageView img_goods_inorder = (ImageView) itemView.findViewById(R.id.img_goods_inorder);
			TextView tv_order_goods_name = (TextView) itemView.findViewById(R.id.tv_order_goods_name);
			TextView tv_goods_sku = (TextView) itemView.findViewById(R.id.tv_goods_sku);
			TextView tv_order_goods_price = (TextView) itemView.findViewById(R.id.tv_order_goods_price);
			TextView tv_order_goods_num = (TextView) itemView.findViewById(R.id.tv_order_goods_num);

			// Tapping a goods row opens the same order detail screen as the order header, using
			// the order attached through setCurrentOrder.
			ll_goods_panel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrders.this, OrderDetailsActivity.class);
					intent.putExtra("state", list.get(position).getCurrentOrder().getState());
					intent.putExtra("price", list.get(position).getCurrentOrder().getPrice());
					intent.putExtra("orderCode", list.get(position).getCurrentOrder().getOrderCode());
					intent.putExtra("orderId", list.get(position).getCurrentOrder().getOrderId());
					intent.putExtra("iscomment", list.get(position).getCurrentOrder().getCommentState());
					intent.putExtra("date", list.get(position).getCurrentOrder().getOrderdate());
					intent.putExtra("storeName", list.get(position).getCurrentOrder().getName());
					intent.putExtra("isShowCancelOrder", list.get(position).getCurrentOrder().getIsShowCancelOrder());
					intent.putExtra("isShowPayOrder", list.get(position).getCurrentOrder().getIsShowPayOrder());
					intent.putExtra("isShowSureOrder", list.get(position).getCurrentOrder().getIsShowSureOrder());
					intent.putExtra("isShowDelOrder", list.get(position).getCurrentOrder().getIsShowDelOrder());
					intent.putExtra("isShowComment", list.get(position).getCurrentOrder().getIsShowComment());
					intent.putExtra("shopId", list.get(position).getCurrentOrder().getShopid());
					startActivity(intent);
				}
			});

			tv_order_goods_name.setText(list.get(position).getName());
			tv_goods_sku.setText(list.get(position).getSku());
			// Whole prices drop their decimals: "12.0" shows as ￥12 and "12.50" as ￥12.5. The
			// price is parsed as a float, so a non-numeric price throws NumberFormatException.
			tv_order_goods_price.setText(Float.parseFloat(list.get(position).getPrice()) == (int) Float.parseFloat(list
					.get(position).getPrice())
					? "￥" + ((int) Float.parseFloat(list.get(position).getPrice()))
					: "￥" + Float.parseFloat(list.get(position).getPrice()));
			tv_order_goods_num.setText("×" + list.get(position).getNumber());
			// A relative image path is appended to the image host; a null or empty path shows the
			// placeholder picture.
			if (list.get(position).getImgUrl() != null && !list.get(position).getImgUrl().equals("")) {
				imageLoader.displayImage("https://images.mall.example" + list.get(position).getImgUrl(),
						img_goods_inorder, options);
			} else {
				img_goods_inorder.setImageResource(R.drawable.default_pic);
			}

			return itemView;
		}

	}

	// 确认收货
	private class ConfirmGoodsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the order id and password, params 0 and 1, to ConfirmGoods2018. It returns the
		 * "json" member of the reply's data object, or null if that member is missing or any step
		 * throws.
		 */
		@Override
		protected String doInBackground(String... parmas) {
			String json = null;
			HashMap<String, String> props = new HashMap<String, String>();

			props.put("userName", DaFuApp.account);
			props.put("identifiers", DaFuApp.identifier);
			props.put("orderId", parmas[0]);
			props.put("password", parmas[1]);

			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", props, "ConfirmGoods2018"));
				JSONObject json2 = new JSONObject(jpc.getData());
				if (json2.has("json")) {
					json = json2.getString("json");
				}
				return json;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * "0" means receipt was confirmed, and the list reloads from page 1 with a new adapter.
		 * "500", "300" and "400" add a specific reason to the failure toast; any other reply,
		 * including null, shows only the base text. sureDialog is closed when it exists.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (sureDialog != null) {
				sureDialog.dismiss();
			}
			if (TextUtils.equals("0", result)) {
				SingleToast.makeText(MyOrders.this, "确认收货成功", Toast.LENGTH_SHORT).show();
				if (orderAdapter != null) {
					orderAdapter.clear();
				}
				pageIndex = 1;
				orderAdapter = null;
				new LookOrderTask().execute();
			} else {
				String errorText = "确认收货失败!";
				if ("500".equals(result)) {
					errorText = errorText + "该订单存在退款信息，请撤消后再进行收货!";
				} else if ("300".equals(result)) {
					errorText += "交易密码输入超过当日限制！";

				} else if ("400".equals(result)) {
					errorText += "交易密码错误！";
				}
				SingleToast.makeText(MyOrders.this, errorText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cancels an order by the id in params[0] under the progress dialog. "0" means success and
	 * reloads from page 1 with a new adapter; any other reply, including null, shows a failure
	 * toast.
	 */
	private class CancelOrderTask extends AsyncTask<String, Void, String> {
		public CancelOrderTask(String position) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected String doInBackground(String... arg0) {

			HashMap<String, String> props = new HashMap<String, String>();
			props.put("userName", DaFuApp.account);
			props.put("identifiers", DaFuApp.identifier);
			props.put("id", arg0[0]);

			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", props, "CancelOrder2018"));
				return jpc.getData();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if ("0".equals(result)) {
				SingleToast.makeText(MyOrders.this, "订单已取消", Toast.LENGTH_SHORT).show();
				if (orderAdapter != null) {
					orderAdapter.clear();
					orderAdapter.notifyDataSetChanged();
					orderAdapter = null;
				}
				pageIndex = 1;
				new LookOrderTask().execute();
			} else {
				SingleToast.makeText(MyOrders.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Asks CreateOrderPayment2018 to create a payment record for the order code in params[0], sent
	 * as "orderNums", and returns the reply data.
	 */
	private class GeneratePayNumber extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("userName", DaFuApp.account);
			props.put("orderNums", params[0]);
			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", props, "CreateOrderPayment2018"));
				return jpc.getData();
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null reply or "1" is treated as failure. Any other value is passed to the
			// pay screen as the payment code.
			if (result != null && !TextUtils.equals(result, "1")) {
				startActivity(new Intent(MyOrders.this, NewMallOrderPayActivity.class).putExtra("paymentCode", result)
						.putExtra("needPay", needPay));
				needRefreshList = true;
			} else {
				SingleToast.makeText(MyOrders.this, "无法生成支付记录", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Cancels an after-sale request by its number, with no progress dialog. reLogin is called
	 * first; "ok" reloads the refund list, and any other reply, including null, shows a failure
	 * toast.
	 */
	private class CancelRefundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> arguments = new HashMap<String, String>();
			arguments.put("userName", DaFuApp.account);
			arguments.put("idfilters", DaFuApp.identifier);
			arguments.put("AfterSalesNo", arg0[0]);

			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", arguments, "CancelRefund2018"));
				return jpc.getData();

			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			OldErrorMsgOperate.reLogin(MyOrders.this);
			if ("ok".equals(result)) {
				SingleToast.showToast(MyOrders.this, "您撤消了退款申请！");
				new GetRefundListTask().execute();
			} else {
				SingleToast.showToast(MyOrders.this, "撤消失败！");
			}
		}

	}

	/**
	 * Asks for platform staff to step in on an after-sale request by its number. Reply handling
	 * matches CancelRefundTask, and errorMsg is appended to the failure toast.
	 */
	private class ApplyDafuServerTask extends AsyncTask<String, Void, String> {
		private String errorMsg = "";

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> arguments = new HashMap<String, String>();
			arguments.put("userName", DaFuApp.account);
			arguments.put("idfilters", DaFuApp.identifier);
			arguments.put("AfterSalesNo", arg0[0]);

			try {
				JsonParseControl jpc = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Mall/",
						"https://api.mall.example:448/MallWebService.asmx", arguments, "ApplyDafuServer2018"));
				return jpc.getData();

			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			OldErrorMsgOperate.reLogin(MyOrders.this);
			if ("ok".equals(result)) {
				SingleToast.showToast(MyOrders.this, "您申请了平台客服介入！");
				new GetRefundListTask().execute();
			} else {
				SingleToast.showToast(MyOrders.this, "申请失败!" + errorMsg);
			}
		}

	}

}
