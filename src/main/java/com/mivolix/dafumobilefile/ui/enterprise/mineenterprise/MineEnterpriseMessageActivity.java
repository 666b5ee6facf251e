/*
 * Shows one enterprise's messages, whose id comes from the intent extra "id", in a pull-to-refresh
 * list that is paged from a web service 20 at a time. GetMessageTask fetches each page; it builds
 * the adapter on the first result and appends to it on later results. The header's right button
 * uses temp to switch between normal mode and selection mode, and the adapter binder reads temp
 * too. In normal mode, tapping a row marks it read on the server and opens the detail screen.
 * Leaving selection mode sends the ticked ids to DelMessageTask.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Message;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class MineEnterpriseMessageActivity extends InitEnterpriseHeadActivity
implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinearLayout netLayout;// 网络异常布局
	private XListView newXlist;// 下拉列表
	/**
	 * The next page index to request, starting at 1; onPostExecute raises it after each handled
	 * fetch, and onRefresh resets it.
	 */
	private int pageNum = 1;// 第几页
	private int pageSize = 20;// 每页条数
	private DataAdapter adapter;
	/**
	 * Only load-more tasks are kept here, so that onRefresh can cancel one still running before it
	 * restarts from page 1.
	 */
	private GetMessageTask loadMoreTask;

	/**
	 * Mode flag: 0 means normal mode with the "批量删除" label and no checkboxes, and 1 means
	 * selection mode with the "删除" label and checkboxes shown.
	 */
	int temp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_message);

		// 设置头部信息
		initHeader("留言");
		// Passing 1 sets the "批量删除" label and stores 0, so the screen opens in normal mode.
		initRightTxt(temp);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);

		initView();
	}

	/**
	 * 改变右边按钮文字和状态
	 * @param _temp
	 */
	private void initRightTxt(int _temp) {
		// Flips the mode: the label shows the action the next click performs, and temp takes the
		// opposite value; any other argument changes nothing.
		if (_temp==0) {
			rightTxt.setText("删除");
			temp = 1;
		}else if (_temp==1) {
			rightTxt.setText("批量删除");
			temp = 0;
		}
		
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		newXlist = (XListView) findViewById(R.id.new_xlist);
		initListState(newXlist);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		int state = NetUtil.getNetworkState(this);
		if (state == 0) {
			// 没有网络
			netLayout.setVisibility(View.VISIBLE);
		} else {
			// With a network present, the first page is requested in the background; the adapter
			// is still null here and is created in onPostExecute.
			new GetMessageTask(true).execute();
			newXlist.setAdapter(adapter);
		}
		newXlist.setOnItemClickListener(this);
		newXlist.setPullLoadEnable(true);
		newXlist.setXListViewListener(this);
		netLayout.setOnClickListener(this);
	}

	/**
	 * 设置列表属性
	 * 
	 * @param listView
	 */
	@SuppressWarnings("deprecation")
	void initListState(XListView listView) {
		listView.setDividerHeight(50);
		listView.setDivider(null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		param.leftMargin = 15;
		param.rightMargin = 15;
		listView.setLayoutParams(param);
	}

	/**
	 * 判断是否进行通知页码设置
	 * 
	 * @param _size
	 *            当前页面有信息的条数
	 */
	private void hasNext(int _size) {
		// A short page means the server has nothing further. For example, 12 results against a
		// page size of 20 disables load-more, while exactly 20 keeps it on.
		if (_size < pageSize) {
			newXlist.setPullLoadEnable(false);
		} else {
			newXlist.setPullLoadEnable(true);
		}
	}

	/**
	 * 初始化适配器
	 * 
	 * @param _list
	 *            加载的数据
	 */
	private void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(MineEnterpriseMessageActivity.this, _list,
				R.layout.layout_mine_message_item, new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						LinearLayout layout = (LinearLayout) _convertView.findViewById(R.id.layout);
						ImageView readState = (ImageView) _convertView
								.findViewById(R.id.read_state);
						TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						TextView time = (TextView) _convertView
								.findViewById(R.id.time);
						TextView info = (TextView) _convertView
								.findViewById(R.id.info);
						ImageView select = (ImageView) _convertView
								.findViewById(R.id.select);
						Message message = (Message) _objList.get(_position);
						// 获取阅读状态 0代表未读 1代表已读
						if (TextUtils.equals(message.getState(), "1")) {
							readState.setImageResource(R.drawable.message_read);
						} else {
							readState.setImageResource(R.drawable.message);
						}
						String isSelect = message.getIsSelect();
						// 留言名字
						name.setText(message.getName());
						// 时间
						time.setText(message.getTime());
						// 留言内容
						info.setText(message.getContent());
						// The default background is set first so that a recycled row that was
						// drawn as selected does not keep the highlight.
						layout.setBackgroundResource(R.drawable.message_no_select_bg);
						// In selection mode, an item that has no selection value yet, such as one
						// appended by load-more, is marked unticked; this pass still uses the
						// earlier local copy.
						if (temp == 1 && TextUtils.isEmpty(isSelect)) {
							message.setIsSelect("0");
						}
						// The selection value has three states: empty hides the checkbox, "0"
						// shows an unticked box, and "1" shows a ticked box with the highlighted
						// background.
						if (TextUtils.isEmpty(isSelect)) {
							select.setVisibility(View.GONE);
						}else if(TextUtils.equals(isSelect, "0")){
							select.setVisibility(View.VISIBLE);
							select.setImageResource(R.drawable.item_noselect);
						}else if (TextUtils.equals(isSelect, "1")) {
							select.setVisibility(View.VISIBLE);
							select.setImageResource(R.drawable.item_select);
							layout.setBackgroundResource(R.drawable.message_select_bg);
						}

					}
				});
	}
	
	/**
	 * 改变当前适配器状态
	 */
	private void changeAdapter(String isSelect,int position){
		if (adapter != null) {
			List<Object> list = adapter.getList();
			// A position of -1 applies the value to every loaded item; any other position must be
			// a valid list index.
			if (position == -1) {
				for (int i = 0; i < list.size(); i++) {
					Message message2 = (Message) list.get(i);
					message2.setIsSelect(isSelect);
				}
			}else {
				Message message2 = (Message) list.get(position);
				message2.setIsSelect(isSelect);
			}
		}
		
	}

	@Override
	public void onRefresh() {
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		// Clearing the adapter makes the next GetMessageTask result take the branch that builds a
		// new adapter, so the old rows are replaced rather than appended to.
		adapter = null;
		pageNum = 1;
		newXlist.setPullLoadEnable(false);
		newXlist.onLoad();
		new GetMessageTask(false).execute();
	}

	@Override
	public void onLoadMore() {
		loadMoreTask = new GetMessageTask(true);
		loadMoreTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (adapter == null) {
			return;
		}
		// The clicked position is reduced by one before it indexes the adapter list, so row
		// positions run one ahead of list indices.
		Message message = (Message) adapter.getList().get(arg2 - 1);
		System.out.println("temp=="+temp);
		//点击了一次就当做已读处理
		if (rightTxt.getText().toString().equals("批量删除")) {
			message.setState("1");
			adapter.notifyDataSetChanged();
			new UpdataMessageStateTask(true).execute(message.getId().toString(),"1");
		}
		// In selection mode a tap only toggles the tick; otherwise the message's fields are passed
		// as extras to the detail screen.
		if (temp == 1) {
			if (TextUtils.equals(message.getIsSelect(), "1")) {
				changeAdapter("0", arg2 - 1);
			}else {
				changeAdapter("1", arg2 - 1);
			}
			adapter.notifyDataSetChanged();
		} else {
			startActivity(new Intent(MineEnterpriseMessageActivity.this,
					MineEnterpriseMessageDetailActivity.class).putExtra("name",
					message.getName()).putExtra("time", message.getTime())
							.putExtra("phone", message.getContact()).putExtra("info", message.getContent()));
		}

	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			System.out.println("temp=="+temp);
			if (temp==0) {
				// A null adapter means no page has loaded, so the button is hidden instead of
				// entering selection mode.
				if (adapter == null) {
					Toast.makeText(getApplication(), "暂无留言", Toast.LENGTH_SHORT).show();
					rightTxt.setVisibility(View.GONE);
				}else {
					initRightTxt(temp);
					System.out.println("点击了");
					// Entering selection mode sets every item to "0", so all rows show an unticked
					// box on the next redraw.
					changeAdapter("0", -1);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else if (temp==1) {
				// The mode returns to normal before the ticked items are counted, so the later
				// redraw shows rows without checkboxes.
				initRightTxt(temp);
				//已选择项条数
				int notItem = 0;
				int item = 0;
				StringBuffer stringBuffer = new StringBuffer();
				List<Object> list = adapter.getList();
				for (int i = 0; i < list.size(); i++) {
					Message message2 = (Message) list.get(i);
					if (TextUtils.equals(message2.getIsSelect(), "0")) {
						notItem++;
					}else if (TextUtils.equals(message2.getIsSelect(), "1")) {
						item++;
						// Each ticked id is followed by a comma, and the last comma is removed
						// before sending. For example, ids 7 and 9 give "7,9," and then "7,9".
						stringBuffer.append(message2.getId()+",");
					}
				}
				
				//删除已选
				if (item>1||item==1) {
					// When every loaded item is ticked, the list is emptied locally and the button
					// is hidden, because nothing would remain to select.
					if(list.size()==item){
						new DelMessageTask(true).execute(stringBuffer.deleteCharAt(stringBuffer.length()-1).toString());
						adapter.clearList();
						adapter.notifyDataSetChanged();
						rightTxt.setVisibility(View.GONE);
					}else {
						// When only some items are ticked, the list reloads from page 1 after the
						// delete request is queued.
						new DelMessageTask(true).execute(stringBuffer.deleteCharAt(stringBuffer.length()-1).toString());
						onRefresh();
					}
				}else if (notItem==list.size()) {
					// The notice appears only when the list has no ticked items and every item is
					// at "0".
					changeAdapter("", -1);
					Toast.makeText(getApplication(), "没有选择留言", Toast.LENGTH_SHORT).show();
				}
				changeAdapter("", -1);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * 企业消息任务
	 * 
	 */
	private class GetMessageTask extends AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;
		/**
		 * Set only when the request or parse throws, so a null result without an exception is read
		 * as the end of the data.
		 */
		private boolean failed;

		public GetMessageTask(boolean _isFirst) {
			isFirst = _isFirst;
		}

		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// The enterprise id is read from the intent on each call, and the page index sent is
			// pageNum at the time the task runs.
			map.put("EnterID",
					MineEnterpriseMessageActivity.this.getIntent().getStringExtra("id"));
			map.put("PageSize", String.valueOf(pageSize));
			map.put("PageIndex", String.valueOf(pageNum));
			String jsonData = null;
			List<Object> list = null;
			try {
				jsonData = WebService.getWebServiceToString(
						"http://enterprise-namespace.example/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx", map,
						"GetMessage");
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Message.class);
			} catch (Exception e) {
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result has one of three causes: no network, a failed call, or a response that
			// parsed to no list.
			if (result == null) {
				newXlist.onLoad();
				// 1、判断网络情况
				int connection = NetUtil
						.getNetworkState(MineEnterpriseMessageActivity.this);
				switch (connection) {
				case 0:
					Toast.makeText(MineEnterpriseMessageActivity.this,
							"网络未连接~~", Toast.LENGTH_SHORT).show();
					// The early returns for no network and for failure leave pageNum unchanged, so
					// a retry asks for the same page again.
					return;
				default:
					if (failed) {
						Toast.makeText(MineEnterpriseMessageActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// A null result with no exception is taken as the end of the data, so
					// load-more is turned off.
					newXlist.setPullLoadEnable(false);
					Toast.makeText(MineEnterpriseMessageActivity.this, "暂无更多数据",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (adapter == null) {
					netLayout.setVisibility(View.GONE);
					hasNext(result.size());
					initAdapter(result);
					newXlist.setAdapter(adapter);
					newXlist.onLoad();
				} else {
					hasNext(result.size());
					adapter.addList(result);
					adapter.notifyDataSetChanged();
					newXlist.onLoad();
				}
			}
			// This is reached after appended results and after the end-of-data case. For example,
			// a first load on page 1 moves pageNum to 2.
			pageNum++;
		}
	}

	/**
	 * 删除任务
	 * 
	 */
	private class DelMessageTask extends AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;
		// Cleared once the call returns: the answer to a done delete ("0") is no list, so its
		// parse fails too.
		private boolean failed = true;

		public DelMessageTask(boolean _isFirst) {
			isFirst = _isFirst;
		}

		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("enterptiseId",
					MineEnterpriseMessageActivity.this.getIntent().getStringExtra("id"));
			// arg0[0] is the comma-joined id string built in onClick.
			map.put("messageId", arg0[0]);
			String jsonData = null;
			List<Object> list = null;
			try {
				jsonData = WebService.getWebServiceToString(
						"http://enterprise-namespace.example/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx", map,
						"DelMessage");
				failed = false;
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Message.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// The failure toast appears only when the call threw before failed was cleared.
			if (result == null) {
				// 1、判断网络情况
				int connection = NetUtil
						.getNetworkState(MineEnterpriseMessageActivity.this);
				switch (connection) {
				case 0:
					Toast.makeText(MineEnterpriseMessageActivity.this,
							"网络未连接~~", Toast.LENGTH_SHORT).show();
					break;
				default:
					if (failed) {
						Toast.makeText(MineEnterpriseMessageActivity.this,
								"删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (result.equals("0")) {
					Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1")) {
					Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 改变阅读状态
	 * 
	 */
	private class UpdataMessageStateTask extends AsyncTask<String, Void, List<Object>> {

		private boolean isFirst;

		public UpdataMessageStateTask(boolean _isFirst) {
			isFirst = _isFirst;
		}

		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("enterpriseId",
					MineEnterpriseMessageActivity.this.getIntent().getStringExtra("id"));
			map.put("messageId", arg0[0]);
			// arg0 holds the message id followed by the new state, and onItemClick passes "1" for
			// read.
			map.put("state", arg0[1]);
			String jsonData = null;
			List<Object> list = null;
			try {
				jsonData = WebService.getWebServiceToString(
						"http://enterprise-namespace.example/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx", map,
						"UpdateMessageState");
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Message.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Only a missing network is reported; other null results pass silently.
			if (result == null) {
				// 1、判断网络情况
				int connection = NetUtil
						.getNetworkState(MineEnterpriseMessageActivity.this);
				switch (connection) {
				case 0:
					Toast.makeText(MineEnterpriseMessageActivity.this,
							"网络未连接~~", Toast.LENGTH_SHORT).show();
					break;
				default:
				}
			} 
		}
	}

}
