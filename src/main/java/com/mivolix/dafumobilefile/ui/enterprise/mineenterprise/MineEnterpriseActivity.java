/*
 * Acts as the hub for the user's enterprise: it shows the enterprise image and name, and opens
 * screens to change the logo, the image, the information, the image set, the news, the products
 * and the messages. On create, a background task fetches the enterprise for the DaFuApp account
 * and keeps the first record in the enterprise field, which every row tap needs. Until that load
 * succeeds, any tap only shows a toast. Returning from the image-change screen with request code 1
 * runs the fetch again to refresh the header.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.PersonEnterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class MineEnterpriseActivity extends InitEnterpriseHeadActivity implements View.OnClickListener {
	private ImageView enterpriseImage;
	private TextView enterpriseName;
	private RelativeLayout enterpriseLogo;
	private RelativeLayout enterpriseImagePhoto;
	private RelativeLayout enterpriseInfomation;
	private RelativeLayout enterpriseImgs;
	private RelativeLayout enterpriseNews;
	private RelativeLayout productIcon;
	private RelativeLayout enterpriseMessage;
	
	/**
	 * Stays null until a fetch succeeds, and also after a failed fetch; onClick checks it before
	 * any navigation.
	 */
	PersonEnterprise enterprise;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_enterprise);
		initHeader("我的企业");
		initView();
	}

	private void initView() {
		enterpriseImage = (ImageView) findViewById(R.id.enterprise_image);
		enterpriseName = (TextView) findViewById(R.id.enterprise_name);
		enterpriseLogo = (RelativeLayout) findViewById(R.id.enterprise_logo);
		enterpriseImagePhoto = (RelativeLayout) findViewById(R.id.enterprise_image_photo);
		enterpriseInfomation = (RelativeLayout) findViewById(R.id.enterprise_infomation);
		enterpriseImgs = (RelativeLayout) findViewById(R.id.enterprise_imgs);
		enterpriseNews = (RelativeLayout) findViewById(R.id.enterprise_news);
		productIcon = (RelativeLayout) findViewById(R.id.product_icon);
		enterpriseMessage = (RelativeLayout) findViewById(R.id.enterprise_message);
		
		enterpriseLogo.setOnClickListener(this);
		enterpriseImagePhoto.setOnClickListener(this);
		enterpriseInfomation.setOnClickListener(this);
		enterpriseImgs.setOnClickListener(this);
		enterpriseNews.setOnClickListener(this);
		productIcon.setOnClickListener(this);
		enterpriseMessage.setOnClickListener(this);
		// Listeners are attached before the fetch finishes, which is why onClick has to handle a
		// null enterprise.
		new GetPersonEnterpriseTask().execute();
	}
	
	
	//查询个人企业
	private class GetPersonEnterpriseTask extends AsyncTask<Void, Void, List<Object>> {
		
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","http://apiv1.enterprise.example/EnterpriseWebService.asmx",map,"GetEnterpriseModelByUserName");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,PersonEnterprise.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result picks one of two toasts, depending on the value returned by
			// NetUtil.getNetworkState.
			if(result==null){
				if(NetUtil.getNetworkState(MineEnterpriseActivity.this)==0){
					Toast.makeText(MineEnterpriseActivity.this, "网络未连接，请检查网络连接后重新登陆", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MineEnterpriseActivity.this, "未能获取到个人企业信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Only the first record is kept, and a later fetch replaces it.
				enterprise = (PersonEnterprise) result.get(0);
				//加载数据
				try{
					// The full URL is a fixed host plus the relative path from getImgUrl.
					// imageLoader and options are inherited from InitEnterpriseHeadActivity. Any
					// exception from this block is ignored, so the name below is still set.
					imageLoader.displayImage("http://www.enterprise.example"+enterprise.getImgUrl(),
							enterpriseImage,options);
				}catch(Exception e){
					
				}
				enterpriseName.setText(enterprise.getName());				
			}
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fetch runs again for request code 1 whatever the result code, so cancelling the
		// image change also reloads.
		if(requestCode==1){
			new GetPersonEnterpriseTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		if(enterprise!=null){
			if(v==enterpriseLogo){
				// Started without a result request, so a logo change does not trigger a reload
				// here.
				startActivity(new Intent(MineEnterpriseActivity.this,ChangeEnterpriseLogoActivity.class)
								.putExtra("logoUrl", enterprise.getLogoUrl())
								.putExtra("id", enterprise.getId())
								);
			}else if(v==enterpriseImagePhoto){
				// This is the only screen opened with request code 1. It gets the current image
				// path but no enterprise id.
				startActivityForResult(new Intent(MineEnterpriseActivity.this,ChangeEnterpriseImageActivity.class)
				.putExtra("photoUrl", enterprise.getImgUrl()), 1);
			}else if(v==enterpriseInfomation){
				startActivity(new Intent(MineEnterpriseActivity.this,MineEnpriterDetailActivity.class)
				.putExtra("id", enterprise.getId()));
			}else if(v==enterpriseImgs){
				startActivity(new Intent(MineEnterpriseActivity.this,MineEnterpriseImgsActivity.class)
				.putExtra("id", enterprise.getId()));
			}else if(v==enterpriseNews){
				startActivity(new Intent(MineEnterpriseActivity.this,MineEnterprisenNewsActivity.class)
				.putExtra("id", enterprise.getId()));
			}else if(v==productIcon){
				startActivity(new Intent(MineEnterpriseActivity.this,MineEnterpriseProductActivity.class)
				.putExtra("id", enterprise.getId()));
			}else if(v==enterpriseMessage){
				startActivity(new Intent(MineEnterpriseActivity.this,MineEnterpriseMessageActivity.class)
				.putExtra("id", enterprise.getId()));
			}
			
		}else{
			// Shown both while the first fetch is still pending and after it has failed.
			Toast.makeText(MineEnterpriseActivity.this, "你没有加入企业", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
