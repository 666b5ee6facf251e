/*
 * Shows a paged list of cloud messages fetched from a web service. onCreateView publishes a static
 * MsgHandler and starts GetMessageTask for the first page with a progress dialog. A pull refresh
 * resets pageIndex to 1, load-more increments it, and message 2184 on the handler triggers a
 * reload. GetMessageTask turns the reply into either a one-string marker or a list of
 * GeneralMessage rows. Its onPostExecute then replaces or appends the shared list, creates the
 * adapter on the first data, and leaves load-more on only after a full page of 20. Tapping a row
 * hides its red dot, reports it read through SetMessageStateTask, and opens the detail screen for
 * type "2".
 */
package com.mivolix.dafumobilefile.fragment.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.cloud.GeneralMessage;
import com.mivolix.dafumobilefile.tools.StringTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.BoughtActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMessageSearchActivity;
import com.mivolix.dafumobilefile.ui.cloud.MoreActivity;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseMainActivity;
import com.mivolix.dafumobilefile.ui.mall.MallMainActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.tourism.TourMainActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.CloudAddPop;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云空间消息页面
 */
public class CloudMainFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Static so other code can post to it. It is set in onCreateView and nulled in onDestroy, so
	 * anyone posting must check it for null first.
	 */
	public static MsgHandler msgHandler=null;
	private ImageView addOC;
	private CloudAddPop addPop;
	
	private XListView xlistview;
	private BaseAdapter adapter;
	private String circleId=null;
	/**
	 * Static, so it outlives this fragment instance. While true, a network error on page 1 clears
	 * the shown rows. The first pull refresh sets it false for the rest of the process.
	 */
	private static boolean firstLogin=true;//是否是启动登录的标记
	
	/**
	 * The adapter casts every entry to GeneralMessage, so only parsed message lists are added
	 * here. The marker strings stay in the task result and never enter this list.
	 */
	private List<Object> list=new ArrayList<Object>();
	private static final int pageSize=20;
	/**
	 * One-based page number, read by doInBackground when the task runs. It is reset to 1 on
	 * refresh and after any short page.
	 */
	private int pageIndex=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created on the main thread, so handleMessage runs there and can safely start an
		// AsyncTask.
		msgHandler=new MsgHandler();
		try {
			circleId=CloudMainActivity.circleId;
		} catch (Exception e) {
		}
		// Inflating without a parent drops the root's layout params, so MATCH_PARENT is set
		// explicitly below.
		View view=inflater.inflate(R.layout.layout_cloud_main_fragment, null, false);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		initView(view);
		// false means this is not a pull gesture, so the progress dialog is shown.
		new GetMessageTask(false).execute();
		return view;
	}
	
	/**
	 * Called only once, when the first non-empty page arrives. The adapter reads the shared list
	 * directly, so later changes only need notifyDataSetChanged.
	 */
	private void initAdapter(){
		adapter=new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
				ViewHolder h;
				// Row setup happens once per inflated view. The avatar is a square one fifth of
				// the screen width with 10dp margins; for example, a screen 1080 px wide gives a
				// 216 px square.
				if(convertView==null){
					h=new ViewHolder();
					convertView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_cloud_message_item, null);
					h.headPic=(ImageView) convertView.findViewById(R.id.headPic);
					RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DaFuApp.screenWidth/5, DaFuApp.screenWidth/5);
					int m=DpToPx.dp2px(10, getActivity());
					layoutParams.setMargins(m, m, m, m);
					h.headPic.setLayoutParams(layoutParams);
					h.name=(TextView) convertView.findViewById(R.id.name);
					h.introduce=(TextView) convertView.findViewById(R.id.introduce);
					h.time=(TextView) convertView.findViewById(R.id.time);
					h.redPoint=(ImageView) convertView.findViewById(R.id.upRightRedPoint);
					convertView.setTag(h);
				}else{
					h=(ViewHolder) convertView.getTag();
				}
				GeneralMessage gm=(GeneralMessage) list.get(position);
				try {
					// The head URL is relative, so the host is prepended. Load errors are
					// swallowed so the rest of the row still binds.
					imageLoader.displayImage("http://www.mall.example"+gm.getHeadUrl(), h.headPic, options);
				} catch (Exception e) {
				}
				// isRead "0" shows the red dot. Any other value, null included, hides it.
				if(TextUtils.equals("0", gm.getIsRead())){
					h.redPoint.setVisibility(View.VISIBLE);
				}else{
					h.redPoint.setVisibility(View.INVISIBLE);
				}
				h.name.setText(gm.getName());
				h.introduce.setText(gm.getIntroduce());
				h.time.setText(gm.getCreatingDate());
				return convertView;
			}
		});
		
	}
	
	private void initView(View v) {
		xlistview=(XListView) v.findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullLoadEnable(false);
		
		v.findViewById(R.id.focus_on).setOnClickListener(this);
		v.findViewById(R.id.travel).setOnClickListener(this);
		v.findViewById(R.id.enterprise).setOnClickListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				System.out.println(position);
				// 跳过列表头部和底部
				if(position!=0&&position!=parent.getAdapter().getCount()-1){
					// The tag holds the ViewHolder stored in initAdapter. The dot is hidden
					// locally at once instead of waiting for a reload.
					ViewHolder h=(ViewHolder) view.getTag();
					h.redPoint.setVisibility(View.INVISIBLE);
					GeneralMessage gm=(GeneralMessage) parent.getAdapter().getItem(position);
					// Reports the message as read to the server in the background; the outcome
					// does not affect this screen.
					new SetMessageStateTask().execute(gm.getId(),gm.getType());
					// Only type "2" opens the detail screen, passing the id as "msgId". Other
					// types are just marked read.
					if(TextUtils.equals("2", gm.getType())){
						Intent intent=new Intent(getActivity(),CloudMsgDetailActivity.class);
						intent.putExtra("msgId", gm.getId());
						startActivity(intent);
					}
				}
			}
		});
		
		addOC=(ImageView) v.findViewById(R.id.cloud_add);
		v.findViewById(R.id.cloud_search).setOnClickListener(this);
		addOC.setOnClickListener(this);
		setPullLoad();
	}
	
	private void initPop() {
		addPop=new CloudAddPop(getActivity(),new CloudAddPop.OnPopClickListener() {
			@Override
			public void changeClick(View v) {
				startActivity(new Intent(getActivity(),BoughtActivity.class));
			}
			@Override
			public void addClick(View v) {
				startActivity(new Intent(getActivity(),MoreActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_search:
			startActivity(new Intent(getActivity(),CloudMessageSearchActivity.class));
			break;
		case R.id.cloud_add:
			// Same popup flow as the discover screen: a fresh popup each tap, shown 5dp below the
			// icon.
			initPop();
			if (addPop!=null) {
				addPop.showAsDropDown(addOC, 0, DpToPx.dp2px(5, getActivity()));
			}
			break;
		case R.id.focus_on:
			startActivity(new Intent(getActivity(),MallMainActivity.class));
			break;
		case R.id.travel:
			startActivity(new Intent(getActivity(),TourMainActivity.class));
			break;
		case R.id.enterprise:
			startActivity(new Intent(getActivity(),EnterpriseMainActivity.class));
			break;
		}
	}

	private void setPullLoad() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh label shows the time this listener was installed.
		xlistview.setRefreshTime(sdf.format(new Date()));
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Resetting to page 1 makes onPostExecute replace the list instead of appending to
				// it.
				pageIndex=1;
				System.out.println("Refresh");
				firstLogin=false;
				new GetMessageTask(true).execute();//刷新，不显示圆形进度条
			}
			public void onLoadMore() {
				System.out.println("LoadMore");
				// Incremented before the task starts, so doInBackground requests the next page.
				pageIndex++;
				new GetMessageTask(true).execute();
			}
		});
	}
	
	private class ViewHolder{
		ImageView headPic;
		TextView name;
		TextView introduce;
		TextView time;
		ImageView redPoint;
	}
	
	public class MsgHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reloads with the progress dialog, using pageIndex as it currently stands.
			if (msg.what== 2184) {//登录状态改变，刷新消息
				System.out.println("登录状态改变");
				new GetMessageTask(false).execute();
			}
		}
		
	};

	private class GetMessageTask extends AsyncTask<String, Void, List<Object>>{
		/**
		 * True for pull gestures, where the list shows its own indicator, so no dialog is needed.
		 */
		private boolean isPull;
		
		public GetMessageTask(boolean isPull){
			this.isPull=isPull;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isPull)
				showProgress("", false);
		}
		
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifier", DaFuApp.identifier);
			map.put("keyWord", "");
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			List<Object> result=new ArrayList<Object>();
			try {
				String json=WebService.getWebServiceToString("http://Taifook.Member/", "http://api.mall.example/MemberWebService.asmx", map, "GetMessage");
				System.out.println(json);
				// A code 200 reply with content "-2" becomes the marker "noSpace", and content "1"
				// becomes "noMsg". Any other reply is parsed into GeneralMessage objects. Markers
				// travel as one-element lists so onPostExecute can check get(0).
				if(StringTool.getResultCode(json).equals("200")&&StringTool.getResultContent(json).equals("-2")){
					result.clear();
					result.add("noSpace");
				}else if(StringTool.getResultCode(json).equals("200")&&StringTool.getResultContent(json).equals("1")){
					result.clear();
					result.add("noMsg");
				}else {
					result = ParseJsonCommon.parseJson(json,GeneralMessage.class );
				}
			} catch (Exception e) {
				System.out.println(e);
				result.clear();
				result.add("net_error");
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Always ends the pull header, whatever the outcome.
			xlistview.stopRefresh();
			// The empty check comes first, so get(0) in the later branches never runs on an empty
			// list. On page 1 the user gets a toast and the shown rows are cleared; later pages
			// keep their rows.
			if(result!=null&&(result.isEmpty()||result.get(0).equals("noMsg"))){//无消息
				xlistview.setPullLoadEnable(false);
				if(pageIndex==1){
					Toast.makeText(getActivity(), "暂时没有任何工作汇报", Toast.LENGTH_LONG).show();
					if(adapter!=null){
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}else if(result!=null&&result.get(0).equals("noSpace")){
				xlistview.setPullLoadEnable(false);
				if(adapter!=null&&pageIndex==1){
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}else if(result!=null&&result.get(0).equals("net_error")){
				Toast.makeText(getActivity(), "请检查网络是否正常", Toast.LENGTH_LONG).show();
				xlistview.setPullLoadEnable(false);
				// After any user refresh firstLogin is false, so a failed reload keeps the stale
				// rows on screen.
				if(adapter!=null&&pageIndex==1&&firstLogin){
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}else if(result!=null){
				if(pageIndex==1){
					list.clear();
				}
				list.addAll(result);
				if(adapter==null){
					initAdapter();
					xlistview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Exactly 20 rows means more may exist. Fewer means this is the last page; for
				// example, if page 3 returns 7 rows, pageIndex goes back to 1 and load-more is
				// turned off.
				if(result.size()==pageSize){
					xlistview.setPullLoadEnable(true);
				}else {
					pageIndex=1;
					xlistview.setPullLoadEnable(false);
				}
			}
		}
	}

	/**
	 * Marks one message read, using the id and type from params[0] and params[1]. It returns the
	 * parsed reply, or null on failure, and onPostExecute does nothing with it.
	 */
	private class SetMessageStateTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("id", params[0]);
			map.put("type", params[1]);
			String s=null;
			try {
				String json=WebService.getWebServiceToString("http://Taifook.Member/", "http://api.mall.example/MemberWebService.asmx", map, "SetMessageState");
				System.out.println(json);
				s=ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// MsgHandler is an inner class, so it holds this fragment. Nulling the static field stops
		// it from keeping the destroyed fragment reachable.
		msgHandler=null;
	}
}
