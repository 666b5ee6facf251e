/*
 * Shows one enterprise's details inside an EnterpriseDetailActivity, which it casts its host to.
 * onCreateView reads the enterprise id from the host, builds the views and starts EnterpriseTsk.
 * That task fetches the enterprise model from a web service on a background thread; on success it
 * stores it in ent and fills the views through setViewData. Clicks do one of four things: switch
 * the host's shown item (products or contact), open a geocoder screen for the address, collect the
 * enterprise, or finish the host.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CollectEnterpriseTask;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

/**
 * @Des:企业详情界面
 */
public class EnterpriseDetailFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout enterpriseProduct, enterpriseContact, enterpriseAdd;
	private TextView add;
	/**
	 * 图片
	 */
	private ImageView enterpriseImage, collect;
	/**
	 * 企业名称
	 */
	private TextView enterpriseName;
	/**
	 * 详细信息
	 */
	private WebView enterpriseInfoWebview;
	/**
	 * Stays null until EnterpriseTsk delivers a result, so the address click checks it before
	 * reading fields.
	 */
	private Enterprise ent;
	/**
	 * Sent as EnterID when loading and as the key when collecting the enterprise.
	 */
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enterprise_detail1, null);
		// Loading, empty-URI and failure states all show the same drawable, and images are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Must be read before setTopBarInfo, because that chain starts the task whose background
		// step reads id.
		id=((EnterpriseDetailActivity)getActivity()).getEnterpriseId();
		setTopBarInfo(view);
		return view;
	}

	private void setTopBarInfo(View view) {
		// 返回
		view.findViewById(R.id.left_layout).setOnClickListener(this);// 返回
		((TextView) view.findViewById(R.id.title)).setText("企业详情");
		initView(view);
	}

	private void initView(View view) {
		enterpriseProduct = (RelativeLayout) view.findViewById(R.id.enterprise_product);
		enterpriseContact = (RelativeLayout) view.findViewById(R.id.enterprise_contact);
		enterpriseAdd = (RelativeLayout) view.findViewById(R.id.enterprise_add);

		enterpriseImage = (ImageView) view.findViewById(R.id.enterprise_image);
		// Full screen width by one third of the height; for example, a 1080x1920 screen gives a
		// 1080x640 image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenHeight/3);
		enterpriseImage.setLayoutParams(params);
		enterpriseName = (TextView) view.findViewById(R.id.enterprise_name);
		collect = (ImageView) view.findViewById(R.id.collect);
		add = (TextView) view.findViewById(R.id.add);
		
		enterpriseInfoWebview=(WebView) view.findViewById(R.id.enterprise_info_webview);
		WebSettings webSettings=enterpriseInfoWebview.getSettings();
		webSettings.setDefaultFontSize(18);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Each load of the description bypasses the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		enterpriseProduct.setOnClickListener(this);
		enterpriseAdd.setOnClickListener(this);
		enterpriseContact.setOnClickListener(this);
		collect.setOnClickListener(this);
		// Started last, after every view and listener is set, because onPostExecute writes into
		// these views.
		new EnterpriseTsk().execute();
	}

	private void setViewData(Enterprise ent) {
		// An empty description skips decoding and leaves the WebView blank; otherwise DecodeTask
		// gets the text, the WebView and the service endpoint.
		if(!"".equals(ent.getInfo())){
			new DecodeTask(getActivity(), enterpriseInfoWebview).execute(ent.getInfo(), "http://api.service.example/EnterpriseWebService.asmx");
		}
		// Image-loader exceptions are swallowed so the address and name below are still set.
		try{
			imageLoader.displayImage("http://img.service.example" + ent.getImgUrl(),
				enterpriseImage);
		}catch(Exception e){}
		// Appends a red "(navigation)" marker after the address, since tapping that row opens the
		// geocoder screen.
		add.setText(Html.fromHtml(ent.getAddress()+"<font color='red'>(导航)</font>"));
		enterpriseName.setText(ent.getName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			getActivity().finish();
			break;
		case R.id.enterprise_product:
			// Products and contact only tell the host which item to show; this fragment starts no
			// activity for them.
			EnterpriseDetailActivity eda = (EnterpriseDetailActivity) getActivity();
			eda.setShowItem(EnterpriseDetailActivity.EnterpriseItem.TWO);
			break;
		case R.id.enterprise_contact:
			EnterpriseDetailActivity eda1 = (EnterpriseDetailActivity) getActivity();
			eda1.setShowItem(EnterpriseDetailActivity.EnterpriseItem.FOUR);
			break;
		case R.id.enterprise_add:
			// 企业数据尚未加载
			if(ent==null){
				break;
			}
			startActivity(new Intent(getActivity(), GeoCoderActivity.class)
					.putExtra("cityName", ent.getCityName())
					.putExtra("address", ent.getAddress())
					.putExtra("name", ent.getName()));
			break;
		case R.id.collect:
			// With no account, the login screen opens and nothing is collected; the user must tap
			// again after logging in.
			if(TextUtils.isEmpty(DaFuApp.account)){
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			new CollectEnterpriseTask(getActivity()).execute(id);
			break;
		default:
			break;
		}
	}

	private class EnterpriseTsk extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}
	
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			System.out.println(map);
			String jsonData;
			List<Object> list = null;
			try {
				// Calls GetEnterpriseModel with the EnterID parameter; any exception from the call
				// or the parsing leaves list null.
				jsonData = WebService.getWebServiceToString(
						"http://Taifook.Enterprise/",
						"http://api.service.example/EnterpriseWebService.asmx", map,
						"GetEnterpriseModel");
				System.out.println(jsonData);
				list = ParseJsonCommon.parseJson(jsonData, Enterprise.class);
			} catch (Exception e) {}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Dismissed before the activity check so the progress indicator is not left showing.
			dismissProgress();
			// A screen left before the answer came has no activity any more: nothing is shown.
			if (getActivity() == null) {
				return;
			}
			if (result != null) {
				// Only the first parsed element is used.
				ent = (Enterprise) result.get(0);
				System.out.println(ent.getInfo());
				setViewData(ent);
			}else{
				// Every null result shows the same "data fetch timed out" toast, whatever the
				// cause.
				Toast.makeText(getActivity(), "数据获取超时", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
