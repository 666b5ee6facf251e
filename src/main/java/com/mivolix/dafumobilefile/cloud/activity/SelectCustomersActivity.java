/*
 * Shows the signed-in user's customers in an alphabetical list and returns the chosen one to the
 * calling activity. onCreate builds the views and a floating letter overlay, then starts
 * SelectVisitCustomers, which calls the member web service off the main thread and hands a list
 * back to onPostExecute. onPostExecute either shows a toast or binds a SelectCustomersAdapter and
 * wires the side letter bar to it. The static myHandler lets other code post a message with what
 * == 1, after which MHandler reads adapter.cid and finishes with RESULT_OK. The overlay added to
 * the WindowManager in initOverlay is removed again in onDestroy.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.adapter.SelectCustomersAdapter;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择客户界面
 */
public class SelectCustomersActivity extends CloudCommonHeadActivity{

	/**
	 * Static so code outside this activity can reach it; it is replaced on every onCreate.
	 */
	public static MHandler myHandler;
	private ListView customerListView;
	private MyLetterListView rightLetterListView;
	private SelectCustomersAdapter adapter;
	private TextView overlay;
	/**
	 * Holds adapter.cid once a selection message arrives; it is sent back as the "name" extra.
	 */
	private String name = new String();

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_my_team_layout);
		setHeadTitle("选择客户");
		
		initView();
		// Must run before setShowTextView below, or the letter bar would be given a null overlay.
		initOverlay();
		new SelectVisitCustomers().execute();
		rightLetterListView.setShowTextView(overlay);
		 // The adapter is still null here; onPostExecute installs a new listener holding the
		 // loaded adapter.
		 rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(adapter));
		rightLetterListView.setVisibility(View.VISIBLE);
		
		myHandler = new MHandler();
    }

	@Override
	protected void onDestroy()
	{
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Removes the overlay window added in initOverlay so it does not outlive the activity.
		wm.removeViewImmediate(overlay);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private  void initView(){
		customerListView = (ListView) findViewById(R.id.teamListView);
		rightLetterListView = (MyLetterListView)findViewById(R.id.rightLetterListView);
	}
	
	/**
	 * Inflates the letter popup and adds it as its own window: it cannot be touched or focused, so
	 * touches still reach the list.
	 */
	private void initOverlay()
    {
		LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(overlay, lp);
    }
	
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{

		private SelectCustomersAdapter adapter;

        public LetterListViewListener(SelectCustomersAdapter adapter)
        {
            this.adapter = adapter;
        }
        
		@Override
		public void onTouchingLetterChanged(String s) {
			overlay.setText(s);
			// Skips scrolling while the list has at most one child view, e.g. before data has
			// loaded.
			if(customerListView.getChildCount()>1){
				// Maps the first character of the touched letter, e.g. "B" to 'B', to the first
				// row of that section; -1 means no section and no scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1)
				{
					customerListView.setSelection(position);
				}
			}
		}
		
	}
	
	private class SelectVisitCustomers extends AsyncTask<Void, Void, List<Friend>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Friend> doInBackground(Void... params) {

			// Request parameters: the current account and identifier stored in DaFuApp.
			Map<String,String> properties = new HashMap<String,String>();
			properties.put("userName", DaFuApp.account);
			properties.put("idfilters", DaFuApp.identifier);
			
			try {
				String result = WebService.getWebServiceToString("http://Taifook.Member/",
						"https://member-api.example:448/MemberWebService.asmx", properties, "SelectVisitCustomers");
				
				// Index 0 is the success flag, 1 the error code and 2 the error message; only
				// "true" with both code and message empty yields real data.
				List<String> errStrs = JsonParseTools.getResult_ECode_EMsg(result);
				if(errStrs.get(0).equals("true")){
					if(errStrs.get(1).equals("") && errStrs.get(2).equals("")){
						return JsonParseTools.getDataLists(result, Friend.class);
					}else{
						// A single Friend carrying error text marks a server-side error for
						// onPostExecute.
						Friend f = new Friend();
						f.setErrorInfo(errStrs.get(2));
						List<Friend> list = new ArrayList<Friend>();
						list.add(f);
						return list;
					}
				}else{
					Friend f = new Friend();
					f.setErrorInfo("访问服务器失败");
					List<Friend> list = new ArrayList<Friend>();
					list.add(f);
					return list;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null signals an exception, such as a network failure, and becomes the network-error
			// toast.
			return null;
		}
		
		/**
		 * 在主线程中执行。加载数据后显示在界面上。
		 */
		@Override
		protected void onPostExecute(List<Friend> friends) {
			super.onPostExecute(friends);
			dismissProgress();
			// The letter bar stays hidden unless the data branch below shows it again.
			rightLetterListView.setVisibility(View.GONE);
			if(friends == null){
				SingleToast.makeText(SelectCustomersActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}else if(friends.size()>0){
				// Only the first element is checked, because error results always hold a single
				// marker Friend.
				if(friends.get(0).getErrorInfo() == null){
					initView();
					adapter = new SelectCustomersAdapter(SelectCustomersActivity.this, friends);
					adapter.notifyDataSetChanged();
					customerListView.setAdapter(adapter);
					rightLetterListView.setShowTextView(overlay);
					rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(adapter));
					rightLetterListView.setVisibility(View.VISIBLE);
				}else{
					SingleToast.makeText(SelectCustomersActivity.this, friends.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// Reached only for a successful but empty list.
				SingleToast.makeText(SelectCustomersActivity.this,"还未添加任何客户，快去添加客户吧", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/*   
     * 收到选中客户的消息后，返回所选客户
     */    
    public class MHandler extends Handler {  
        
        @Override    
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            // Only what == 1 is handled; a null cid leaves the screen open.
            if(msg.what == 1){
            	name = adapter.cid;  
                if(name!= null){
                    Intent intent=new Intent();    
                    intent.putExtra("name", name);    
                    SelectCustomersActivity.this.setResult(RESULT_OK, intent);    
                    SelectCustomersActivity.this.finish();    
                }
            }
        } 
    }
 }
