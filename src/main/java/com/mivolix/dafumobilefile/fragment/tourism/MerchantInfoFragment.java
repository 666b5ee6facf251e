/*
 * Loads one merchant's details by id and shows its image, name, address and HTML introduction. Its
 * buttons switch the host MerchantInfoActivity to other items, open GeoCoderActivity with the
 * address, or add the merchant to the user's collection. onCreateView reads the "id" argument into
 * mId and starts GetMerchantTask, whose first parsed Merchant is stored in m and passed to
 * showMerchantInfo. The collect button starts CollectionSellerByIdTask only when an account is
 * set, and the task reports the service's status code in a toast. m stays null until a load
 * succeeds, so the address handler falls back to fixed values.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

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
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.ui.tourism.MerchantInfoActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantInfoFragment extends BaseFragment implements
		View.OnClickListener {
	private String             mId;
	/**
	 * Set only when GetMerchantTask returns at least one merchant; it stays null after a failed or
	 * empty load.
	 */
	private Merchant           m;
	
	private RelativeLayout     goods;
	private TextView           intro;
	private WebView            merchantIntr;
	private ImageView          merchantImage;
	private TextView           name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.laoding)
			.showImageForEmptyUri(R.drawable.laoding)
			.showImageOnFail(R.drawable.laoding)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		View view = inflater.inflate(R.layout.enterprise_detail1, null);
		initView(view);
		mId = getArguments().getString("id");
		new GetMerchantTask().execute();
		return view;
	}
	
	private void setTopBar(View view){
		view.findViewById(R.id.left_layout).setOnClickListener(this);
		((TextView)view.findViewById(R.id.title)).setText("商家信息");
	}
	
	private void initView(View view) {
		setTopBar(view);
		merchantImage = (ImageView) view.findViewById(R.id.enterprise_image);
		// The header image fills the screen width at half its height, for example 1080 by 540.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DaFuApp.screenWidth, DaFuApp.screenWidth / 2);
		merchantImage.setLayoutParams(params);

		name = (TextView) view.findViewById(R.id.enterprise_name);

		goods = (RelativeLayout) view.findViewById(R.id.enterprise_product);
		goods.setOnClickListener(this);
		intro = (TextView) view.findViewById(R.id.add);
		view.findViewById(R.id.enterprise_add).setOnClickListener(this);
		merchantIntr = (WebView) view.findViewById(R.id.enterprise_info_webview);
		WebSettings webSettings = merchantIntr.getSettings();
		webSettings.setDefaultFontSize(18);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		view.findViewById(R.id.enterprise_contact).setOnClickListener(this);
		view.findViewById(R.id.collect).setOnClickListener(this);
	}

	private void showMerchantInfo(Merchant m) {
		try {
			imageLoader.displayImage("http://www.shop.example"
					+ m.getImgUrl(), merchantImage, options);
		} catch (Exception e) {
		}
		name.setText(m.getName());
		// City and address are joined with no separator and followed by a red "(导航)" marker,
		// rendered through Html.fromHtml.
		intro.setText(Html.fromHtml(m.getCity()
				+ m.getAddress() + "<font color='red'>(导航)</font>"));
		// The introduction and a service URL are handed to DecodeTask, which fills merchantIntr.
		// An empty introduction leaves the WebView untouched.
		if (!TextUtils.isEmpty(m.getIntroduce())) {
			new DecodeTask(getActivity(), merchantIntr).execute(
					m.getIntroduce(), "http://api.shop.example/EnterpriseWebService.asmx" );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			// Without an account the user is sent to the login screen instead of collecting.
			if (TextUtils.isEmpty(DaFuApp.account)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				new CollectionSellerByIdTask().execute();
			}
			break;
		case R.id.enterprise_contact:
			// The contact and goods buttons start no activity; they ask the host
			// MerchantInfoActivity to switch to items FOUR and TWO.
			MerchantInfoActivity mia = (MerchantInfoActivity) getActivity();
			mia.showFragmentItem(MerchantInfoActivity.TourMerchantItem.FOUR);
			break;
		case R.id.enterprise_product:
			MerchantInfoActivity mia1 = (MerchantInfoActivity) getActivity();
			mia1.showFragmentItem(MerchantInfoActivity.TourMerchantItem.TWO);
			break;
		case R.id.enterprise_add:
			// Before the merchant has loaded, m is null, and fixed city, address and name values
			// are sent instead.
			startActivity(new Intent(getActivity(), GeoCoderActivity.class).
			putExtra("cityName", m==null?"桂林市":m.getCity()).
			putExtra("address", m==null?"示例路1号":m.getAddress()).
			putExtra("name", m==null?"商家名称":m.getName()));
			break;
		case R.id.left_layout:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private class GetMerchantTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute dismisses this dialog whether or not data came back.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", mId);
			System.out.println(map);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString(
						"http://tour.example/",
						"http://api.shop.example/TourWebService.asmx", map, "GetSeller");
				System.out.println(json);
				// Any exception leaves list null; onPostExecute then shows nothing, and m stays
				// null.
				list = ParseJsonCommon.parseJson(json, Merchant.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && !result.isEmpty()) {
				System.out.println("into result");
				m = (Merchant) result.get(0);
				showMerchantInfo(m);
			}
		}
	}
	
	/**
	 * Adds the merchant to the current account's collection and maps the reply's one-character
	 * status to a toast.
	 */
	private class CollectionSellerByIdTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// An empty account string skips the network call entirely.
			if("".equals(DaFuApp.account)){
				result = "unLogin";
			}else{
				result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", mId);
				map.put("userName", DaFuApp.account);
				map.put("idfilters", DaFuApp.identifier);
				System.out.println(map);
				// A null reply, or one with fewer than two colons, throws here and leaves result
				// null, which becomes the connection-failed toast. For example, a reply whose
				// third colon-separated piece is "1}" yields "1", shown as already collected.
				try {
					String json = WebService.getWebServiceToString(
							"http://tour.example/",
							"http://api.shop.example/TourWebService.asmx", map,
							"CollectionSellerById");
					System.out.println(json);
					System.out.println(json.split(":")[2].substring(0, 1));
					// the status code is the first character after the second colon
					result = json.split(":")[2].substring(0, 1);
				} catch (Exception e) {
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String promp = null;
			if(result != null){
				// Codes 0, 1 and 2 mean collected successfully, already collected, and collection
				// failed.
				if("0".equals(result)){
					promp = "收藏成功！";
				}else if("1".equals(result)){
					promp = "已收藏！";
				}else if("2".equals(result)){
					promp = "收藏失败！";
				}
			}else{
				promp = "连接失败！";
			}
			// The task can finish after the fragment is detached, when getActivity() returns null,
			// so the toast is skipped in that case.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), promp, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
