/*
 * Shows the signed-in user's tour orders as a paged list, filtered by four tabs: all, awaiting
 * payment, unconsumed and consumed. Switching tab, getting RESULT_OK back from a launched screen,
 * or tapping reload clears the adapter, resets PageIndex to 1 and starts a first-page
 * GetOrderListTask, while scrolling to the bottom starts a follow-up task that appends the next
 * page. Each task records loadGeneration when it is created, and changeItem increments it, so
 * results from before a tab switch are dropped. Each row shows an action for its order state that
 * opens the pay, refund or evaluate screen.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.TourOrder;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.TourPayActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.TimeDiffere;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 *旅游我的订单列表界面
 */
public class BillActivity extends InitTourHeadActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener
{
	public XListView listview;
	public DataAdapter adapter;
	public TextView all,payment,consume,evaluate;
	
	/**
	 * The value is also sent to the service as the "type" parameter, and onClick compares against
	 * it to ignore taps on the tab already selected.
	 */
	private int itemType = -1; //用来标识item类型：-1=全部；1=待付款;2=未消费;3=已消费
	/**
	 * PageIndex is 1-based, goes up only after a non-empty page arrives, and is reset to 1
	 * whenever the list is rebuilt; PageSize is also the threshold hasNext uses to detect the last
	 * page.
	 */
	private int PageSize = 20,PageIndex = 1;
	/**
	 * Incremented only in changeItem; a task whose captured copy no longer matches ignores its
	 * result in onPostExecute.
	 */
	private int loadGeneration = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill);
		initHeader("我的订单");
		initView();
	}

	private void initView()
	{
		// With no extra the activity opens on the "all" tab (-1).
		itemType = getIntent().getIntExtra("itemType", -1);
		
		all = (TextView) findViewById(R.id.all);
		payment = (TextView) findViewById(R.id.payment);
		consume = (TextView) findViewById(R.id.consume);
		evaluate = (TextView) findViewById(R.id.evaluate);
		listview = (XListView) findViewById(R.id.listview);
		
		// Must come after the findViewById calls because it recolours those views, and before the
		// first task so that task captures the already incremented generation.
		changeItem(itemType);
		
		all.setOnClickListener(this);
		payment.setOnClickListener(this);
		consume.setOnClickListener(this);
		evaluate.setOnClickListener(this);
		
		// A state of 0 is treated as offline: only a toast is shown and no task starts.
		if(NetUtil.getNetworkState(this) == 0)
		{
			Toast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
		}
		else
		{
			new GetOrderListTask(true).execute();
		}
		
		listview.setPullLoadEnable(true);
		// Pull-to-refresh stays off, which is why onRefresh is empty; only pull-up paging is used.
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}
	
	/**
	 * A page shorter than PageSize is taken as the last page. For example, with PageSize 20, 13
	 * rows disable paging; exactly 20 rows keep it on, and if the next request then returns
	 * nothing, onPostExecute disables it.
	 */
	private void hasNext(int _pageDataSize)
	{
		/**判读是否有下一页**/
		if(_pageDataSize < PageSize)
		{
			listview.setPullLoadEnable(false);
		}else
		{
			listview.setPullLoadEnable(true);
		}
	}
	
    public void initAdapter(List<Object> _list)
    {
    	// DataAdapter calls initViewData once per row, passing the row view, the backing list and
    	// the position.
    	adapter = new DataAdapter(BillActivity.this, _list, R.layout.bill_listview, new DataAdapter.InitViewData()
		{
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position)
			{
				ImageView picture = (ImageView)_convertView.findViewById(R.id.picture);
				TextView name = (TextView)_convertView.findViewById(R.id.name);
				TextView cost = (TextView)_convertView.findViewById(R.id.cost);
				TextView salesQuantity = (TextView)_convertView.findViewById(R.id.sales_quantity);
				TextView state = (TextView) _convertView.findViewById(R.id.state);
				final TextView movement = (TextView) _convertView.findViewById(R.id.movement);
				
		        // The picture is a square of 160 units scaled by the app's density ratio.
		        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio * 160), (int)(DaFuApp.screenDensityDpiRadio * 160));  
	            picture.setLayoutParams(linearParams);  
	            
	            // The backing list holds TourOrder objects, as parsed in doInBackground.
	            final TourOrder tourOrder = (TourOrder) _objList.get(_position);
	            
	            try 
	            {
	            	// The image URL is the host plus the order's relative path; any exception is
	            	// swallowed so the text fields are still filled.
	            	imageLoader.displayImage(new StringBuffer("http://www.shop.example").append(tourOrder.getImgUrl()).toString(), picture,options);
				} catch (Exception e) {}
	            
				name.setText(tourOrder.getName());
				cost.setText(new StringBuffer(tourOrder.getPrice()).append("元"));
				salesQuantity.setText(tourOrder.getNumber());
				
				// Each known state sets the status text and the action button's visibility and
				// handler; an unlisted state leaves the row's views as they already were.
				int stateStr = tourOrder.getState();
				switch (stateStr) {
				case 1://待付款
				{
					state.setText("待付款");
					movement.setText("去付款");
					movement.setVisibility(View.VISIBLE);
					movement.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							// Started without a request code, so coming back from payment does not
							// reload the list.
							startActivity(new Intent(BillActivity.this,TourPayActivity.class)
							.putExtra("orderNumber", tourOrder.getOrderNumber())
							.putExtra("number", tourOrder.getNumber())
							.putExtra("totalPrice", tourOrder.getPrice())
							.putExtra("phone", tourOrder.getPhone())
							.putExtra("name", tourOrder.getName()));
						}
					});
					break;
				}
				case 2://未消费
				{
					state.setText("未消费");
					movement.setText("申请退款");
					movement.setVisibility(View.VISIBLE);
					movement.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Request code 1; the RESULT_OK check in onActivityResult reloads the
							// list when the refund screen returns success.
							startActivityForResult(new Intent(BillActivity.this,ApplyForActivity.class)
							.putExtra("orderNumber", tourOrder.getOrderNumber())
							.putExtra("number", tourOrder.getNumber())
							.putExtra("totalPrice", tourOrder.getPrice())
							.putExtra("phone", tourOrder.getPhone())
							.putExtra("name", tourOrder.getName())
							.putExtra("timeOut", TimeDiffere.timeOut(tourOrder.getVoucherValidity())),1);
						}
					});
					break;
				}
				case 3://已消费（状态为3时，评价状态为0=未评价，1=已评价）
				{
					if(tourOrder.getHasComment() == 0)
					{//未评价
						state.setText("已消费");
						movement.setText("去评价");
						movement.setVisibility(View.VISIBLE);
						movement.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Also request code 1, so a successful evaluation reloads the list
								// and this row then shows "已评价".
								startActivityForResult(new Intent(BillActivity.this, EvaluateActivity.class)
								.putExtra("id", tourOrder.getId())
								.putExtra("name", tourOrder.getName())
								.putExtra("img", tourOrder.getImgUrl())
								.putExtra("totalPrice", tourOrder.getPrice())
								.putExtra("number",tourOrder.getNumber()),1);
							}
						});
						
					}else
					{//已评价
						state.setText("已评价");
						movement.setVisibility(View.GONE);
					}
					break;
				}
				case 4://已删除
				{
					movement.setVisibility(View.GONE);
					state.setText("已删除");
					break;
				}
				case 5://已失效
				{
					movement.setVisibility(View.GONE);
					state.setText("已失效");
					break;
				}
				default:
					break;
				}
			}
		});
    }
    
    private void changeItem(int temp)
    {
		// Every tab is first set to the unselected colour, and the switch then highlights only the
		// tab matching temp; a value outside -1..3 leaves all four unselected.
		all.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		payment.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		consume.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		evaluate.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		
		itemType = temp;
		// Invalidates any task started before this switch.
		loadGeneration++;
		switch (temp) 
		{
		case -1:
			all.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_31));
			break;
		case 1:
			payment.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_31));
			break;
		case 2:
			consume.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_31));
			break;
		case 3:
			evaluate.setTextColor(BillActivity.this.getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_31));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each branch discards the old adapter and sets it to null, so the next successful result
		// builds a fresh adapter through initAdapter instead of appending to the previous tab's
		// rows.
		if(v == all && itemType != -1)
		{
			changeItem(-1);
			if(adapter != null)
			{
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			PageIndex = 1;
			new GetOrderListTask(true).execute();
			
		}else if(v == payment && itemType != 1)
		{
			changeItem(1);
			if(adapter != null)
			{
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			PageIndex = 1;
			new GetOrderListTask(true).execute();
			
		}else if(v == consume && itemType != 2)
		{
			changeItem(2);
			if(adapter != null)
			{
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			PageIndex = 1;
			new GetOrderListTask(true).execute();
			
		}else if(v == evaluate && itemType != 3)
		{
			changeItem(3);
			if(adapter != null)
			{
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			PageIndex = 1;
			new GetOrderListTask(true).execute();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(adapter != null)
		{
			List<Object> orderList = adapter.getList();
			// List positions are one ahead of the data: position 0 is ignored and position n opens
			// orderList entry n-1.
			if(position == 0){}else
			{
				TourOrder order = (TourOrder) orderList.get(position - 1);
				Intent intent = new Intent(BillActivity.this,OrderDetailsActivity.class);
				intent.putExtra("orderId", order.getId());
				// Request code 2; a RESULT_OK from the detail screen reloads the list as well.
				startActivityForResult(intent,2);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any screen returning RESULT_OK triggers a reload
		// from page 1.
		if(resultCode == RESULT_OK)
		{
			if(adapter != null)
			{
				adapter.clearList();
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			PageIndex = 1;
			new GetOrderListTask(true).execute();
		}
	}

	@Override
	public void onRefresh() 
	{
		
	}

	@Override
	public void onLoadMore() 
	{
		// A non-first task shows no progress dialog and appends the page at the current PageIndex.
		new GetOrderListTask(false).execute();
	}
	
	private class GetOrderListTask extends AsyncTask<Void, Void, List<Object>>
	{
		private boolean isfirst = true;
		/**
		 * Stays true only if the web call throws; a reply that fails to parse leaves it false with
		 * a null list, which is then handled like an empty result.
		 */
		private boolean netError = true;
		/**
		 * Field initialisers run when the task is constructed on the UI thread, so this records
		 * the generation of the tab that was active at that moment.
		 */
		private final int generation = loadGeneration;
		private GetOrderListTask(boolean _isFirst)
		{
			this.isfirst = _isFirst;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if(isfirst)
			{
				showProgress(R.string.empty_string,true);
			}
		}

		@Override
		protected List<Object> doInBackground(Void... params)
		{
			// itemType and PageIndex are read here on the background thread when the task runs,
			// not when it was created.
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("type", String.valueOf(itemType));
			map.put("PageIndex", String.valueOf(PageIndex));
			map.put("PageSize", String.valueOf(PageSize));
			System.out.println(map);
			
			String _jsonData = null;
			List<Object> list = null;
			try 
			{
				// Any exception is swallowed and the task returns null.
				_jsonData = WebService.getWebServiceToString("http://tour.example/", "https://apiv1.shop.example:448/TourWebService.asmx", map, "GetOrderList");
				netError = false;
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,TourOrder.class);
			} catch (Exception e) {}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			if(generation != loadGeneration)
			{
				return;
			}
			if(isfirst)
			{
				dismissProgress();
				listview.setVisibility(View.VISIBLE);
			}
			
			// A non-empty page either creates the adapter, when the list was just reset, or
			// appends to it, then advances PageIndex for the next request.
			if(result != null && result.size() > 0)
			{
				if(adapter == null)
				{
					hasNext(result.size());
					initAdapter(result);
					listview.setAdapter(adapter);
					listview.onLoad();
				}else
				{
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					listview.onLoad();
				}
				PageIndex++;
			}else
			{
				// onLoad stops the footer's loading state for both the empty and the failed case.
				listview.onLoad();
				// An empty page after rows already loaded means the end of the list: paging is
				// turned off and the shown rows stay.
				if(adapter != null && !netError)
				{
					listview.setPullLoadEnable(false);
					return;
				}
				if(NetUtil.getNetworkState(BillActivity.this) == 0)
				{
					Toast.makeText(BillActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					return;
				}
				listview.setPullLoadEnable(false);
				String stringPrompty;
				String reloadPromp;
				if(netError)
				{
					stringPrompty = "亲,网络不给力哦!";
					reloadPromp = "重新加载";
				}else
				{
					stringPrompty = "订单列表是空的";
					reloadPromp = "";
				}
				listview.setDivider(null);
				listview.setDividerHeight(1);
				// The prompt adapter replaces the list contents without touching the adapter
				// field; its reload button starts a new first-page task.
				listview.setAdapter(new NoResultPromptyAdapter(BillActivity.this,stringPrompty,reloadPromp, new NoResultPromptyAdapter.OnClickRefreshListener()
				{
					@Override
					public void onClick(View v) 
					{
						new GetOrderListTask(true).execute();
					}
				}));
			}
		}
	}
	
}
