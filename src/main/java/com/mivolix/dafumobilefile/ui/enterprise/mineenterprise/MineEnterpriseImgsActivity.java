/*
 * Shows a paged grid of enterprise product images fetched from a web service, with
 * pull-to-refresh, a batch-selection mode and a popup for adding a picture by camera or gallery.
 * onCreate sets up the header button and the views, then ProductTask loads pages on a background
 * thread; its isRefresh code (0 first load, 1 header pull, 2 footer pull) decides which progress
 * and refresh-complete calls follow. pageNum and adapter are shared between the refresh callbacks
 * and the task: a header pull nulls the adapter and resets pageNum so the next result rebuilds the
 * grid, while footer pulls append. temp holds the selection mode that the right button, item
 * clicks and row binding all read.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Product;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.HtmlToText;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.PullToRefreshView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 企业图片
 */
public class MineEnterpriseImgsActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,
														PullToRefreshView.OnHeaderRefreshListener,
														PullToRefreshView.OnFooterRefreshListener,
														AdapterView.OnItemClickListener

{

	/**
	 * Page to request next; starts at 1 and is advanced in onPostExecute after a load, so the next
	 * ProductTask asks for the following page.
	 */
	private int pageNum = 1;
	/**
	 * Used both as the PageSize sent to the server and as the threshold in hasNext; a page shorter
	 * than this is taken as the last one.
	 */
	private int pageSize = 10;
	private LinearLayout netLayout;//无网络连接时的背景图片
	private GridView  gridView;
	private PullToRefreshView mPullToRefreshView;
	private DataAdapter adapter;
	private TextView uploadImg;
	private PopupWindow pop;
	
	/**
	 * After onCreate this is 0 (normal mode), because initRightTxt flips it; 1 means selection
	 * mode, where item taps toggle marks and rows show check icons.
	 */
	int temp = 1;//标示本地批量删除功能,1可以删除，0不能删除

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.layout_mine_enterprise_imgs);
		  initHeader("企业图片");
		  initRightTxt(temp);
		  rightTxt.setOnClickListener(this);
		  initView();
	}
	
	/**
	 * Sets the button label for the given mode, then stores the opposite value so the next click
	 * moves to the other mode: passing 1 shows 批量删除 and leaves temp at 0, passing 0 shows 删除 and
	 * leaves temp at 1. Any other value changes nothing.
	 */
	private void initRightTxt(int _temp) {
		if(_temp == 0){
			rightTxt.setText("删除");
			temp = 1;
		}else if (_temp == 1) {
			rightTxt.setText("批量删除");
			temp = 0;
		}
	}
	
	
	
	private void initView(){
		initpop();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setFocusable(true);
		netLayout = (LinearLayout) findViewById(R.id.net_layout);
		uploadImg = (TextView) findViewById(R.id.upload_img);
		// With network state 0 only the placeholder is shown and no load starts; the pull view
		// then stays hidden, since only the first-load completion in ProductTask makes it visible.
		if(NetUtil.getNetworkState(this) == 0)
		{
			netLayout.setVisibility(View.VISIBLE);
		}else {
			 new ProductTask(0).execute();
		}
		
		netLayout.setOnClickListener(this);
		
		uploadImg.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setVisibility(View.INVISIBLE);
	}
	
	/* 相册的包含相机功能pop */
	private TextView firstRedio;
	private TextView secondRedio;
	private TextView cancel;
	/**
	 * Builds the photo-source popup once; onClick compares the clicked view with these option
	 * fields, so they must be assigned before any click. The popup width is the screen width less
	 * 60 pixels, e.g. 1080 gives 1020.
	 */
	private void initpop(){
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
		firstRedio = (TextView) view.findViewById(R.id.first_redio);
		secondRedio = (TextView) view.findViewById(R.id.second_redio);
		cancel = (TextView) view.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");
		
		// 设置整个popupwindow的样式。
		pop = new PopupWindow(view,DaFuApp.screenWidth - 60 ,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置pop有焦点
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置pop可点击，为false点击事件无效，但是不影响pop上的控件
		pop.setOutsideTouchable(false);
		// 触摸事件交给pop及其控件处理
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					// Returning false on outside touches lets the popup handle them; other touches
					// reach the popup's buttons.
					return false;// 这里如果返回true的话,touch事件将被拦截,拦截后 pop的OnDismisslistener就不执行了
				}
				return false;
			}
		});
		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Turns footer loading off when a page comes back short, e.g. 7 items with pageSize 10; a full
	 * page leaves the footer state unchanged, so a later pull may come back empty and is handled
	 * in onPostExecute.
	 */
	private void hasNext(int size,PullToRefreshView pullToRefreshView)
	{
		if(size < pageSize )
		{
			pullToRefreshView.footViewCanRefrsh(false);
		}
	}
	
	/**
	 * Binds each Product row; temp is read on every bind, so notifyDataSetChanged after a mode
	 * change redraws the check icons.
	 */
	private void initAdapter(List<Object> _list)
	{
		adapter = new DataAdapter(this,_list,R.layout.product_list_item,new DataAdapter.InitViewData()
		{
			@Override
			public void initViewData(View _convertView,List<Object> _objList,int _position)
			{
				Product enter = (Product) _objList.get(_position);
				ImageView productImg = (ImageView) _convertView.findViewById(R.id.product_img);
				ImageView collect = (ImageView) _convertView.findViewById(R.id.collect);
				/*本地网络不同网络数据组的时候，赋值下*/
				if(temp == 1 && TextUtils.isEmpty(enter.getIsSelect())){
					enter.setIsSelect("0");
				}
				String isSelect = enter.getIsSelect();
				if(TextUtils.isEmpty(isSelect)){  	// 在网络请求的数据中没有这个字段，则图片不显示
					collect.setVisibility(View.GONE);
				} else if(TextUtils.equals(isSelect,"0")){
					collect.setVisibility(View.VISIBLE);
					collect.setImageResource(R.drawable.item_noselect);
				}else if (TextUtils.equals(isSelect,"1")) {
					collect.setVisibility(View.VISIBLE);
					collect.setImageResource(R.drawable.item_select);
				}
				
				TextView productName = (TextView) _convertView.findViewById(R.id.product_name);
				TextView productintro = (TextView) _convertView.findViewById(R.id.product_introduction);
				TextView productPhone = (TextView) _convertView.findViewById(R.id.product_phone);
				
				//动态改变图片imageView的宽和高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int)(DaFuApp.screenDensityDpiRadio * 100),
	                    (int)(DaFuApp.screenDensityDpiRadio * 100));                              
				// The square side set just above is 100 times the density ratio, e.g. 1.5 gives
				// 150; these margins are raw pixel values.
				params.leftMargin = 5;
				params.rightMargin = 1;
				params.topMargin = 2;
				params.bottomMargin = 2;
				productImg.setLayoutParams(params);
				try
				{
					// The relative image path is appended to a fixed host; an exception from the
					// loader call is swallowed, so the text fields below are still filled.
					imageLoader.displayImage("http://www.shop.example" + enter.getImgUrl(),productImg,options);
				}catch(Exception e){}
				productName.setText(enter.getName());
				// Info is HTML and is converted to plain text before display.
				productintro.setText(HtmlToText.Html2Text(enter.getInfo()));
				productPhone.setText(enter.getPhone());
			}
		});
	}
	
	/*
	 * selected = 0 没有选中
	 * selected = 1 选中
	 * position = -1 为全部
	 */
	private void changeAdapter(String selected,int position){
		// Only changes the marks in the adapter's list; callers must call notifyDataSetChanged to
		// redraw. Position -1 marks every item, otherwise it indexes the adapter list, the same
		// index the grid reports to onItemClick. With no adapter yet nothing happens.
		if(adapter!=null){
			List<Object> list = adapter.getList();
			if(position == -1){ //全部选择/全不选择
				for (int i = 0; i < list.size(); i++) {
					Product img = (Product) list.get(i);
					img.setIsSelect(selected);
				}
				return ;
			}
			Product img = (Product) list.get(position);
			img.setIsSelect(selected);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == rightTxt){//右边文字按钮
			System.out.println("temp=="+temp);
			// Entering selection mode: every item is marked 0 so each row shows the unselected
			// icon, and the upload button is hidden.
			if(temp== 0){ //进入删除模式,改变文字按钮
				initRightTxt(temp);
				System.out.println("点击了");
				changeAdapter("0",-1);
				uploadImg.setVisibility(View.GONE);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}else if (temp == 1) {
				// Leaving selection mode: marks are cleared to the empty string, which the binder
				// renders as no icon, and the upload button returns.
				initRightTxt(temp);
				changeAdapter("",-1);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				uploadImg.setVisibility(View.VISIBLE);
			}
			
		}else if (v == uploadImg) {//上传图片按钮
			System.out.println("点击了");
			// The popup is anchored to the bottom of the window, raised 20 pixels.
			pop.showAtLocation(uploadImg, Gravity.BOTTOM, 0, 20);
		}else if (v == firstRedio) {//拍摄
			pop.dismiss();
			/** 如果有SD卡 */
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 跳转到临时型拍照处理的Activity
				try
				{
					localTempImageFileName = "";

					// The name is the current time in milliseconds plus .png, so each capture gets
					// a new file name; the field is static, so all instances of the activity share
					// it.
					localTempImageFileName = String.valueOf((new Date()).getTime() + ".png");

					File filePath = FILE_PIC_SCREENSHOT;
					// The directory is created before the intent is sent so the camera app can
					// write to the file passed as EXTRA_OUTPUT.
					if (!filePath.exists())
					{
						filePath.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(filePath, localTempImageFileName);
					// 拍摄的照片保存到该文件
					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					// Request code 2 marks a camera result; the gallery pick below uses 1.
					startActivityForResult(intent, 2);
				}
				catch (ActivityNotFoundException e)
				{
					// no system default camera exists
					Toast.makeText(MineEnterpriseImgsActivity.this, "未找到相机应用", Toast.LENGTH_SHORT).show();
				}

			}
			
			
			// 设置标题
			AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
			AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true); // 第一个参数为字体大小。第二个参数表示用dp
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String dTitle = "请选择图片";
			spannable.append(dTitle);
			spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			
			
			
			
			
		}else if (v == secondRedio) {// 相册中选取
			// 跳转到快速型图片处理的Activity
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			pop.dismiss();
		}else if (v == cancel) {
			pop.dismiss();
		}
	}
	
	public static final String IMAGE_PATH = "";
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/*** 手机上本程序下载根目录 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Destination folder for camera captures, resolved once when the class loads from the external
	 * storage directory.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

	/** 临时型拍摄调用系统摄像头的文件名 */
	private static String localTempImageFileName = "DaFuMobileLife";

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
	    // Uses the current pageNum, which the previous load has already advanced.
	    new ProductTask(2).execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Re-enables footer loading that a short or empty page turned off, and drops the adapter
		// so onPostExecute builds a new one from page 1 instead of appending.
		mPullToRefreshView.footViewCanRefrsh(true);
		adapter = null;
		pageNum = 1;
		new ProductTask(1).execute();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		// Taps before the first page arrives are ignored.
		if(adapter == null){
			return;
		}
		Product img = (Product) adapter.getList().get(position);
		System.out.println(temp);
		// Only selection mode toggles marks; in normal mode taps do nothing.
		if(temp == 1){
			if(TextUtils.equals(img.getIsSelect(),"1")){ //判断是否选中
				changeAdapter("0",position);
			}else{
				changeAdapter("1",position);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Loads one page per instance; isRefresh picks the progress and completion calls: 0 for the
	 * first load with a progress dialog, 1 for a header pull, 2 for a footer pull.
	 */
	private class ProductTask extends AsyncTask<Void,Void,List<Object>>
	{
		private int isRefresh = 0;
		/**
		 * Set when the request or parsing throws, so onPostExecute can tell a failure from an
		 * empty page.
		 */
		private boolean failed;
		
		private ProductTask(int _isRefresh)
		{
			this.isRefresh = _isRefresh;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(this.isRefresh == 0)
			{
			    showProgress(R.string.empty_string, true);
			}
		}
		
		@Override
		protected List<Object> doInBackground(Void... params)
		{
			// Request parameters are sort 0, the page index and the page size, passed to the
			// GetProducts method of the enterprise web service.
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("Sort", "0");
			map.put("PageIndex", String.valueOf(pageNum));
			map.put("PageSize", String.valueOf(pageSize));
			System.out.println(map);
			String _jsonData = null;
			List<Object> list = null;
			try 
			{
				 _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","http://apiv1.shop.example/EnterpriseWebService.asmx",map,"GetProducts");
				 System.out.println(_jsonData);
				 list = ParseJsonCommon.parseJson(_jsonData,Product.class);
			}
			catch(Exception e){
				failed = true;
			}
			
			// Null when an exception occurred.
			return list;
		}
		

		
		@Override
		protected void onPostExecute(List<Object> result) 
		{
			super.onPostExecute(result);
			if(this.isRefresh == 0)
			{
			    dismissProgress();
			}
			if(result == null || result.size() <= 0)
			{
				// With no network, or when the request fails, pageNum is held back, so the next load
				// asks for the same page again.
				if(NetUtil.getNetworkState(MineEnterpriseImgsActivity.this) == 0)
				{
					Toast.makeText(MineEnterpriseImgsActivity.this, "网络未连接~~", Toast.LENGTH_SHORT).show();
					pageNum -= 1;
				}else if(failed){
					Toast.makeText(MineEnterpriseImgsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					pageNum -= 1;
				}else{
					// With the network up, an empty result stops further footer loads until
					// a header refresh turns them back on.
					mPullToRefreshView.footViewCanRefrsh(false);
					Toast.makeText(MineEnterpriseImgsActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				// A null adapter means a first load or a header refresh: the grid gets a new
				// adapter, and the delete button and grid replace the no-network placeholder.
				if(adapter == null)
				{
					rightTxt.setVisibility(View.VISIBLE);
					netLayout.setVisibility(View.GONE);
					hasNext(result.size(),mPullToRefreshView);
					initAdapter(result);
				    gridView.setAdapter(adapter);
				}else {
					hasNext(result.size(),mPullToRefreshView);
					// Footer loads append to the existing list.
					adapter.addList(result);
					adapter.notifyDataSetChanged();
				}
			}
			// This also runs after an empty result when the network is up, and is undone above
			// when the network is down or the request failed.
			pageNum += 1;
			// Timestamp shown as the last header-refresh time.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
			String time = formatter.format(curDate);
			switch (this.isRefresh) 
			{
			// The first load also reveals the pull view that initView hid.
			case 0:
				dismissProgress();
				mPullToRefreshView.onHeaderRefreshComplete(time);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete(time);
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	}
	
	
}
